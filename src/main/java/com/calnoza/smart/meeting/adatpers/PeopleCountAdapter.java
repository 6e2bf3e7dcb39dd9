/*
 * Offers a fixed list of headcount ranges to choose from, with no network or stored data involved.
 * loadData builds eight labels, wraps them in a result with error code 200 and passes them to
 * afterLoadData. Each row is a PeopleCountItemView.
 */
package com.calnoza.smart.meeting.adatpers;

import android.content.Context;

import com.calnoza.smart.meeting.items.PeopleCountItemView;
import com.calnoza.smart.meeting.items.PeopleCountItemView_;
import com.leo.model.BaseModelJson;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class PeopleCountAdapter extends BaseRecyclerViewAdapter<String, PeopleCountItemView> {

    public PeopleCountAdapter(Context context) {
        super(context);
    }

    @Override
    public void loadData(Object... objects) {
        super.loadData(objects);
        // The code 200 is set directly rather than taken from ResultCodeEnum. The entries go in
        // ascending order, and the final label is not a numeric range like the others.
        BaseModelJson<List<String>> result = new BaseModelJson<>();
        result.setErrCode(200);
        List<String> list = new ArrayList<>();
        result.setData(list);
        list.add("1-9");
        list.add("10-20");
        list.add("21-50");
        list.add("51-100");
        list.add("101-200");
        list.add("201-500");
        list.add("501-2000");
        list.add("2000以上");
        afterLoadData(result);
    }

    @Override
    public PeopleCountItemView getItemView(int position) {
        return PeopleCountItemView_.build(activity);
    }

    @Override
    public void convertHead(PeopleCountItemView view, String model) {

    }
}
