/*
 * Renders a meeting room card and handles its two buttons. bindData picks a free or paid
 * presentation. A paid room shows either the days left or an expired label, plus a pro or H323/SIP
 * tag. The start button is labelled by whether the room is idle. The buttons either open the
 * payment screen for this room or start or join a meeting through MeetingHelp.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.activities.PayActivity_;
import com.calnoza.smart.meeting.utils.MeetingHelp;
import com.leo.commontools.LoadingUtil;
import com.leo.model.Room;
import com.leo.model.ScheduleMeeting;
import com.leo.model.enums.MeetingRoomStatusEnum;
import com.leo.model.enums.RoomLevelEnum;
import com.leo.model.enums.RoomProStatusEnum;
import com.leo.model.enums.ServiceTypeEnum;
import com.leo.zoomhelper.enums.MeetingTypeEnum;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EViewGroup(R.layout.meeting_room_item)
public class MeetingRoomItemView extends ItemView<Room> {

    @ViewById
    public TextView txt_room_name, txt_room_number, txt_time, txt_pro_free;

    @ViewById
    public Button btn_start, btn_renewals;

    /**
     * Localised texts are resolved from string resources before binding; remaining_time is a
     * format string that receives the day count.
     */
    @StringRes
    public String expire, remaining_time, join, txt_start, free,pro,h323_sip;

    @Bean
    public MeetingHelp meetingHelp;

    public MeetingRoomItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object... o) {

        // A non-empty payload list means a partial update, and none of the fields are rewritten
        // here.
        if (payloads.isEmpty()) {
            txt_room_name.setText(_data.getSsRoomName());
            txt_room_number.setText(_data.getSsMeetingRoomCode());

            //free
            if (_data.getSsType() == RoomLevelEnum.FREE.getKey()) {
                txt_time.setVisibility(View.INVISIBLE);

                // Free rooms cannot be renewed, and the start button is always enabled and shown
                // for them.
                btn_renewals.setVisibility(View.GONE);
                btn_start.setEnabled(true);
                btn_start.setVisibility(View.VISIBLE);
                txt_pro_free.setSelected(false);
                txt_pro_free.setText(free);
            } else {
                txt_time.setVisibility(View.VISIBLE);
                //只有管理员可以续费，H323/SIP 会议室除外
                if (_data.isManager()&&_data.getSsSipH323() != ServiceTypeEnum.H323_SIP.getKey()) {
                    btn_renewals.setVisibility(View.VISIBLE);
                } else {
                    btn_renewals.setVisibility(View.GONE);
                }

                // An expired paid room shows the expire text in a disabled time view and hides the
                // start button, so it cannot be started or joined from this row.
                if (_data.getSsIsDelete() == RoomProStatusEnum.EXPIRE.getKey()) {
                    txt_time.setText(expire);
                    txt_time.setEnabled(false);
                    btn_start.setVisibility(View.GONE);
                } else {

                    // Rounds the remaining time up to whole days: an end time 36 hours away gives
                    // 1.5, shown as 2, and one 10 minutes away gives 1.
                    int days = (int) Math.ceil(
                            (_data.getSsEndTime() - System.currentTimeMillis()) / (double) (24 * 3600 * 1000)
                    );

                    txt_time.setText(String.format(remaining_time, days));
                    txt_time.setEnabled(true);
                    btn_start.setVisibility(View.VISIBLE);
                }

                if (_data.getSsSipH323() == ServiceTypeEnum.H323_SIP.getKey()) {
                    txt_pro_free.setText(h323_sip);
                } else {
                    txt_pro_free.setText(pro);
                }
                txt_pro_free.setSelected(true);
            }

            // Any status other than idle is treated as a meeting in progress, so the button offers
            // to join.
            if (_data.getSsRoomStatus() == MeetingRoomStatusEnum.IDLE.getKey()) {
                btn_start.setText(txt_start);
            } else {
                btn_start.setText(join);
            }
        }
    }

    @Click
    public void btn_renewals() {
        PayActivity_
                .intent(activity)
                .room(_data)
                .start();
        // Replaces the default transition with the app's own enter and exit animations for the
        // payment screen.
        activity.overridePendingTransition(R.anim.bottom_to_top,R.anim.nothing_todo);
    }

    @Click
    public void btn_start() {
        meetingHelp.setActivity(activity);
        LoadingUtil.showLoading(activity);
        if (_data.getSsRoomStatus() == MeetingRoomStatusEnum.IDLE.getKey()) {

            // An idle room starts an instant meeting with the room's code, type and account, no
            // password, and video and microphone set to 1.
            ScheduleMeeting scheduleMeeting = new ScheduleMeeting();
            scheduleMeeting.setSsMeetingRoomCode(_data.getSsMeetingRoomCode());
            scheduleMeeting.setSsType(_data.getSsType());
            scheduleMeeting.setSsAccountId(_data.getSsAccountId());
            scheduleMeeting.setSsMeetingType(MeetingTypeEnum.INSTANT.getValue());
            scheduleMeeting.setSsPassword(null);
            scheduleMeeting.setOpenVideo(1);
            scheduleMeeting.setOpenMicro(1);
            meetingHelp.startMeeting(scheduleMeeting, false);

        } else {
            meetingHelp.joinMeeting( _data.getSsMeetingRoomCode(),"","", false,false,false);
        }
    }

}
