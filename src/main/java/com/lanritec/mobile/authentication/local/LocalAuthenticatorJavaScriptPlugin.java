/*
 * Exposes local device authentication to page JavaScript under the name LocalAuthentication.
 * getStatus resolves with the name of a Status constant, and authenticate resolves with whether
 * the unlock succeeded. Authenticate callbacks wait in pendingLockCallbacks until
 * LocalAuthenticator posts an OnUnlockEvent, which this plugin receives through its EventBus
 * subscription.
 */
package com.lanritec.mobile.authentication.local;

import android.webkit.JavascriptInterface;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LocalAuthenticatorJavaScriptPlugin extends JavaScriptPlugin {

  private static final String TAG = LocalAuthenticatorJavaScriptPlugin.class.getSimpleName();

  @Inject
  LocalAuthenticator authenticator;

  /**
   * The first callback added to an empty list starts a prompt, and the list is emptied when an
   * unlock event arrives.
   */
  private final List<JavaScriptCallback> pendingLockCallbacks = new ArrayList<JavaScriptCallback>();

  public LocalAuthenticatorJavaScriptPlugin(JavaScriptPluginContext context) {
    super(context);
    ContainerInjector.getInstance().inject(this);
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void appendJavascript(JavaScriptAppender jsAppender) {
    jsAppender.appendFile("js/localAuthentication.js", false);
  }

  @JavascriptInterface
  public void authenticate(Object lockReason, JavaScriptCallback authenticationCallback) {
    pendingLockCallbacks.add(authenticationCallback);
    // Example: two calls made before the user answers add two callbacks but start only one prompt,
    // and both later resolve with the same result.
    if (pendingLockCallbacks.size() > 1) {
      ALog.d(TAG, "Locking called multiple times.");
    } else {
      String lockReasonString = lockReason != null ? String.valueOf(lockReason) : null;
      // A null reason becomes the empty string, so LocalAuthenticator's null check still treats it
      // as a pending request.
      authenticator.authenticate(lockReasonString != null ? lockReasonString : "");
    }
  }

  @Override
  public String getName() {
    return "LocalAuthentication";
  }

  @JavascriptInterface
  public void getStatus(Object data, JavaScriptCallback javascriptCallback) {
    // The call resolves with the enum constant's name, for example "CONFIGURED".
    javascriptCallback.call("resolve", authenticator.status().toString());
  }

  @Subscribe
  public void onEventUnlock(LocalAuthenticator.OnUnlockEvent event) {
    ALog.d(TAG, "Unlock completed with result " + event.isSucceeded());
    for (JavaScriptCallback pendingUnlockCallback : pendingLockCallbacks) {
        pendingUnlockCallback.call("resolve", event.isSucceeded());
    }
    // Clearing the list lets the next authenticate call start a new prompt.
    pendingLockCallbacks.clear();
  }

}
