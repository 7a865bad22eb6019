/*
 * Connects the game's login and anti-addiction handling to YSDK. thirdLogin picks one of two
 * routes: YSDK's own login UI (loginNew), or a direct WX or QQ login (useAutoLogin, normalLogin)
 * that may use auto-login depending on two stored preferences. Both routes share the same handling
 * of UserLoginRet flags. A success is recorded in the preferences, the mExt JSON is built and the
 * tokens are handed on; other flags clear the preferences and report cancel, logout or failure
 * codes. Anti-addiction notices go through executeInstruction, which shows a dialog or web popup
 * and reports it back to YSDK. init must run first, because it registers the listeners and opens
 * the preferences.
 */
package com.calnelor.platform.executor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bamboo.platformyyb.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.calnelor.platform.PlatformSdk;
import com.calnelor.platform.PlatformSdkListener;
import com.calnelor.platform.UserInterface;
import com.calnelor.platform.common.SpUtils;
import com.calnelor.platform.common.SystemUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in init as both YSDK's user listener and its anti-addiction listener, so
 * OnLoginNotify, OnWakeupNotify, OnRelationNotify, onLoginLimitNotify and onTimeLimitNotify are
 * entry points driven by YSDK rather than by the game.
 */
public class UserExecutor extends UserInterface implements UserListener, AntiAddictListener {

    /**
     * Preferences file holding LOGIN_FLAG and LOGIN_TYPE as strings; both are written on a
     * successful login and wiped together by clear() on the failure, cancel and logout paths.
     */
    private static final String SP_NAME = "platformyyb";
    private static final String LOGIN_TYPE = "logintype";
    private static final String LOGIN_FLAG = "flag";

    /**
     * True while a type 1 dialog or type 3 web popup from executeInstruction is on screen; while
     * it is set, further type 1 and type 3 instructions are dropped without being shown or
     * reported.
     */
    public boolean mAntiAddictExecuteState = false;

    private SharedPreferences mSharedPreferences;
    /**
     * Cached copies of the stored flag and type, refreshed by initSpValue just before useAutoLogin
     * compares them; mSpLoginType keeps its previous value, initially 0, when the stored type is
     * empty or "error".
     */
    private boolean mSpLoginFlag = false;
    private int mSpLoginType = 0;

    @Override
    public void init(Activity context) {
        super.init(context);
        YSDKApi.setUserListener(this);
        YSDKApi.setAntiAddictListener(this);
        // mSharedPreferences stays null until this line, so every method that reads, writes or
        // clears the preferences depends on init having been called.
        mSharedPreferences = SpUtils.createSp(context, SP_NAME);
    }

    /**
     * The flag is true only when "true" is stored, so cleared preferences lead to an explicit login.
     * The type changes only for a parsed value; it must be numeric unless it is empty or "error", or
     * Integer.valueOf throws NumberFormatException.
     */
    private void initSpValue() {
        String spFlag = SpUtils.getStringValue(mSharedPreferences, LOGIN_FLAG);
        mSpLoginFlag = Boolean.valueOf(spFlag);

        String loginType = SpUtils.getStringValue(mSharedPreferences, LOGIN_TYPE);
        if (!TextUtils.isEmpty(loginType) && !loginType.equals("error")) {
            mSpLoginType = Integer.valueOf(loginType);
        }
    }

    @Override
    public void thirdLogin(PlatformSdkListener listener) {
        // Stored before either route starts, because both result handlers return without doing
        // anything while mPlatformSdkListener is null.
        mPlatformSdkListener = listener;
        // Only the exact meta-data value "true" selects the YSDK UI; a missing value or any other
        // string, "TRUE" included, takes the auto-login route.
        String isUseUi = SystemUtils.getMetaData(mActivity, "is_use_ui");
        if (isUseUi != null) {
            if (isUseUi.equals("true")) {
                // 是否使用yyb自带的UI执行登录逻辑
                loginNew();
            } else {
                // 使用原有登录方式执行登录逻辑
                useAutoLogin();
            }
        } else {
            useAutoLogin();
        }
    }




