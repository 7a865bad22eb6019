/*
 * Tests of UserExecutor's login, logout and account switch against YSDKApi and the local server
 * that TestSupport.startGame brings up. The login goes either through YSDK's UI, where
 * YSDKApi.uiChoice picks the platform, or, with the is_use_ui meta-data set to "false", through
 * the stored login type. Results arrive at the TestSupport listener as "code message" strings: 104
 * success with a JSON message holding the pid, 105 failure, 106 cancel, 107 logout and 603
 * platform message. game.calls is cleared before each step because message returns the first
 * matching entry.
 */
package com.calnelor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnelor.platform.executor.UserExecutor;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private TestSupport game;
    private UserExecutor user;

    @Before
    public void setUp() throws Exception {
        game = TestSupport.startGame();
        user = (UserExecutor) UserInterface.getInstance();
    }

    /** Login through YSDK's UI reaches the server, and each platform user keeps one pid. */
    @Test
    public void uiLoginGetsServerPid() throws Exception {
        // The login UI returns an account for whichever platform this field names.
        YSDKApi.uiChoice = ePlatform.QQ;
        String qqPid = login();
        JSONObject ext = new JSONObject(user.getExt());
        assertEquals("qq", ext.getString("type"));
        assertFalse(ext.getString("openkey").isEmpty());
        assertEquals("true", TestSupport.stored("flag"));
        assertEquals("1", TestSupport.stored("logintype"));
        // After a QQ UI login the executor's type is 2 while the stored "logintype" is "1"; after
        // WeChat the type is 1.
        assertEquals(2, user.getYybLoginType());

        YSDKApi.logout();
        YSDKApi.uiChoice = ePlatform.WX;
        String wxPid = login();
        assertEquals("wx", new JSONObject(user.getExt()).getString("type"));
        // YSDKApi keeps one open_id per platform for the whole run, so WeChat gets a different pid
        // while a second QQ login at 187 gets the same pid again.
        assertNotEquals(qqPid, wxPid);
        assertEquals(1, user.getYybLoginType());

        YSDKApi.logout();
        YSDKApi.uiChoice = ePlatform.QQ;
        assertEquals(qqPid, login());
    }

    /**
     * Clears earlier callbacks so await(104) reads this login's message; the pid it carries must
     * match the one the executor keeps.
     */
    private String login() throws Exception {
        game.calls.clear();
        user.login(game);
        String pid = new JSONObject(game.await(104)).getString("pid");
        assertEquals(pid, user.getThirdLoginMessage().getPid());
        assertTrue(user.isLogin);
        return pid;
    }

    /** Without the UI, the chosen type logs in; the same type again auto-logs in, another type or an account switch logs in anew. */
    @Test
    public void storedStateLogin() throws Exception {
        // With "flag" stored as "false", type 1 leads to an explicit "login WX". The repeated
        // login with the same type goes to autoLogin, type 2 leads to "login QQ", and after
        // accountSwitch (which calls logout) type 1 logs in explicitly again rather than
        // auto-logging in.
        TestSupport.setMetaData("is_use_ui", "false");
        TestSupport.store("flag", "false");
        user.setYybLoginType(1);
        user.login(game);
        game.await(104);
        assertEquals("1", TestSupport.stored("logintype"));
        assertEquals("[login WX]", YSDKApi.CALLS.toString());

        game.calls.clear();
        user.login(game);
        game.await(104);
        user.setYybLoginType(2);
        game.calls.clear();
        user.login(game);
        game.await(104);
        assertEquals("[login WX, autoLogin, login QQ]", YSDKApi.CALLS.toString());
        assertEquals("2", TestSupport.stored("logintype"));

        user.callFunction("accountSwitch");
        user.setYybLoginType(1);
        game.calls.clear();
        user.login(game);
        game.await(104);
        assertEquals("[login WX, autoLogin, login QQ, logout, login WX]", YSDKApi.CALLS.toString());
    }

    @Test
    public void storedStateLoginRefusals() throws Exception {
        TestSupport.setMetaData("is_use_ui", "false");
        TestSupport.store("flag", "false");
        user.setYybLoginType(0);
        user.login(game);
        // Type 0 is refused without waiting, so message is read directly instead of through await.
        assertEquals("应用宝未设置登录方式", game.message(105));

        game.calls.clear();
        // INSTALLED is static and shared by every test, so the finally block puts QQ back even if
        // an assertion fails.
        YSDKApi.INSTALLED.remove(ePlatform.QQ);
        try {
            user.setYybLoginType(2);
            user.login(game);
            assertEquals("登录失败", game.await(105));
            assertEquals("QQ未安装", ShadowToast.getTextOfLatestToast());
            assertTrue(YSDKApi.CALLS.isEmpty());
        } finally {
            YSDKApi.INSTALLED.add(ePlatform.QQ);
        }
    }

    /** YSDK's login results other than success. */
    @Test
    public void loginResults() throws Exception {
        // Flag 1001 gives 106 and clears "flag"; 3105 gives 107 and calls logout; 3103 gives no
        // callback; 9999 after a marked login gives 105 and clears both "flag" and isLogin.
        listen();
        TestSupport.store("flag", "true");
        user.OnLoginNotify(result(1001));
        assertEquals("[106 取消登录]", game.calls.toString());
        assertEquals("", TestSupport.stored("flag"));

        game.calls.clear();
        user.OnLoginNotify(result(3105));
        assertEquals("[107 登出成功]", game.calls.toString());
        assertTrue(YSDKApi.CALLS.contains("logout"));

        game.calls.clear();
        user.OnLoginNotify(result(3103));
        assertTrue(game.calls.isEmpty());

        markLoggedIn();
        user.OnLoginNotify(result(9999));
        assertEquals("[105 登录失败]", game.calls.toString());
        assertEquals("", TestSupport.stored("flag"));
        assertFalse(user.isLogin);

        game.calls.clear();
        user.OnLoginNotify(result(0));
        // A success result with no account data must produce nothing, so the looper is run for 200
        // ms and absence is checked, since waiting for a callback would only time out.
        TestSupport.idleFor(200);
        assertTrue(game.calls.isEmpty());
    }

    @Test
    public void platformLoginMessageSkipsServer() throws Exception {
        listen();
        // With this meta-data set, a success result is answered with 603, whose platform_openid
        // holds the access token and whose platform_sessionid holds the open_id. The single call
        // left after 200 ms shows that no 104 from the server follows.
        TestSupport.setMetaData("user_platform_login_msg", "true");
        UserLoginRet ret = result(0);
        ret.platform = 1;
        ret.open_id = "OPEN1";
        ret.accessToken = "ACCESS1";
        user.OnLoginNotify(ret);
        JSONObject answer = new JSONObject(game.message(603));
        assertEquals("ACCESS1", answer.getString("platform_openid"));
        assertEquals("OPEN1", answer.getString("platform_sessionid"));
        TestSupport.idleFor(200);
        assertEquals(1, game.calls.size());
    }

    /** A login the server refuses, or no server at all, reports 105 and clears the stored state. */
    @Test
    public void serverLoginFailure() throws Exception {
        listen();
        // A token without an open_id is refused by the server and ends in 105 with the login state
        // cleared.
        UserLoginRet noUid = result(0);
        noUid.accessToken = "ACCESS2";
        user.OnLoginNotify(noUid);
        assertEquals("登录失败", game.await(105));
        assertFalse(user.isLogin);
        assertEquals("", TestSupport.stored("flag"));

        game.calls.clear();
        // Points the login url at another loopback address, where the test expects no server to
        // answer, so the UI login must fail with 105 and the stored "logintype" must be emptied.
        TestSupport.setMetaData("login_test_url", "http://127.0.0.2");
        TestSupport.setMetaData("is_use_ui", "true");
        YSDKApi.uiChoice = ePlatform.WX;
        user.login(game);
        assertEquals("登录失败", game.await(105));
        assertFalse(user.isLogin);
        assertEquals("", TestSupport.stored("logintype"));
    }

    /** Logout and account switch are supported and report 107 with the state cleared. */
    @Test
    public void logoutAndAccountSwitch() throws Exception {
        assertTrue(user.isSupportFunction("logout"));
        assertTrue(user.isSupportFunction("accountSwitch"));
        assertFalse(user.isSupportFunction("pay"));
        markLoggedIn();
        // An account switch behaves as a logout: it reports 107, signs YSDKApi out and clears both
        // "flag" and isLogin.
        user.callFunction("accountSwitch");
        assertEquals("[107 登出成功]", game.calls.toString());
        assertTrue(YSDKApi.CALLS.contains("logout"));
        assertEquals("", TestSupport.stored("flag"));
        assertFalse(user.isLogin);
    }

    /** Gives the login a listener as the game's login call does, without a YSDK login. */
    private void listen() throws Exception {
        TestSupport.setMetaData("is_use_ui", "false");
        // Type 0 makes login refuse at once with 105, but the game is still set as the listener,
        // and clearing the calls drops that refusal.
        user.setYybLoginType(0);
        user.login(game);
        game.calls.clear();
    }

    /**
     * Sets both marks of a logged-in user directly, so the failure and logout paths have state to
     * clear.
     */
    private void markLoggedIn() {
        user.isLogin = true;
        TestSupport.store("flag", "true");
    }

    /**
     * Only flag is set; the other fields keep their defaults, which is what loginResults relies
     * on.
     */
    private static UserLoginRet result(int flag) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        return ret;
    }
}
