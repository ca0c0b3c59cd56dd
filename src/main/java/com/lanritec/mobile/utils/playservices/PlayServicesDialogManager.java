/*
 * Builds and shows the Play services update dialog, made of a layout with a "do not warn"
 * checkbox, a title, and a message filled in with the configured app name. The update button opens
 * the Play services store page. The cancel button, if the box is ticked, saves the app's
 * versionCode under the key that PlayServicesChecker compares against.
 */
package com.lanritec.mobile.utils.playservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.base.R;

public class PlayServicesDialogManager {
	private Activity activity;
	private ContainerConfiguration containerConfiguration;

	public PlayServicesDialogManager(Activity activity, ContainerConfiguration containerConfiguration) {
		this.activity = activity;
		this.containerConfiguration = containerConfiguration;
	}

	public void createAndShowDialog(final SharedPreferences prefs, final PackageInfo packageInfo) {
		View view = View.inflate(activity, R.layout.google_play_services_warning, null);

		// Final so that the cancel listener can read the checkbox state at click time.
		final CheckBox cbDoNotWarn = (CheckBox) view.findViewById(R.id.checkbox);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.hc_google_play_services_update_title))
				.setMessage(
						String.format(activity.getResources().getString(R.string.hc_google_play_services_update_text),
								containerConfiguration.getAppName()))
				.setView(view)
				.setPositiveButton(R.string.hc_google_play_services_update_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This button leaves the preference untouched, so the warning can appear
						// again on a later check.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
						activity.startActivity(intent);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (cbDoNotWarn.isChecked()) {
							// set preference to prevent displaying the message next time
							prefs.edit().putInt("versionCode4GooglePlayServicesWarning", packageInfo.versionCode).apply();
						}
					}
				});
		// Shows the dialog at once; the method returns without waiting for a button press.
		builder.show();
	}
}
