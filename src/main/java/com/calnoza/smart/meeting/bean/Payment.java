/*
 * Runs an in-app purchase through either Alipay or WeChat, then checks the order status with the
 * server. checkout shows the choice, and getAliOrWechatRequest builds the order request off the UI
 * thread from innerC, roomNumber, count and the user's contacts. Alipay's result comes back
 * synchronously from payV2. WeChat's result arrives later as a PayResp on OttoBus, so afterView
 * must register this object before paying, and finish unregisters it. Both success paths poll
 * getPayStatus by orderNo after a delay, and afterGetPayStatus reports success once to
 * paymentCallback.
 */
package com.calnoza.smart.meeting.bean;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.activities.CommonWebViewActivity_;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.calnoza.smart.meeting.listener.PaymentCallback;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.leo.commontools.CommonTools;
import com.leo.commontools.LoadingUtil;
import com.leo.commontools.ToastUtils;
import com.leo.model.BaseModelJson;
import com.leo.model.PayModel;
import com.leo.model.PayPreModel;
import com.leo.model.PayRequestModel;
import com.leo.model.PayRes;
import com.leo.model.PayResult;
import com.leo.model.WechatPay;
import com.leo.model.enums.DeviceTypeEnum;
import com.leo.model.enums.ResultCodeEnum;
import com.leo.model.enums.ServiceTypeEnum;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.util.StringUtils;

@EBean
public class Payment {


    @App
    public MyApplication app;
    @Bean
    public OttoBus ottoBus;
    @Bean
    public MyErrorHandler myErrorHandler;
    @Pref
    public MyPref_ pre;
    @RootContext
    public Activity activity;
    @StringRes
    public String cancel;
    @StringRes
    public String alipay;
    @StringRes
    public String wechat;
    @StringRes
    public String select_pay_type;
    /**
     * Sent to the server as ssMeetingCode.
     */
    public String roomNumber;
    /**
     * True only while a WeChat request has been sent and no outcome is known yet; onResume polls
     * the status while it is set.
     */
    public boolean canGet;
    /**
     * Set from the order response and read later by getPayStatus, so polling must follow a
     * successful order request.
     */
    public String orderNo;
    /**
     * Sent as ssRoomNumber.
     */
    public int count;
    /**
     * One-shot guard: paySuccess fires at most once for the life of this object.
     */
    public boolean isShow = true;
    public PayPreModel.innerC innerC;
    public PaymentCallback paymentCallback;
    @RestService
    public MyRestClient myRestClient;

    @AfterInject
    public void afterInject() {
        myRestClient.setRestErrorHandler(myErrorHandler);
    }

    /**
     * Without this registration NotifyUI never receives PayResp events.
     */
    @AfterViews
    public void afterView() {
        ottoBus.register(this);
    }


