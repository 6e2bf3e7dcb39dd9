/*
 * Shows the meeting rooms that have one given status in a recycler list. The rooms come from the
 * application object rather than from a REST call. loadData wraps the room list in a success
 * result and passes it to afterLoadData. afterView sets the picture and message shown when the
 * list is empty, and each row is a MeetingRoomItemView.
 */
package com.calnoza.smart.meeting.adatpers;

import android.content.Context;

import com.biminds.emptylayout.EmptyLayout;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.items.MeetingRoomItemView;
import com.calnoza.smart.meeting.items.MeetingRoomItemView_;
import com.leo.model.BaseModelJson;
import com.leo.model.Room;
import com.leo.model.enums.MeetingRoomStatusEnum;
import com.leo.model.enums.ResultCodeEnum;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class MeetingRoomAdapter extends BaseRecyclerViewAdapter<Room, MeetingRoomItemView> {
    public MeetingRoomAdapter(Context context) {
        super(context);
    }

    /**
     * When el_empty is null, both calls are skipped and the empty state is left unconfigured.
     */
    @Override
    public void afterView() {
        EmptyLayout emptyLayout = el_empty;
        if (emptyLayout != null) {
            emptyLayout.setEmptyDrawable(R.drawable.ic_no_start_room);
            el_empty.setEmptyMessage(activity.getString(R.string.no_schedule_meeting));
        }
    }

    /**
     * args[0] must be a MeetingRoomStatusEnum: an empty array throws
     * ArrayIndexOutOfBoundsException and any other type throws ClassCastException. The result is
     * always marked SUCCESS, so an empty room list reaches afterLoadData as a successful empty
     * load.
     */
    @Override
    public void loadData(Object... args) {
        super.loadData(args);
        BaseModelJson<List<Room>> result = new BaseModelJson<>();
        result.setErrCode(ResultCodeEnum.SUCCESS.getKey());
        result.setData(app.getRoomListByStatus((MeetingRoomStatusEnum) args[0], null));
        afterLoadData(result);
    }

    @Override
    public MeetingRoomItemView getItemView(int position) {
        return MeetingRoomItemView_.build(activity);
    }

    @Override
    public void convertHead(MeetingRoomItemView view, Room model) {

    }
}
