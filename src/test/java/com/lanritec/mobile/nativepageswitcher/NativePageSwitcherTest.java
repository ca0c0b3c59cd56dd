/*
 * Checks a cover switch between two hosted apps. A second app is installed and started hidden so
 * its view joins the webViewHolder, then NativePageSwitcher switches to it. The answer only comes
 * once main-looper time passes the 300 ms animation. Then the second view is the holder's last
 * child and visible, while the first web view is gone.
 */
package com.lanritec.mobile.nativepageswitcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lanritec.mobile.R;
import com.lanritec.mobile.bridge.PagePlayer;
import com.lanritec.mobile.webview.HybridWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NativePageSwitcherTest {

    @After
    public void stopServing() {
        PagePlayer.stopServing();
    }

    @Test
    public void aCoverSwitchBringsTheStartedAppToTheFrontAndAnswersWhenTheAnimationEnds() throws Exception {
        PagePlayer page = PagePlayer.start();
        page.apiInjected();
        page.call(0, "ApplicationManagerAdapter", "installApplications", new JSONObject().put("apps", new JSONArray()
                .put(new JSONObject().put("id", "second").put("url", "http://localhost:18080/index.html?second"))));
        ViewGroup holder = page.activity.findViewById(R.id.webViewHolder);
        // await keeps running this lambda, so startApplication is sent again until the holder has
        // two children.
        PagePlayer.await(() -> {
            page.call(0, "ApplicationManagerAdapter", "startApplication", new JSONObject().put("app", "second").put("show", false));
            return holder.getChildCount() == 2;
        });
        // Started hidden, the second app's view sits at index 0, under the other child.
        View second = holder.getChildAt(0);
        HybridWebView secondWebView = PagePlayer.findWebView(second);

        page.call(9, "NativePageSwitcher", "switchTo", new JSONObject().put("app", "second").put("type", "cover")
                .put("duration", 300).put("direction", "left"));
        // There is no answer before the looper is advanced. Idling one second runs the animation
        // to its end.
        assertTrue(page.settle().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("9", page.awaitMessage("9", "onSuccess").getString("destination"));
        assertEquals(second, holder.getChildAt(holder.getChildCount() - 1));
        assertEquals(View.VISIBLE, secondWebView.getVisibility());
        assertEquals(View.GONE, page.webView.getVisibility());
    }
}
