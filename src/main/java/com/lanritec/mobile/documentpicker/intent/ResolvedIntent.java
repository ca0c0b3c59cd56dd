/*
 * Wraps an intent offered by the document picker, with its display label and icon, and picks a
 * subclass that matches the intent's action: image capture, video capture, audio capture, or a
 * plain wrapper. Callers create instances with getResolvedIntent, launch them with
 * startActivityForIntent, and read the result with getReturnedDocumentFile. The capture subclasses
 * override both methods so they can write into a file prepared before launch. The same action
 * checks also report whether the camera or the microphone is needed, and whether the capture
 * settings ask to save to the library.
 */
package com.lanritec.mobile.documentpicker.intent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

import com.lanritec.mobile.activity.runner.ActivityResultHandler;
import com.lanritec.mobile.activity.runner.ActivityRunner;
import com.lanritec.mobile.documentpicker.DocumentPickerParams;
import com.lanritec.mobile.documentpicker.audiorecord.AudioRecordActivity;
import com.lanritec.mobile.documentpicker.document.DocumentFile;
import com.lanritec.mobile.documentpicker.document.RegularDocumentFile;

import java.io.IOException;

/**
 * Wrapper for a resolved intent. This class contains a resolved intent, as well as an icon and a label.
 */
public class ResolvedIntent {
    /**
     * The resolved intent.
     */
    public final Intent            intent;
    /**
     * The label of the resolved intent.
     */
    public final String            label;
    /**
     * The icon of the resolved intent.
     */
    public final Drawable          icon;
    /**
     * Passed to each document that this class or its subclasses build. It is package-private so
     * the subclasses in this package can read it.
     */
    final boolean shouldRemoveFromExternal;

    protected ResolvedIntent(final Intent intent, final String label, final Drawable icon, final boolean shouldRemoveFromExternal) {
        this.intent = intent;
        this.label = label;
        this.icon = icon;
        this.shouldRemoveFromExternal = shouldRemoveFromExternal;
    }

    /**
     * Checks run in the order image, video, audio, and the first match wins. Only the matching
     * capture type reads its settings from documentPickerParams, so the other settings groups are
     * never touched.
     */
    public static ResolvedIntent getResolvedIntent(final Intent intent, final String label, final Drawable icon, final boolean shouldRemoveFromExternal,
            DocumentPickerParams documentPickerParams) {
        ResolvedIntent resolvedIntent;
        if (isImageCaptureIntent(intent)) {
            int quality = documentPickerParams.getImageCaptureParams().imageQuality;
            int longerEdge = documentPickerParams.getImageCaptureParams().longerEdge;
            resolvedIntent = new ImageCaptureResolvedIntent(intent, label, icon, shouldRemoveFromExternal, quality, longerEdge);
        } else if (isVideoCaptureIntent(intent)) {
            DocumentPickerParams.VideoPreset preset = documentPickerParams.getVideoCaptureParams().videoPreset;
            int maxDuration = documentPickerParams.getVideoCaptureParams().maxDuration;
            resolvedIntent = new VideoCaptureResolvedIntent(intent, label, icon, shouldRemoveFromExternal, preset, maxDuration);
        } else if (isAudioCaptureIntent(intent)) {
            int maxDuration = documentPickerParams.getAudioCaptureParams().maxDuration;
            resolvedIntent = new AudioCaptureResolvedIntent(intent, label, icon, shouldRemoveFromExternal, maxDuration);
        } else {
            resolvedIntent = new ResolvedIntent(intent, label, icon, shouldRemoveFromExternal);
        }
        return resolvedIntent;
    }

    private static boolean isAudioCaptureIntent(final Intent intent) {
        if (intent.getAction() == null) {
            // An intent with no action must name a component. It counts as audio capture only when
            // that component's class name equals AudioRecordActivity's canonical name.
            return AudioRecordActivity.class.getCanonicalName().equals(intent.getComponent().getClassName());
        }
        return intent.getAction().equals(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    private static boolean isImageCaptureIntent(final Intent intent) {
        return intent.getAction() != null && intent.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    private static boolean isVideoCaptureIntent(final Intent intent) {
        return intent.getAction() != null && intent.getAction().equals(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * Defaults to true for any intent that is not a capture intent. For capture intents the answer
     * comes from that type's own saveToLibrary setting.
     */
    public static boolean shouldSaveToLibrary(DocumentPickerParams documentPickerParams, Intent intent) {
        boolean shouldSaveToLibrary = true;
        if (isVideoCaptureIntent(intent)) {
            shouldSaveToLibrary = documentPickerParams.getVideoCaptureParams().saveToLibrary;
        } else if (isAudioCaptureIntent(intent)) {
            shouldSaveToLibrary = documentPickerParams.getAudioCaptureParams().saveToLibrary;
        } else if (isImageCaptureIntent(intent)) {
            shouldSaveToLibrary = documentPickerParams.getImageCaptureParams().saveToLibrary;
        }
        return shouldSaveToLibrary;
    }

    /**
     * The base case builds a new document from the returned intent on every call. There is no
     * state from the launch.
     */
    public DocumentFile getReturnedDocumentFile(final Intent returnedIntent, final Activity activityContext) {
        return new RegularDocumentFile(returnedIntent, activityContext, shouldRemoveFromExternal);
    }

    public boolean isCameraNeededForIntent() {
        return isImageCaptureIntent(intent) || isVideoCaptureIntent(intent);
    }

    public boolean isMicrophoneNeededForIntent() {
        return isAudioCaptureIntent(intent);
    }

    /**
     * Subclasses add their extras to the intent before calling this, so the runner launches the
     * intent with those extras already in place.
     */
    public void startActivityForIntent(ActivityRunner activityRunner, Activity activity, int requestCode, ActivityResultHandler activityResultHandler)
            throws IOException {
        activityRunner.startActivity(intent, requestCode, activityResultHandler, true);
    }
}
