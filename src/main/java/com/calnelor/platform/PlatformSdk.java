/*
 * Process-wide channel SDK singleton. Its init stores the activity, fills SdkBaseInfo and then
 * initialises the user and payment singletons with the same activity. The lifecycle methods are
 * empty defaults that the PlatformExecutor created by getInstance may override, and MainActivity
 * forwards each callback to them.
 */
package com.calnelor.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.calnelor.platform.common.SdkBaseInfo;
import com.calnelor.platform.common.SpecialScreen;
import com.calnelor.platform.common.SystemUtils;
import com.calnelor.platform.executor.PlatformExecutor;

/**
 * 渠道SDK的入口：初始化、生命周期和渠道信息
 */
public abstract class PlatformSdk {
    private static PlatformSdk sInstance;

    protected Activity mActivity;

    public static synchronized PlatformSdk getInstance() {
        if (sInstance == null) {
            sInstance = new PlatformExecutor();
        }
        return sInstance;
    }

    /**
     * 运行环境，meta-data "evn"；"debug" 使用测试地址
     */
    public String getEvn() {
        // Reads the application meta-data on each call, and a missing key yields "release".
        String evn = SystemUtils.getMetaData(mActivity, "evn");
        return evn == null ? "release" : evn;
    }

    public static void runOnUiThread(Runnable runnable) {
        // Always posts, so the runnable runs later on the main thread even when called from it.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void init(Activity activity) {
        mActivity = activity;
        // Filled before the user and payment singletons are initialised.
        SdkBaseInfo.init(activity);
        UserInterface.getInstance().init(activity);
        PaymentInterface.getInstance().init(activity);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onReStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract String getPlatformId();

    public abstract String getPlatformName();

    public abstract String getPlatformVersion();

    public abstract SpecialScreen getScreenInfo();
}
