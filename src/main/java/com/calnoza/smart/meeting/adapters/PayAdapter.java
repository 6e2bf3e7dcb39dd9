/*
 * Adapter that lists price options: loadData fetches the price list, turns it into a list result,
 * preselects the first option and shows the base price. A null response is passed on as null, and
 * a status other than 1 becomes status 0 carrying the server's error message. Success gives status
 * 1 with the price list.
 */
package com.calnoza.smart.meeting.adapters;

import android.content.Context;
import android.widget.TextView;

import com.calnoza.smart.meeting.items.PayPreItemView;
import com.calnoza.smart.meeting.items.PayPreItemView_;
import com.calnoza.smart.meeting.model.BaseModelJson;
import com.calnoza.smart.meeting.model.PayPreModel;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EBean
public class PayAdapter extends BaseRecyclerViewAdapter<PayPreModel.innerC, PayPreItemView> {
    public PayAdapter(Context context) {
        super(context);
    }

    @ViewById
    TextView txt_fee_of_month;

    @Override
    public void loadData(Object... objects) {
        super.loadData(objects);
        BaseModelJson<PayPreModel> model = myRestClient.getPriceList();
        BaseModelJson<List<PayPreModel.innerC>> result=new BaseModelJson<>();
        if (model==null){
            afterLoadData(null);
        }
        else if (model.getStatus()!=1){
            result.setStatus(0);
            result.setErrMsg(model.getErrMsg());
            afterLoadData(result);
        }else{
                result.setStatus(1);
            if (model.getData().getPriceList().size()>0){
                // Marks the first price as selected and posts it on the bus, so listeners start
                // with a default choice; an empty list posts nothing.
                model.getData().getPriceList().get(0).setSelected(true);
                ottoBus.post(model.getData().getPriceList().get(0));
            }

                result.setData(model.getData().getPriceList());
                afterLoadData(result);
                // Runs after afterLoadData. txt_fee_of_month must already be bound by
                // onViewChanged, or setText has no view.
                initData(model.getData().getBasePrice());
        }
    }

    @UiThread
    void initData(String basePrice){
        txt_fee_of_month.setText(basePrice);
    }
    @Override
    public PayPreItemView getItemView(int position) {
        return PayPreItemView_.build(activity);
    }

    @Override
    protected void convertHead(PayPreItemView view, PayPreModel.innerC model) {

    }
}
