/*
 * Robolectric tests of app start-up. They cover the splash and its video, the SDK init report and
 * the video-driven close followed by a successful server login. They also check which executors
 * and platform values the singletons provide. Each test first starts TestSupport's server and
 * resets the YSDK record.
 */
package com.calnelor.hlsgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.calnelor.platform.PaymentInterface;
import com.calnelor.platform.PlatformSdk;
import com.calnelor.platform.TestSupport;
import com.calnelor.platform.UserInterface;
import com.calnelor.platform.executor.PaymentExecutor;
import com.calnelor.platform.executor.PlatformExecutor;
import com.calnelor.platform.executor.UserExecutor;
import com.tencent.ysdk.api.YSDKApi;

import java.io.InputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.resetYsdk();
    }

    /** The launcher activity shows the splash, inits the SDK (100), closes the splash after the video, logs in. */
    @Test
    public void appStartShowsSplashInitsAndLogsIn() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.calnelor.hlsgs");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        final Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog && splash.isShowing());
        VideoView video = splash.findViewById(R.id.videoView);
        Uri uri = Uri.parse("android.resource://com.calnelor.hlsgs/2131492864");
        assertEquals(uri.toString(), shadowOf(video).getVideoURIString());
        // Opening the video URI through the content resolver and reading one byte shows that the
        // resource exists, not just the URI string.
        InputStream raw = controller.get().getContentResolver().openInputStream(uri);
        assertTrue(raw.read() >= 0);

        // Back is dispatched to show that the splash ignores it and stays up.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isShowing());
        // Init's 100 report is already logged at this point, without any waiting.
        assertTrue(TestSupport.logged("onCallBack 100 初始化成功"));

        // The video's completion listener is fired by hand because Robolectric doesn't play media,
        // and only then may the splash close.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only 104 is accepted here, so the server login must succeed.
                return !splash.isShowing() && TestSupport.logged("onCallBack 104");
            }
        });
        // isLogin is set on the success path of sendThirdLoginInfoResult.
        assertTrue(UserInterface.getInstance().isLogin);
        controller.pause().stop().destroy();
    }

    /** The splash waits for the video to end even after readyClose. */
    @Test
    public void splashStaysUntilVideoEnds() {
        Robolectric.buildActivity(MainActivity.class).setup();
        SplashDialog splash = (SplashDialog) ShadowDialog.getLatestDialog();
        // Both calls happen while the video is still unfinished, as in MainActivity's code-100
        // handler.
        splash.readyClose();
        splash.dismissSplash();
        // The splash must still show after idling, since the video never completed.
        TestSupport.idleFor(100);
        assertTrue(splash.isShowing());
    }

    /** The platform SDK is the YSDK executor; init sets up YSDK, user and payment, then reports 100. */
    @Test
    public void platformInitAndInfo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlatformSdk sdk = PlatformSdk.getInstance();
        assertTrue(sdk instanceof PlatformExecutor);
        assertTrue(UserInterface.getInstance() instanceof UserExecutor);
        assertTrue(PaymentInterface.getInstance() instanceof PaymentExecutor);
        // YSDKApi.CALLS must list init and enabling the anti-addiction log.
        assertTrue(YSDKApi.CALLS.contains("init"));
        assertTrue(YSDKApi.CALLS.contains("setAntiAddictLogEnable true"));
        // MainActivity registered itself through setListener before starting the SDK.
        assertSame(activity, UserInterface.getListener());
        assertEquals("335", sdk.getPlatformId());
        assertEquals("newysdk", sdk.getPlatformName());
        assertEquals("1.8.14", sdk.getPlatformVersion());
        // getEvn reflects this build's configuration, which the test expects to be "debug".
        assertEquals("debug", sdk.getEvn());
        // onActivityResult must reach YSDK through PlatformSdk with its request code and result
        // code intact.
        activity.onActivityResult(7, -1, null);
        assertTrue(YSDKApi.CALLS.contains("onActivityResult 7 -1"));
    }
}
