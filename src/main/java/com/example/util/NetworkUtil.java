/*
 * Builds requests to relative paths on the monitoring server and hands each one to the
 * HttpClientUtil singleton together with a handler and a message code. Each GET in this class
 * carries a format parameter chosen by OverallSituationData.isTas5. Device requests also add
 * deviceId. The operation log is sent instead as a POST with a JSON body.
 */
package com.example.util;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监测服务器的请求。返回内容以what发给handler，失败为1000
 */
public class NetworkUtil {
    // 请求路径，加在OverallSituationData.MonitoringSrever之后
    public static final String LINE_TREE = "line/tree";
    public static final String PROJECT_TREE = "project/tree";
    public static final String USER_AUTHORITY = "v1/user/authority";
    public static final String FESTIVAL = "festival";
    public static final String DEVICE_THRESHOLD = "device/threshold";
    public static final String DEVICE_THRESHOLD_GROUPS = "device/thresholdGroups";
    public static final String DEVICE_LOAD = "device/load";
    public static final String OPERATION_LOG = "operation/log";

    /** 返回格式：TAS5平台为tas5(resultMsg)，之前为old(resultCode) */
    static Map<String, String> formatParams() {
        Map<String, String> params = new HashMap<>();
        params.put("format", OverallSituationData.isTas5() ? "tas5" : "old");
        return params;
    }

    /**
     * For deviceId "D1" on TAS5 this yields format=tas5 and deviceId=D1.
     */
    private static Map<String, String> deviceParams(String deviceId) {
        Map<String, String> params = formatParams();
        params.put("deviceId", deviceId);
        return params;
    }

    /** 线路树：项目-站-线路 */
    public static void getLine3Tree(Handler handler, int what) {
        HttpClientUtil.getInstance().get(LINE_TREE, formatParams(), handler, what);
    }

    /** 节日祝语 */
    public static void getFestival(Handler handler, int what) {
        HttpClientUtil.getInstance().get(FESTIVAL, formatParams(), handler, what);
    }

    /** 设备定值 */
    public static void getDeviceAttributeMsgData(Handler handler, int what, String deviceId, Context context) {
        HttpClientUtil.getInstance().get(DEVICE_THRESHOLD, deviceParams(deviceId), handler, what);
    }

    /** 设备定值，按类型分组 */
    public static void getDeviceAttributeMsgDataNew(Handler handler, int what, String deviceId, Context context) {
        HttpClientUtil.getInstance().get(DEVICE_THRESHOLD_GROUPS, deviceParams(deviceId), handler, what);
    }

    /** 设备负荷记录 */
    public static void getDeviceLoadData(Handler handler, int what, String deviceId, Context context) {
        HttpClientUtil.getInstance().get(DEVICE_LOAD, deviceParams(deviceId), handler, what);
    }

    /** 操作日志 */
    public static void getOperationRequest(Handler handler, int what, int operateType, String content, String deviceCode) {
        JSONObject json = new JSONObject();
        // A JSONException is only logged, and the possibly partial object is still posted.
        try {
            json.put("operateType", operateType);
            json.put("content", content);
            json.put("deviceCode", deviceCode);
        } catch (JSONException e) {
            LogUtils.e("NetworkUtil", "getOperationRequest:" + e.toString());
        }
        HttpClientUtil.getInstance().post(OPERATION_LOG, json, handler, what);
    }
}
