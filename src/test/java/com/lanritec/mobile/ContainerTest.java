package com.lanritec.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.lanritec.mobile.activity.ContainerDelegate;
import com.lanritec.mobile.bridge.PagePlayer;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.di.ContainerProvider;
import com.lanritec.mobile.webview.HybridWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: the main activity builds the graph and the delegate. Also the README's start command,
 * which prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerTest {

    @Test
    public void startBuildsTheGraphAndTheDelegate() throws Exception {
        ActivityController<Container> controller = Robolectric.buildActivity(Container.class).setup();
        Container activity = controller.get();

        assertNotNull(ContainerInjector.getInstance().getObjectGraph());
        ContainerDelegate delegate = ContainerProvider.get(ContainerDelegate.class);
        assertNotNull(delegate);
        ViewGroup webViewHolder = activity.findViewById(com.lanritec.mobile.applicationmanager.R.id.webViewHolder);
        assertNotNull(webViewHolder);
        assertTrue(Container.isInForeground());
        System.out.println("Started " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
        System.out.println("Graph: " + ContainerInjector.getInstance().getObjectGraph());
        System.out.println("Delegate: " + delegate);
        System.out.println("Web view holder: " + webViewHolder.getClass().getSimpleName()
                + " with " + webViewHolder.getChildCount() + " web views");

        HybridWebView webView = new HybridWebView(activity, "app");
        webView.getBridge().injectLaunchbox();
        Matcher loaded = Pattern.compile("Plugin (\\w+) loaded").matcher(shadowOf(webView).getLastEvaluatedJavascript());
        while (loaded.find()) {
            System.out.println("Plugin in the page: " + loaded.group(1));
        }
        new PagePlayer(activity, webView).apiInjected();
        System.out.println("Web view \"" + webView.getName() + "\", bridge initialised: " + webView.getBridge().isInitialized());

        controller.pause();
        assertFalse(Container.isInForeground());
    }
}
