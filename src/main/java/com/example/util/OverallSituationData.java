/*
 * Holds process-wide mutable state in public static fields: server base URLs and the real-time RPC
 * endpoint, the platform flag, device identity and session cookies, the logged-in user's details
 * and permission codes, and the device opened on the switch screen. Nothing here is synchronized
 * or persisted, so values last only as long as the process, and any thread may read or overwrite
 * them directly. The methods only read these fields, set the station flag or show a Toast.
 */
package com.example.util;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 全局数据：服务器地址、登录用户、会话和权限
 */
public class OverallSituationData {
    /** 监测服务器，请求的相对路径加在其后 */
    public static String MonitoringSrever = "http://127.0.0.1:18080/XHMonitoringServer/";
    /** 节日图片所在的服务器 */
    public static String BaseSreverWhich = "http://127.0.0.1:18080/";
    /** 定值配置文件 */
    public static String XMLUpdate = "http://127.0.0.1:18080/XHMonitoringServer/device-types.xml";
    /** 实时库RPC服务 */
    public static String RT_IP = "127.0.0.1";
    public static int RT_PORT = 19090;
    /** 是否TAS5平台 */
    public static boolean tas5 = false;

    public static String ProjectDesc = "配电线路监测";
    public static String AppVersion = "1.0";
    /**
     * Evaluated once, when the class is first loaded, from the platform's OS release string.
     */
    public static String AndroidVersion = android.os.Build.VERSION.RELEASE;
    public static String deviceIdentifier;
    public static String macAddressStr;
    public static String cookie;
    public static List<Cookie> cookies;

    // 登录用户
    public static String UserName;
    public static String UserPW;
    public static String phoneNumber;
    public static String realNameStr;
    public static String TasDBStr = "";
    public static boolean isTasAdminRole;
    public static String tasRegisteredMAC;
    public static String userONOFFPW;
    public static boolean macAddressDiff;
    public static boolean macAddressDiffForTele;
    public static boolean macAddressDiffForThreShold;
    /** 遥控权限，1为有 */
    public static int teleCtrlStatus;
    /** 定值权限，1为有 */
    public static int thresholdStatus;
    public static boolean isDGStation;

    // 进入开关界面的设备
    public static String deviceID;
    public static String dgDevicePlce;
    public static String dgDeviceState;

    public static String PhotoPathUrl;

    public static boolean isTas5() {
        return tas5;
    }

    public static void setDGStation(boolean dgStation) {
        isDGStation = dgStation;
    }

    /**
     * Only a status of exactly 1 grants remote control; the default 0 or any other code returns
     * false.
     */
    public static boolean getIsHasTeleCtrl() {
        return teleCtrlStatus == 1;
    }

    /**
     * Same rule as remote control: only 1 grants threshold setting.
     */
    public static boolean getIsHasThreshold() {
        return thresholdStatus == 1;
    }

    /**
     * Returns the user name field as it stands, so it is null until something assigns it.
     */
    public static String getSystemAccount() {
        return UserName;
    }

    public static String getTasDBStr() {
        return TasDBStr;
    }

    public static void getToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
