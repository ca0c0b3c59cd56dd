/*
 * Shows a prompt to update Google Play services when the device reports that an update is needed.
 * It compares the app's versionCode with the one saved in default shared preferences when the user
 * last ticked "do not warn". PlayServicesDialogManager builds the dialog and saves that value.
 */
package com.lanritec.mobile.utils.playservices;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerConfiguration;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PlayServicesChecker {
	private SharedPreferences sharedPreferences;
	private Activity activity;
	private PlayServicesDialogManager dialogManager;

	@Inject
	public PlayServicesChecker(Activity activity, ContainerConfiguration configuration) {
		this.activity = activity;
		this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		this.dialogManager = new PlayServicesDialogManager(this.activity, configuration);
	}

	public void checkGooglePlayServices() {
		int apiVersion = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		PackageInfo info = null;
		try {
			PackageManager manager = activity.getPackageManager();
			info = manager.getPackageInfo(activity.getPackageName(), 0);
			if (info == null) {
				ALog.e("PlayServicesChecker", "PackageInfo is null");
			}
		} catch (PackageManager.NameNotFoundException e) {
			ALog.e("PlayServicesChecker", "Cannot retrieve PackageInfo", e);
		}

		// Is -1 when package info could not be read. With 12 saved and app version 12, 12 < 12
		// fails and no dialog shows; at version 13 it shows again. With nothing saved, -1 < -1
		// fails.
		int codeVersion = info != null ? info.versionCode : -1;
		// 2: an update of Google Play services is required
		if (sharedPreferences.getInt("versionCode4GooglePlayServicesWarning", -1) < codeVersion && apiVersion == 2){
			dialogManager.createAndShowDialog(sharedPreferences, info);
		}
	}
}