    /**
     *  调用ysdk自带的UI登录
     */
    private void loginNew() {
        // The type is set to 1 before the UI opens and set again on success, to 2 for platform 1
        // and 1 otherwise; LOGIN_TYPE receives mYybLoginType as read before that second change.
        UserInterface.getInstance().setYybLoginType(1);
        YsdkLoginConfig loginConfig = new YsdkLoginConfig.Builder()
                .configPhoneLoginPlatform(false)//是否使用手机直接登录
                .configYsdkAutoLogin(true)//是否使用自动登录
                .configSkipYsdkAntiAddiction(false)//是否跳过内置的实名认证界面
                .configYsdkAntiAddictionDialog(true)//实名认证弹框
                .create();
        YSDKApi.loginWithUi(loginConfig, mActivity, new IYsdkLoginCallback() {

            @Override
            public void onYsdkLoginSuccess(UserLoginRet ret, IYsdkLoginController controller) {
                // 登录回调
                SystemUtils.showAllLog("正常回调",true);

                if (mPlatformSdkListener == null) {
                    return;
                }
                if(ret.flag == 3105){
                    notifySdkSwitchAccountAction();
                    YSDKApi.logout();
                    mListener.onCallBack(107, "登出成功");
                }else {
                    // 判断登录结果
                    switch (ret.flag) {
                        //成功
                        case 0: {
                            //登录成功
                            //记录登录状态和登录方式
                            SpUtils.putStringValue(mSharedPreferences, LOGIN_FLAG, "true");
                            // Stored as a string, e.g. mYybLoginType 2 becomes "2", which
                            // initSpValue later parses back for the auto-login comparison.
                            SpUtils.putStringValue(mSharedPreferences, LOGIN_TYPE, mYybLoginType + "");
                            int pt = ret.platform;//获取登录方式，1-手Q，其他-微信
                            SystemUtils.showAllLog("从应用宝的方法里获取到的登录方式是" + pt, true);
                            String accessToken = ret.getAccessToken();
                            String pay_token = ret.getPayToken();
                            String open_id = ret.open_id;
                            String pf = ret.pf;
                            String pf_key = ret.pf_key;
                            String sLoginTypeCode = "qq";
                            JSONObject jsResult = new JSONObject();

                            if (pt == 1) {
                                //QQ
                                sLoginTypeCode = "qq";
                                mLoginType = 1;
                                SystemUtils.showAllLog("使用的是QQ登录", true);
                                UserInterface.getInstance().setYybLoginType(2);
                            } else {
                                //微信
                                pay_token = accessToken;
                                sLoginTypeCode = "wx";
                                mLoginType = 0;
                                SystemUtils.showAllLog("使用的是微信登录", true);
                                UserInterface.getInstance().setYybLoginType(1);
                            }
                            // Android's JSONObject.put removes the key when the value is null, so
                            // a missing pf or pf_key gives a shorter ext rather than an exception.
                            JSONObject ext = new JSONObject();
                            try {
                                ext.put("openid", open_id);
                                ext.put("pf", pf);
                                ext.put("pf_key", pf_key);
                                ext.put("openkey", pay_token);
                                ext.put("type", sLoginTypeCode);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // An empty access token ends the handler here with no callback at all,
                            // after the success flag and type have already been stored.
                            if (TextUtils.isEmpty(accessToken)) {
                                return;
                            }
                            mExt = ext.toString();
                            try {
                                // When userPlatformLoginMsg() is true, the tokens go straight to
                                // the caller as code 603, with platform_openid set to the access
                                // token and platform_sessionid to the open id. In that case
                                // mThirdLoginMessage is left untouched.
                                if (userPlatformLoginMsg()) {
                                    jsResult.put("platform_openid", accessToken);
                                    jsResult.put("platform_sessionid", open_id);
                                    mPlatformSdkListener.onCallBack(603, jsResult.toString());
                                    return;
                                }
                                // Otherwise the session id is the access token, the uid is the
                                // open id and the username is the type code "qq" or "wx";
                                // sendThirdLoginInfoResult then receives jsResult while it is
                                // still empty.
                                mThirdLoginMessage.setSessionid(accessToken);
                                mThirdLoginMessage.setUid(open_id);
                                mThirdLoginMessage.setUsername(sLoginTypeCode);

                                sendThirdLoginInfoResult(jsResult);//发送登录信息
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        // 取消登录
                        case 1001:
                        // Flags 1001 and 2002 share the cancel path: the stored login is cleared,
                        // then code 106 goes to mListener rather than to mPlatformSdkListener.
                        case 2002:
                            notifySdkSwitchAccountAction();
                            mListener.onCallBack(106, "取消登录");
                            break;
                        // 实名认证
                        case 3103:
                            SystemUtils.showAllLog("进入实名界面", true);
                            break;
                        case 3105:
                            notifySdkSwitchAccountAction();
                            YSDKApi.logout();
                            mListener.onCallBack(107, "登出成功");
                            break;

                        // 其他错误
                        default:
                            // Any flag not listed, failures included, is logged with msg and
                            // errorCode, clears the stored login and reports code 105.
                            SystemUtils.showAllLog("返回结果是" + ret.msg + "||" + ret.errorCode, true);
                            notifySdkSwitchAccountAction();
                            mListener.onCallBack(105, "登录失败");
                            break;


                    }
                }





            }

            // The remaining callbacks do nothing, so onYsdkLoginSuccess is the only place where
            // this route's result is handled.
            @Override
            public boolean onYsdkLoginFail(UserLoginRet ret) {
                // 登录失败回调
                return false;
            }

            @Override
            public void onYsdkLoginKickOut(UserLoginRet ret) {
                // 登录被踢回调
            }

            @Override
            public void onYsdkLoginUiClose(UserLoginRet ret) {
                // 登录UI关闭回调
            }

            @Override
            public void onAntiAddictionTimeLimit(AntiAddictRet ret) {
                // 防沉迷时间限制回调
            }

            @Override
            public void onAntiAddictionLoginLimit(AntiAddictRet ret) {
                // 防沉迷登录限制回调
            }
        });
    }

    /**
     * 原有的微信、QQ登录方式
     */
    private void normalLogin(){
        // mYybLoginType picks the platform: 1 logs in with WX, 2 with QQ, and any other value
        // reports code 105 through mPlatformSdkListener without calling YSDK.
        if (mYybLoginType == 1) {
            //微信
            YSDKApi.login(ePlatform.WX);
        } else if (mYybLoginType == 2) {
            //手Q
            if (!YSDKApi.isPlatformInstalled(ePlatform.QQ)) {
                // Without QQ installed no login is attempted; the stored login is cleared, code
                // 105 goes to mListener and a toast is shown, all inside
                // PlatformSdk.runOnUiThread.
                PlatformSdk.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifySdkSwitchAccountAction();
                        mListener.onCallBack(105, "登录失败");
                        Toast.makeText(mActivity,"QQ未安装",Toast.LENGTH_SHORT).show();
                    }
                });

                return;
            }
            SystemUtils.showAllLog("执行QQ登录选项", true);
            YSDKApi.login(ePlatform.QQ);
        } else {
            //未设置登录方式
            mPlatformSdkListener.onCallBack(105, "应用宝未设置登录方式");
        }
    }

