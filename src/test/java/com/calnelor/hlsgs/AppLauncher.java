/*
 * Robolectric driver that runs the real launcher flow or the web activity once and prints what
 * happened. app builds MainActivity from the package's launch intent, ends the splash video by
 * hand and waits until login reports either outcome. web opens WebViewActivity with the url system
 * property. Both end by pausing, stopping and destroying the activity.
 */
package com.calnelor.hlsgs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.calnelor.platform.TestSupport;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in its host, Robolectric, and prints its log; not part of the test run.
 * mvn -q test -Dtest=AppLauncher#app          (the launcher activity; start the server replacement first)
 * mvn -q test -Dtest=AppLauncher#web -Durl=U  (WebViewActivity showing U)
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Before
    public void printLog() {
        // Routes android.util.Log output to the console so that the SDK's callbacks are visible.
        ShadowLog.stream = System.out;
    }

    @Test
    public void app() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.calnelor.hlsgs");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // The splash is the newest dialog shown during setup.
        final SplashDialog splash = (SplashDialog) ShadowDialog.getLatestDialog();
        VideoView video = splash.findViewById(R.id.videoView);
        System.out.println("splash showing=" + splash.isShowing() + " video=" + shadowOf(video).getVideoURIString());
        System.out.println("splash video ends");
        // Robolectric does not play video, so the completion listener registered on the view is
        // invoked directly to simulate the end.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Either 104 or 105 ends the wait, so the launcher finishes whether the server
                // login succeeds or fails.
                return !splash.isShowing()
                        && (TestSupport.logged("onCallBack 104") || TestSupport.logged("onCallBack 105"));
            }
        });
        System.out.println("splash showing=" + splash.isShowing());
        stop(controller);
    }

    @Test
    public void web() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", System.getProperty("url", ""));
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity activity = controller.get();
        // webview2 stays null for an empty url, which is the default when no property is given.
        if (activity.webview2 != null) {
            System.out.println("web view loaded " + shadowOf(activity.webview2).getLastLoadedUrl()
                    + " at " + activity.webview2.getLayoutParams().width + "px wide");
        }
        stop(controller);
    }

    private static void stop(ActivityController<? extends Activity> controller) {
        // Drives the lifecycle forward, so PlatformSdk's onPause, onStop and release run for
        // MainActivity.
        controller.pause().stop().destroy();
        System.out.println("stopped");
    }
}
