/*
 * Opens WebviewActivity, presses its two buttons and checks that each loads its page into the wb
 * WebView: first a bundled asset page, then a remote HTTPS page opened with a phone-number query.
 * It also checks that NativePlugin is exposed to scripts under NativePlugin.NAME.
 */
package com.example.xhdlsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Test
    public void eachButtonLoadsItsPage() {
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.wb);
        activity.findViewById(R.id.login_button).performClick();
        assertEquals("file:///android_asset/h5/index.html#/pages/tabbar/tabbar-2/tabbar-2", shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.login_button2).performClick();
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/pnet/#/SelectCompany?phoneNumber=13800000000"));
        // Only the scheme and the path suffix are checked, so the remote host is left out of the
        // assertion.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://"));
        assertTrue(shadowOf(webView).getJavascriptInterface(NativePlugin.NAME) instanceof NativePlugin);
    }
}
