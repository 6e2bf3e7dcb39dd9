/*
 * Renders one payment option with its period and price and shows whether it is selected. A full
 * bind writes both texts, while a payload bind only refreshes the selected state.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.calnoza.smart.meeting.R;
import com.leo.model.PayPreModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EViewGroup(R.layout.pay_pre_item)
public class PayPreItemView extends ItemView<PayPreModel.innerC> {

    @ViewById
    public TextView txt_time, txt_price;

    @ViewById
    public LinearLayout ll_container;

    @StringRes
    public String pay_month, pay_year;

    public PayPreItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object... o) {
        if (null==payloads||payloads.isEmpty()) {
            // Whole years use the year format, so a cycle of 12 gives 1, while a cycle of 6 uses
            // the month format with 6.
            if (_data.getSsCycle() % 12 == 0) {
                txt_time.setText(String.format(pay_year, _data.getSsCycle() / 12));
            } else {
                txt_time.setText(String.format(pay_month, _data.getSsCycle()));
            }
            txt_price.setText(_data.getSsPrice());
        }
        // Selection is applied on every bind, which lets a payload update toggle it without
        // rewriting the text.
        ll_container.setSelected(_data.isSelected());
        txt_time.setSelected(_data.isSelected());
        txt_price.setSelected(_data.isSelected());
    }
}
