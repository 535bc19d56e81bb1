/*
 * Requests user authority with the format flag from NetworkUtil.formatParams, the system account
 * and the stored MAC address, replying through handler with what.
 */
package com.example.util;

import android.os.Handler;

import java.util.Map;

/**
 * TAS5平台的请求
 */
public class NetWorkFunctionUtilsNew {

    /** 用户权限 */
    public static void getAuthorithRequest(Handler handler, int what) {
        Map<String, String> params = NetworkUtil.formatParams();
        params.put("account", OverallSituationData.getSystemAccount());
        params.put("mac", OverallSituationData.macAddressStr);
        HttpClientUtil.getInstance().get(NetworkUtil.USER_AUTHORITY, params, handler, what);
    }
}
