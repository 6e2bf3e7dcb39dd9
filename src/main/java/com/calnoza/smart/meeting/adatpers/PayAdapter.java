/*
 * Shows the price options to pay for, plus a separate monthly fee text. loadData fetches the price
 * data once and marks the first option selected. It posts that option on the bus, hands the list
 * to afterLoadData, and then writes the fee string into txt_fee_of_month through initData. Each
 * option row is a PayPreItemView.
 */
package com.calnoza.smart.meeting.adatpers;

import android.content.Context;
import android.widget.TextView;

import com.calnoza.smart.meeting.items.PayPreItemView;
import com.calnoza.smart.meeting.items.PayPreItemView_;
import com.leo.model.BaseModelJson;
import com.leo.model.PayPreModel;
import com.leo.model.enums.ResultCodeEnum;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EBean
public class PayAdapter extends BaseRecyclerViewAdapter<PayPreModel.innerC, PayPreItemView> {
    /**
     * Assigned in PayAdapter_.onViewChanged from the bound layout; initData writes the fee text
     * into it.
     */
    @ViewById
    public TextView txt_fee_of_month;

    public PayAdapter(Context context) {
        super(context);
    }

    /**
     * There are three outcomes. A null response is passed on as a null result. A success code
     * passes the price list on; when the list is non-empty, element 0 is first marked selected and
     * posted on ottoBus, and afterwards the fee text is set from ssPrice. Any other code copies
     * only the error code and message, with no data. For example, a success with three prices
     * gives three rows, with the first one selected.
     */
    @Override
    public void loadData(Object... objects) {
        super.loadData(objects);
        BaseModelJson<PayPreModel> result = myRestClient.getPriceList();
        BaseModelJson<List<PayPreModel.innerC>> json = new BaseModelJson<>();
        if (result == null) {
            afterLoadData(null);
        } else if (result.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            json.setErrCode(result.getErrCode());
            if (result.getData().getPriceList().size() > 0) {
                result.getData().getPriceList().get(0).setSelected(true);
                ottoBus.post(result.getData().getPriceList().get(0));
            }
            json.setData(result.getData().getPriceList());
            afterLoadData(json);

            initData(result.getData().getSsPrice());
        } else {
            json.setErrCode(result.getErrCode());
            json.setErrMsg(result.getErrMsg());
            afterLoadData(json);
        }
    }

    @Override
    public PayPreItemView getItemView(int position) {
        return PayPreItemView_.build(activity);
    }

    /**
     * Runs on the UI thread because loadData calls it from a background thread, and a TextView may
     * only be changed on the main thread.
     */
    @UiThread
    public void initData(String price) {
        txt_fee_of_month.setText(price);
    }

    @Override
    public void convertHead(PayPreItemView view, PayPreModel.innerC model) {

    }
}
