/*
 * Requests the project tree from PROJECT_TREE with no parameters, replying through handler with
 * what.
 */
package com.example.util;

import android.os.Handler;

/**
 * 之前平台的请求
 */
public class NetWorkFunctionUtils {

    /** 项目及其站的树 */
    public static void getLineTreeRequest(Handler handler, int what) {
        HttpClientUtil.getInstance().get(NetworkUtil.PROJECT_TREE, null, handler, what);
    }
}
