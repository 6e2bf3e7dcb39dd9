/*
 * Shows a web page in a JsWebView that is built in code and added to ll_root, and answers
 * JavaScript bridge calls through JsCallBack. The page is chosen from the method extra, or else
 * from the intent's data URI. Several bridge calls only store their params and callback name in
 * jsParamModel and callback. callSetNaviTitle either changes the title bar or sends an error back.
 * Replies go through callback, which turns a CallBackParam into JSON and runs it as a call to the
 * named JavaScript function. Back goes through the web history first, and onDestroy destroys the
 * web view.
 */
package com.calnoza.smart.meeting.activities;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.js.CallBackParam;
import com.calnoza.smart.meeting.js.JsCallBack;
import com.calnoza.smart.meeting.js.JsParamModel;
import com.calnoza.smart.meeting.js.JsWebView;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.statusbar.flyn.Eyes;
import com.tencent.smtt.sdk.WebView;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.springframework.util.StringUtils;

@EActivity(R.layout.activity_common_web_view)
@WindowFeature(value = Window.FEATURE_PROGRESS)
public class CommonWebViewActivity extends BaseActivity implements JsCallBack {

    @Extra
    public String method = null;

    @Extra
    public String title = null;


    @ViewById
    public MyTitleBar myTitleBar;
    @ViewById
    public LinearLayout ll_root;


    /**
     * Not bound from the layout: it is built in afterBaseView, so it is null before that and again
     * after onDestroy.
     */
    public JsWebView wv_page;
    public String url;
    /**
     * The last bridge params and JavaScript callback name are kept here; each storing bridge call
     * overwrites the previous values.
     */
    public JsParamModel jsParamModel;
    public String callback;


    @Override
    public void onBackPressed() {
        // Goes back through the page history while there is some, and leaves the activity only
        // when the web view has no earlier page.
        if (wv_page.canGoBack()) {
            wv_page.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void afterBaseView() {
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.title_color), false);
        if (title != null) {
            myTitleBar.setTitle(title);
        }

        myTitleBar.setNavigationOnClickListener(view ->
                onBackPressed());

        // This is a static call, so it turns off remote debugging for every web view in the
        // process, not just this one.
        WebView.setWebContentsDebuggingEnabled(false);
        wv_page = new JsWebView(this, null);
        wv_page.setDrawingCacheEnabled(true);
        // MATCH_PARENT with weight 1 makes the web view fill whatever space ll_root has left
        // beside the other views in the layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        wv_page.setVisibility(View.VISIBLE);
        ll_root.addView(wv_page, params);

        if (!StringUtils.isEmpty(method)) {
            // Relative paths are resolved against the API host
            if (!method.contains("http://") && !method.contains("https://"))
                url = "https://api.meeting.example/" + method;
            else
                url = method;
            wv_page.loadUrl(url);
        } else {
            // Fallback for intents that carry only a URI; if both the extra and the URI are
            // missing, nothing is loaded.
            Uri data = getIntent().getData();
            if (data != null) {
                wv_page.loadUrl(data.toString());
            }
        }

        wv_page.setJsCallBack(this);

    }

    @Override
    public void callOrderInfoChanged(JsParamModel jsParamModel, String callback) {

    }

    @Override
    public void callPushPage(JsParamModel jsParamModel, String callback) {
        this.jsParamModel = jsParamModel;
        this.callback = callback;

    }

    @Override
    public void callGetUserInfo(JsParamModel jsParamModel, String callback) {
        this.jsParamModel = jsParamModel;
        this.callback = callback;

    }


    @Override
    public void callOrderPay(JsParamModel jsParamModel, String callback) {

    }

    public void register() {

    }

    public void unregister() {

    }

    @Override
    public void callLogin(JsParamModel jsParamModel, String callback) {
        this.callback = callback;
    }


    @Override
    public void callShareView(JsParamModel jsParamModel, String callback) {
        this.callback = callback;
        this.jsParamModel = jsParamModel;
    }

    @Override
    public void callSetNaviTitle(JsParamModel jsParamModel, String callback) {
        // A null or empty title is answered with error code 5002, status 0 and empty data, and the
        // bar keeps its old title.
        if (StringUtils.isEmpty(jsParamModel.getTitle())) {
            error(callback, "", 5002);
        } else {
            changeTitle(jsParamModel.getTitle());
        }
    }

    /**
     * The subclass overrides this to post onto the main thread, so bridge calls may arrive on any
     * thread.
     */
    @UiThread
    public void changeTitle(String title) {
        myTitleBar.setTitle(title);
    }


    /**
     * Failures are sent with status 0 and the caller's code. executeSuccess below always uses code
     * 1 and status 1.
     */
    private void error(String callback, String errorInfo, int errorCode) {
        CallBackParam model = new CallBackParam();
        model.setCode(errorCode);
        model.setStatus(0);
        model.setData(errorInfo);
        callback(callback, model);

    }

    private void cancel(String callback, String info, int cancelCode) {
        CallBackParam model = new CallBackParam();
        model.setCode(cancelCode);
        model.setStatus(0);
        model.setData(info);
        callback(callback, model);
    }

    private void executeSuccess(String callback, String info) {
        CallBackParam model = new CallBackParam();
        model.setCode(1);
        model.setStatus(1);
        model.setData(info);
        callback(callback, model);
    }

    /**
     * Builds "javascript:" + name + "(" + json + ")". For example, the callback name "onTitle" and
     * an error model give a call to onTitle with that model's JSON as its one argument.
     */
    private void callback(String callback, CallBackParam model) {
        String data = new Gson().toJson(model);
        String url = "javascript:" + callback + "(" + data + ")";
        Log.e("callback", "callback=" + url);
        if (callback != null) {
            // Posting to the view's queue makes evaluateJavascript run on the UI thread; the value
            // the script returns is ignored.
            wv_page.post(() -> wv_page.evaluateJavascript(url, value -> {

            }));
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wv_page != null) {

            // Child views are removed before destroy. An exception from destroy is ignored, and
            // the finally block always clears the field so later calls see null.
            wv_page.removeAllViews();
            try {
                wv_page.destroy();
            } catch (Exception e) {
            } finally {
                wv_page = null;
            }
        }
    }
}
