/*
 * Starts activities for a result and routes each result to the handler given for its request code.
 * Handlers live in an in-memory map and are removed on delivery, so each handler is called at most
 * once. A result with no handler is passed to ActivityResultRestorer to be saved. Each launch
 * registers the request and starts KeepAlive before the activity starts, and onActivityResult
 * stops it. A launch can instead offer, through a confirmation dialog, to deliver a result saved
 * earlier.
 */
package com.lanritec.mobile.activity.runner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.base.R;
import com.lanritec.mobile.keepalive.KeepAlive;
import com.lanritec.mobile.utils.concurrency.ParallelAsyncTask;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ActivityRunner {

    private final Activity activity;
    private final ActivityResultRestorer restorer;
    private final KeepAlive keepAlive;
    /**
     * Keyed by request code; calling startActivity again with the same code replaces the earlier
     * handler.
     */
    private final Map<Integer, ActivityResultHandler> resultHandlers;

    @Inject
    public ActivityRunner(Activity mainActivity,
                          ActivityResultRestorer restorer,
                          KeepAlive keepAlive) {
        activity = mainActivity;
        this.restorer = restorer;
        this.keepAlive = keepAlive;
        resultHandlers = new HashMap<Integer, ActivityResultHandler>();
    }

    private void showActivityResultInfoDialog() {
        new AlertDialog.Builder(activity)
            .setTitle("")
            .setMessage(R.string.activity_restore_result_info)
            .setPositiveButton(android.R.string.ok, null)
            .show();
    }

    private void showRestoreResultDialog(DialogInterface.OnClickListener restoreAction,
                                         DialogInterface.OnClickListener resetAction) {
        // setCancelable(false) means the dialog closes only through one of its two buttons, so one
        // of the two listeners runs.
        new AlertDialog.Builder(activity)
            .setTitle("")
            .setMessage(R.string.activity_restore_result_confirm)
            .setNegativeButton(android.R.string.no, resetAction)
            .setPositiveButton(android.R.string.yes, restoreAction).setCancelable(false)
                .show();
    }

    /**
     * Removing the handler before calling it makes delivery one-shot. When no handler is found,
     * only RESULT_OK results for codes registered with the restorer are saved and announced by
     * dialog; any other result is dropped after the warning.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        keepAlive.stopKeepAlive(false);
        ActivityResultHandler handler = resultHandlers.remove(requestCode);
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        } else {
            ALog.w("ActivityRunner", "No result handler for request code: " + requestCode);
            if (resultCode == Activity.RESULT_OK && restorer.preserveActivityResult(requestCode, data)) {
                showActivityResultInfoDialog();
            }
        }
    }

    public void startActivity(Intent intent, int requestCode, ActivityResultHandler handler) {
        startActivity(intent, requestCode, handler, false);
    }

    /**
     * The handler is stored first, so a result from either path reaches it. If
     * restorePreservedResult is set and a saved result exists for the code, the launch waits for
     * the user's choice. Otherwise the request is registered, KeepAlive is started and the
     * activity is launched.
     */
    public void startActivity(final Intent intent, final int requestCode, ActivityResultHandler handler, boolean restorePreservedResult) {
        ActivityResultHandler oldHandler = resultHandlers.put(requestCode, handler);
        if (oldHandler != null) {
            ALog.w("ActivityRunner", "Overwritten result handler for request code: " + requestCode);
        }
        if (restorePreservedResult && restorer.hasPreservedActivityResult(requestCode)) {
            showRestoreResultDialog(new RestoreDialogOnClickListener(requestCode, intent), /* deliver the preserved result */
                    new DialogInterface.OnClickListener() { /* discard the preserved result and start the activity again */

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // The request is registered before the launch so that a result
                            // arriving without a handler can still be preserved. The old saved
                            // result is removed, so the dialog is not offered again for it.
                            restorer.registerRequest(requestCode, intent);
                            restorer.removeActivityResult(requestCode);
                            keepAlive.startKeepAlive();
                            activity.startActivityForResult(intent, requestCode);
                        }
                    });
        } else {
            restorer.registerRequest(requestCode, intent);
            keepAlive.startKeepAlive();
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Delivers a saved result. Reading the result, copying the file and cleaning up all happen in
     * doInBackground. The rebuilt Intent, which may be null, is then passed to onActivityResult as
     * RESULT_OK in onPostExecute, where the handler stored by startActivity receives it.
     */
    private class RestoreDialogOnClickListener implements DialogInterface.OnClickListener {

        private final int requestCode;
        private final Intent intent;

        private RestoreDialogOnClickListener(int requestCode, Intent intent) {
            this.requestCode = requestCode;
            this.intent = intent;
        }

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            ParallelAsyncTask<Void, Void, Intent> task = new ParallelAsyncTask<Void, Void, Intent>() {

                @Override
                protected Intent doInBackground(Void... params) {
                    // The result must be read before unregisterRequest and removeActivityResult,
                    // because those delete the entries it is rebuilt from.
                    Intent recoveredIntent = restorer.getPreservedActivityResult(requestCode, intent);
                    restorer.unregisterRequest(requestCode);
                    restorer.removeActivityResult(requestCode);
                    return recoveredIntent;
                }

                @Override
                protected void onPostExecute(Intent result) {
                    onActivityResult(requestCode, Activity.RESULT_OK, result);
                }
            };
            task.executeParallel();
        }
    }
}
