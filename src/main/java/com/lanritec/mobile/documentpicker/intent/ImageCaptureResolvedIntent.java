/*
 * Prepares a still-capture intent so the camera writes the photo into a file this app owns, then
 * launches it. startActivityForIntent must run before getReturnedDocumentFile. The launch creates
 * the destination file and builds the document that wraps it with the quality and longer-edge
 * settings. It stores that document in a field, and getReturnedDocumentFile returns the field
 * without looking at the returned intent.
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
import com.lanritec.mobile.documentpicker.document.DocumentFile;
import com.lanritec.mobile.documentpicker.document.ImageCaptureDocument;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ImageCaptureResolvedIntent extends ResolvedIntent {

    /**
     * Null until the first launch. Each launch replaces it with a new document for a new
     * destination path.
     */
    private ImageCaptureDocument imageCaptureDocument;
    private int quality;
    private int longerEdge;

    protected ImageCaptureResolvedIntent(Intent intent, String label, Drawable icon, boolean shouldRemoveFromExternal, int quality, int longerEdge) {
        super(intent, label, icon, shouldRemoveFromExternal);
        this.quality = quality;
        this.longerEdge = longerEdge;
    }

    @Override
    public DocumentFile getReturnedDocumentFile(Intent returnedIntent, Activity activityContext) {
        return imageCaptureDocument;
    }

    @Override
    public void startActivityForIntent(ActivityRunner activityRunner, Activity activity, int requestCode, ActivityResultHandler activityResultHandler)
            throws IOException {
        File imagePath = ImageCaptureDocument.getDestinationPathForImage();
        imageCaptureDocument = new ImageCaptureDocument(activity, imagePath, shouldRemoveFromExternal, quality, longerEdge);
        // The file is passed as a content URI from the app's FileProvider, whose authority is the
        // package name plus ".imageCaptureFileProvider". getUriForFile throws
        // IllegalArgumentException if the provider's paths do not cover the destination.
        Uri fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".imageCaptureFileProvider", imagePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Every activity that can handle the intent gets read and write access to the URI, so
        // whichever camera app runs can write the photo there.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            activity.grantUriPermission(resolveInfo.activityInfo.packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        super.startActivityForIntent(activityRunner, activity, requestCode, activityResultHandler);
    }
}
