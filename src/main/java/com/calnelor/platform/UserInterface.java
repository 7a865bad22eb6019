/*
 * Process-wide user singleton backed by a lazily created UserExecutor, with login delegating to
 * the subclass's thirdLogin. sendThirdLoginInfoResult posts mThirdLoginMessage to the login server
 * and merges the reply into the given JSON. It then reports 104 to the per-login listener, or 105
 * on failure. mListener is the separate game-wide listener set through the static setListener and
 * used for the 107 logout report. Feature flags and AliYun addresses are read from application
 * meta-data on each call.
 */
package com.calnelor.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.calnelor.platform.action.PlatformObserver;
import com.calnelor.platform.action.RequestLoginAction;
import com.calnelor.platform.common.SystemUtils;
import com.calnelor.platform.executor.UserExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关：登录、登出、切换账号、防沉迷
 */
public abstract class UserInterface {
    private static UserInterface sInstance;

    protected Activity mActivity;
    /** 游戏的监听，初始化之前设置 */
    protected PlatformSdkListener mListener;
    /** 本次登录调用的监听 */
    protected PlatformSdkListener mPlatformSdkListener;
    /** 应用宝登录方式：1 微信，2 QQ */
    protected int mYybLoginType;
    /** 1 QQ，0 微信 */
    protected int mLoginType;
    protected String mExt;
    protected ThirdLoginMessage mThirdLoginMessage = new ThirdLoginMessage();
    /**
     * Set true here only by the success path of sendThirdLoginInfoResult.
     */
    public boolean isLogin;

    public static synchronized UserInterface getInstance() {
        if (sInstance == null) {
            sInstance = new UserExecutor();
        }
        return sInstance;
    }

    public static void setListener(PlatformSdkListener listener) {
        // Writes into the singleton, so calling it creates the UserExecutor if needed;
        // MainActivity calls it before PlatformSdk.init.
        getInstance().mListener = listener;
    }

    public static PlatformSdkListener getListener() {
        return getInstance().mListener;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * 游戏调用的登录
     */
    public void login(PlatformSdkListener listener) {
        thirdLogin(listener);
    }

    public abstract void thirdLogin(PlatformSdkListener listener);

    public int getYybLoginType() {
        return mYybLoginType;
    }

    public void setYybLoginType(int type) {
        mYybLoginType = type;
    }

    /**
     * 随登录请求发送的 ext
     */
    public String getExt() {
        return mExt;
    }

    public abstract String getResExt();

    public ThirdLoginMessage getThirdLoginMessage() {
        return mThirdLoginMessage;
    }

    /**
     * meta-data "aliyun_ips"，以逗号分隔
     */
    public List<String> getAliYunIps() {
        String ips = SystemUtils.getMetaData(mActivity, "aliyun_ips");
        if (TextUtils.isEmpty(ips)) {
            return new ArrayList<String>();
        }
        // split drops trailing empty pieces, so "a,b," gives [a, b], and spaces are kept.
        // Arrays.asList is fixed-size, unlike the empty ArrayList, so callers must not add or
        // remove entries.
        return Arrays.asList(ips.split(","));
    }

    public boolean isAliYunFlag() {
        // getMetaData turns a boolean meta-data value into "true" or "false", so both a boolean
        // and the string "true" enable the flag.
        return "true".equals(SystemUtils.getMetaData(mActivity, "aliyun_flag"));
    }

    /**
     * 为true时不请求登录服务器，直接把第三方的登录信息回调给游戏（603）
     */
    public boolean userPlatformLoginMsg() {
        return "true".equals(SystemUtils.getMetaData(mActivity, "user_platform_login_msg"));
    }

    /**
     * 把第三方登录信息发给登录服务器，成功后回调104和服务器数据
     */
    public void sendThirdLoginInfoResult(final JSONObject jsResult) {
        final RequestLoginAction action = new RequestLoginAction(mActivity);
        // Serialised now, so later changes to the message don't affect this request.
        action.putCustomData(mThirdLoginMessage.toString());
        action.addObserver(new PlatformObserver(action) {
            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject) data;
                try {
                    // Each top-level key of the server data overwrites the same key in jsResult.
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        jsResult.put(key, json.get(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // optString gives an empty string when the reply has no pid.
                mThirdLoginMessage.setPid(json.optString("pid"));
                isLogin = true;
                // Reports to the per-login listener, not mListener, so it must be set by the time
                // the reply arrives.
                mPlatformSdkListener.onCallBack(104, jsResult.toString());
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                SystemUtils.showAllLog("登录服务器失败" + errCode + errMsg, true);
                serverLoginFailed();
            }
        });
        action.beginDoRequest();
    }

    protected void serverLoginFailed() {
        mPlatformSdkListener.onCallBack(105, "登录失败");
    }

    public abstract void notifySdkSwitchAccountAction();

    public boolean isSupportFunction(String fun) {
        return false;
    }

    /**
     * "logout"/"accountSwitch"：清除登录状态并回调107
     */
    public void callFunction(String fun) {
        // fun must be non-null, and any other name is ignored.
        if (fun.equals("logout") || fun.equals("accountSwitch")) {
            notifySdkSwitchAccountAction();
            // Goes to the game-wide listener set by setListener.
            mListener.onCallBack(107, "登出成功");
        }
    }

    public void callBeginAnitAddictionFunction(Map<String, String> paramMap) {
        SystemUtils.showAllLog("防沉迷参数:" + paramMap, true);
    }
}
