/*
 * Shows the account's scheduled meetings, loaded from the server for the device's time zone and
 * titled with each meeting's date description.
 */
package com.calnoza.smart.meeting.adatpers;

import android.content.Context;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.items.ScheduleItemView;
import com.calnoza.smart.meeting.items.ScheduleItemView_;
import com.leo.model.BaseModelJson;
import com.leo.model.MeetingSelectionModel;
import com.leo.model.enums.ResultCodeEnum;

import java.util.List;
import java.util.TimeZone;

import org.androidannotations.annotations.EBean;

@EBean
public class ScheduleAdapter
        extends BaseSelectionRecyclerViewAdapter<MeetingSelectionModel, ScheduleItemView> {
    public ScheduleAdapter(Context context) {
        super(context);
    }


    @Override
    public void afterView() {
        if (el_empty != null) {
            el_empty.setEmptyDrawable(R.drawable.ic_no_start_room);
            el_empty.setEmptyMessage(activity.getString(R.string.no_schedule_meeting));
        }
    }

    /**
     * The arguments only reach the parent; the query always uses the stored account id and
     * TimeZone.getDefault().getID(). Titles are rewritten only on a success code, but any
     * response, even null or an error, is passed to afterLoadData.
     */
    @Override
    public void loadData(Object... objects) {
        super.loadData(objects);
        BaseModelJson<List<MeetingSelectionModel>> json =
                myRestClient.getMeetingList(pref.accountId().get(), TimeZone.getDefault().getID());
        if (json != null && json.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            for (MeetingSelectionModel model : json.getData())
                model.setTitle(model.getDateDescription());
        }
        afterLoadData(json);
    }

    /**
     * A new item view is built on every call.
     */
    @Override
    public ScheduleItemView getItemView(int position) {
        return ScheduleItemView_.build(activity);
    }

    @Override
    public void convertHead(ScheduleItemView view, MeetingSelectionModel model) {

    }
}
