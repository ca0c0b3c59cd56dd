/*
 * Callbacks a recording screen implements to show controller state and timer text.
 */
package com.lanritec.mobile.documentpicker.audiorecord;

public interface AudioRecordView {
    void hideRecordButton();

    void onTimeUpdate(String text);

    void showRecordButton();

    void showSaveDiscardView();
}
