/*
 * Renders one order row: a product line built from the order count and billing cycle, the net
 * amount after a currency prefix, and the formatted creation date.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.widget.TextView;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.calnoza.smart.meeting.R;
import com.leo.commontools.TimeUtils;
import com.leo.model.OrderModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EViewGroup(R.layout.order_item)
public class OrderItemView extends ItemView<OrderModel> {

    @ViewById
    public TextView txt_pro, txt_date, txt_price;

    @StringRes
    public String order_message_month, order_message_year, order_date;

    public OrderItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object... o) {
        // Cycles that are whole years use the year text: a cycle of 24 formats as 2, while 18
        // stays 18 months. A cycle of 0 also takes the year branch, formatting as 0.
        if (_data.getSsCycle() % 12 == 0) {
            txt_pro.setText(String.format(order_message_year, _data.getSsCount(), _data.getSsCycle() / 12));
        } else {
            txt_pro.setText(String.format(order_message_month, _data.getSsCount(), _data.getSsCycle()));
        }
        txt_price.setText(String.format("￥:%s", _data.getSsNetAmount()));
        txt_date.setText(String.format(order_date, TimeUtils.getTime(_data.getSsCreateTime())));
    }
}
