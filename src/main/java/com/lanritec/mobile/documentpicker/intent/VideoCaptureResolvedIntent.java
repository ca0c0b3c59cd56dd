/*
 * Launches a video-capture intent whose recording goes into a file this app owns. The launch
 * creates the destination file and a VideoCaptureDocument with the chosen preset. It then passes
 * the file as a content URI in the output extra and adds a duration limit when one is set. Finally
 * it grants URI access to every matching activity and starts the intent. getReturnedDocumentFile
 * returns the stored document and ignores the returned intent, so it is only meaningful after a
 * launch.
 */
package com.lanritec.mobile.documentpicker.intent;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;

import com.lanritec.mobile.activity.runner.ActivityResultHandler;
import com.lanritec.mobile.activity.runner.ActivityRunner;
import com.lanritec.mobile.documentpicker.DocumentPickerParams;
import com.lanritec.mobile.documentpicker.document.DocumentFile;
import com.lanritec.mobile.documentpicker.document.VideoCaptureDocument;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VideoCaptureResolvedIntent extends ResolvedIntent {

    /**
     * Null until the first launch. Each launch replaces it with a document for a new destination
     * path.
     */
    private VideoCaptureDocument videoCaptureDocument;
    private DocumentPickerParams.VideoPreset videoPreset;
    /**
     * A value of -1 means no limit is sent. Any other value becomes the duration-limit extra.
     */
    private int maxDuration;

    protected VideoCaptureResolvedIntent(Intent intent, String label, Drawable icon, boolean shouldRemoveFromExternal, DocumentPickerParams.VideoPreset videoPreset, int maxDuration) {
        super(intent, label, icon, shouldRemoveFromExternal);
        this.videoPreset = videoPreset;
        this.maxDuration = maxDuration;
    }

    @Override
    public DocumentFile getReturnedDocumentFile(Intent returnedIntent, Activity activityContext) {
        return videoCaptureDocument;
    }

    @Override
    public void startActivityForIntent(ActivityRunner activityRunner, Activity activity, int requestCode, ActivityResultHandler activityResultHandler)
            throws IOException {
        File videoPath = VideoCaptureDocument.getDestinationPathForVideo();
        videoCaptureDocument = new VideoCaptureDocument(videoPath, shouldRemoveFromExternal, videoPreset);
        // Uses the same FileProvider authority as image capture, so that provider's paths must
        // also cover the video destination. Otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".imageCaptureFileProvider", videoPath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        if (maxDuration != -1) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDuration);
        }
        // Grants read and write access on the URI to every activity that can handle the intent, so
        // the recorder that runs can write the file.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            activity.grantUriPermission(resolveInfo.activityInfo.packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        super.startActivityForIntent(activityRunner, activity, requestCode, activityResultHandler);
    }

}
