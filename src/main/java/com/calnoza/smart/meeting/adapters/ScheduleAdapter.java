/*
 * Lists the user's meetings as selectable rows. loadData asks the REST client for the stored
 * user's meetings in the device time zone, sets each meeting's title from its date description,
 * and passes the result to afterLoadData. getItemView builds one ScheduleItemView per row.
 */
package com.calnoza.smart.meeting.adapters;

import android.content.Context;

import com.calnoza.smart.meeting.items.ScheduleItemView;
import com.calnoza.smart.meeting.items.ScheduleItemView_;
import com.calnoza.smart.meeting.model.BaseModelJson;
import com.calnoza.smart.meeting.model.MeetingSelectionModel;

import java.util.List;
import java.util.TimeZone;

import org.androidannotations.annotations.EBean;

@EBean
public class ScheduleAdapter extends
        BaseSelectionRecyclerViewAdapter<MeetingSelectionModel, ScheduleItemView> {

    public ScheduleAdapter(Context context) {
        super(context);
    }

    @Override
    public void loadData(Object... objects) {
        super.loadData(objects);
        // The time zone argument is the device default ID, such as Europe/Paris.
        BaseModelJson<List<MeetingSelectionModel>> result = this.myRestClient.getMeetingList(this.pref.userId().get(), TimeZone.getDefault().getID());
        if (result != null && result.getStatus() == 1) {
            for (MeetingSelectionModel meetingSelectionModel : result.getData()) {
                meetingSelectionModel.setTitle(meetingSelectionModel.getDateDescription());
            }
        }
        // Reached even for a null result or a status other than 1, so the base class also receives
        // failures.
        afterLoadData(result);
    }

    @Override
    public ScheduleItemView getItemView(int i) {
        // Uses the activity field, which ScheduleAdapter_'s init_ fills only for an Activity
        // context.
        return ScheduleItemView_.build(this.activity);
    }

    /**
     * Left empty, so rows get no header binding.
     */
    @Override
    protected void convertHead(ScheduleItemView itemView, MeetingSelectionModel item) {

    }
}
