/*
 * Shows one WebView with two buttons, each loading a fixed page: one bundled in the app's assets
 * and one on a remote server. The view exposes a NativePlugin bridge to page scripts under
 * NativePlugin.NAME. Nothing loads until a button is pressed, so the bridge and settings are
 * always in place before the first page.
 */
package com.example.xhdlsm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class WebviewActivity extends Activity {
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		webView=(WebView) findViewById(R.id.wb);
        Button mButton1= (Button) findViewById(R.id.login_button);
        Button mButton2= (Button) findViewById(R.id.login_button2);
        mButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadUrl("file:///android_asset/h5/index.html#/pages/tabbar/tabbar-2/tabbar-2");
            }
        });
        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loads a fixed remote page whose query string carries a phone number parameter.
                webView.loadUrl("https://203.0.113.10:8111/pnet/#/SelectCompany?phoneNumber=13800000000");
            }
        });

		// This constructor takes only the activity and the view, without a title bar.
		NativePlugin nativePlugin=new NativePlugin(WebviewActivity.this, webView);
		WebSettings webSettings=webView.getSettings();
		webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        /**
         * 是否手动获取焦点，默认为false
         */
        webSettings.setNeedInitialFocus(false);
        /**
         * 不保存密码
         */
        webSettings.setSavePassword(false);
        /**
         * 设置 webView 和原生APP 能够交互
         * 参数1：要交互的类
         * 参数2：和 js 交互的变量名，自定义
         */
        webView.addJavascriptInterface(nativePlugin, NativePlugin.NAME);
        /**
         * 设置 webView 的缓存模式
         */
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        /**
         * 设置插件是否可用
         */
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webView.requestFocusFromTouch();
        webView.setFocusable(true);
        webView.setLongClickable(true);
        // Returning true consumes long presses, so the WebView's default long-press handling does
        // not start.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Setting even an empty client makes link clicks load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient(){

        });
	}

}
