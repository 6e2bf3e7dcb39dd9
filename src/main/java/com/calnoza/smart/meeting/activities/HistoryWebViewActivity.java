/*
 * Shows a web page inside a JsWebView and answers the page's bridge calls. The web view is created
 * in code and added to ll_root. It loads either a URL built from the method extra or the intent's
 * data URI. As the JsCallBack, the activity stores the parameters and callback name of each bridge
 * call in fields. It replies by running a "javascript:" call whose argument is a Gson-serialized
 * CallBackParam. Back presses walk the web history before closing, and onDestroy destroys the web
 * view and clears the field.
 */
package com.calnoza.smart.meeting.activities;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.js.CallBackParam;
import com.calnoza.smart.meeting.js.JsCallBack;
import com.calnoza.smart.meeting.js.JsParamModel;
import com.calnoza.smart.meeting.js.JsWebView;
import com.leo.statusbar.flyn.Eyes;
import com.tencent.smtt.sdk.WebView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.springframework.util.StringUtils;

@WindowFeature(2)
@EActivity(R.layout.activity_history_web_view)
public class HistoryWebViewActivity extends BaseActivity implements JsCallBack {

    /**
     * title and method are filled from intent extras by the subclass's injectExtras_. method
     * decides which URL is loaded.
     */
    @Extra
    public String title, method;
    @ViewById
    public LinearLayout ll_root;
    /**
     * Not bound from the layout, so this is null until afterBaseView creates it, and null again
     * after onDestroy.
     */
    public JsWebView wv_page;

    /**
     * url holds the address built from method. callback holds the JavaScript function name most
     * recently passed by the page.
     */
    public String url, callback;
    /**
     * Holds the most recent bridge parameters; each call that stores them overwrites the previous
     * ones.
     */
    public JsParamModel jsParamModel;

    @Override
    public void onBackPressed() {
        // Back first pops the web history; the activity closes only when the page has nothing to
        // go back to.
        if (wv_page.canGoBack()) {
            wv_page.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void afterBaseView() {
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.title_color_t), false);
        WebView.setWebContentsDebuggingEnabled(false);

        // Built with a null attribute set and given MATCH_PARENT with weight 1, so it fills the
        // space left in ll_root.
        wv_page = new JsWebView(this, null);
        wv_page.setDrawingCacheEnabled(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        wv_page.setVisibility(View.VISIBLE);
        ll_root.addView(wv_page, layoutParams);

        if (!StringUtils.isEmpty(method)) {
            if (method.contains("http://") || method.contains("https://")) {
                url = method;
            } else {
                url = "https://api.meeting.example/" + (method);
            }
            wv_page.loadUrl(url);
        } else {
            // With no method the intent's data URI is loaded; if that is also null, nothing loads.
            Uri uri = getIntent().getData();
            if (uri != null) {
                wv_page.loadUrl(uri.toString());
            }
        }

        wv_page.setJsCallBack(this);
    }

    /**
     * 关闭
     */
    @Click
    public void img_close() {
        // Shares the back logic, so the close button steps back through web history before it
        // finishes the activity.
        onBackPressed();
    }


    @Override
    public void callPushPage(JsParamModel jsParamModel, String callback) {
        // Stores the call for later use; no reply is sent to the page here.
        this.jsParamModel = jsParamModel;
        this.callback = callback;
    }

    @Override
    public void callGetUserInfo(JsParamModel jsParamModel, String callback) {
        this.jsParamModel = jsParamModel;
        this.callback = callback;
    }

    @Override
    public void callOrderInfoChanged(JsParamModel jsParamModel, String callback) {

    }

    @Override
    public void callLogin(JsParamModel jsParamModel, String callback) {
        this.callback = callback;
    }

    @Override
    public void callOrderPay(JsParamModel jsParamModel, String callback) {

    }

    @Override
    public void callShareView(JsParamModel jsParamModel, String callback) {
        this.callback = callback;
        this.jsParamModel = jsParamModel;
    }

    /**
     * Empty here; the subclass override only posts this empty body to the UI thread, so a bridge
     * title changes nothing on screen.
     */
    @UiThread
    public void changeTitle(String title) {

    }

    @Override
    public void callSetNaviTitle(JsParamModel jsParamModel, String callback) {
        // A null or empty title is answered with code 5002 and status 0. Otherwise changeTitle
        // runs and the page gets no reply.
        if (StringUtils.isEmpty(jsParamModel.getTitle())) {
            error(callback, "", 5002);
        } else {
            changeTitle(jsParamModel.getTitle());
        }
    }

    /**
     * Failure replies carry status 0, the given code, and msg as data. cancel builds a reply of
     * the same shape.
     */
    private void error(String callback, String msg, int code) {
        CallBackParam callBackParam = new CallBackParam();
        callBackParam.setCode(code);
        callBackParam.setStatus(0);
        callBackParam.setData(msg);
        callback(callback, callBackParam);
    }

    private void cancel(String callback, String msg, int code) {
        CallBackParam callBackParam = new CallBackParam();
        callBackParam.setCode(code);
        callBackParam.setStatus(0);
        callBackParam.setData(msg);
        callback(callback, callBackParam);
    }

    /**
     * Success replies carry code 1 and status 1, with msg as data.
     */
    private void executeSuccess(String callback, String msg) {
        CallBackParam callBackParam = new CallBackParam();
        callBackParam.setCode(1);
        callBackParam.setStatus(1);
        callBackParam.setData(msg);
        callback(callback, callBackParam);
    }

    private void callback(String callback, CallBackParam callBackParam) {
        // Example: callback "onResult" yields "javascript:onResult(<JSON of callBackParam>)", so
        // the page must expose a global function of that name.
        String callbackuUi = "javascript:" + callback + "(" + new Gson().toJson(callBackParam) + ")";
        Log.e("callback", "callback=" + callbackuUi);
        // With a null callback the script is logged but not run. Posting to the web view's queue
        // runs evaluateJavascript on its thread whatever the caller's thread, and the returned
        // value is ignored.
        if (callback != null)
            wv_page.post(() -> wv_page.evaluateJavascript(callbackuUi, value -> {
            }));
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void register() {

    }

    public void unregister() {

    }

    /**
     * Children are removed before destroy. An exception from destroy is swallowed, and the field
     * is nulled in finally either way.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FrameLayout page = wv_page;
        if (page != null) {
            page.removeAllViews();
            try {
                wv_page.destroy();
            } catch (Exception ignored) {

            } finally {
                wv_page = null;
            }
        }
    }
}
