/*
 * Static cache of request parameters. init reads the meta-data ids, ANDROID_ID, app version,
 * network type and screen size once, and the getters return those snapshots. The Build-based
 * getters read the system fields live instead. Getters backed by the cache return null until init
 * runs, which PlatformSdk.init calls before initialising the user and payment singletons.
 */
package com.calnelor.platform.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * 请求中的基础信息，初始化时从 meta-data 和设备读取
 */
public class SdkBaseInfo {
    private static String sSdkAppId;
    private static String sChannelId;
    private static String sConfigId;
    private static String sGroupId;
    private static String sDeviceId;
    private static String sVerCode;
    private static String sVerName;
    private static String sDeviceNetwork;
    private static String sDevicePixel;

    public static void init(Context context) {
        // Each is null when the manifest lacks the key.
        sSdkAppId = SystemUtils.getMetaData(context, "sdk_appid");
        sChannelId = SystemUtils.getMetaData(context, "channel_id");
        sConfigId = SystemUtils.getMetaData(context, "config_id");
        sGroupId = SystemUtils.getMetaData(context, "group_id");
        sDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sVerCode = String.valueOf(info.versionCode);
            sVerName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure both version fields stay null.
            e.printStackTrace();
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        // Taken once at init, so a later switch between Wi-Fi and mobile is not reflected. Any
        // non-Wi-Fi type counts as "mobile".
        sDeviceNetwork = network == null ? "none"
                : network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Uses the size in the current orientation, for example "1080*1920" for a portrait screen
        // of that size.
        sDevicePixel = dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getSdkAppId() {
        return sSdkAppId;
    }

    public static String getChannelId() {
        return sChannelId;
    }

    public static String getConfigId() {
        return sConfigId;
    }

    public static String getGroupId() {
        return sGroupId;
    }

    /**
     * Returns the Settings.Secure ANDROID_ID captured at init.
     */
    public static String getDevice_id() {
        return sDeviceId;
    }

    public static String getVerCode() {
        return sVerCode;
    }

    public static String getVerName() {
        return sVerName;
    }

    public static String getDevice_mobile() {
        return Build.MODEL;
    }

    public static String getDevice_network() {
        return sDeviceNetwork;
    }

    public static String getDevice_os() {
        return "android";
    }

    public static String getDevice_os_version() {
        return Build.VERSION.RELEASE;
    }

    public static String getDevice_pixel() {
        return sDevicePixel;
    }

    public static String getDevice_type() {
        // Returns the manufacturer name, not a device category.
        return Build.MANUFACTURER;
    }

    public static String getDevice_version_code() {
        // The numeric API level as text; getDevice_os_version returns the release string instead.
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
