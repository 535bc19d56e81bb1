/*
 * Picks a phone identifier. Without READ_PHONE_STATE it returns an empty string at once. Otherwise
 * it tries the telephony device id and falls back to Settings.Secure ANDROID_ID when that id is
 * empty.
 */
package com.example.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class CommonUtil {

    /**
     * 手机的设备标识，未授予READ_PHONE_STATE权限时返回""
     */
    public static String getDeviceId(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String deviceId = null;
        // Any exception from the telephony lookup is only logged, leaving deviceId null so the
        // ANDROID_ID fallback still runs.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            LogUtils.e("CommonUtil", "getDeviceId:" + e.toString());
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId == null ? "" : deviceId;
    }
}
