package com.calnelor.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calnelor.platform.common.SpUtils;
import com.tencent.ysdk.api.YSDKApi;

import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.PlatformServer;

/** The game's part in tests: a listener that records each callback, the server, settings and waiting. */
public class TestSupport implements PlatformSdkListener {
    private static boolean sServerStarted;

    public final List<String> calls = new ArrayList<String>();

    @Override
    public void onCallBack(int code, String msg) {
        calls.add(code + " " + msg);
    }

    /** Waits for the callback with this code and gives its message. */
    public String await(final int code) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return message(code) != null;
            }
        });
        return message(code);
    }

    public String message(int code) {
        for (String call : calls) {
            if (call.startsWith(code + " ")) {
                return call.substring(call.indexOf(' ') + 1);
            }
        }
        return null;
    }

    /** The game's start without the splash: server up, YSDK reset, SDK inited with this listener (100). */
    public static TestSupport startGame() throws IOException {
        startServer();
        resetYsdk();
        TestSupport game = new TestSupport();
        UserInterface.setListener(game);
        PlatformSdk.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        if (game.message(100) == null) {
            throw new AssertionError("init did not report 100");
        }
        game.calls.clear();
        YSDKApi.CALLS.clear();
        return game;
    }

    /** The server replacement on port 80, as the manifest's test urls name it; one already running serves too. */
    public static void startServer() throws IOException {
        if (!sServerStarted) {
            try {
                PlatformServer.start(80);
            } catch (BindException e) {
                System.out.println("port 80 in use: using the running server");
            }
            sServerStarted = true;
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for a while, for what must not happen. */
    public static void idleFor(long millis) {
        final long end = System.currentTimeMillis() + millis;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    public static void setMetaData(String key, String value) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.calnelor.hlsgs").applicationInfo.metaData.putString(key, value);
    }

    public static String stored(String key) {
        return SpUtils.getStringValue(SpUtils.createSp(RuntimeEnvironment.getApplication(), "platformyyb"), key);
    }

    public static void store(String key, String value) {
        SpUtils.putStringValue(SpUtils.createSp(RuntimeEnvironment.getApplication(), "platformyyb"), key, value);
    }

    /** Whether MainActivity logged a callback that starts with this text. */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    public static void resetYsdk() {
        YSDKApi.logout();
        YSDKApi.CALLS.clear();
        YSDKApi.answerPaidForTest(false);
    }
}
