/*
 * Receives JSON messages that page script posts through a JavaScript interface and hands each
 * one's function name, parameters and callback name to ReflectUtil.execute together with this
 * bridge; the handlers below all take the (JsParamModel, String) pair such a call supplies.
 * Several handlers only forward to a JsCallBack when one is set, while others act directly on the
 * web view or activity, and callback() answers the page by evaluating script. The hosting web view
 * must keep pageUrl current, because postMessage acts only for pages on the app's own domain.
 */
package com.calnoza.smart.meeting.js;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.calnoza.smart.meeting.activities.BaseActivity;
import com.leo.commontools.LoadingUtil;
import com.leo.commontools.ToastUtils;
import com.tencent.smtt.sdk.WebView;

public class JsBridge {
    public Gson gson = new Gson();
    public WebView webView;
    public JsCallBack jsCallBack;
    /**
     * The constructors cast the context to BaseActivity, so any other kind of context fails with a
     * ClassCastException at construction.
     */
    public BaseActivity activity;
    //当前页面地址，页面开始加载时由JsWebView记下
    public volatile String pageUrl;

    public JsBridge(Context context, WebView webView){
        activity = (BaseActivity) context;
        this.webView = webView;
    }

    public JsBridge(Context context, WebView webView, JsCallBack jsCallBack){
        activity = (BaseActivity) context;
        this.webView = webView;
        this.jsCallBack = jsCallBack;
    }

    /**
     * The check uses the URL from the latest onPageStarted, so a message arriving before any page
     * has started sees null and is dropped.
     */
    @JavascriptInterface
    public void postMessage(String jsonParam){
        //只应答本应用自己的页面
        if (!isOwnPage(pageUrl)) return;
        // Parse or dispatch failures are only logged, so the page gets no reply; a null jsonParam
        // makes fromJson return null and the following call throws into this catch.
        try {
            JsModel model = gson.fromJson(jsonParam, JsModel.class);
            ReflectUtil.execute(this,model.getFunctionName(),model.getFunctionParams(),model.getCallBackFunction());
        }catch (Exception e){
            Log.e("JsBridge",e.getMessage());
        }

    }

    //本应用自己的页面：meeting.example 及其子域名（相对路径也解析到其下）
    public static boolean isOwnPage(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals("meeting.example") || host.endsWith(".meeting.example"));
    }

    //设置title
    public void callSetNaviTitle(JsParamModel params,String callBack){
        // Each forwarding handler does nothing until a JsCallBack is supplied by the
        // three-argument constructor or setJsCallBack, and passes the callback name on so the
        // receiver can answer the page.
        if (jsCallBack != null) jsCallBack.callSetNaviTitle(params,callBack);
    }

    //压栈操作
    public void callPushPage(JsParamModel params,String callBack){
        if (jsCallBack != null) jsCallBack.callPushPage(params,callBack);
    }

    //分享
    public void callShareView(JsParamModel params,String callBack){
        if (jsCallBack != null) jsCallBack.callShareView(params,callBack);
    }

    //通知订单信息发生了变化
    public void callOrderInfoChanged(JsParamModel params,String callBack){
        if (jsCallBack != null) jsCallBack.callOrderInfoChanged(params,callBack);
    }

    //调起支付
    public void callOrderPay(JsParamModel params,String callBack){
        if (jsCallBack != null) jsCallBack.callOrderPay(params,callBack);
    }

    //回调
    private void callback(String functionName, CallBackParam returnValue) {
        // With functionName "onDone" this builds "javascript:onDone(" + returnValue.toString() +
        // ")", so that string is inserted as a script expression; posting to the view runs the
        // evaluation on its thread, and the result is ignored.
        final String call = "javascript:" + functionName
                + "(" + returnValue.toString() + ")";
        webView.post(() -> webView.evaluateJavascript(call, value ->{}));
    }

    //登录
    public void callLogin(JsParamModel params,String callBack){
        if (jsCallBack != null) jsCallBack.callLogin(params,callBack);
    }

    //获取用户信息
    public void callGetUserInfo(JsParamModel params,String callBack){
        if (jsCallBack != null) jsCallBack.callGetUserInfo(params,callBack);
    }

    //刷新
    public void reloadURL(JsParamModel params,String callBack){
        // When the bridge belongs to a JsWebView this reaches its reload override, which loads the
        // last recorded non-error URL.
        webView.reload();
    }

    //播放视频
    public void callPlayVideo(JsParamModel params,String callBack){
        // Only a missing video URL produces an action, an error reply to callBack; a present URL
        // gets no reply.
        if(params.getVideoUrl() == null){
            CallBackParam callBackParam = new CallBackParam<>();
            callBackParam.setData("参数不正确");
            callback(callBack,callBackParam);
        }
    }

    //开始加载
    public void callBeginLoding(JsParamModel params,String callBack){
        LoadingUtil.showLoading();
    }

    //停止加载
    public void callEndLoding(JsParamModel params,String callBack){
        LoadingUtil.dismissLoading(activity);
    }

    //Toast
    public void callToast(JsParamModel params,String callBack){
        ToastUtils.showToast(activity,params.getText());
    }

    //Close
    public void callClose(JsParamModel params,String callBack){
        // Finishing the hosting activity closes the whole page, not just the web content.
        activity.finish();
    }


    public JsCallBack getJsCallBack() {
        return jsCallBack;
    }

    public void setJsCallBack(JsCallBack jsCallBack) {
        this.jsCallBack = jsCallBack;
    }
}
