/*
 * Shows a job's position title in the single txt_count view of the shared people_count_item
 * layout, the same layout PeopleCountItemView uses for plain strings.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.widget.TextView;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.calnoza.smart.meeting.R;
import com.leo.model.JobModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.people_count_item)
public class JobItemView extends ItemView<JobModel> {

    @ViewById
    public TextView txt_count;

    public JobItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object... o) {
        txt_count.setText(_data.getPositionTitle());
    }
}
