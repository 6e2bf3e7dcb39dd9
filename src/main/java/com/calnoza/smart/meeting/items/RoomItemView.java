/*
 * Shows one meeting-room row with the room name, the room code and a level badge. The first extra
 * chooses the mode: IN_MEETING shows a join button, and IDLE shows a selection radio plus an
 * in-meeting label when the room is busy. Tapping join hands the room code to MeetingHelp.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.utils.MeetingHelp;
import com.leo.model.Room;
import com.leo.model.enums.MeetingRoomStatusEnum;
import com.leo.model.enums.RoomLevelEnum;
import com.leo.model.enums.ServiceTypeEnum;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EViewGroup(R.layout.room_item)
public class RoomItemView extends ItemView<Room> {

    @ViewById
    public TextView txt_room_name;

    @ViewById
    public TextView txt_room_num;

    @ViewById
    public TextView txt_pro_free;

    @ViewById
    public TextView txt_meeting_status;

    @ViewById
    public Button btn_join;

    @ViewById
    public RadioButton rb_checked;

    @ViewById
    public LinearLayout ll_checked;

    @StringRes
    public String free;

    @StringRes
    public String pro;

    @StringRes
    public String h323_sip;

    @Bean
    public MeetingHelp meetingHelp;

    public RoomItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object... extras) {
        // A full redraw happens only when there are no partial payloads. When payloads are
        // present, only the radio state is refreshed at the end, so toggling a selection does not
        // rewrite the texts.
        if (payloads == null || payloads.isEmpty()) {
            txt_room_name.setText(_data.getSsRoomName());
            txt_room_num.setText(_data.getSsMeetingRoomCode());
            // extras must hold at least one element, or this throws. The value is compared by
            // reference with the enum constants. Any other value leaves the visibility of btn_join
            // and ll_checked as the previously bound row left it.
            if (extras[0] == MeetingRoomStatusEnum.IN_MEETING) {
                btn_join.setVisibility(View.VISIBLE);
                ll_checked.setVisibility(View.GONE);
            } else if (extras[0] == MeetingRoomStatusEnum.IDLE) {
                btn_join.setVisibility(View.GONE);
                ll_checked.setVisibility(View.VISIBLE);
                rb_checked.setChecked(_data.isCheck());
                // In selection mode a room whose status key equals the IN_MEETING key is still
                // selectable, but it shows the in-meeting label.
                if (MeetingRoomStatusEnum.IN_MEETING.getKey() == _data.getSsRoomStatus())
                    txt_meeting_status.setVisibility(View.VISIBLE);
                else
                    txt_meeting_status.setVisibility(View.GONE);
            }
            // A free room gets an unselected badge with the free text. Any other room gets a
            // selected badge, showing h323_sip when its SIP/H323 key matches and pro otherwise.
            if (_data.getSsType() == RoomLevelEnum.FREE.getKey()) {
                txt_pro_free.setSelected(false);
                txt_pro_free.setText(free);
            } else {
                if (_data.getSsSipH323() == ServiceTypeEnum.H323_SIP.getKey()) {
                    txt_pro_free.setSelected(true);
                    txt_pro_free.setText(h323_sip);
                } else {
                    txt_pro_free.setSelected(true);
                    txt_pro_free.setText(pro);
                }
            }
        }
        // This runs for both full and payload binds, so a payload-only update still syncs
        // rb_checked with isCheck.
        if (extras[0] == MeetingRoomStatusEnum.IDLE)
            rb_checked.setChecked(_data.isCheck());
    }

    @Click
    public void btn_join() {
        // The helper is given this row's activity before the join call. The room code is taken
        // from whatever _data is bound at the moment of the click.
        meetingHelp.setActivity(activity);
        meetingHelp.joinMeeting(
                _data.getSsMeetingRoomCode(),
                "",
                "",
                true,
                true,
                false);
    }
}