    public void setInnerC(PayPreModel.innerC innerC) {
        this.innerC = innerC;
    }
    /**
     * The list order fixes position 0 as Alipay and 1 as WeChat, which getAliOrWechatRequest
     * relies on. Choosing WeChat when it is not installed only shows a toast.
     */
    public void checkout() {
        List<String> list = new ArrayList<>();
        list.add(alipay);
        list.add(wechat);
        StyledDialog.buildBottomItemDialog(list, cancel, new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position == 1 && !CommonTools.isWeixinAvilible(activity)) {
                    ToastUtils.showToast(activity, R.string.no_wechat);
                }else {
                    getAliOrWechatRequest(position);
                }


            }
        }).setMaxHeightPercent(0.7f).setCancelable(true, true).show();
    }

    /**
     * innerC, app.getUserPO() and the setters' values must be in place before this runs. Any
     * position other than 0 or 1 sends nothing.
     */
    @Background
    public void getAliOrWechatRequest(int position) {
        PayRequestModel model = new PayRequestModel();
        model.setFromPlatform(DeviceTypeEnum.ANDROID.getKey());
        model.setSsCycle(innerC.getSsCycle());
        model.setSsMeetingCode(roomNumber);
        model.setSsRoomNumber(count);
        model.setSsPrice(innerC.getSsPrice());
        model.setSsServiceType(ServiceTypeEnum.NORMAL.getKey());
        model.setSsPhone(app.getUserPO().getUserPhone());
        model.setSsEmail(app.getUserPO().getUserEmail());


        if (position == 0) {
            afterGetAliRequest(myRestClient.getAliPay(model));
        } else if (position == 1) {

            afterGetWechatPay(myRestClient.getPay(model));
        }

    }

    /**
     * Called directly, so it stays on the background thread. That matters because payV2 blocks
     * until the Alipay flow ends. A null response or an error code goes to dismiss on the UI
     * thread instead.
     */
    private void afterGetAliRequest(final BaseModelJson<PayModel> o) {


        if (o == null || o.getErrCode() != ResultCodeEnum.SUCCESS.getKey()) {
            dismiss(o);
        } else {

            orderNo = o.getData().getOrderNo();
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(o.getData().getAliPayResponse(), true);
            afterAliPay(result);
        }
    }

    /**
     * A null response, meaning the request produced no result, shows no_net; otherwise the
     * server's errMsg is shown.
     */
    @UiThread
    public void dismiss(BaseModelJson<PayModel> o) {
        LoadingUtil.dismissLoading(activity);
        if (o == null) {
            ToastUtils.showToast(activity, R.string.no_net);
        } else {
            ToastUtils.showToast(activity, o.getErrMsg());
        }
    }

    @UiThread
    public void afterAliPay(Map<String, String> map) {
        LoadingUtil.dismissLoading(activity);
        PayResult payResult = new PayResult(map);
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        int action = -1;
        // Alipay has already finished here, so canGet is cleared to stop onResume from polling.
        canGet = false;
        switch (resultStatus) {
            case "9000":
                action = 0;
                break;
            case "8000":
                action = 1;
                break;
            case "4000":
                action = 2;
                break;
            case "6001":
                action = 3;
                break;
            case "6002":
                action = 4;
                break;
        }
        switch (action) {
            case 0:
                LoadingUtil.showLoading(activity);
                canGet = false;
                getPayStatus();
                break;
            case 1:
                ToastUtils.showToast(activity, R.string.paying);
                break;
            case 2:
                ToastUtils.showToast(activity, R.string.pay_failure);
                break;
            case 3:
                ToastUtils.showToast(activity, R.string.pay_cancel);
                break;
            case 4:
                ToastUtils.showToast(activity, R.string.no_net);
                break;
            default:
                ToastUtils.showToast(activity, R.string.no_net);
                break;
        }
    }

    @UiThread
    public void afterGetWechatPay(final BaseModelJson<PayModel> o) {
        LoadingUtil.dismissLoading(activity);
        if (o == null) {
            ToastUtils.showToast(activity, R.string.no_net);
        } else {
            if (o.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
                canGet = true;
                WechatPay wechatPay = o.getData().getWechatPayResponse();

                PayReq request = new PayReq();
                request.appId = wechatPay.getAppId();
                request.nonceStr = wechatPay.getNonceStr();
                request.sign = wechatPay.getSign();
                request.partnerId = wechatPay.getPartnerId();
                request.packageValue = wechatPay.getPackageValue();
                request.prepayId = wechatPay.getPrepayId();
                request.timeStamp = wechatPay.getTimeStamp();
                orderNo = o.getData().getOrderNo();
                app.iWXApi.registerApp("YOUR_WECHAT_APP_ID");
                app.iWXApi.sendReq(request);
            } else {
                ToastUtils.showToast(activity, o.getErrMsg());
            }
        }
    }

    @Subscribe
    public void NotifyUI(PayResp resp) {
        canGet = false;
        switch (resp.errCode) {
            case 0:
                LoadingUtil.showLoading(activity);
                canGet = false;
                getPayStatus();
                break;
            case -1:
                ToastUtils.showToast(activity, R.string.pay_error);
                break;
            case -2:
                ToastUtils.showToast(activity, R.string.pay_cancel);
                break;
        }
    }

    /**
     * Meant to be called from the host's onResume. It polls only while a WeChat payment is
     * pending.
     */
    public void onResume() {
        if (canGet) {
            LoadingUtil.showLoading();
            getPayStatus();
        }
    }

    public void finish() {
        ottoBus.unregister(this);
    }

    /**
     * Waits 3500 ms before querying, and reads orderNo when it runs, not when it is scheduled.
     */
    @Background(delay = 3500)
    public void getPayStatus() {
        BaseModelJson<PayRes> json = myRestClient.getPayStatus(orderNo);
        afterGetPayStatus(json);
    }

    @UiThread
    public void afterGetPayStatus(BaseModelJson<PayRes> o) {
        LoadingUtil.dismissLoading(activity);
        if (o == null || o.getErrCode() != ResultCodeEnum.SUCCESS.getKey()) {
            ToastUtils.showToast(activity, R.string.pay_failure);
        } else {
            if (o.getData().getSsPayStatus() == 1) {
                canGet = false;
                if (isShow) {
                    isShow = false;
                    if (paymentCallback != null) {
                        paymentCallback.paySuccess(true);
                    }
                }
            } else {

                if (!StringUtils.isEmpty(o.getData().getSsPayErrorUrl())) {
                    CommonWebViewActivity_
                            .intent(activity)
                            .title(activity.getString(R.string.pay_failure))
                            .method(o.getData().getSsPayErrorUrl())
                            .start();
                } else {

                    ToastUtils.showToast(activity, o.getData().getSsPayErrorMsg());
                }
            }
        }
    }

    public void setPaymentCallback(PaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
