/*
 * Hosts an H5 page in a WebView built in onCreateView, with JavaScript and DOM storage on and a
 * NativePlugin bridge registered so the page can call native code. The bridge receives the
 * activity, the WebView and the host's title bar, so the host must be a MainEntranceActivity.
 * onActivityResult passes a device code back into the page by calling the JavaScript function
 * named in the result.
 */
package com.example.xhdlsm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * 故障和设备两个H5页面，页面通过SysClientJs调用原生功能
 */
public class NewFaultFragment extends Fragment {
    public WebView webView;
    private String url;

    public NewFaultFragment() {
    }

    public NewFaultFragment(String url) {
        this.url = url;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new NativePlugin(getActivity(), webView,
                ((MainEntranceActivity) getActivity()).mTitleBarView), NativePlugin.NAME);
        webView.loadUrl(url);
        return webView;
    }

    /**
     * 定值整定返回101时，把设备编号交给页面的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101 && data != null && webView != null) {
            // JSONObject.quote wraps the code as a JavaScript string literal, so A1 is passed as
            // "A1".
            webView.loadUrl("javascript:" + data.getStringExtra("callback") + "("
                    + JSONObject.quote(data.getStringExtra("deviceCode")) + ")");
        }
    }
}
