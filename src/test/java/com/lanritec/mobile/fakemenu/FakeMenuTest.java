/*
 * Tests the FakeMenu plugin, which slides a drawer holding the page's web view, using the page
 * player and Robolectric's main looper. Each test starts the page, gives the web view a frame by
 * reflection, and configures the menu. Show and hide each send a before message, slide the drawer,
 * then send an after message; the test completes the slide by idling the looper and calling
 * computeScroll. The views inspected are the web view, its parent, and the drawer above that,
 * whose last child is the menu. Widths are pixels scaled by density or a percentage of the web
 * view's width.
 */
package com.lanritec.mobile.fakemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.fail;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lanritec.mobile.bridge.PagePlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.time.Duration;
import java.text.ParseException;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FakeMenuTest {

    @After
    public void stopServing() {
        // Each test starts its own page, so serving stops after every test.
        PagePlayer.stopServing();
    }

    /**
     * The device's part: Robolectric's web view keeps no frame, so the test gives it the size a
     * device lays it out at.
     */
    private static void layOut(PagePlayer page, int width, int height) throws ReflectiveOperationException {
        // With mLeft and mTop left at zero, getWidth and getHeight return mRight and mBottom.
        // Setting these fields gives the view a size without a layout pass.
        Field right = View.class.getDeclaredField("mRight");
        right.setAccessible(true);
        right.setInt(page.webView, width);
        Field bottom = View.class.getDeclaredField("mBottom");
        bottom.setAccessible(true);
        bottom.setInt(page.webView, height);
    }

    /**
     * The page, its web view laid out at 320 by 480, with the menu configured as given.
     */
    private static PagePlayer startWithMenu(JSONObject configuration) throws Exception {
        PagePlayer page = PagePlayer.start();
        page.apiInjected();
        layOut(page, 320, 480);
        // Callback id 0 is used and no answer is awaited; the tests check the views and the menu's
        // own messages instead.
        page.call(0, "FakeMenu", "configure", configuration);
        return page;
    }

    @Test
    public void thePageConfiguresShowsAndHidesItsMenu() throws Exception {
        PagePlayer page = startWithMenu(new JSONObject().put("width", "50%").put("backgroundColor", "#336699"));
        page.call(0, "FakeMenu", "show", null);
        // onBeforeShow arrives before the slide runs; onAfterShow arrives only once settle has
        // finished it.
        page.awaitMessage("FakeMenu", "onBeforeShow");
        View drawer = (View) page.webView.getParent().getParent();
        // While the menu is shown, the web view sits inside a FakeMenu; after the hide its parent
        // is something else.
        assertTrue(page.webView.getParent() instanceof FakeMenu);
        settle(drawer);
        page.awaitMessage("FakeMenu", "onAfterShow");

        page.call(0, "FakeMenu", "hide", null);
        page.awaitMessage("FakeMenu", "onBeforeHide");
        settle(drawer);
        page.awaitMessage("FakeMenu", "onAfterHide");
        assertFalse(page.webView.getParent() instanceof FakeMenu);
    }

    @Test
    public void aPageLoadedWhileTheMenuIsOpenIsUncoveredOnceReadyAfterTheMenuCloses() throws Exception {
        PagePlayer page = startWithMenu(new JSONObject().put("width", "50%"));
        page.call(0, "FakeMenu", "show", null);
        View drawer = (View) page.webView.getParent().getParent();
        settle(drawer);
        page.awaitMessage("FakeMenu", "onAfterShow");
        // The page load is simulated by calling the web view client's start and finish callbacks
        // directly while the menu is open.
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onPageStarted(page.webView, "http://localhost:18080/next.html", null);
        client.onPageFinished(page.webView, "http://localhost:18080/next.html");

        page.call(0, "FakeMenu", "hide", null);
        settle(drawer);
        page.awaitMessage("FakeMenu", "onAfterHide");
        ViewGroup holder = (ViewGroup) page.webView.getParent();
        // After the hide, an ImageView lies on top of the holder, so the newly loaded page stays
        // covered.
        assertTrue(holder.getChildAt(holder.getChildCount() - 1) instanceof ImageView);
        // notifyContentReady, followed by 300 ms of looper time, puts the web view back on top.
        page.call(0, "FakeMenu", "notifyContentReady", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(page.webView, holder.getChildAt(holder.getChildCount() - 1));
    }

    @Test
    public void aTurnedDeviceResizesTheMenuToTheWebView() throws Exception {
        PagePlayer page = startWithMenu(new JSONObject().put("width", "50%"));
        ViewGroup drawer = (ViewGroup) page.webView.getParent().getParent();
        View menu = drawer.getChildAt(drawer.getChildCount() - 1);
        // 50% of the 320-pixel width gives 160.
        assertEquals(160, menu.getLayoutParams().width);

        // Turned to 480 by 320. After the configuration change and a second of looper time, 50%
        // becomes 240.
        layOut(page, 480, 320);
        Configuration landscape = new Configuration(page.activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        page.controller.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(240, menu.getLayoutParams().width);
    }

    /**
     * The device's part: a device draws frames while the drawer slides, and each frame scrolls it;
     * Robolectric draws none, so the test scrolls the drawer once its time has passed.
     */
    private static void settle(View drawer) {
        // A second of looper time covers the slide. computeScroll then applies the scroll position
        // reached at that time, which device frames would otherwise have done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
    }

    @Test
    public void menuWidthsAreInPixelsOrPercentOfTheWebView() throws Exception {
        PagePlayer page = PagePlayer.start();
        layOut(page, 320, 480);
        // Built directly, with an ImageView and a null last argument, to test width parsing
        // without any page call.
        FakeMenuController controller = new FakeMenuController(page.activity, page.webView,
                new ImageView(page.activity), null);
        // Locale.US fixes the number format, so parsing does not depend on the default locale.
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        float density = page.activity.getResources().getDisplayMetrics().density;

        // Pixels are scaled by density and truncated to int; for example, density 1.5 gives 300.
        assertEquals((int) (200 * density), controller.calculateLayoutWidth("200px", format));
        assertEquals(160, controller.calculateLayoutWidth("50%", format));
        try {
            // An unknown unit throws a ParseException whose message contains the input.
            controller.calculateLayoutWidth("10em", format);
            fail();
        } catch (ParseException e) {
            assertTrue(e.getMessage().contains("10em"));
        }
    }
}
