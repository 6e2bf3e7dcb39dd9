/*
 * Lists meeting rooms, fetched either from the server or from the application's local lists by
 * status, and keeps one room selected. loadData picks the source from the argument count, stores
 * the arguments with setObject and passes results to afterLoadData. notifyUI later reads those
 * arguments to set idle-room empty-view text, re-select the room in roomNo or fall back to the
 * first, and post the chosen room on the event bus.
 */
package com.calnoza.smart.meeting.adatpers;

import android.content.Context;
import android.view.ViewGroup;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.items.RoomItemView;
import com.calnoza.smart.meeting.items.RoomItemView_;
import com.leo.commontools.CommonTools;
import com.leo.model.BaseModelJson;
import com.leo.model.Room;
import com.leo.model.enums.MeetingRoomStatusEnum;
import com.leo.model.enums.ResultCodeEnum;
import com.leo.model.enums.ServiceTypeEnum;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.ColorRes;
import org.springframework.util.StringUtils;

@EBean
public class RoomAdapter
        extends BaseRecyclerViewAdapter<Room, RoomItemView> {

    @ColorRes
    public int app_third_font_color;

    public RoomAdapter(Context context) {
        super(context);
    }

    /**
     * Needs activity to be set, which happens only when the adapter was built with an Activity
     * context.
     */
    @Override
    public void afterView() {
        if (el_empty != null) {
            el_empty.setmEmptyMessageViewColor(app_third_font_color);
            el_empty.setEmptyDrawable(R.drawable.ic_no_join_room);
            el_empty.setEmptyMessage(activity.getString(R.string.no_can_join_room));
        }
    }

    @Override
    public void loadData(Object... objects) {
        super.loadData(objects);
        setObject(objects);
        //查询会议室
        if (objects.length > 3) {
            // More than three arguments means a server query: indexes 1 and 2 are Long and 3 is a
            // String. A non-empty index 4 becomes the room to re-select; with exactly four
            // arguments roomNo is left as it was.
            if (objects.length > 4 && !StringUtils.isEmpty(objects[4]))
                roomNo = (String) objects[4];
            BaseModelJson<List<Room>> json = myRestClient.getRoomList(pref.accountId().get(),
                    (Long) objects[1], (Long) objects[2], (String) objects[3]);
            afterLoadData(json);
        }
        //按状态获取本地的会议室列表
        else {
            // Fewer than four arguments reads the local list for the status at index 0 and the
            // service type at index 1, wrapped as a success response.
            BaseModelJson<List<Room>> baseModelJson = new BaseModelJson<>();
            baseModelJson.setErrCode(ResultCodeEnum.SUCCESS.getKey());
            List<Room> data = app.getRoomListByStatus((MeetingRoomStatusEnum) objects[0], (ServiceTypeEnum) objects[1]);
            // With exactly three arguments the list is always delivered, skipping the change
            // check.
            if (objects.length == 3) {
                baseModelJson.setData(data);
                afterLoadData(baseModelJson);
                return;
            }
            //会议室列表没有变化时不刷新
            if (data.size() == getData().size()) {
                boolean isExist;
                for (Room room : data) {
                    isExist = false;
                    for (Room room1 : getData()) {
                        if (room.getSsMeetingRoomCode().equals(room1.getSsMeetingRoomCode())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        baseModelJson.setData(data);
                        afterLoadData(baseModelJson);
                        break;
                    }
                }
            } else {
                baseModelJson.setData(data);
                afterLoadData(baseModelJson);
            }
        }
    }

    @Override
    public RoomItemView getItemView(int position) {
        return RoomItemView_.build(activity);
    }

    @Override
    public void convertHead(RoomItemView view, Room model) {

    }

    @Override
    public void notifyUI(List<Room> data) {
        //空闲会议室：选中上次选中的，否则默认选中第一个
        if (objects != null && objects[0] == MeetingRoomStatusEnum.IDLE) {
            // Idle rooms only. In local mode (fewer than four arguments) the empty view gets a
            // fixed 200 dp height, creating layout params if it has none.
            if (el_empty != null) {
                el_empty.setEmptyDrawable(R.drawable.ic_no_start_room);
                el_empty.setEmptyMessage(activity.getString(R.string.no_can_start_room));
                if (this.objects.length < 4) {
                    ViewGroup.LayoutParams params = el_empty.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    params.height = CommonTools.pxFromDp(activity, 200);
                    el_empty.setLayoutParams(params);
                }
            }
            if (data != null && data.size() > 0) {
                boolean isCheck = false;
                for (int i = 0; i < data.size(); i++) {
                    // equals on a null roomNo is false, so with no remembered room the first one
                    // is chosen. For example, roomNo R2 with rooms R1,R2,R3 checks index 1,
                    // redraws it with the Leo payload, and posts it only in local mode.
                    Room room = data.get(i);
                    //选中上次选中的会议室
                    if (room.getSsMeetingRoomCode().equals(roomNo)) {
                        isCheck = true;
                        room.setCheck(true);
                        notifyItemChanged(i, "Leo");
                        if (this.objects.length < 4)
                            ottoBus.post(room);
                        break;
                    }
                }
                if (!isCheck)
                    postFirst(data);
            } else {
                // An empty list posts a blank Room in place of a selection.
                ottoBus.post(new Room());
            }


        }
        super.notifyUI(data);
    }


    /**
     * In local mode only, checks the first room and stores its code in roomNo so the next notifyUI
     * re-selects it. It then redraws and posts that room. Callers make sure data is non-empty.
     */
    private void postFirst(List<Room> data) {
        if (this.objects.length < 4) {
            Room room = data.get(0);
            room.setCheck(true);
            roomNo = room.getSsMeetingRoomCode();
            notifyItemChanged(0, "Leo");
            ottoBus.post(room);
        }
    }

    public String roomNo;

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }
}
