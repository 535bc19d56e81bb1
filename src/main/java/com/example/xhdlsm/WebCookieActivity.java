/*
 * Hosts two WebViews: a main page loaded from the "htmlUrl" extra and a second view that is
 * visible only when the "isDouble" extra is true. init configures the main view and attaches a
 * NativePlugin script bridge. It then seeds or clears the WebView cookie store through setCookie
 * and loads the page behind a wait dialog, which the page-finished callback dismisses. setSvgPaht
 * is the public entry for the second view. It configures that view, loads a URL and, for http
 * links, checks the status with a HEAD request on a pool thread before navigating. The back key is
 * always routed to the title bar's left action.
 */
package com.example.xhdlsm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.example.util.OverallSituationData;
import com.example.util.PublicFunction;
import com.example.util.ThreadPoolManager;
import com.example.views.MyDialog;
import com.example.views.TitleBarView;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebCookieActivity extends FragmentActivity {

    private static final String TAG = "FaultFragment";

    public WebView webViewSVG;
    public  WebView webViewH5;
    private String htmlUrl;
    private String svgUrl;
    public TitleBarView mTitleBarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault_detail_new);
        // A non-null bundle means the system is recreating this activity, so the login screen is
        // started in a fresh, cleared task; the rest of onCreate still runs afterwards.
        if (savedInstanceState != null) {
            Intent intent = new Intent(WebCookieActivity.this, ELoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        Intent intent = getIntent();
        htmlUrl=intent.getStringExtra("htmlUrl");
        // The extra defaults to false when absent, so callers that pass nothing get only the main
        // view and no enlarge button.
        boolean isDouble=intent.getBooleanExtra("isDouble",false);
        webViewSVG= (WebView) findViewById(R.id.wb_fault_svg);
        webViewH5= (WebView) findViewById(R.id.wb_fault);
        ImageView svgenlargeButton= (ImageView) findViewById(R.id.svgenlarge_button);
        if(isDouble){
            webViewSVG.setVisibility(View.VISIBLE);
            svgenlargeButton.setVisibility(View.VISIBLE);
        }else{
            webViewSVG.setVisibility(View.GONE);
            svgenlargeButton.setVisibility(View.GONE);
        }
        svgenlargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enlarge button does not touch webViewSVG itself; it calls the toWbView
                // function defined by the page in the main view.
                webViewH5.loadUrl("javascript:toWbView()");
            }
        });
        // The bar is padded down by the status bar height and made 50dp plus that height tall, so
        // its visible content sits below the status bar while the bar itself extends under it.
        mTitleBarView.setPadding(0, PublicFunction.getStateHeight(WebCookieActivity.this), 0, 0);
        LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PublicFunction.dip2px(this, 50) + PublicFunction.getStateHeight(this));
        mTitleBarView.setLayoutParams(parames);
        init();
    }

    /**
     * Looks up the platform dimension by name; if the lookup returns 0, getDimensionPixelSize
     * throws Resources.NotFoundException instead of returning a height.
     */
    private int getStatusBarHeight() {
        Resources res = getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        int height = res.getDimensionPixelSize(resourceId);
        return height;
    }

    public void setSvgPaht(String svgUrl) {
        WebSettings webSettings = webViewSVG.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setBuiltInZoomControls(true);//support zoom
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);// 关键点
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webViewSVG.getSettings().setDefaultTextEncodingName("UTF-8");
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Only low density gets CLOSE and medium gets MEDIUM; high and every other density, such
        // as xhdpi at 320, fall through to FAR.
        int mDensity = metrics.densityDpi;
        if (mDensity == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        webViewSVG.loadUrl(svgUrl);
        webViewSVG.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Only plain http links get the status check; https and any other scheme are
                // loaded directly at the bottom. Both branches return true, because the client
                // issues loadUrl itself rather than letting the WebView navigate.
                if (url.startsWith("http://")) {
                    // 网络请求不能在主线程中进行
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // getRespStatus returns -1 on an IOException, and since -1 is not 404
                            // the page is still loaded.
                            final int statusCode = getRespStatus(url);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A 404 is the only status that blocks navigation; other
                                    // errors, such as 500, still load the URL and let the page
                                    // show the error.
                                    if (statusCode == HttpStatus.SC_NOT_FOUND) {
                                        DisplayToast("未能获取到对应的故障图");
                                        return;
                                    }
                                    view.loadUrl(url);
                                }
                            });
                        }
                    });
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

        });
    }

    //自定义弹出Toast
    public void DisplayToast(String str) {
        WindowManager wm = this.getWindowManager();
        // Places the toast a quarter of the screen height below the top; on a 1920px-tall display
        // that is an offset of 480px.
        int screenHeight = wm.getDefaultDisplay().getHeight();
        Toast oToast = Toast.makeText(
                this.getApplicationContext(),
                str,
                Toast.LENGTH_LONG);
        //信息框显示在上方
        oToast.setGravity(Gravity.TOP, 0, screenHeight / 4);
        oToast.show();
    }

    /**
     * Sends a HEAD request with a new DefaultHttpClient on every call and returns the response
     * code. It returns -1 when the request throws an IOException, so it must run off the UI
     * thread.
     */
    private int getRespStatus(String strUrl) {
        int statusCode = -1;
        try {
            HttpHead head = new HttpHead(strUrl);
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(head);
            statusCode = response.getStatusLine().getStatusCode();
        } catch (IOException e) {
        }
        return statusCode;
    }

    /**
     * Only the most recently created wait dialog is kept here, so dissMissDialog and onDestroy can
     * dismiss only that one.
     */
    private MyDialog m_pDialog;

    public void progressDialog(String msg) {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        m_pDialog = builder.createWait();
        m_pDialog.setCancelable(true);
        m_pDialog.setCanceledOnTouchOutside(false);
        // Skips show when the activity is finishing, because showing a dialog window for a closing
        // activity can fail.
        if (!WebCookieActivity.this.isFinishing())
            m_pDialog.show();
    }

    private void dissMissDialog() {
        if (m_pDialog != null && !WebCookieActivity.this.isFinishing())
            m_pDialog.dismiss();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {

        // The bridge gets this activity, the main view and the title bar. Registered under
        // NativePlugin.NAME, it lets page scripts call into native code.
        NativePlugin nativePlugin = new NativePlugin(this, webViewH5,mTitleBarView);
        WebSettings webSettings = webViewH5.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSavePassword(false);
        webViewH5.addJavascriptInterface(nativePlugin, NativePlugin.NAME);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setLoadWithOverviewMode(true);
        // On KitKat and below the main view renders with a software layer instead of hardware
        // acceleration.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) webViewH5.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webViewH5.requestFocusFromTouch();
        webViewH5.setFocusable(true);
        webViewH5.setLongClickable(true);
        // Returning true consumes every long press, which suppresses the WebView's default
        // long-press handling.
        webViewH5.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Every override here only calls super, except onPageFinished, which also dismisses the
        // wait dialog.
        webViewH5.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view,request);
            }

            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs on every page finish, not just the first, so the dialog shown in init
                // closes as soon as any load completes.
                dissMissDialog();
            }

        });
        // Cookies must be in place before loadUrl so that the first request already carries them.
        setCookie();
        // With a null or empty htmlUrl nothing is loaded and no wait dialog appears.
        if (!StringUtil.isEmpty(htmlUrl)) {
            progressDialog("正在加载，请稍候");
            webViewH5.loadUrl(htmlUrl);
        }
    }

    /**
     * Session cookies are always dropped first. If OverallSituationData.cookies is non-null, the
     * value in OverallSituationData.cookie is stored for the monitoring server origin together
     * with a path attribute. Otherwise third-party cookies are allowed for the main view and the
     * whole store is cleared.
     */
    private void setCookie() {
        CookieSyncManager.createInstance(WebCookieActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();//移除
        if (OverallSituationData.cookies != null) {
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie("http://monitor.example/", OverallSituationData.cookie);
            cookieManager.setCookie("http://monitor.example/", "Path=/XHMonitoringServer");
            // Persists the change with CookieSyncManager.sync before Lollipop and
            // CookieManager.flush from Lollipop on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) CookieSyncManager.getInstance().sync();
            else CookieManager.getInstance().flush();
        } else {
            cookieManager.setAcceptThirdPartyCookies(webViewH5,true);
            cookieManager.removeAllCookie();//移除
            cookieManager.removeSessionCookie();//移除
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and both WebViews are destroyed before super.onDestroy, so
        // neither view outlives the activity window.
        if (m_pDialog != null) m_pDialog.dismiss();
        webViewH5.destroy();
        webViewSVG.destroy();
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and handed to the title bar's left action, so the default back
        // handling in super never runs for this key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mTitleBarView.clickLeft();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