    private void useAutoLogin(){
        // Reloads mSpLoginFlag and mSpLoginType from the preferences so the comparison below uses
        // the latest stored values.
        initSpValue();
        if (mSpLoginFlag) {
            // Auto-login needs a stored success flag and the same type as now. For example, stored
            // "true" and "2" with mYybLoginType 2 calls autoLogin, while mYybLoginType 1 falls to
            // normalLogin and a WX login.
            if (mYybLoginType == mSpLoginType) {
                //自动登录
                SystemUtils.showAllLog("自动登录方式", true);
                YSDKApi.autoLogin();
            } else {
                //不是上次登录方式就执行登录操作
                SystemUtils.showAllLog("不使用缓存登录方式登录", true);
                normalLogin();
            }
        } else {
            //执行登录
            SystemUtils.showAllLog("此登录方式第一次登录", true);
            // No stored flag, as after any clear(), always leads to an explicit login.
            normalLogin();
        }
    }




    @Override
    public boolean isSupportFunction(String fun) {
        // fun must not be null, since equals is called on it; logout and accountSwitch are claimed
        // here and all other names are left to the superclass.
        if (fun.equals("logout")) {
            return true;
        } else if (fun.equals("accountSwitch")) {
            return true;
        }
        return super.isSupportFunction(fun);
    }

