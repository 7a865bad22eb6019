/*
 * Logging and manifest helpers: long messages are split for logcat, and application meta-data is
 * read back as text.
 */
package com.calnelor.platform.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class SystemUtils {
    private static final String TAG = "platform";
    private static final int LOG_PIECE = 3000;

    public static void showAllLog(String msg) {
        showAllLog(msg, true);
    }

    /**
     * 日志过长时分段输出，show为false时不输出
     */
    public static void showAllLog(String msg, boolean show) {
        if (!show || msg == null) {
            return;
        }
        // A 7000-character message prints as pieces of 3000, 3000 and 1000 characters under the
        // "platform" tag.
        for (int i = 0; i < msg.length(); i += LOG_PIECE) {
            Log.i(TAG, msg.substring(i, Math.min(msg.length(), i + LOG_PIECE)));
        }
    }

    /**
     * application 的 meta-data，没有时返回null
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Non-string values come back as text, for example a boolean becomes "true". A missing
            // key or metaData bundle gives null.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
