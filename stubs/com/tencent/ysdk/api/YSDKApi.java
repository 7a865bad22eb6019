/* Stand-in for Tencent YSDK (a sign-in, billing and anti-addiction service that is not rebuilt here). */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Signs one account per platform in and out of this device and answers every purchase unpaid.
 * Results come back on the main looper, as the real service calls back on the UI thread.
 */
public class YSDKApi {
    /** Each recorded call, e.g. "setAntiAddictGameStart". */
    public static final List<String> CALLS = new ArrayList<String>();
    /** The apps installed on this device. */
    public static final Set<ePlatform> INSTALLED = EnumSet.allOf(ePlatform.class);
    /** The platform the user picks in the login UI. */
    public static ePlatform uiChoice = ePlatform.WX;

    private static final Map<ePlatform, String> ACCOUNTS = new EnumMap<ePlatform, String>(ePlatform.class);
    private static UserLoginRet sSignedIn;
    private static UserListener sUserListener;
    private static boolean sPaid;

    public static void init() {
        CALLS.add("init");
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        CALLS.add("setAntiAddictLogEnable " + enable);
    }

    public static void setBuglyListener(BuglyListener listener) {
        CALLS.add("setBuglyListener");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        CALLS.add("onActivityResult " + requestCode + " " + resultCode);
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    /**
     * The listener is only recorded, never kept, so this class delivers no anti-addiction
     * instruction, whereas YSDK calls the registered listener.
     */
    public static void setAntiAddictListener(AntiAddictListener listener) {
        CALLS.add("setAntiAddictListener");
    }

    public static void loginWithUi(YsdkLoginConfig config, Activity activity, final IYsdkLoginCallback callback) {
        CALLS.add("loginWithUi");
        final UserLoginRet ret = config.autoLogin && sSignedIn != null ? sSignedIn : signIn(uiChoice);
        post(new Runnable() {
            public void run() {
                callback.onYsdkLoginSuccess(ret, new IYsdkLoginController() {
                });
            }
        });
    }

    public static void login(ePlatform platform) {
        CALLS.add("login " + platform);
        notifyLogin(signIn(platform));
    }

    public static boolean isPlatformInstalled(ePlatform platform) {
        return INSTALLED.contains(platform);
    }

    public static void autoLogin() {
        CALLS.add("autoLogin");
        UserLoginRet ret = sSignedIn;
        if (ret == null) {
            ret = new UserLoginRet();
            ret.flag = -1;
            ret.msg = "not signed in";
        }
        notifyLogin(ret);
    }

    public static void logout() {
        CALLS.add("logout");
        sSignedIn = null;
    }

    public static void setAntiAddictGameStart() {
        CALLS.add("setAntiAddictGameStart");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        CALLS.add("reportAntiAddictExecute " + ret.type);
    }

    /** Only a test's own call makes purchases answer paid. */
    public static void answerPaidForTest(boolean paid) {
        sPaid = paid;
    }

    /**
     * Answers at once, without any billing screen and ignoring the zone id: unpaid unless
     * answerPaidForTest set it paid. YSDK instead runs its payment flow and reports what the user
     * did there.
     */
    public static void buyGoods(String zoneId, String saveValue, byte[] appResData, String ysdkExt,
                                final PayListener listener) {
        CALLS.add("buyGoods " + saveValue + " " + ysdkExt + " " + appResData.length);
        final PayRet ret = new PayRet();
        ret.ret = sPaid ? 0 : -1;
        ret.flag = sPaid ? 0 : -1;
        ret.payState = sPaid ? 0 : 2;
        post(new Runnable() {
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    private static UserLoginRet signIn(ePlatform platform) {
        if (!ACCOUNTS.containsKey(platform)) {
            ACCOUNTS.put(platform, UUID.randomUUID().toString().replace("-", "").toUpperCase());
        }
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform == ePlatform.QQ ? 1 : 2;
        ret.open_id = ACCOUNTS.get(platform);
        ret.pf = platform.name().toLowerCase() + "_m";
        ret.pf_key = UUID.randomUUID().toString();
        ret.accessToken = UUID.randomUUID().toString();
        ret.payToken = platform == ePlatform.QQ ? UUID.randomUUID().toString() : ret.accessToken;
        sSignedIn = ret;
        return ret;
    }

    private static void notifyLogin(final UserLoginRet ret) {
        final UserListener listener = sUserListener;
        post(new Runnable() {
            public void run() {
                listener.OnLoginNotify(ret);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
