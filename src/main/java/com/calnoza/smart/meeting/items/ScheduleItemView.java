/*
 * Renders one scheduled meeting as its time, topic and room code, all read from the model's
 * meeting info. The start button passes that meeting info to MeetingHelp together with the hosting
 * activity. Its REST client, preferences and error handler are injected by the generated subclass.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserPO;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.calnoza.smart.meeting.utils.MeetingHelp;
import com.leo.model.MeetingSelectionModel;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

@EViewGroup(R.layout.schedule_item)
public class ScheduleItemView extends ItemView<MeetingSelectionModel> {

    @App
    public MyApplication app;

    @ViewById
    public TextView txt_date;

    @ViewById
    public TextView txt_topic;

    @ViewById
    public TextView txt_meeting_number;

    @ViewById
    public Button btn_start;

    @Bean
    public MyErrorHandler myErrorHandler;

    @Bean
    public MeetingHelp meetingHelp;

    @RestService
    public MyRestClient myRestClient;

    @Pref
    public MyPref_ pref;

    public UserPO userPO;

    public ScheduleItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object... extras) {
        // The error handler is attached on every bind. Each call passes the same injected handler,
        // so repeated binds do not change the outcome.
        myRestClient.setRestErrorHandler(myErrorHandler);
        txt_date.setText(_data.getHourAndMints());
        // getMeetingInfoDTO must be non-null here, or binding throws NullPointerException.
        txt_topic.setText(_data.getMeetingInfoDTO().getSsTopic());
        txt_meeting_number.setText(_data.getMeetingInfoDTO().getSsMeetingRoomCode());
    }

    @Click
    public void btn_start() {
        // The activity must be set before startMeeting. The meeting started is the one in _data at
        // click time.
        meetingHelp.setActivity(activity);
        meetingHelp.startMeeting(_data.getMeetingInfoDTO(), true);
    }


}
