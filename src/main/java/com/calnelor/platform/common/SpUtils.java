/*
 * Thin helpers over an app-private SharedPreferences file.
 */
package com.calnelor.platform.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    public static SharedPreferences createSp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 没有值时返回空字符串
     */
    public static String getStringValue(SharedPreferences sp, String key) {
        return sp.getString(key, "");
    }

    public static void putStringValue(SharedPreferences sp, String key, String value) {
        // commit writes synchronously and blocks the calling thread until the value is stored, and
        // its success result is discarded.
        sp.edit().putString(key, value).commit();
    }
}
