/*
 * Runs a document-pick request from start to finish. pickDocument turns the raw parameter map into
 * params, lets the composite intent factory fill the request, and resolves it into candidate
 * intents against the activity. A single candidate starts directly, while several open a chooser
 * whose pick leads into the same startActivityIfPossible path. That path checks for a camera,
 * requests the permissions the intent needs, then launches it with a result handler that reports
 * back through the Listener. DocumentPickerException failures reach the caller only through
 * Listener.onFailure.
 */
package com.lanritec.mobile.documentpicker;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanritec.mobile.activity.runner.ActivityRunner;
import com.lanritec.mobile.documentpicker.documentrequest.DocumentRequest;
import com.lanritec.mobile.documentpicker.documentrequest.IntentFactory;
import com.lanritec.mobile.documentpicker.intent.ResolvedIntent;
import com.lanritec.mobile.documentpicker.intentchooser.IntentChooser;
import com.lanritec.mobile.documentpicker.intentchooser.OnIntentPickedListener;
import com.lanritec.mobile.documentpicker.result.DocumentPickerResultHandler;
import com.lanritec.mobile.permission.PermissionRequestor;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class DocumentPickerService {

    private PermissionRequestor permissionRequestor;
    private ActivityRunner activityRunner;
    private Activity activityContext;
    private IntentFactory intentFactory;

    @Inject
    public DocumentPickerService(PermissionRequestor permissionRequestor, ActivityRunner activityRunner, Activity activityContext,
                                 /*@formatter:off*/@Named(value = "Composite")/*@formatter:on*/ IntentFactory intentFactory) {
        this.permissionRequestor = permissionRequestor;
        this.activityRunner = activityRunner;
        this.activityContext = activityContext;
        this.intentFactory = intentFactory;
    }

    /**
     * READ_EXTERNAL_STORAGE is annotated for API 16, so callers must guard this with an SDK_INT
     * check, as requestPermissions does.
     */
    @TargetApi(16)
    private void addReadExternalStoragePermission(List<String> permissions) {
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * A pick continues into startActivityIfPossible with the same listener, params and web view
     * name; a cancel reports CANCELLED_ERROR.
     */
    private void createIntentChooser(final Listener listener, final DocumentPickerParams params, List<ResolvedIntent> intentsResolved, final String webViewName) {

        OnIntentPickedListener intentPickedListener = new OnIntentPickedListener() {
            @Override
            public void onIntentPicked(ResolvedIntent intent) {
                startActivityIfPossible(intent, listener, params, webViewName);
            }

            @Override
            public void onCancel() {
                listener.onFailure(new DocumentPickerException(DocumentPickerException.ErrorType.CANCELLED_ERROR, "Media capture was canceled by user"));
            }
        };

        IntentChooser.createChooser(intentPickedListener, intentsResolved, activityContext);
    }

    /**
     * True if either a back or a front camera exists, so a device with only a front camera still
     * counts.
     */
    private boolean hasCameraFeature() {
        return activityContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || activityContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * Example: an intent needing both camera and microphone on API 16 or later asks for CAMERA,
     * RECORD_AUDIO, WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE. An intent needing neither
     * still asks for the storage permissions.
     */
    private void requestPermissions(final ResolvedIntent intent, final PermissionRequestor.ResultHandler handler) {
        List<String> permissions = new LinkedList<>();

        if (intent.isCameraNeededForIntent()) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (intent.isMicrophoneNeededForIntent()) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            addReadExternalStoragePermission(permissions);
        }
        // The outcome arrives through handler, which decides whether the activity is launched.
        permissionRequestor.requestPermissions(handler, permissions.toArray(new String[permissions.size()]));
    }

    private void startActivityIfPossible(final ResolvedIntent intent, final Listener listener, final DocumentPickerParams params, final String webViewName) {
        // Built up front so the permission callback below can hand it to the launched intent; it
        // carries the web view name and listener that route the eventual result.
        final DocumentPickerResultHandler resultHandler = new DocumentPickerResultHandler(webViewName, listener, intent);
        // Fails before any permission prompt when the intent needs a camera the device lacks.
        if (!hasCameraFeature() && intent.isCameraNeededForIntent()) {
            listener.onFailure(new DocumentPickerException(DocumentPickerException.ErrorType.NO_CAMERA_ERROR, "Camera feature not supported"));
            return;
        }
        requestPermissions(intent, new PermissionRequestor.ResultHandler() {
            @Override
            public void onPermissionsGranted() {

                try {
                    // The source enum's ordinal is passed along, so reordering that enum's
                    // constants changes the value sent.
                    intent.startActivityForIntent(activityRunner, activityContext, params.getSource().ordinal(), resultHandler);
                } catch (IOException e) {
                    // Reported as INTERNAL_ERROR with the IOException kept as the cause.
                    listener.onFailure(new DocumentPickerException(DocumentPickerException.ErrorType.INTERNAL_ERROR, "Unable to create file for document", e));
                }
            }

            @Override
            public void onPermissionsDenied(List<PermissionRequestor.DeniedPermission> deniedPermissions) {
                // Any denied permission fails the whole request; the list of denied permissions is
                // not passed on.
                listener.onFailure(new DocumentPickerException(DocumentPickerException.ErrorType.INTERNAL_ERROR, "User has denied permissions"));
            }
        });
    }

    /**
     * Parsing, the factory step and resolution may throw DocumentPickerException. It is caught
     * below and delivered to the listener, not thrown to the caller.
     */
    public void pickDocument(Map paramsMap, final String webViewName, Listener listener) {
        try {
            DocumentPickerParams params = new DocumentPickerParams(paramsMap);

            DocumentRequest documentRequest = new DocumentRequest(params);

            // Runs before resolveDocumentRequest so that resolution sees whatever the factory put
            // into the request.
            intentFactory.handleDocumentRequest(documentRequest);

            List<ResolvedIntent> intentsResolved = documentRequest.resolveDocumentRequest(activityContext);

            // An empty result becomes IN_USE_ERROR via the catch below.
            if (intentsResolved.isEmpty()) {
                throw new DocumentPickerException(DocumentPickerException.ErrorType.IN_USE_ERROR, "Did not found any supported intents for params: " + params);
            }

            // With a single candidate, no chooser is shown.
            if (intentsResolved.size() == 1) {
                startActivityIfPossible(intentsResolved.get(0), listener, params, webViewName);
            } else {
                createIntentChooser(listener, params, intentsResolved, webViewName);
            }

        } catch (DocumentPickerException e) {
            listener.onFailure(e);
        }
    }

    /**
     * Receives the outcome of pickDocument: a file path on success or a typed
     * DocumentPickerException on failure.
     */
    public interface Listener {
        void onSuccess(String filePath);

        void onFailure(DocumentPickerException e);
    }
}
