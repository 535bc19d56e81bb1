/*
 * Starts WebCookieActivity with the htmlUrl and isDouble extras that NativePlugin.toNativeDetail
 * passes and checks how it sets up its two WebViews. The session cookie is written for HOST, a
 * loading dialog stays up until onPageFinished, and the SVG view and its enlarge button are shown
 * only for isDouble. The NativePlugin bridge sets the SVG path and the title bar. The back key
 * runs the page's left-click script once a title with a left action has been set; in the other
 * test, where none is set, it finishes the activity.
 */
package com.example.xhdlsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.example.util.OverallSituationData;

import java.util.ArrayList;
import java.util.Calendar;
import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The detail screen as NativePlugin.toNativeDetail starts it. */
public class WebCookieActivityTest extends AppTestBase {
    /**
     * The origin whose cookies both tests read, which differs from the host of the page URL.
     */
    private static final String HOST = "http://monitor.example/";

    private static WebCookieActivity start(String url, boolean isDouble) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebCookieActivity.class);
        intent.putExtra("htmlUrl", url);
        intent.putExtra("isDouble", isDouble);
        return Robolectric.buildActivity(WebCookieActivity.class, intent).setup().get();
    }

    @Test
    public void detailPageWithSessionCookieAndSvg() {
        OverallSituationData.cookie = "JSESSIONID=abc123";
        // The session cookie comes from the cookie string; the cookies list is left empty.
        OverallSituationData.cookies = new ArrayList<>();
        String url = "https://h5-host.example/peiwangh5/#/pages/tabbar/tabbar-2/detail?id=1001";
        WebCookieActivity activity = start(url, true);
        assertTrue(CookieManager.getInstance().getCookie(HOST).contains("JSESSIONID=abc123"));
        // The page URL is loaded unchanged, fragment and query included.
        assertEquals(url, shadowOf(activity.webViewH5).getLastLoadedUrl());
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals("正在加载，请稍候", ((TextView) wait.findViewById(R.id.tv_dialog_message)).getText().toString());
        assertTrue(wait.isShowing());
        // Robolectric's WebView loads nothing, so the client's finished callback is invoked by
        // hand to dismiss the dialog.
        shadowOf(activity.webViewH5).getWebViewClient().onPageFinished(activity.webViewH5, url);
        assertFalse(wait.isShowing());

        assertEquals(View.VISIBLE, activity.webViewSVG.getVisibility());
        activity.findViewById(R.id.svgenlarge_button).performClick();
        // The enlarge button calls toWbView in the page through a javascript: URL on the main
        // WebView.
        assertEquals("javascript:toWbView()", shadowOf(activity.webViewH5).getLastLoadedUrl());

        // The plugin is registered on the main WebView under NativePlugin.NAME and is fetched from
        // there.
        NativePlugin plugin = (NativePlugin) shadowOf(activity.webViewH5).getJavascriptInterface(NativePlugin.NAME);
        plugin.setSvgPath("{\"url\":\"http://h5-host.example/svg/line111.svg\"}");
        // setSvgPath takes JSON and loads its url field into the SVG view, not the main one.
        assertEquals("http://h5-host.example/svg/line111.svg", shadowOf(activity.webViewSVG).getLastLoadedUrl());

        // the title bar's left action is also the back key; any right text but 导航 opens the date picker
        plugin.setNativeTitle("{\"title\":\"设备详情\",\"leftShow\":true,\"leftClick\":\"goBack\","
                + "\"rightShow\":true,\"rightText\":\"历史\",\"rightClick\":\"byDate\"}");
        // The title text comes from the title field of the JSON.
        assertEquals("设备详情", ((TextView) activity.findViewById(R.id.tv_title_content)).getText().toString());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:goBack()", shadowOf(activity.webViewH5).getLastLoadedUrl());
        // With leftShow set, back runs the leftClick function in the page and the activity stays
        // open.
        assertFalse(activity.isFinishing());
        Calendar today = Calendar.getInstance();
        NativePluginTest.pickDate(activity.findViewById(R.id.tv_title_right), today);
        // The picked date goes to the rightClick function as a quoted yyyy-MM-dd string.
        assertEquals("javascript:byDate('" + new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()) + "')",
                shadowOf(activity.webViewH5).getLastLoadedUrl());
    }

    @Test
    public void withoutSessionCookiesAreClearedAndBackFinishes() {
        CookieManager.getInstance().setCookie(HOST, "JSESSIONID=old");
        WebCookieActivity activity = start("https://h5-host.example/peiwangh5/#/pages/tabbar/tabbar-2/detail", false);
        // No session cookie is set in this test, so starting the screen removes the cookie already
        // held for HOST and getCookie returns null.
        assertNull(CookieManager.getInstance().getCookie(HOST));
        assertEquals(View.GONE, activity.webViewSVG.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.svgenlarge_button).getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // No title with a left action was set, so back finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
