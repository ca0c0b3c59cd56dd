/*
 * Starts a page through PagePlayer and checks that the web view's user agent ends with "
 * AmpWebControl/1.0.0", leading space included, so the token is appended after the default agent.
 */
package com.lanritec.mobile;

import static org.junit.Assert.assertTrue;

import com.lanritec.mobile.bridge.PagePlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HybridActivityPluginTest {

    @After
    public void stopServing() {
        PagePlayer.stopServing();
    }

    @Test
    public void theWebViewsUserAgentCarriesTheHybridClientPart() throws Exception {
        PagePlayer page = PagePlayer.start();

        assertTrue(page.webView.getSettings().getUserAgentString().endsWith(" AmpWebControl/1.0.0"));
    }
}
