/*
 * Sends GET, POST and PUT requests through Apache HttpClient to relative paths under the server
 * base held in OverallSituationData.MonitoringSrever. Each public request method submits a
 * Runnable to ThreadPoolManager, and that Runnable calls the matching private ...WithoutThread
 * method. That method builds a fresh DefaultHttpClient, adds cookie and device headers taken from
 * OverallSituationData, executes the request and reads the body. Results go either to an Android
 * Handler, with what set to the caller's messageId on 200 or an empty message 1000 otherwise, or
 * to a Response callback's Success or Fail. The only shared state is the static
 * OverallSituationData, which the Handler-based GET also writes back with cookies.
 */
package com.example.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientUtil {
    /**
     * Created lazily by the first getInstance call. The object has no fields of its own, so every
     * request reads its settings from OverallSituationData at the moment it runs, not when it is
     * queued.
     */
    private static HttpClientUtil instance = null;
    /**
     * Tags every LogUtils line in this class, so filtering the log by it shows each request URL,
     * cookie presence and failure body.
     */
    private static String TAG = "HttpClientUtil";

    public static HttpClientUtil getInstance() {
        if (null == instance) {
            instance = new HttpClientUtil();
        }
        return instance;
    }

    /**
     * 异步请求
     *
     * @param url   get请求的url
     * @param paramMap 请求参数
     * @param messageId 成功时要返回的messageId
     */
    public void get(final String url, final Map<String, String> paramMap, final Handler handler, final int messageId) {
        // The server base is joined to url inside run(), so the value of MonitoringSrever at
        // execution time is used. The handler later receives either messageId with the body String
        // in obj, or what 1000 with no obj.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                getWithoutThread(OverallSituationData.MonitoringSrever + url, paramMap, handler, messageId);
            }
        });
    }

    public void getJS(final String url, final Map<String, String> paramMap, final Response response) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Response callbacks from this path are invoked directly on the pool thread that
                // runs this Runnable, not on any Handler's looper.
                getWithoutThreadjs(OverallSituationData.MonitoringSrever + url, paramMap, response);
            }
        });
    }

    /**
     * 获取header
     */
    public JSONObject getAllHeader() {
        // Builds the same five x- headers plus Content-Type that the request methods send, as a
        // JSON object but without Cookie. The catch exists because JSONObject.put declares
        // JSONException; if it fires, the headers added before the failure are still returned.
        JSONObject headers = new JSONObject();
        try {
            headers.put("x-os-type", "2");
            headers.put("x-app-version", OverallSituationData.AppVersion);
            headers.put("x-device-identifier", OverallSituationData.deviceIdentifier);
            headers.put("x-phone-type", RomUtils.getSystemModel());
            headers.put("x-os-version", OverallSituationData.AndroidVersion);
            headers.put("Content-Type", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }

    /**
     * 同步请求
     *
     * @param url      请求的url
     * @param paramMap 请求参数
     */
    private void getWithoutThread(String url, Map<String, String> paramMap, Handler handler, int messageId) {
        // A null map gives null and an empty map gives an empty list; both cases take the else
        // branch and send the url without a query string.
        List<BasicNameValuePair> params = setHttpParams(paramMap);
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet;
        //如果参数列表为空的话，url里不带参数
        String paramString;
        if (params != null && params.size() > 0) {
            // For example, a map {page=1, q=a b} becomes page=1&q=a+b after '?'. Pair order
            // follows the map's iteration order, so a HashMap gives no fixed order.
            paramString = URLEncodedUtils.format(params, "UTF-8");

            LogUtils.d(TAG, "get url:" + url + "?" + paramString);
            // The HttpGet(String) constructor already parses the string with URI.create, and
            // setURI parses it again. Both happen before the try, so a malformed url throws
            // IllegalArgumentException out of the Runnable and the handler receives no message.
            httpGet = new HttpGet(url + "?" + paramString);
            httpGet.setURI(URI.create(url + "?" + paramString));
        } else {
            LogUtils.d(TAG, "get url:" + url);
            // Logs only whether a cookie is present, never its value.
            LogUtils.d(TAG, "cookie:" + (TextUtils.isEmpty(OverallSituationData.cookie) ? "empty" : "set"));
            httpGet = new HttpGet(url);
            httpGet.setURI(URI.create(url));
        }
        try {
            httpGet.setHeader("Content-Type", "application/json");
            // There are three header cases. With a cookie, the request carries Cookie plus the
            // five x- device headers. Without a cookie, it carries the x- headers only when the
            // url contains v1/user/system. Otherwise it carries only Content-Type, which is set
            // even though a GET has no body.
            if (!TextUtils.isEmpty(OverallSituationData.cookie)) {
                httpGet.setHeader("Cookie", OverallSituationData.cookie);
                httpGet.setHeader("x-os-type", "2");
                httpGet.setHeader("x-app-version", OverallSituationData.AppVersion);
                httpGet.setHeader("x-device-identifier", OverallSituationData.deviceIdentifier);
                httpGet.setHeader("x-phone-type", RomUtils.getSystemModel());
                httpGet.setHeader("x-os-version", OverallSituationData.AndroidVersion);
            } else if (url.contains("v1/user/system")) {
                httpGet.setHeader("x-os-type", "2");
                httpGet.setHeader("x-app-version", OverallSituationData.AppVersion);
                httpGet.setHeader("x-device-identifier", OverallSituationData.deviceIdentifier);
                httpGet.setHeader("x-phone-type", RomUtils.getSystemModel());
                httpGet.setHeader("x-os-version", OverallSituationData.AndroidVersion);
            }

            // Blocks this pool thread until the response arrives; the body stream is read
            // afterwards, by getHttpEntityContent.
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // Each call builds a fresh DefaultHttpClient, so its cookie store holds only
                // cookies received during this one request. They replace
                // OverallSituationData.cookies only on a 200 from this method, never from the
                // post, put or JS paths.
                OverallSituationData.cookies = ((DefaultHttpClient) httpClient).getCookieStore().getCookies();
                // result is the body with '\n' after each line. It is an empty string when the
                // entity is null or reading fails, and that empty string is still delivered as a
                // success under messageId.
                String result = getHttpEntityContent(response);
                // obtainMessage takes a Message from Android's pool and targets this handler. what
                // carries the caller's id and obj the String, which the receiver must cast back.
                Message message = handler.obtainMessage();
                message.what = messageId;
                message.obj = result;
                handler.sendMessage(message);
            } else {
                LogUtils.e(TAG, "response code:" + response.getStatusLine().getStatusCode() + " " + url);
                // Any status other than 200, including 201 or 204, is reported as what 1000 with
                // no body or status code. A caller that also uses 1000 as its messageId cannot
                // tell success from failure by what alone.
                handler.sendEmptyMessage(1000);
            }
            // Reached only when nothing above threw. On the 200 path the body has already been
            // read; on the error path it is dropped unread.
            httpGet.abort();
        } catch (Exception e) {
            LogUtils.e(TAG, "get Exception:" + e.toString());
            e.printStackTrace();
            // I/O failures and timeouts from execute end here with the same what 1000 as a bad
            // status, so the two cases differ only in the log.
            handler.sendEmptyMessage(1000);
        }
    }

    /**
     * 同步请求
     *
     * @param url      请求的url
     * @param paramMap 请求参数
     */
    private void getWithoutThreadjs(String url, Map<String, String> paramMap, Response response) {

        // Builds the request exactly as getWithoutThread does. It differs only in reporting
        // through Response and in never touching OverallSituationData.cookies.
        List<BasicNameValuePair> params = setHttpParams(paramMap);
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet;
        //如果参数列表为空的话，url里不带参数
        String paramString;
        if (params != null && params.size() > 0) {
            paramString = URLEncodedUtils.format(params, "UTF-8");
            LogUtils.d(TAG, "get url:" + url + "?" + paramString);
            httpGet = new HttpGet(url + "?" + paramString);
            httpGet.setURI(URI.create(url + "?" + paramString));
        } else {
            LogUtils.d(TAG, "get url:" + url);
            LogUtils.d(TAG, "cookie:" + (TextUtils.isEmpty(OverallSituationData.cookie) ? "empty" : "set"));
            httpGet = new HttpGet(url);
            httpGet.setURI(URI.create(url));
        }
        try {
            httpGet.setHeader("Content-Type", "application/json");
            if (!TextUtils.isEmpty(OverallSituationData.cookie)) {
                httpGet.setHeader("Cookie", OverallSituationData.cookie);
                httpGet.setHeader("x-os-type", "2");
                httpGet.setHeader("x-app-version", OverallSituationData.AppVersion);
                httpGet.setHeader("x-device-identifier", OverallSituationData.deviceIdentifier);
                httpGet.setHeader("x-phone-type", RomUtils.getSystemModel());
                httpGet.setHeader("x-os-version", OverallSituationData.AndroidVersion);
            } else if (url.contains("v1/user/system")) {
                httpGet.setHeader("x-os-type", "2");
                httpGet.setHeader("x-app-version", OverallSituationData.AppVersion);
                httpGet.setHeader("x-device-identifier", OverallSituationData.deviceIdentifier);
                httpGet.setHeader("x-phone-type", RomUtils.getSystemModel());
                httpGet.setHeader("x-os-version", OverallSituationData.AndroidVersion);
            }


            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // If Success itself throws, the catch below also calls Fail, so one request can
                // reach both callbacks.
                response.Success(getHttpEntityContent(httpResponse));
            } else {
                // getHttpEntityContent returns an empty string for a null entity, so this log line
                // cannot fail. Fail receives neither the status nor this body.
                Log.e("!!!!!!!!!!", getHttpEntityContent(httpResponse));
                response.Fail();

            }
            httpGet.abort();
        } catch (Exception e) {
            LogUtils.e(TAG, "get Exception:" + e.toString());
            e.printStackTrace();
            response.Fail();
        }
    }


    /**
     * 异步请求
     *
     * @param url      post请求的url
     * @param paramMap 请求参数
     * @param handler  创建请求的handler
     *                 messageId 返回的code
     */
    public void post(final String url, final JSONObject paramMap, final Handler handler, final int messageId) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The overload is picked by the static type of paramMap, so passing a bare null
                // needs a cast to JSONObject or JSONArray to compile.
                postWithoutThread(OverallSituationData.MonitoringSrever + url, paramMap, handler, messageId);
            }
        });
    }

    public void postJS(final String url, final JSONObject paramMap, final Response response) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                postWithoutThreadJS(OverallSituationData.MonitoringSrever + url, paramMap, response);
            }
        });
    }

    /**
     * 异步请求
     *
     * @param url      post请求的url
     * @param paramMap 请求参数
     * @param handler  创建请求的handler
     *                 messageId 返回的code
     */
    public void post(final String url, final JSONArray paramMap, final Handler handler, final int messageId) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                postWithoutThread(OverallSituationData.MonitoringSrever + url, paramMap, handler, messageId);
            }
        });
    }

    public void postJS(final String url, final JSONArray paramMap, final Response response) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                postWithoutThreadJS(OverallSituationData.MonitoringSrever + url, paramMap, response);
            }
        });
    }

    /**
     * 同步请求
     *
     * @param url      post请求的url
     * @param paramMap 请求参数
     * @param handler  创建请求的handler
     *                 messageId 返回的code
     */
    @SuppressWarnings("deprecation")
    private void postWithoutThread(String url, JSONObject paramMap, Handler handler, int messageId) {
        // No query string is used here; the JSONObject's toString is the whole body. A null
        // paramMap sends a POST with no entity.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        if (paramMap != null) {
            LogUtils.d(TAG, "postWithoutThread paramJSON:" + paramMap.toString());
            try {
                // If the entity cannot be built, the exception is only logged and the POST still
                // goes out without a body.
                httpPost.setEntity(new StringEntity(paramMap.toString(), "utf-8"));
            } catch (Exception e) {
                LogUtils.e(TAG, "postWithoutThread Exception:" + e.toString());
            }
        }
        LogUtils.d(TAG, "post url:" + url);
        LogUtils.d(TAG, "cookie:" + (TextUtils.isEmpty(OverallSituationData.cookie) ? "empty" : "set"));
        try {
            // HttpPost(url) two steps earlier already parsed url outside the try, so a malformed
            // url throws before this point and no 1000 message is sent. setURI repeats that parse.
            httpPost.setURI(URI.create(url));
            httpPost.setHeader("Content-Type", "application/json");
            // Unlike the GET methods, there is no v1/user/system case: without a cookie, a POST
            // carries only Content-Type.
            if (!TextUtils.isEmpty(OverallSituationData.cookie)) {
                httpPost.setHeader("Cookie", OverallSituationData.cookie);
                httpPost.setHeader("x-os-type", "2");
                httpPost.setHeader("x-app-version", OverallSituationData.AppVersion);
                httpPost.setHeader("x-device-identifier", OverallSituationData.deviceIdentifier);
                httpPost.setHeader("x-phone-type", RomUtils.getSystemModel());
                httpPost.setHeader("x-os-version", OverallSituationData.AndroidVersion);
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String result = getHttpEntityContent(httpResponse);
                // obtainMessage(messageId) sets what in one step; obj then carries the UTF-8 body
                // String.
                Message message = handler.obtainMessage(messageId);
                message.obj = result;
                handler.sendMessage(message);
            } else {
                LogUtils.e(TAG, "response code:" + httpResponse.getStatusLine().getStatusCode() + " " + url);
                // The error body is decoded with the platform default charset, unlike the UTF-8
                // used on success, joined with line.separator, and only logged. A null entity
                // throws NullPointerException here, which the catch turns into a single what 1000
                // message.
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = "";
                StringBuffer result = new StringBuffer("");
                String ls = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    result.append(line + ls);
                }
                reader.close();
                String resultString = result.toString();
                LogUtils.e(TAG, "response result:" + resultString);
                handler.sendEmptyMessage(1000);
            }
            httpPost.abort();
        } catch (Exception e) {
            LogUtils.e(TAG, "post Exception:" + e.toString());
            e.printStackTrace();
            handler.sendEmptyMessage(1000);
        }
    }

    /**
     * 同步请求
     *
     * @param url      post请求的url
     * @param paramMap 请求参数
     * @param response 请求结果回调
     */
    @SuppressWarnings("deprecation")
    private void postWithoutThreadJS(String url, JSONObject paramMap, Response response) {
        // Builds the request the same way as postWithoutThread(JSONObject). Only the reporting
        // differs: Success with the body on 200 and Fail otherwise, both on the pool thread.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        if (paramMap != null) {
            LogUtils.d(TAG, "postWithoutThread paramJSON:" + paramMap.toString());
            try {
                httpPost.setEntity(new StringEntity(paramMap.toString(), "utf-8"));
            } catch (Exception e) {
                LogUtils.e(TAG, "postWithoutThread Exception:" + e.toString());
            }
        }
        LogUtils.d(TAG, "post url:" + url);
        LogUtils.d(TAG, "cookie:" + (TextUtils.isEmpty(OverallSituationData.cookie) ? "empty" : "set"));
        try {
            httpPost.setURI(URI.create(url));
            httpPost.setHeader("Content-Type", "application/json");
            if (!TextUtils.isEmpty(OverallSituationData.cookie)) {
                httpPost.setHeader("Cookie", OverallSituationData.cookie);
                httpPost.setHeader("x-os-type", "2");
                httpPost.setHeader("x-app-version", OverallSituationData.AppVersion);
                httpPost.setHeader("x-device-identifier", OverallSituationData.deviceIdentifier);
                httpPost.setHeader("x-phone-type", RomUtils.getSystemModel());
                httpPost.setHeader("x-os-version", OverallSituationData.AndroidVersion);
            }

            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // An exception thrown from Success falls into the catch, which then calls Fail as
                // well.
                response.Success(getHttpEntityContent(httpResponse));
            } else {
                LogUtils.e(TAG, "response code:" + httpResponse.getStatusLine().getStatusCode() + " " + url);
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = "";
                StringBuffer result = new StringBuffer("");
                String ls = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    result.append(line + ls);
                }
                reader.close();
                String resultString = result.toString();
                LogUtils.e(TAG, "response result:" + resultString);
                // Fail carries no status or body; the server's error text exists only in the log
                // line above.
                response.Fail();
            }
            httpPost.abort();
        } catch (Exception e) {
            LogUtils.e(TAG, "post Exception:" + e.toString());
            e.printStackTrace();
            response.Fail();
        }
    }

    /**
     * 同步请求
     *
     * @param url      post请求的url
     * @param paramMap 请求参数
     * @param handler  创建请求的handler
     *                 messageId 返回的code
     */
    @SuppressWarnings("deprecation")
    private void postWithoutThread(String url, JSONArray paramMap, Handler handler, int messageId) {
        // Identical to the JSONObject overload except that the array's toString, for example
        // [1,2], is the body, and logging it sits inside the inner try.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        if (paramMap != null) {
            try {
                LogUtils.d(TAG, "postWithoutThread paramJSON:" + paramMap.toString());
                httpPost.setEntity(new StringEntity(
                        paramMap.toString(), "utf-8"));
            } catch (Exception e) {
                LogUtils.e(TAG, "postWithoutThread Exception:" + e.toString());
                e.printStackTrace();
            }
        }
        LogUtils.d(TAG, "post url:" + url);
        LogUtils.d(TAG, "cookie:" + (TextUtils.isEmpty(OverallSituationData.cookie) ? "empty" : "set"));
        try {
            httpPost.setURI(URI.create(url));
            httpPost.setHeader("Content-Type", "application/json");
            if (!TextUtils.isEmpty(OverallSituationData.cookie)) {
                httpPost.setHeader("Cookie", OverallSituationData.cookie);
                httpPost.setHeader("x-os-type", "2");
                httpPost.setHeader("x-app-version", OverallSituationData.AppVersion);
                httpPost.setHeader("x-device-identifier", OverallSituationData.deviceIdentifier);
                httpPost.setHeader("x-phone-type", RomUtils.getSystemModel());
                httpPost.setHeader("x-os-version", OverallSituationData.AndroidVersion);
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String result = getHttpEntityContent(httpResponse);
                Message message = handler.obtainMessage(messageId);
                message.obj = result;
                handler.sendMessage(message);
            } else {
                LogUtils.e(TAG, "response code:" + httpResponse.getStatusLine().getStatusCode() + " " + url);
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = "";
                StringBuffer result = new StringBuffer("");
                String ls = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    result.append(line + ls);
                }
                reader.close();
                String resultString = result.toString();
                LogUtils.e(TAG, "response result:" + resultString);
                handler.sendEmptyMessage(1000);
            }
            httpPost.abort();
        } catch (Exception e) {
            LogUtils.e(TAG, "post Exception:" + e.toString());
            e.printStackTrace();
            handler.sendEmptyMessage(1000);
        }
    }

    /**
     * 同步请求
     *
     * @param url      post请求的url
     * @param paramMap 请求参数
     * @param response 请求结果回调
     */
    @SuppressWarnings("deprecation")
    private void postWithoutThreadJS(String url, JSONArray paramMap, Response response) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        if (paramMap != null) {
            try {
                LogUtils.d(TAG, "postWithoutThread paramJSON:" + paramMap.toString());
                // The body is the serialized array, for example [{"id":1}]; for a null array the
                // POST is sent with no entity.
                httpPost.setEntity(new StringEntity(
                        paramMap.toString(), "utf-8"));
            } catch (Exception e) {
                LogUtils.e(TAG, "postWithoutThread Exception:" + e.toString());
                e.printStackTrace();
            }
        }
        LogUtils.d(TAG, "post url:" + url);
        LogUtils.d(TAG, "cookie:" + (TextUtils.isEmpty(OverallSituationData.cookie) ? "empty" : "set"));
        try {
            httpPost.setURI(URI.create(url));
            httpPost.setHeader("Content-Type", "application/json");
            if (!TextUtils.isEmpty(OverallSituationData.cookie)) {
                httpPost.setHeader("Cookie", OverallSituationData.cookie);
                httpPost.setHeader("x-os-type", "2");
                httpPost.setHeader("x-app-version", OverallSituationData.AppVersion);
                httpPost.setHeader("x-device-identifier", OverallSituationData.deviceIdentifier);
                httpPost.setHeader("x-phone-type", RomUtils.getSystemModel());
                httpPost.setHeader("x-os-version", OverallSituationData.AndroidVersion);
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                response.Success(getHttpEntityContent(httpResponse));
            } else {
                LogUtils.e(TAG, "response code:" + httpResponse.getStatusLine().getStatusCode() + " " + url);
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = "";
                StringBuffer result = new StringBuffer("");
                String ls = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    result.append(line + ls);
                }
                reader.close();
                String resultString = result.toString();
                LogUtils.e(TAG, "response result:" + resultString);
                response.Fail();
            }
            httpPost.abort();
        } catch (Exception e) {
            LogUtils.e(TAG, "post Exception:" + e.toString());
            e.printStackTrace();
            response.Fail();
        }
    }

    /**
     * 异步请求
     *
     * @param url      put请求的url
     * @param paramMap 请求参数
     * @param handler  创建请求的handler
     *                 messageId 返回的code
     */
    public void put(final String url, final JSONObject paramMap, final Handler handler, final int messageId) {
        // Same dispatch as post: the server base is prefixed when the Runnable runs, and the
        // result reaches the handler as messageId or 1000.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                putWithoutThread(OverallSituationData.MonitoringSrever + url, paramMap, handler, messageId);
            }
        });
    }

    /**
     * 同步请求
     *
     * @param url      put请求的url
     * @param paramMap 请求参数
     * @param handler  创建请求的handler
     *                 messageId 返回的code
     */
    @SuppressWarnings("deprecation")
    private void putWithoutThread(String url, JSONObject paramMap, Handler handler, int messageId) {
        // Mirrors postWithoutThread(JSONObject) using HttpPut. It follows the same header rule
        // with no v1/user/system case, sends what 1000 for any non-200 status or exception, and
        // leaves OverallSituationData.cookies unchanged.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPut httpPut = new HttpPut(url);
        if (paramMap != null) {
            try {
                LogUtils.d(TAG, "putWithoutThread paramJSON:" + paramMap.toString());
                httpPut.setEntity(new StringEntity(
                        paramMap.toString(), "utf-8"));
            } catch (Exception e) {
                LogUtils.e(TAG, "putWithoutThread Exception:" + e.toString());
                e.printStackTrace();
            }
        }
        LogUtils.d(TAG, "put url:" + url);
        LogUtils.d(TAG, "cookie:" + (TextUtils.isEmpty(OverallSituationData.cookie) ? "empty" : "set"));
        try {
            httpPut.setURI(URI.create(url));
            httpPut.setHeader("Content-Type", "application/json");
            if (!TextUtils.isEmpty(OverallSituationData.cookie)) {
                httpPut.setHeader("Cookie", OverallSituationData.cookie);
                httpPut.setHeader("x-os-type", "2");
                httpPut.setHeader("x-app-version", OverallSituationData.AppVersion);
                httpPut.setHeader("x-device-identifier", OverallSituationData.deviceIdentifier);
                httpPut.setHeader("x-phone-type", RomUtils.getSystemModel());
                httpPut.setHeader("x-os-version", OverallSituationData.AndroidVersion);
            }
            HttpResponse httpResponse = httpClient.execute(httpPut);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String result = getHttpEntityContent(httpResponse);
                Message message = handler.obtainMessage(messageId);
                message.obj = result;
                handler.sendMessage(message);
            } else {
                LogUtils.e(TAG, "response code:" + httpResponse.getStatusLine().getStatusCode() + " " + url);
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = "";
                StringBuffer result = new StringBuffer("");
                String ls = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    result.append(line + ls);
                }
                reader.close();
                String resultString = result.toString();
                LogUtils.e(TAG, "response result:" + resultString);
                handler.sendEmptyMessage(1000);
            }
            httpPut.abort();
        } catch (Exception e) {
            LogUtils.e(TAG, "put Exception:" + e.toString());
            e.printStackTrace();
            handler.sendEmptyMessage(1000);
        }
    }

    /**
     * 设置请求参数
     */
    private static List<BasicNameValuePair> setHttpParams(Map<String, String> httpParams) {
        // Returns null, not an empty list, for a null map. This is why the GET builders check
        // params != null before size().
        if (null == httpParams) {
            return null;
        }
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        Iterator<Map.Entry<String, String>> it = httpParams.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            // Keys come from a Map, so no name repeats; a null value is carried into its pair
            // unchanged.
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return params;


    }

    /**
     * 得到返回对象的内容
     */
    private static String getHttpEntityContent(HttpResponse httpResponse) {
        // Returns the whole body decoded as UTF-8 with '\n' after every line. A one-line body
        // {"a":1} comes back as {"a":1} followed by '\n', and CRLF line ends lose their '\r'.
        HttpEntity entity = httpResponse.getEntity();
        String content = "";
        if (null != entity) {
            try {
                InputStream is = entity.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is, HTTP.UTF_8));
                String line = br.readLine();
                StringBuilder sb = new StringBuilder();
                while (line != null) {
                    sb.append(line + "\n");
                    line = br.readLine();
                }
                br.close();
                is.close();
                // content is assigned only after the loop finishes, so a read failure partway
                // through returns an empty string rather than a partial body.
                content = sb.toString();
            } catch (Exception e) {
                LogUtils.e(TAG, "getHttpEntityContent Exception:" + e.toString());
            }
        }
        return content;
    }

    /**
     * 获取post数据流方法
     */
    public static JSONObject GetHttpEntity(HttpResponse response) {
        // Unlike getHttpEntityContent, this parses the body as a single JSON object. A top-level
        // array or non-JSON text raises JSONException and yields null, as does an IOException. A
        // null entity is not caught here, so its NullPointerException reaches the caller.
        StringBuilder builder = new StringBuilder();
        JSONObject resultJsonObject = null;
        try {

            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(),
                            "UTF-8"), 8192);
            String sResponse;
            while ((sResponse = bufferedReader.readLine()) != null) {
                // The '\n' separators do no harm, because the JSON parser treats them as
                // whitespace.
                builder = builder.append(sResponse + "\n");
            }
            resultJsonObject = new JSONObject(builder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // String.valueOf prints "null" when parsing failed, so the log line itself never throws.
        LogUtils.d(TAG, "GetHttpEntity resultJsonObject:" + String.valueOf(resultJsonObject));
        return resultJsonObject;
    }
}
