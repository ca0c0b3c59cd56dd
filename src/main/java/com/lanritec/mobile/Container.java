/*
 * Runs the container's activity. onCreate wires the dependency injector, installs the injected
 * Logger as ALog's destination, starts the network status service and obtains the
 * ContainerDelegate. Every later callback forwards to that delegate. Resume and pause also post
 * ContainerLifecycleEvents on the default EventBus and flip a static foreground flag that can be
 * read from anywhere. The service started in onCreate is stopped again in onDestroy.
 */
package com.lanritec.mobile;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.activity.ContainerDelegate;
import com.lanritec.mobile.container.ContainerLifecycleEvent;
import com.lanritec.mobile.container.networkstatus.NetworkStatusService;
import com.lanritec.mobile.di.BaseActivityModule;
import com.lanritec.mobile.di.BaseModule;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.di.ContainerProvider;
import com.lanritec.mobile.logger.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * The main activity: builds the dependency graph, installs the container's logger with file logging
 * on and hands every lifecycle, result, permission, back and configuration callback to the
 * ContainerDelegate, whose activity plugins put the web applications into the layout's webViewHolder.
 */
public class Container extends AppCompatActivity {

    /**
     * Static and volatile so other threads and classes can ask, without an activity reference,
     * whether the container is resumed.
     */
    private static volatile boolean inForeground;

    private ContainerDelegate containerDelegate;

    public static boolean isInForeground() {
        return inForeground;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container);
        // The base module is initialised before the activity module is added, and the Logger and
        // ContainerDelegate are requested from ContainerProvider only after both are in place.
        ContainerInjector.getInstance().init(new BaseModule(getApplicationContext()));
        ContainerInjector.getInstance().addModule(new BaseActivityModule(this));
        Logger logger = ContainerProvider.get(Logger.class);
        // Installed before file logging is turned on and before the delegate starts, so records
        // from the delegate's onCreate already go through this logger.
        ALog.setCustomLogger(logger);
        logger.setLogToFile(true);
        startService(new Intent(this, NetworkStatusService.class));
        containerDelegate = ContainerProvider.get(ContainerDelegate.class);
        containerDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        containerDelegate.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        containerDelegate.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the delegate and the event subscribers run, so they see the container as in
        // the foreground.
        inForeground = true;
        containerDelegate.onResume();
        EventBus.getDefault().post(ContainerLifecycleEvent.createOnResumeEvent());
    }

    @Override
    protected void onPause() {
        // Cleared and announced before super.onPause, the reverse of the order in onResume.
        inForeground = false;
        containerDelegate.onPause();
        EventBus.getDefault().post(ContainerLifecycleEvent.createOnPauseEvent());
        super.onPause();
    }

    @Override
    protected void onStop() {
        containerDelegate.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        containerDelegate.onDestroy();
        stopService(new Intent(this, NetworkStatusService.class));
        super.onDestroy();
    }

    /**
     * The browser's sign-in redirect comes here; the activity plugins read it from getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent that first launched the
        // activity.
        setIntent(intent);
    }

    /**
     * The activity plugins decide what the back key does.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here, so the default back handling does not run from
        // this method.
        containerDelegate.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        containerDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        containerDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        containerDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
