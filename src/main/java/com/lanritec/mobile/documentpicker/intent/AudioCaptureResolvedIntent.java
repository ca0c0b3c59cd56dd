/*
 * Resolves an audio-recording intent: before launch it adds a duration-limit extra when one is
 * configured, then starts the activity through the base class. The result document comes from the
 * inherited getReturnedDocumentFile.
 */
package com.lanritec.mobile.documentpicker.intent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

import com.lanritec.mobile.activity.runner.ActivityResultHandler;
import com.lanritec.mobile.activity.runner.ActivityRunner;

import java.io.IOException;

public class AudioCaptureResolvedIntent extends ResolvedIntent {

	/**
	 * A value of -1 means no limit is sent to the recorder. Any other value, including zero, is
	 * put as the duration-limit extra.
	 */
	private int maxDuration;

	protected AudioCaptureResolvedIntent(Intent intent, String label, Drawable icon, boolean shouldRemoveFromExternal, int maxDuration) {
		super(intent, label, icon, shouldRemoveFromExternal);
		this.maxDuration = maxDuration;
	}

	@Override
	public void startActivityForIntent(ActivityRunner activityRunner, Activity activity, int requestCode, ActivityResultHandler activityResultHandler) throws IOException {
		if (maxDuration != -1) {
			intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDuration);
		}
		super.startActivityForIntent(activityRunner, activity, requestCode, activityResultHandler);
	}
}
