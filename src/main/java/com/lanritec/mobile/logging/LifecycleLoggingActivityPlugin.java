package com.lanritec.mobile.logging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;

/**
 * This activity plugin logs essential events in the lifecycle of the container.
 */
public class LifecycleLoggingActivityPlugin extends ActivityPlugin {
	private static final String TAG = "LifecycleLoggingActivityPlugin";
	/**
	 * Holds the application context, not the activity, so the receiver registered below is not
	 * tied to one activity instance.
	 */
	private Context context;
	/**
	 * Screen on/off receiver registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver screenListener;

	public LifecycleLoggingActivityPlugin(ActivityPluginContext context) {
		super(context);
		this.context = context.getActivityContext().getApplicationContext();
	}

    /**
     * Registers a listener that logs device screen off/on events.
     */
    private void registerScreenOnOffListener() {
        // One receiver handles both screen actions; onReceive tells them apart by action string.
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
                    ALog.i(TAG, "Device screen is going off");
                } else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
                    ALog.i(TAG, "Device screen is going on");
                }
            }
        };
        // The receiver is unregistered in onDestroy, so each activity instance holds one receiver.
        context.registerReceiver(screenListener, intentFilter);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ALog.i(TAG, "Starting main container's activity");
        // Registration happens on every activity creation, not once per process.
        registerScreenOnOffListener();
	}

	@Override
	public void onDestroy() {
		ALog.i(TAG, "Destroying container's main activity");
		if (screenListener != null) {
			context.unregisterReceiver(screenListener);
			screenListener = null;
		}
	}

	@Override
	public void onRestart() {
		ALog.i(TAG, "Container going to foreground");
	}

	@Override
	public void onStop() {
		ALog.i(TAG, "Container going to background");
	}

}
