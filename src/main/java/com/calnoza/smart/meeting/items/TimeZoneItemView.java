/*
 * Displays a single time-zone entry by writing the entity's value into txt_zone_name.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.widget.TextView;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.calnoza.smart.meeting.R;
import com.leo.model.AZItemEntity;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.time_zone_item)
public class TimeZoneItemView extends ItemView<AZItemEntity<String>> {

    @ViewById
    public TextView txt_zone_name;

    public TimeZoneItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object... extras) {
        // _data must already be set. getValue supplies the displayed text.
        txt_zone_name.setText(_data.getValue());
    }
}
