/*
 * Wraps a recording file whose path getDestinationPathForVideo creates before capture. The name
 * and the file address both come straight from that file. removeFileIfNeeded deletes the file only
 * when the flag is set, and on failure logs a warning that includes the preset's name. The preset
 * is used for nothing else.
 */
package com.lanritec.mobile.documentpicker.document;

import android.net.Uri;
import android.os.Environment;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.documentpicker.DocumentPickerParams;
import com.lanritec.mobile.utils.HashUtils;

import java.io.File;
import java.io.IOException;

/**
 * A video the camera recorded into the public Movies directory.
 */
public class VideoCaptureDocument extends DocumentFile {

    private final File videoFile;
    private final boolean shouldRemoveFromExternal;
    private final DocumentPickerParams.VideoPreset preset;

    public VideoCaptureDocument(File videoFile, boolean shouldRemoveFromExternal, DocumentPickerParams.VideoPreset preset) {
        this.videoFile = videoFile;
        this.shouldRemoveFromExternal = shouldRemoveFromExternal;
        this.preset = preset;
    }

    public static File getDestinationPathForVideo() throws IOException {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // The exists check comes first because mkdirs returns false when the directory is already
        // there, and an existing directory must not count as a failure.
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("Unable to create dir for video file");
        }
        // createTempFile appends its own random digits after the hash prefix and creates the empty
        // file at once, so the returned path is new and already exists on disk.
        return File.createTempFile(HashUtils.generateHash(8), ".mp4", storageDir);
    }

    @Override
    protected String getFileName() {
        return videoFile.getName();
    }

    @Override
    protected Uri getUri() {
        return Uri.fromFile(videoFile);
    }

    @Override
    protected void removeFileIfNeeded() {
        // The && short-circuits, so delete runs only when removal was asked for.
        if (shouldRemoveFromExternal && !videoFile.delete()) {
            ALog.w("VideoCaptureDocument", "Could not remove video file " + videoFile + " (" + preset.name + ")");
        }
    }
}
