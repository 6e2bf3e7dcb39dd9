/*
 * Invisible entry activity that the WeChat SDK starts with a pay result. onCreate passes the
 * intent to the app's IWXAPI, which calls back onResp for a response, and then the activity
 * finishes at once.
 */
package com.calnoza.smart.meeting.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.calnoza.smart.meeting.MyApplication_;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat hands a pay result to this activity; the result goes on the app's bus to Payment.NotifyUI.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication_.getInstance().iWXApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The response is posted unchanged on the app's Otto bus, and the bus subscribers decide
        // what to do with it.
        MyApplication_.getInstance().ottoBus.post(resp);
    }
}
