/*
 * Host-side handler for the page actions JsBridge forwards; each method gets the decoded
 * parameters and the name of the JavaScript function to reply to.
 */
package com.calnoza.smart.meeting.js;

public interface JsCallBack {
    void callSetNaviTitle(JsParamModel params,String callBack);

    void callPushPage(JsParamModel params,String callBack);

    void callShareView(JsParamModel params,String callBack);

    void callOrderInfoChanged(JsParamModel params,String callBack);

    void callOrderPay(JsParamModel params,String callBack);

    void callLogin(JsParamModel params,String callBack);

    void callGetUserInfo(JsParamModel params,String callBack);
}
