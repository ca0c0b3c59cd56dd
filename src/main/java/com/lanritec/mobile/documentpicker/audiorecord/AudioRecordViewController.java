/*
 * Coordinates a recording screen with an AudioRecorder and a Counter, and keeps the recording
 * state so a view that is detached and later reattached can be restored. The controller registers
 * itself as the counter's listener, caches each elapsed-time string and forwards it to the view
 * whenever one is attached. startRecording followed by stopRecording moves it from idle to
 * recording to recorded, retryRecording returns it to idle, and finishRecording releases the
 * recorder only while a stopped recording is pending.
 */
package com.lanritec.mobile.documentpicker.audiorecord;

import java.io.IOException;

public class AudioRecordViewController implements TimerUpdateListener {

  private final Counter counter;
  private final AudioRecorder recorder;

  private AudioRecordView audioRecordView;
  private boolean recorded;
  private String lastTimerUpdate = "00:00:00"; // Default value.
  private String outputFilePath;
  private boolean isRecording;

  public AudioRecordViewController(Counter counter, AudioRecorder recorder) {
    this.counter = counter;
    this.recorder = recorder;
    counter.setListener(this);
  }

  private void setTimerTextToZero() {
    if(audioRecordView != null) audioRecordView.onTimeUpdate("00:00:00");
  }

  public void finishRecording() {
    if (recorded) this.recorder.releaseRecorder();
  }

  public String getOutputFilePath() {
    return outputFilePath;
  }

  @Override
  public void onTimerUpdate(String time) {
    lastTimerUpdate = time;
    if (audioRecordView != null) audioRecordView.onTimeUpdate(time);
  }

  public void resetAudioRecordView() {
    audioRecordView = null;
  }

  public void retryRecording() {
    if (audioRecordView != null) audioRecordView.showRecordButton();
    recorded = false;
    setTimerTextToZero();
  }

  public void setAudioRecordView(AudioRecordView audioRecordView) {
    this.audioRecordView = audioRecordView;

    // Replays the cached time and the button state, so a view recreated mid-recording shows the
    // running timer with the record button hidden, and one recreated after a stop shows
    // save/discard.
    audioRecordView.onTimeUpdate(lastTimerUpdate);
    if (isRecording) audioRecordView.hideRecordButton();
    else if (recorded) audioRecordView.showSaveDiscardView();
  }

  public void startRecording() throws IOException {
    recorder.startRecording();
    isRecording = true;
    counter.startCounter();
    if (audioRecordView != null) audioRecordView.hideRecordButton();
  }

  public void stopRecording() {
    if(isRecording) {
      outputFilePath = recorder.stopRecording();
      if (audioRecordView != null) {
        audioRecordView.showRecordButton();
        audioRecordView.showSaveDiscardView();
      }
    }
    isRecording = false;
    recorded = true;
    counter.stopCounter();
  }
}
