/*
 * Robolectric tests that start MainActivity, wait until it has logged in, then call UserExecutor's
 * anti-addiction listener methods directly and check the UI each instruction produces. Types 1 and
 * 2 give a SweetAlertDialog, type 3 gives a PopupWindow holding a WebView, and a nonzero ret gives
 * nothing. A logout is recognised by MainActivity logging callback 107 together with the stored
 * "flag" value going from "true" to "". YSDKApi.CALLS shows which instructions were reported back
 * to YSDK as executed.
 */
package com.calnelor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bamboo.platformyyb.R;
import com.calnelor.hlsgs.MainActivity;
import com.calnelor.platform.executor.UserExecutor;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import java.util.Collections;
import java.util.concurrent.Callable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    private UserExecutor user;

    /** MainActivity started and logged in; YSDK's part is played by calling the listener methods. */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Signs YSDKApi out and empties its recorded calls, so each test starts with no signed-in
        // account and sees only its own calls.
        TestSupport.resetYsdk();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Login results are posted to the main looper, and waitFor idles that looper while
        // polling, so without it MainActivity would never log the 104 success callback.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TestSupport.logged("onCallBack 104");
            }
        });
        user = (UserExecutor) UserInterface.getInstance();
        // assertLoggedOut later expects this value cleared to "", so the test depends on setUp
        // leaving it "true".
        assertEquals("true", TestSupport.stored("flag"));
    }

    /**
     * ret 0 marks an instruction that should be acted on (failedInstructionShowsNothing passes 1
     * and expects nothing). The title, content and url are the exact values the dialog and popup
     * assertions compare against.
     */
    private static AntiAddictRet instruction(int ret, int type, int modal) {
        AntiAddictRet instruction = new AntiAddictRet();
        instruction.ret = ret;
        instruction.type = type;
        instruction.modal = modal;
        instruction.ruleFamily = "xg_work_tip";
        instruction.title = "健康游戏";
        instruction.content = "今日游戏时间已用完";
        instruction.url = "http://127.0.0.1/rule.html";
        return instruction;
    }

    /**
     * Both marks are checked because the callback alone would not show that the stored login state
     * was also cleared.
     */
    private static void assertLoggedOut() {
        assertTrue(TestSupport.logged("onCallBack 107 登出成功"));
        assertEquals("", TestSupport.stored("flag"));
    }

    /** Game start reaches YSDK; a type 1 tip shows a dialog whose button logs out. */
    @Test
    public void gameStartAndTipDialog() {
        user.callBeginAnitAddictionFunction(Collections.singletonMap("role_id", "R1"));
        assertTrue(YSDKApi.CALLS.contains("setAntiAddictGameStart"));

        // Type 1 with modal 0 still logs out through its single confirm button, and the execution
        // is reported before any click, as the check at 83 runs first.
        user.onLoginLimitNotify(instruction(0, 1, 0));
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("健康游戏", dialog.getTitleText());
        assertEquals("今日游戏时间已用完", dialog.getContentText());
        assertEquals("知道了", dialog.getConfirmText());
        assertTrue(YSDKApi.CALLS.contains("reportAntiAddictExecute 1"));
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertLoggedOut();
    }

    @Test
    public void exitOrSwitchDialog() {
        // Type 2 offers two buttons; the cancel button, labelled as an account switch, also ends
        // in a full logout.
        user.onTimeLimitNotify(instruction(0, 2, 1));
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出游戏", dialog.getConfirmText());
        assertEquals("切换账号", dialog.getCancelText());
        assertTrue(YSDKApi.CALLS.contains("reportAntiAddictExecute 2"));
        dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertLoggedOut();
    }

    /** Type 3 shows the url; closing logs out only for a modal rule. */
    @Test
    public void webPopup() {
        // With modal 0 the close button only dismisses the popup, so no 107 is logged and "flag"
        // stays "true".
        user.onTimeLimitNotify(instruction(0, 3, 0));
        PopupWindow popup = close();
        assertFalse(popup.isShowing());
        assertFalse(TestSupport.logged("onCallBack 107"));
        assertEquals("true", TestSupport.stored("flag"));

        // The same type arriving through the login-limit path with modal 1 turns the close into a
        // logout.
        user.onLoginLimitNotify(instruction(0, 3, 1));
        close();
        assertLoggedOut();
    }

    /**
     * Takes the application's latest popup, checks that its WebView loaded the instruction's url
     * and that the close button carries the expected label, then clicks it. The popup is returned
     * so the caller can check that it was dismissed.
     */
    private static PopupWindow close() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        WebView web = content.findViewById(R.id.pop_window_webview);
        assertEquals("http://127.0.0.1/rule.html", shadowOf(web).getLastLoadedUrl());
        Button close = content.findViewById(R.id.pop_window_close);
        assertEquals("关闭", close.getText().toString());
        close.performClick();
        return popup;
    }

    @Test
    public void failedInstructionShowsNothing() {
        // The latest dialog may already exist from setUp, so assertSame against it, rather than a
        // null check, proves that no new dialog appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        user.onTimeLimitNotify(instruction(1, 1, 1));
        user.onLoginLimitNotify(instruction(1, 3, 1));
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertFalse(YSDKApi.CALLS.toString().contains("reportAntiAddictExecute"));
    }
}
