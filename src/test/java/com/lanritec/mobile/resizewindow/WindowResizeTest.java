/*
 * A software keyboard is faked by shadowing getWindowVisibleDisplayFrame on FrameLayout and on the
 * window's DecorView so the visible frame loses a static height at its bottom. The test then
 * raises and lowers that height and checks the activity content's layout height and the drawer's
 * lock mode after each change.
 */
package com.lanritec.mobile.resizewindow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.lanritec.mobile.bridge.PagePlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;

/**
 * The software keyboard: the main activity's content takes the height left visible, and the page's
 * menu cannot be pulled open over the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WindowResizeTest.ShadowKeyboard.class, WindowResizeTest.ShadowDecorKeyboard.class})
public class WindowResizeTest {

    /**
     * The device's part, which Robolectric leaves out: a keyboard covering the window's bottom, as
     * the activity's content and its window's decor view see it.
     */
    @Implements(FrameLayout.class)
    public static class ShadowKeyboard extends ShadowViewGroup {
        /**
         * Static, so one value serves every shadowed view; each test sets it before use since it
         * outlives the test.
         */
        static int height;

        @Implementation
        @Override
        protected void getWindowVisibleDisplayFrame(Rect outRect) {
            super.getWindowVisibleDisplayFrame(outRect);
            // The keyboard covers the bottom, so only the bottom edge moves up.
            outRect.bottom -= height;
        }
    }

    // The decor view's class is internal to the platform, so it is named by string.
    @Implements(className = "com.android.internal.policy.DecorView", isInAndroidSdk = false)
    public static class ShadowDecorKeyboard extends ShadowKeyboard {
    }

    @After
    public void stopServing() {
        PagePlayer.stopServing();
    }

    private static void setKeyboardHeight(View content, int height) {
        ShadowKeyboard.height = height;
        // Dispatching a global layout makes listeners re-measure the visible frame; the looper is
        // then idled so work they post runs.
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void theKeyboardShrinksTheContentAndLocksTheMenu() throws Exception {
        // Reset before the page starts, since an earlier test can leave a height behind.
        ShadowKeyboard.height = 0;
        PagePlayer page = PagePlayer.start();
        page.apiInjected();
        page.call(0, "FakeMenu", "configure", new JSONObject().put("width", "50%"));
        page.call(0, "FakeMenu", "setPresentsWithGesture", true);
        View content = ((ViewGroup) page.activity.findViewById(android.R.id.content)).getChildAt(0);
        DrawerLayout drawer = (DrawerLayout) page.webView.getParent().getParent();
        Rect frame = new Rect();
        // The frame measured with no keyboard is the base for the expected heights.
        content.getWindowVisibleDisplayFrame(frame);
        setKeyboardHeight(content, 0);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));

        setKeyboardHeight(content, frame.height() / 2);
        // The content takes the height left visible: for a 1000-pixel frame a 500-pixel keyboard
        // leaves 500, and for 999 the keyboard is 499 and leaves 500.
        assertEquals(frame.height() - frame.height() / 2, content.getLayoutParams().height);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));

        setKeyboardHeight(content, 0);
        // With the keyboard gone the content goes back to filling its parent and the menu unlocks.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getLayoutParams().height);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
    }
}
