/*
 * Factories fill the request with labelled intents through addIntent. resolveDocumentRequest then
 * asks the package manager which activities handle each stored intent. Every match becomes a
 * ResolvedIntent pinned to that activity, giving one entry per intent and handler. An intent no
 * app handles adds nothing, and the same app can appear once for each intent it handles.
 */
package com.lanritec.mobile.documentpicker.documentrequest;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lanritec.mobile.documentpicker.DocumentPickerParams;
import com.lanritec.mobile.documentpicker.intent.IntentWithLabel;
import com.lanritec.mobile.documentpicker.intent.ResolvedIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * The intents a pick may start, and each app that handles one of them.
 */
public class DocumentRequest {

    private final DocumentPickerParams params;
    private final List<IntentWithLabel> intents = new ArrayList<>();

    public DocumentRequest(DocumentPickerParams params) {
        this.params = params;
    }

    public DocumentPickerParams getParams() {
        return params;
    }

    public void addIntent(IntentWithLabel intent) {
        intents.add(intent);
    }

    /**
     * One entry for each app and intent, labelled with the app's name and the intent's kind.
     */
    public List<ResolvedIntent> resolveDocumentRequest(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        List<ResolvedIntent> resolved = new ArrayList<>();
        for (IntentWithLabel intent : intents) {
            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the ones
            // an implicit start could reach.
            for (ResolveInfo info : packageManager.queryIntentActivities(intent.intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                // The copy gets an explicit component, so starting it goes straight to this
                // activity. The stored intent stays unchanged for the next match.
                Intent target = new Intent(intent.intent).setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                // The label joins the app's label and the intent's label with no separator. The
                // removal flag is the negation of shouldSaveToLibrary for this exact target.
                resolved.add(ResolvedIntent.getResolvedIntent(target, info.loadLabel(packageManager) + intent.intentLabel,
                        info.loadIcon(packageManager), !ResolvedIntent.shouldSaveToLibrary(params, target), params));
            }
        }
        return resolved;
    }
}
