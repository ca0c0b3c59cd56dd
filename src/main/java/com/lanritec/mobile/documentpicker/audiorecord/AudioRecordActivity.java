/*
 * Screen for recording an audio clip. It takes a view controller from a child object graph,
 * forwards button taps to it, and implements AudioRecordView so the controller can switch between
 * record, stop and save/discard states and push timer text. Saving runs a media scan on the
 * controller's output file and returns the resulting content URI as the result. Discarding, going
 * back or a scan without a URI returns RESULT_CANCELED. Finishing, or the user leaving the screen,
 * stops and resets the controller.
 */
package com.lanritec.mobile.documentpicker.audiorecord;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.documentpicker.R;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

public class AudioRecordActivity extends Activity implements AudioRecordView {

    @Inject
    AudioRecordViewController audioRecordViewController;
    View saveDiscardMenu;
    ImageButton startRecordingButton;
    ImageButton stopRecordingButton;
    TextView timeTextView;
    MediaScannerConnection connection;
    private String textToSet;
    /**
     * Posted to the text view by onTimeUpdate; it reads textToSet when it runs, so quick
     * successive updates may show only the newest text.
     */
    private Runnable updateTextRunnable = new Runnable() {
        @Override
        public void run() {
            timeTextView.setText(textToSet);
        }
    };

    /**
     * Keeps the child graph on a WorkerFragment found by tag. The graph, with its singleton
     * controller and recorder, is reused whenever the fragment manager still holds that fragment.
     * Only when it is absent is a new graph built by adding AudioRecordModule to the app graph.
     */
    private void createLocalGraphAndInject() {
        FragmentManager fragmentManager = getFragmentManager();
        WorkerFragment fragment = (WorkerFragment) fragmentManager.findFragmentByTag("WORKER_FRAGMENT");

        // create the fragment and data the first time
        if (fragment == null) {
            // add the fragment
            fragment = new WorkerFragment();
            // The commit runs later, but the graph is set on the fragment object itself, so the
            // inject call below works at once.
            fragmentManager.beginTransaction().add(fragment, "WORKER_FRAGMENT").commit();
            // create child graph
            fragment.graph = ContainerInjector.getInstance().getObjectGraph().plus(new AudioRecordModule());
        }

        fragment.graph.inject(this);
    }

    private void initializeViews() {
        timeTextView = (TextView) findViewById(R.id.time);
        saveDiscardMenu = findViewById(R.id.save_discard);
        startRecordingButton = (ImageButton) findViewById(R.id.start_recording);
        stopRecordingButton = (ImageButton) findViewById(R.id.stop_recording);
    }

    /**
     * Stops, resets and finishes the controller in that order. Called both when the activity is
     * finishing and when the user leaves it.
     */
    private void onActivityExit() {
        audioRecordViewController.stopRecording();
        audioRecordViewController.resetAudioRecordView();
        audioRecordViewController.finishRecording();
    }

    public void discardRecording(View view) {
        setResult(Activity.RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void hideRecordButton() {
        startRecordingButton.setVisibility(View.GONE);
        stopRecordingButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Sets the cancelled result before the default back handling finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_record);
        initializeViews();
        createLocalGraphAndInject();
        // Must follow createLocalGraphAndInject, which sets the controller field; in the other
        // order this call would throw NullPointerException.
        audioRecordViewController.setAudioRecordView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a finishing pause ends recording; other pauses leave the controller running.
        if (isFinishing()) {
            onActivityExit();
        }
    }

    // AudioRecordView

    @Override
    public void onTimeUpdate(String textToSet) {
        this.textToSet = textToSet;
        // Posting rather than setting the text directly keeps the view update on the UI thread,
        // whichever thread calls this.
        timeTextView.post(updateTextRunnable);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        onActivityExit();
    }

    public void retryRecording(View view) {
        audioRecordViewController.retryRecording();
    }

    public void saveRecording(View view) {
        // Held in a field because the client's callbacks use it to scan and then disconnect. The
        // scan starts only once onMediaScannerConnected fires.
        connection = new MediaScannerConnection(this, new AudioScannerConnectionClient(getContentResolver()));
        connection.connect();
    }

    @Override
    public void showRecordButton() {
        startRecordingButton.setVisibility(View.VISIBLE);
        stopRecordingButton.setVisibility(View.GONE);
        saveDiscardMenu.setVisibility(View.GONE);
    }

    @Override
    public void showSaveDiscardView() {
        startRecordingButton.setVisibility(View.GONE);
        stopRecordingButton.setVisibility(View.GONE);
        saveDiscardMenu.setVisibility(View.VISIBLE);
    }

    public void startRecording(View view) {
        try {
            audioRecordViewController.startRecording();
        } catch (IOException | IllegalStateException e) {
            ALog.e("AudioRecordActivity", " Unable to record audio ", e);
            Toast.makeText(this, "Unable to record audio, try again later", Toast.LENGTH_SHORT).show();
        }
    }

    public void stopRecording(View view) {
        audioRecordViewController.stopRecording();
    }

    /**
     * Deletes the recorded file the first time the observed URI changes, then stops observing. Its
     * callbacks run on the main looper.
     */
    static class AudioContentObserver extends ContentObserver {
        private final String filePath;
        private final ContentResolver contentResolver;

        public AudioContentObserver(String filePath, ContentResolver contentResolver) {
            super(new Handler(Looper.getMainLooper()));
            this.filePath = filePath;
            this.contentResolver = contentResolver;
        }

        private void deleteFileAndUnregister() {
            // A failed delete is only logged; unregistering still happens.
            if (new File(filePath).delete() == false) {
                ALog.w("AudioRecordActivity", "Unable to delete recorded file: " + filePath);
            }
            contentResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            deleteFileAndUnregister();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            deleteFileAndUnregister();
        }
    }

    /**
     * Declared as an inner class so it can reach the connection field, the controller and the
     * activity's intent.
     */
    class AudioScannerConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private final ContentResolver contentResolver;

        AudioScannerConnectionClient(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(audioRecordViewController.getOutputFilePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnects first, so the connection is released on both the cancel and success
            // paths.
            connection.disconnect();
            // A null URI means the scan produced no media entry, so the result is cancelled.
            if (uri == null) {
                AudioRecordActivity.this.setResult(Activity.RESULT_CANCELED);
                AudioRecordActivity.this.finish();
                return;
            }
            // Only when the launching intent sets this extra is the observer registered, including
            // descendant URIs, so the file is deleted once the entry changes.
            if (getIntent().getBooleanExtra("SHOULD_REMOVE_FROM_EXTERNAL", false)) {
                contentResolver.registerContentObserver(uri, true, new AudioContentObserver(path, contentResolver));
            }
            // The launching intent is reused as the result, with its data set to the scanned
            // content URI.
            Intent intent = AudioRecordActivity.this.getIntent();
            intent.setData(uri);
            AudioRecordActivity.this.setResult(Activity.RESULT_OK, intent);
            AudioRecordActivity.this.finish();
        }
    }
}
