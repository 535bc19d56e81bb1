/*
 * Reads the manufacturer and model strings from android.os.Build; the manufacturer comparison
 * ignores case.
 */
package com.example.util;

import android.os.Build;

public class RomUtils {

    /** 是否小米MIUI系统 */
    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** 手机型号 */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
