/*
 * Hosts the app's pages in a web view: init configures settings, installs a client that records
 * each starting URL on the bridge, loads every link in place and asks the user about SSL errors,
 * adds a thin progress bar fed by a chrome client, and registers a JsBridge as IFMH5JSBridge.
 * loadUrl remembers the last URL that is not an error page, and reload returns to it.
 * setJsCallBack passes the page handler through to the bridge. The bridge is created last in init,
 * but the client callbacks that use it fire only once a load has begun, after construction.
 */
package com.calnoza.smart.meeting.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.activities.BaseActivity;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class JsWebView extends WebView {

    public JsCallBack jsCallBack;

    /**
     * Stays null until loadUrl is called with a non-error URL.
     */
    public String reloadUrl;

    public ProgressBar mProgressBar;
    public SlowlyProgressBar slowlyProgressBar;
    public BaseActivity baseActivity;
    public JsBridge jsBridge;

    public JsWebView(Context context) {
        super(context);
        baseActivity = (BaseActivity) context;
        init();
    }

    public JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseActivity = (BaseActivity) context;
        init();
    }

    public JsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseActivity = (BaseActivity) context;
        init();
    }

    /**
     * Every constructor runs this, so all instances get the same settings, clients and bridge.
     */
    private void init() {
        WebSettings webSettings = this.getSettings();
        //启用js
        webSettings.setJavaScriptEnabled(true);
        //js可以弹出窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //支持缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        //支持多窗口
        webSettings.setSupportMultipleWindows(true);
        //启用缓存
        webSettings.setAppCacheEnabled(true);
        //启用本地缓存
        webSettings.setDomStorageEnabled(true);
        //启用地理定位
        webSettings.setGeolocationEnabled(true);
        // Combined with LOAD_NO_CACHE below, pages are fetched from the network on each load.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //不保存密码
        webSettings.setSavePassword(false);

        this.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Recording the URL first keeps pageUrl matching the page whose script may call
                // postMessage, which checks it before acting.
                jsBridge.pageUrl = s;
                slowlyProgressBar.onProgressStart();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Routing links through the overridden loadUrl means reloadUrl also follows link
                // navigation; returning true tells the web view the navigation is handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
                // Clearing on every history update leaves the view with no back stack, so earlier
                // pages cannot be returned to with back navigation.
                webView.clearHistory();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                // The SSL handler waits for the user: the continue button proceeds with the load
                // and the cancel button stops it.
                AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setPositiveButton(R.string.txt_continue, (dialog, which) -> handler.proceed());
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> handler.cancel());
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Must run before the chrome client is set, since onProgressChanged uses
        // slowlyProgressBar.
        initProgressBar();

        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                slowlyProgressBar.onProgressChange(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        jsBridge = new JsBridge(baseActivity,this);
        // Page script reaches the bridge under this name, e.g.
        // window.IFMH5JSBridge.postMessage(json).
        this.addJavascriptInterface(jsBridge,"IFMH5JSBridge");
    }

    private void initProgressBar() {
        mProgressBar = new ProgressBar(baseActivity, null, android.R.attr.progressBarStyleHorizontal);
        // Full width and 8 pixels high, added as a child view of the web view itself.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8);
        mProgressBar.setLayoutParams(params);
        Drawable drawable = baseActivity.getResources().getDrawable(R.drawable.web_progress_bar_states);
        mProgressBar.setProgressDrawable(drawable);
        addView(mProgressBar);
        slowlyProgressBar = new SlowlyProgressBar(mProgressBar);

    }

    //记录最后一个非错误页地址，供reload使用
    @Override
    public void loadUrl(String url){
        super.loadUrl(url);

        // For example loading ".../error.html?code=1" shows the error page but keeps the previous
        // reloadUrl, so a reload retries the page that failed; a null url is also not recorded.
        if (url != null && !url.contains("error.html")) {
            this.reloadUrl = url;
        }
    }

    @Override
    public void reload(){
        // Going through loadUrl keeps the same error-page filter and fires onPageStarted like any
        // other load.
        loadUrl(reloadUrl);
    }

    public void setJsCallBack(JsCallBack jsc){
        this.jsCallBack = jsc;
        // The bridge exists from init onward, so the handler is passed to it straight away and
        // forwarding starts at once.
        jsBridge.setJsCallBack(this.jsCallBack);
    }

    @Override
    public void destroy() {
        // Drops the progress helper reference before the base class tears the view down.
        if (slowlyProgressBar != null){
            slowlyProgressBar = null;
        }
        super.destroy();

    }
}
