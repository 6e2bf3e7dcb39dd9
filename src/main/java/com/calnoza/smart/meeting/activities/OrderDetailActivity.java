/*
 * Shows one order that arrives as an extra. When the views are ready, the order's summary (fee,
 * duration, creation date, count, number and payment method) is filled straight from it. The full
 * detail is then fetched by order number on a background thread, and on the UI thread one inflated
 * row is added to ll_item for each returned OrderItem. Each row takes its dates from the server's
 * item and its service label from the extra's service type.
 */
package com.calnoza.smart.meeting.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.leo.commontools.LoadingUtil;
import com.leo.commontools.TimeUtils;
import com.leo.commontools.ToastUtils;
import com.leo.model.BaseModelJson;
import com.leo.model.OrderItem;
import com.leo.model.OrderModel;
import com.leo.model.enums.PayTypeEnum;
import com.leo.model.enums.ResultCodeEnum;
import com.leo.model.enums.ServiceTypeEnum;
import com.leo.statusbar.flyn.Eyes;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity {

    /**
     * The extra must be present, because afterBaseView dereferences it with no null check.
     */
    @Extra
    public OrderModel orderModel;
    @Bean
    public MyErrorHandler myErrorHandler;
    @RestService
    public MyRestClient myRestClient;
    @ViewById
    public TextView txt_fee, txt_duration, txt_account_type, txt_order_number, txt_order_date_without, txt_payment_method;
    @ViewById
    public LinearLayout ll_item;
    @SystemService
    public LayoutInflater layoutInflater;

    @Override
    public void afterBaseView() {
        Eyes.setStatusBarColor(OrderDetailActivity.this, ContextCompat.getColor(this, R.color.white), true);
        // The error handler is installed before getOrderDetail runs, so failures during the
        // request go through it.
        myRestClient.setRestErrorHandler(myErrorHandler);
        // The net amount is inserted as a string after the yuan sign, with no number formatting.
        txt_fee.setText(String.format("￥:%s", orderModel.getSsNetAmount()));

        // The cycle is in months: 24 shows pay_year with 2, 18 shows pay_month with 18, and 0
        // takes the year branch and shows 0.
        if (orderModel.getSsCycle() % 12 == 0) {
            txt_duration.setText(getString(R.string.pay_year, (orderModel.getSsCycle() / 12)));
        } else {
            txt_duration.setText(getString(R.string.pay_month, orderModel.getSsCycle()));
        }
        txt_order_date_without.setText(TimeUtils.getTime(orderModel.getSsCreateTime()));
        txt_account_type.setText(String.valueOf(orderModel.getSsCount()));
        txt_order_number.setText(orderModel.getSsOrderNo());

        // Pay types other than these three leave the payment method text as the layout set it.
        switch (PayTypeEnum.getType(orderModel.getSsPayType())) {
            case WECHAT:
                txt_payment_method.setText(R.string.wechat);
                break;
            case APLI:
                txt_payment_method.setText(R.string.alipay);
                break;
            case OTHER:
                txt_payment_method.setText(R.string.other);
                break;
        }
        // The request starts last, so the summary is already visible while it runs.
        getOrderDetail();
    }

    @Background
    public void getOrderDetail() {
        // This runs off the UI thread and uses the extra's order number as the key. The result is
        // always handed on, even when it is null.
        BaseModelJson<OrderModel> orderModelBaseModelJson = myRestClient.getOrderDetail(orderModel.getSsOrderNo());
        afterGetOrderDetail(orderModelBaseModelJson);
    }

    @UiThread
    public void afterGetOrderDetail(BaseModelJson<OrderModel> orderModelBaseModelJson){
        // The loading indicator is dismissed on every outcome, and a null response is reported as
        // no network.
        LoadingUtil.dismissLoading(OrderDetailActivity.this);
        if (orderModelBaseModelJson == null) {
            ToastUtils.showToast(this, R.string.no_net);
        } else if (orderModelBaseModelJson.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {

            // A success that carries no data or no items adds no rows.
            if (orderModelBaseModelJson.getData() != null && orderModelBaseModelJson.getData().getItems() != null) {
                TextView txt_start_date, txt_end_date, txt_room_number, txt_service_type;
                for (OrderItem orderItem : orderModelBaseModelJson.getData().getItems()) {
                    // The row is inflated with no parent, so the layout_ attributes on its root
                    // are ignored and addView applies LinearLayout's default params.
                    View view = layoutInflater.inflate(R.layout.order_detail_item, null);
                    txt_start_date = view.findViewById(R.id.txt_start_date);
                    txt_end_date = view.findViewById(R.id.txt_end_date);
                    txt_room_number = view.findViewById(R.id.txt_room_number);
                    txt_service_type = view.findViewById(R.id.txt_service_type);

                    txt_start_date.setText(TimeUtils.getTime(orderItem.getSsRenewalStartTime(),"yyyy-MM-dd"));
                    txt_end_date.setText(TimeUtils.getTime(orderItem.getSsRenewalEndTime(),"yyyy-MM-dd"));

                    // The service type comes from the extra's order and not from the response, so
                    // every row of one order takes the same branch.
                    switch (ServiceTypeEnum.getServiceType(orderModel.getSsServiceType())){
                        case PHONE:
                            txt_service_type.setText(R.string.service_type);
                            txt_room_number.setText(R.string.service_type_phone);
                            break;
                        case H323_SIP:
                            txt_service_type.setText(R.string.service_type);
                            txt_room_number.setText(R.string.h323_sip);
                            break;
                        default:
                            // For any other service type, the row is labelled as an order number
                            // and shows the item's meeting code.
                            txt_service_type.setText(R.string.order_number);
                            txt_room_number.setText(orderItem.getSsMeetingCode());
                            break;
                    }

                    // ll_item is never cleared, so each successful call adds a new full set of
                    // rows after the existing ones.
                    ll_item.addView(view);
                }
            }
        } else {
            // Any other error code shows the server's message as a toast.
            ToastUtils.showToast(this, orderModelBaseModelJson.getErrMsg());
        }
    }
}