    @Override
    public void callFunction(String fun) {
        // Both names log out of YSDK first; super.callFunction still runs afterwards for every
        // name, these two included.
        if (fun.equals("logout") || fun.equals("accountSwitch")) {
            YSDKApi.logout();
        }

        super.callFunction(fun);
    }

    /**
     * Result handler for the non-UI route, registered through setUserListener in init. Its
     * branches match onYsdkLoginSuccess except that it never calls setYybLoginType.
     */
    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        SystemUtils.showAllLog("正常回调",true);

        if (mPlatformSdkListener == null) {
            return;
        }

        if(ret.flag == 3105){
            notifySdkSwitchAccountAction();
            YSDKApi.logout();
            mListener.onCallBack(107, "登出成功");
        }else {
            // 判断登录结果
            switch (ret.flag) {
                //成功
                case 0: {
                    //登录成功
                    //记录登录状态和登录方式
                    SpUtils.putStringValue(mSharedPreferences, LOGIN_FLAG, "true");
                    SpUtils.putStringValue(mSharedPreferences, LOGIN_TYPE, mYybLoginType + "");
                    int pt = ret.platform;//获取登录方式，1-手Q，其他-微信
                    SystemUtils.showAllLog("从应用宝的方法里获取到的登录方式是" + pt, true);
                    String accessToken = ret.getAccessToken();
                    String pay_token = ret.getPayToken();
                    String open_id = ret.open_id;
                    String pf = ret.pf;
                    String pf_key = ret.pf_key;
                    String sLoginTypeCode = "qq";
                    JSONObject jsResult = new JSONObject();

                    if (pt == 1) {
                        //QQ
                        sLoginTypeCode = "qq";
                        mLoginType = 1;
                        SystemUtils.showAllLog("使用的是QQ登录", true);
                    } else {
                        //微信
                        pay_token = accessToken;
                        sLoginTypeCode = "wx";
                        mLoginType = 0;
                        SystemUtils.showAllLog("使用的是微信登录", true);
                    }
                    JSONObject ext = new JSONObject();
                    try {
                        ext.put("openid", open_id);
                        ext.put("pf", pf);
                        ext.put("pf_key", pf_key);
                        ext.put("openkey", pay_token);
                        ext.put("type", sLoginTypeCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Same early exit as the UI route: no callback is made, and the stored flag
                    // stays set.
                    if (TextUtils.isEmpty(accessToken)) {
                        return;
                    }
                    mExt = ext.toString();
                    try {
                        // Code 603 carries the raw tokens when userPlatformLoginMsg() is true;
                        // otherwise they go into mThirdLoginMessage for sendThirdLoginInfoResult.
                        if (userPlatformLoginMsg()) {
                            jsResult.put("platform_openid", accessToken);
                            jsResult.put("platform_sessionid", open_id);
                            mPlatformSdkListener.onCallBack(603, jsResult.toString());
                            return;
                        }
                        mThirdLoginMessage.setSessionid(accessToken);
                        mThirdLoginMessage.setUid(open_id);
                        mThirdLoginMessage.setUsername(sLoginTypeCode);

                        sendThirdLoginInfoResult(jsResult);//发送登录信息
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // 取消登录
                case 1001:
                case 2002:
                    notifySdkSwitchAccountAction();
                    mListener.onCallBack(106, "取消登录");
                    break;
                // 实名认证
                case 3103:
                    SystemUtils.showAllLog("进入实名界面", true);
                    break;
                case 3105:
                    notifySdkSwitchAccountAction();
                    YSDKApi.logout();
                    mListener.onCallBack(107, "登出成功");
                    break;

                // 其他错误
                default:
                    SystemUtils.showAllLog("返回结果是" + ret.msg + "||" + ret.errorCode, true);
                    notifySdkSwitchAccountAction();
                    mListener.onCallBack(105, "登录失败");
                    break;

            }
        }

    }

    @Override
    protected void serverLoginFailed() {
        super.serverLoginFailed();
        isLogin = false;
        // commit() writes synchronously, so the flag is gone before the next thirdLogin, and
        // useAutoLogin then takes normalLogin instead of autoLogin.
        mSharedPreferences.edit().clear().commit();

    }

    @Override
    public void notifySdkSwitchAccountAction() {
        // Called on the cancel, failure and logout paths, so a following thirdLogin cannot
        // auto-login into the account that was just dropped.
        mSharedPreferences.edit().clear().commit();
        isLogin = false;
        SystemUtils.showAllLog("清空信息", true);
    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
        SystemUtils.showAllLog("回调到这里1", true);
    }

    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
        SystemUtils.showAllLog("回调到这里2", true);
    }

    @Override
    public void callBeginAnitAddictionFunction(Map<String, String> paramMap) {
        super.callBeginAnitAddictionFunction(paramMap);
        // YSDK is told that play has begun only after the superclass has handled paramMap.
        YSDKApi.setAntiAddictGameStart();
    }

    @Override
    public String getResExt() {
        // Returns the ext JSON from the last success that had a non-empty access token; before any
        // such login it is whatever mExt was initialised to.
        return mExt;
    }

    /**
     * 游戏登录过程中的防沉迷限制回调
     */
    @Override
    public void onLoginLimitNotify(AntiAddictRet detailRet) {
        // Only ret 0 is acted on. Every ruleFamily value, listed or not, falls through to
        // executeInstruction; ruleFamily must be non-null, because a Java switch on a null String
        // throws NullPointerException.
        if (detailRet.ret == 0) {
            switch (detailRet.ruleFamily) {
                case "xg_work_tip":   //工作日限制
                case "xg_work_noplay":
                case "xg_holiday_tip": //节假日限制状态
                case "xg_holiday_noplay":
                case "xg_guset":      //游客限制
                case "xg_alltime_noplaytime": // 累计登陆时间超限
                    break;
                default:
                    break;
            }
            executeInstruction(detailRet);
        }
    }

    /**
     * 游戏登录后的防沉迷限制回调
     */
    @Override
    public void onTimeLimitNotify(AntiAddictRet detailRet) {
        // Same handling as onLoginLimitNotify, applied to limits raised after login.
        if (detailRet.ret == 0) {
            switch (detailRet.ruleFamily) {
                case "xg_work_tip":   //工作日限制
                case "xg_work_noplay":
                case "xg_holiday_tip": //节假日限制状态
                case "xg_holiday_noplay":
                case "xg_guset":      //游客限制
                case "xg_alltime_noplaytime": // 累计登陆时间超限
                    break;
                default:
                    break;
            }
            executeInstruction(detailRet);
        }
    }


    public void executeInstruction(AntiAddictRet detailRet) {
        // Copied into a local so the type 3 close handler can still read it after this method
        // returns.
        int modal = detailRet.modal;
        // type selects the form: 1 is a one-button dialog, 2 is the two-button dialog of
        // showAntiAddictWindow, and 3 is a web popup. Any other type shows nothing and is not
        // reported.
        switch (detailRet.type) {
            case 1:   //提示弹窗
                // Skipped while another type 1 or 3 notice is showing, so an overlapping
                // instruction is neither shown nor reported.
                if(!mAntiAddictExecuteState) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
                    // Not cancelable, so the confirm button, which logs the player out, is the
                    // only way to close it.
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setTitleText(detailRet.title)
                            .setContentText(detailRet.content)
                            .setConfirmText("知道了")
                            .setConfirmButtonBackgroundColor(Color.parseColor("#33b5e5"))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    mListener.onCallBack(107, "登出成功");
                                    notifySdkSwitchAccountAction();
                                    changeExecuteState(false);
                                }
                            })
                            .show();
                    // The guard is set only after show(), and the report to YSDK uses the current
                    // time in milliseconds.
                    changeExecuteState(true);
                    YSDKApi.reportAntiAddictExecute(detailRet, System.currentTimeMillis());
                }

