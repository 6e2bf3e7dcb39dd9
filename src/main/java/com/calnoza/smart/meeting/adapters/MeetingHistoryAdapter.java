/*
 * Paged adapter for meeting history that fetches records and relabels repeated records of one
 * meeting before handing the page on. loadMoreData first runs the parent's step, then queries with
 * the stored user id and two caller values. It numbers consecutive records that share a meeting
 * uid and passes the result to afterLoadMoreData, even when the status is not 1. afterView tints
 * the empty-state messages white only inside MeetingHistoryActivity, and each row is built from
 * activity.
 */
package com.calnoza.smart.meeting.adapters;

import android.app.Activity;
import android.content.Context;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.activities.MeetingHistoryActivity;
import com.calnoza.smart.meeting.items.MeetingHistoryItemView;
import com.calnoza.smart.meeting.items.MeetingHistoryItemView_;
import com.calnoza.smart.meeting.model.BaseModelJson;
import com.calnoza.smart.meeting.model.MeetingModel;
import com.calnoza.smart.meeting.model.PagerResult;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class MeetingHistoryAdapter extends BaseRecyclerViewAdapter<MeetingModel, MeetingHistoryItemView> {

    @RootContext
    Activity activity;

    public MeetingHistoryAdapter(Context context) {
        super(context);
    }


    @Override
    protected void afterView() {
        // Both checks are needed: el_empty exists only once views are bound, and the white tint
        // applies only in MeetingHistoryActivity.
        if (el_empty != null && activity instanceof MeetingHistoryActivity) {
            el_empty.setmEmptyMessageViewColor(activity.getResources().getColor(R.color.white));
            el_empty.setmErrorMessageViewColor(activity.getResources().getColor(R.color.white));
            el_empty.setmLoadingMessageViewColor(activity.getResources().getColor(R.color.white));
        }
    }

    @Override
    public void loadMoreData(int offset, final int limit, boolean simpleList, Object... objects) {
        super.loadMoreData(offset, limit, simpleList, objects);
        // objects needs at least two entries, whose toString values go to getMeetingHistory in
        // that order; fewer throws ArrayIndexOutOfBoundsException.
        BaseModelJson<PagerResult<MeetingModel>> result = myRestClient.getMeetingHistory(pref.userId().get(), objects[0].toString(), objects[1].toString(), offset, limit);
        String last = "";
        MeetingModel head = null;
        int index = 1;
        if (result != null && result.getStatus() == 1) {
            // Consecutive records of the same meeting get numbered topics
            for (MeetingModel model : result.getData().getResults()) {
                // Example with uids A, A, B: the first A keeps its plain topic and becomes head.
                // The second A gets topic_record with 2, and head is relabelled with 1 and then
                // cleared so it is not relabelled again. B starts a new group with its plain
                // topic.
                if (!last.equals(model.getZoomMeetingUid())) {
                    model.setTopicRename(model.getTopic());
                    last = model.getZoomMeetingUid();
                    head = model;
                    index = 1;
                } else {
                    index += 1;
                    model.setTopicRename(activity.getString(R.string.topic_record, model.getTopic(), Integer.valueOf(index)));
                    if (head != null) {
                        head.setTopicRename(activity.getString(R.string.topic_record, head.getTopic(), Integer.valueOf(1)));
                        head = null;
                    }
                }
            }
        }

        afterLoadMoreData(result);
    }

    @Override
    public MeetingHistoryItemView getItemView(int position) {
        return MeetingHistoryItemView_.build(activity);
    }

    @Override
    protected void convertHead(MeetingHistoryItemView view, MeetingModel model) {

    }

}
