/*
 * Returns true if any one of several Build fields carries an emulator marker; the hardware check
 * ignores case, the others don't.
 */
package com.sgs.utils;

import android.os.Build;

/**
 * 判断设备是否为模拟器，只看 android.os.Build 的值
 */
public class SimulatorCheck {
    public static boolean isCpuEmulator() {
        String hardware = Build.HARDWARE.toLowerCase();
        return hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")
                || Build.FINGERPRINT.startsWith("generic") || Build.PRODUCT.contains("sdk_gphone");
    }
}
