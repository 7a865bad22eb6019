/*
 * Robolectric tests of WebViewActivity. The page loads in a BaseWebView with a close button over
 * its top-right corner, and closing removes everything and finishes the activity. A stop tears the
 * page down and a restart rebuilds it. An empty url builds nothing.
 */
package com.calnelor.hlsgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import h5.sgs.plugin.BaseWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Creates the activity and runs it to resumed with the url extra.
     */
    private static WebViewActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** The url loads in a BaseWebView inset 1 px, with an 80x80 close button at its top right that closes all. */
    @Test
    public void showsUrlWithCloseButton() {
        WebViewActivity activity = start("http://127.0.0.1/page.html");
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertTrue(activity.webview2 instanceof BaseWebView);
        assertEquals("http://127.0.0.1/page.html", shadowOf(activity.webview2).getLastLoadedUrl());
        RelativeLayout.LayoutParams web = (RelativeLayout.LayoutParams) activity.webview2.getLayoutParams();
        assertEquals(1, web.leftMargin);
        // A 1 px margin on each side, so a 480 px screen gives a 478 px wide view at x=1.
        assertEquals(screenWidth - 2, web.width);
        RelativeLayout.LayoutParams close = (RelativeLayout.LayoutParams) activity.imgCloseWebView.getLayoutParams();
        assertEquals(80, close.width);
        assertEquals(80, close.height);
        // The button's right edge lines up with the view's: on that 480 px screen, 1 + 478 - 80 =
        // 399.
        assertEquals(web.leftMargin + web.width - 80, close.leftMargin);
        assertEquals(web.topMargin, close.topMargin);

        // Held in a local variable so that its children can be counted after the close.
        RelativeLayout layout = activity.webViewLayout2;
        activity.imgCloseWebView.performClick();
        assertEquals(0, layout.getChildCount());
        assertNull(activity.webview2);
        assertTrue(activity.isFinishing());
    }

    /** Leaving for another app tears the page down; coming back shows it again. */
    @Test
    public void returnAfterStopShowsPageAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "http://127.0.0.1/page.html");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        // pause and stop alone, without destroy, must release the web view.
        controller.pause().stop();
        assertNull(controller.get().webview2);
        // Returning through restart and resume must reload the same url and show the close button
        // again.
        controller.restart().resume();
        assertEquals("http://127.0.0.1/page.html", shadowOf(controller.get().webview2).getLastLoadedUrl());
        assertTrue(controller.get().imgCloseWebView.isShown());
    }

    @Test
    public void emptyUrlMakesNoWebView() {
        WebViewActivity activity = start("");
        // No url means neither the web view nor its layout is created.
        assertNull(activity.webview2);
        assertNull(activity.webViewLayout2);
    }
}
