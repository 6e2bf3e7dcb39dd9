/*
 * Shows a plain string item as-is in the txt_count view of R.layout.people_count_item, the layout
 * JobItemView also uses for position titles.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.widget.TextView;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.calnoza.smart.meeting.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.people_count_item)
public class PeopleCountItemView extends ItemView<String> {

    @ViewById
    public TextView txt_count;

    public PeopleCountItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object... o) {
        // The string is set unchanged, with no formatting or trimming.
        txt_count.setText(_data);
    }
}
