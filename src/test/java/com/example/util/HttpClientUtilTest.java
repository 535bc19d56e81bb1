/*
 * Tests HttpClientUtil against the StandIn that AppTestBase starts. Each request answers through a
 * main-looper Handler, and reply() waits for and removes the copied messages. last() reads the
 * newest request the server recorded so the test can check its query, headers, method and body.
 * The tests cover query encoding, which headers go with which paths, cookie capture on a 200
 * login, the 1000 failure reply, and getAllHeader and GetHttpEntity called directly.
 */
package com.example.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.standin.StandIn;
import com.example.xhdlsm.AppTestBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.HttpVersion;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class HttpClientUtilTest extends AppTestBase {
    private final List<Message> replies = new ArrayList<>();
    /**
     * Message.obtain(msg) copies each message because the Looper recycles the original after
     * handleMessage returns, which would clear what and obj before the test reads them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    };

    @Before
    public void identity() {
        // JUnit runs superclass @Before methods first, so these run after AppTestBase's reset and
        // override it for every test here.
        OverallSituationData.AppVersion = "1.0";
        OverallSituationData.deviceIdentifier = "device-1";
    }

    private Message reply() throws Exception {
        // Pumps the main looper until a reply arrives, so replies are consumed in arrival order.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !replies.isEmpty();
            }
        });
        return replies.remove(0);
    }

    private StandIn.Request last() {
        List<StandIn.Request> requests = standIn.requests();
        // Requests are kept in arrival order, so the last entry is the call just made; this needs
        // at least one recorded request.
        return requests.get(requests.size() - 1);
    }

    @Test
    public void getEncodesTheQueryAndSendsHeadersOnlyWithACookieOrToTheUserSystem() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("format", "tas5");
        // LinkedHashMap keeps insertion order, so the query is predictable, and the space is
        // form-encoded as +, giving format=tas5&q=a+b.
        params.put("q", "a b");
        HttpClientUtil.getInstance().get("festival", params, handler, 5);
        Message message = reply();
        assertEquals(5, message.what);
        assertEquals("Success", new JSONObject((String) message.obj).getString("resultMsg"));
        assertEquals("format=tas5&q=a+b", last().query);
        assertEquals("application/json", last().headers.get("content-type"));
        assertFalse(last().headers.containsKey("cookie"));
        assertFalse(last().headers.containsKey("x-os-type"));

        // Only the user/system path gets x-os-type and x-device-identifier, and it still sends no
        // cookie while none is set.
        HttpClientUtil.getInstance().get("v1/user/system/login", null, handler, 6);
        reply();
        assertEquals("2", last().headers.get("x-os-type"));
        assertEquals("device-1", last().headers.get("x-device-identifier"));
        assertFalse(last().headers.containsKey("cookie"));

        // Once a cookie is set, the next plain GET carries it along with the x-app-version set in
        // identity().
        OverallSituationData.cookie = "JSESSIONID=abc";
        HttpClientUtil.getInstance().get("festival", null, handler, 5);
        reply();
        assertEquals("JSESSIONID=abc", last().headers.get("cookie"));
        assertEquals("1.0", last().headers.get("x-app-version"));
    }

    @Test
    public void onlyA200GetSetsCookies1() throws Exception {
        Map<String, String> login = new LinkedHashMap<>();
        login.put("account", "admin");
        login.put("password", new MyMD5().GetMD5Code("123456"));
        HttpClientUtil.getInstance().get("v1/user/system/login", login, handler, 8);
        assertEquals(8, reply().what);
        assertEquals("JSESSIONID", OverallSituationData.cookies.get(0).getName());

        List<?> cookies = OverallSituationData.cookies;
        // An unknown path answers with what 1000 and a null obj instead of the requested 8.
        HttpClientUtil.getInstance().get("no/such/path", null, handler, 8);
        Message failed = reply();
        assertEquals(1000, failed.what);
        assertNull(failed.obj);
        HttpClientUtil.getInstance().post("feedback", new JSONObject(), handler, 9);
        reply();
        // This is an identity check, so it fails if either the failed GET or the POST replaced the
        // cookie list captured at login.
        assertTrue(cookies == OverallSituationData.cookies);
    }

    @Test
    public void postAndPutSendTheJsonBody() throws Exception {
        JSONObject feedback = new JSONObject().put("content", "界面清楚");
        // The query inside the path is kept, and the JSON object's text is sent unchanged as the
        // body.
        HttpClientUtil.getInstance().post("feedback?format=old", feedback, handler, 551);
        Message message = reply();
        assertEquals(551, message.what);
        assertTrue(new JSONObject((String) message.obj).getJSONObject("data").getBoolean("result"));
        assertEquals("POST", last().method);
        assertEquals(feedback.toString(), last().body);
        assertFalse(last().headers.containsKey("x-os-type"));

        JSONArray rows = new JSONArray().put(1).put(2);
        HttpClientUtil.getInstance().post("feedback", rows, handler, 551);
        reply();
        assertEquals("[1,2]", last().body);

        OverallSituationData.cookie = "JSESSIONID=abc";
        HttpClientUtil.getInstance().put("feedback", feedback, handler, 552);
        // This PUT comes back with what 1000, yet the server still recorded it with the method,
        // body and cookie intact.
        assertEquals(1000, reply().what);
        assertEquals("PUT", last().method);
        assertEquals(feedback.toString(), last().body);
        assertEquals("JSESSIONID=abc", last().headers.get("cookie"));
    }

    @Test
    public void headersLeaveOutNullValuesAndOnlyAnObjectBodyIsParsed() throws Exception {
        // With a null identifier, getAllHeader leaves the key out completely instead of sending
        // null.
        OverallSituationData.deviceIdentifier = null;
        JSONObject headers = HttpClientUtil.getInstance().getAllHeader();
        assertFalse(headers.has("x-device-identifier"));
        assertEquals("2", headers.getString("x-os-type"));
        assertEquals("application/json", headers.getString("Content-Type"));

        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        response.setEntity(new StringEntity("[1,2]", "UTF-8"));
        // GetHttpEntity returns an object only for a JSON-object body; an array body gives null.
        assertNull(HttpClientUtil.GetHttpEntity(response));
        response.setEntity(new StringEntity("{\"a\":1}", "UTF-8"));
        assertEquals(1, HttpClientUtil.GetHttpEntity(response).getInt("a"));
    }
}
