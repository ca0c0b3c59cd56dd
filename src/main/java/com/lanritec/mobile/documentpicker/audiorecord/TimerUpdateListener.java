/*
 * Callback that receives each formatted elapsed-time string from Counter.
 */
package com.lanritec.mobile.documentpicker.audiorecord;

public interface TimerUpdateListener {

  void onTimerUpdate(String time);
}
