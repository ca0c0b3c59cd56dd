/*
 * Records microphone audio through an injected MediaRecorder as AMR narrowband in a 3GP file under
 * the public music directory. startRecording configures the recorder in the order MediaRecorder
 * requires (source, format, output file, encoder, then prepare and start) and stores the generated
 * path. stopRecording stops and resets the recorder so it can be configured again and returns that
 * path, while releaseRecorder frees it for good.
 */
package com.lanritec.mobile.documentpicker.audiorecord;

import android.media.MediaRecorder;
import android.os.Environment;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.utils.HashUtils;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

  private final MediaRecorder recorder;
  private String outputFilePath;

  public AudioRecorder(MediaRecorder recorder) {
    this.recorder = recorder;
  }

  String createOutputPath() {
    String outputDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();

    // A failed mkdirs is only logged, and the path is returned anyway.
    if (!new File(outputDirPath).exists() && !new File(outputDirPath).mkdirs()) {
      ALog.e("AudioRecorder", "Unable to create output directory: " + outputDirPath);
    }

    String name = "3gp_" + HashUtils.generateHash(8);
    String fileName = name + ".3gp";
    return outputDirPath + "/" + fileName;
  }

  public void releaseRecorder() {
    recorder.release();
  }

  public void startRecording() throws IOException {
    try {
      recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
      outputFilePath = createOutputPath();
      recorder.setOutputFile(outputFilePath);
      recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
      recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
        @Override public void onError(MediaRecorder mr, int what, int extra) {
          ALog.e("AudioRecorder", "Error: " + mr + " what: " + what + " extra: " + extra);
        }
      });
      recorder.prepare();
      recorder.start();
    } catch (IOException | IllegalStateException error) {
      // reset puts the recorder back in its idle state so a later attempt can reconfigure it, and
      // the error is then rethrown to the caller.
      recorder.reset();
      ALog.e("AudioRecorder", "Unable to start recording ", error);
      throw error;
    }
  }

  public String stopRecording() {
    recorder.stop();
    recorder.reset();
    return outputFilePath;
  }
}
