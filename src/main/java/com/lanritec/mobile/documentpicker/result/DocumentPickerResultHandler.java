/*
 * One handler is built per started intent. It injects the activity and path resolver and keeps the
 * web view name, listener and resolved intent for when the result arrives. On a successful result
 * it makes sure this web view's temporary root exists, has the resolved intent build the document
 * from the returned data, and lets the document copy itself into that root. The copy's address is
 * then turned into a JavaScript path for the listener. Each failure the handler meets reaches
 * listener.onFailure as a DocumentPickerException, and the handler stops there.
 */
package com.lanritec.mobile.documentpicker.result;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanritec.mobile.activity.runner.ActivityResultHandler;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.documentpicker.DocumentPickerException;
import com.lanritec.mobile.documentpicker.DocumentPickerService;
import com.lanritec.mobile.documentpicker.document.DocumentFile;
import com.lanritec.mobile.documentpicker.intent.ResolvedIntent;
import com.lanritec.mobile.filesystem.FileSystemException;
import com.lanritec.mobile.filesystem.FileSystemPathResolver;

import java.io.File;

import javax.inject.Inject;

/**
 * Copies the document an activity brought into the web view's temporary root and answers its
 * JavaScript path; a cancelled activity is a cancelled pick.
 */
public class DocumentPickerResultHandler implements ActivityResultHandler {

    @Inject
    Activity activity;

    @Inject
    FileSystemPathResolver pathResolver;

    private final String webViewName;
    private final DocumentPickerService.Listener listener;
    private final ResolvedIntent resolvedIntent;

    public DocumentPickerResultHandler(String webViewName, DocumentPickerService.Listener listener, ResolvedIntent resolvedIntent) {
        ContainerInjector.getInstance().inject(this);
        this.webViewName = webViewName;
        this.listener = listener;
        this.resolvedIntent = resolvedIntent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any code other than RESULT_OK counts as cancellation, and the returned data is then
        // never read.
        if (resultCode != Activity.RESULT_OK) {
            listener.onFailure(new DocumentPickerException(DocumentPickerException.ErrorType.CANCELLED_ERROR, "Media capture was canceled by user"));
            return;
        }
        Uri directory;
        try {
            directory = pathResolver.getNativeRootPath("temporary", webViewName);
            // mkdirs also returns false when the directory already exists, so its result is not
            // checked.
            new File(directory.getPath()).mkdirs();
        } catch (FileSystemException e) {
            listener.onFailure(new DocumentPickerException(DocumentPickerException.ErrorType.INTERNAL_ERROR, e.getMessage(), e));
            return;
        }
        // The resolved intent that was started builds the document from the returned data and the
        // activity.
        DocumentFile document = resolvedIntent.getReturnedDocumentFile(data, activity);
        document.copyFile(directory, activity, new DocumentFile.FileCopierListener() {
            @Override
            public void onFailure(DocumentPickerException exception) {
                listener.onFailure(exception);
            }

            @Override
            public void onSuccess(Uri uri) {
                try {
                    // This runs after the copy. The copy's address is mapped to a path the page
                    // can use, and a mapping failure is reported as an internal error instead.
                    listener.onSuccess(pathResolver.getJavaScriptPath(uri).toString());
                } catch (FileSystemException e) {
                    listener.onFailure(new DocumentPickerException(DocumentPickerException.ErrorType.INTERNAL_ERROR, e.getMessage(), e));
                }
            }
        });
    }
}