                break;

            case 2:
                // 弹框提示
                SystemUtils.showAllLog("触发防沉迷提示" + mAntiAddictExecuteState, true);
                // Type 2 neither checks nor sets mAntiAddictExecuteState, so it can appear on top
                // of a notice that is already showing.
                showAntiAddictWindow(detailRet);
                break;

            case 3:  // 网页
                if(!mAntiAddictExecuteState) {
                    View popupWindowView = View.inflate(mActivity, R.layout.pop_window_web_layout, null);
                    WebView webView = popupWindowView.findViewById(R.id.pop_window_webview);
                    Button btn_close = popupWindowView.findViewById(R.id.pop_window_close);
                    webView.getSettings().setJavaScriptEnabled(true);//支持js
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(detailRet.url);
                    // Fixed at 1000 by 1000 pixels and centred on the screen by showAtLocation
                    // below.
                    final PopupWindow popupWindow = new PopupWindow(popupWindowView, 1000, 1000);
                    popupWindow.setTouchable(true);
                    // Touches outside the popup do not dismiss it, leaving the close button as the
                    // way to close it.
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    btn_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // modal 1 makes closing log the player out; any other modal value only
                            // closes the popup and lets play continue.
                            if (modal == 1) {
                                mListener.onCallBack(107, "登出成功");
                                notifySdkSwitchAccountAction();
                            }
                            popupWindow.dismiss();
                            changeExecuteState(false);
                        }
                    });
                    popupWindow.showAtLocation(popupWindowView, Gravity.CENTER, 0, 0);
                    changeExecuteState(true);
                    YSDKApi.reportAntiAddictExecute(detailRet, System.currentTimeMillis());
                }



                break;
        }
    }

    private void changeExecuteState(boolean bool){
        mAntiAddictExecuteState = bool;
    }

    private void showAntiAddictWindow(AntiAddictRet detailRet){
        // Two-button notice used for type 2: confirm ends the app, while the cancel button
        // switches account.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setTitleText(detailRet.title)
                .setContentText(detailRet.content)
                .setConfirmText("退出游戏")
                .setConfirmButtonBackgroundColor(Color.parseColor("#33b5e5"))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        mActivity.finish();
                        // finish() followed by System.exit(0) ends the whole process, so no logout
                        // code is sent on this path.
                        System.exit(0);
                    }
                })
                .setCancelButtonBackgroundColor(Color.parseColor("#33b5e5"))
                .setCancelButton("切换账号", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // 登出操作
                        mListener.onCallBack(107, "登出成功");
                        notifySdkSwitchAccountAction();
                        // Resets mAntiAddictExecuteState to false even though this dialog never
                        // set it, which also lifts a guard set by a type 1 or 3 notice.
                        changeExecuteState(false);
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
        // Reported on every call, since the type 2 path has no guard.
        YSDKApi.reportAntiAddictExecute(detailRet, System.currentTimeMillis());
    }
}
