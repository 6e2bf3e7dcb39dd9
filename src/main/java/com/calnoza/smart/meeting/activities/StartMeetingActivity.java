/*
 * Lets the user pick an idle meeting room and start an instant meeting in it. The list header
 * holds the room number, name, password, a create button, a settings link and an H.323/SIP switch.
 * Choosing a room, by tapping it or through a Room event on the bus, fills the header and copies
 * the room's type and SIP/H.323 setup. The create button completes the shared scheduleMeeting and
 * hands it to meetingHelp. The settings link sends it to MeetingSettingActivity under request 2000
 * and takes the edited copy back, and a "refresh" string on the bus reloads the list.
 */
package com.calnoza.smart.meeting.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.RoomAdapter;
import com.calnoza.smart.meeting.dao.UserPO;
import com.calnoza.smart.meeting.items.RoomItemView;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.calnoza.smart.meeting.utils.MeetingHelp;
import com.leo.commontools.CommonTools;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.Room;
import com.leo.model.ScheduleMeeting;
import com.leo.model.SipH323;
import com.leo.model.enums.MeetingRoomStatusEnum;
import com.leo.model.enums.ServiceTypeEnum;
import com.leo.statusbar.flyn.Eyes;
import com.leo.zoomhelper.enums.MeetingTypeEnum;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.util.StringUtils;

@EActivity(R.layout.activity_start_meeting)
public class StartMeetingActivity extends BaseRecyclerViewActivity<Room, RoomItemView> {

    @Bean
    public MeetingHelp meetingHelp;
    public RelativeLayout rl_h323;
    public Switch switch_h323;
    @ViewById
    public MyTitleBar myTitleBar;
    public Button btn_create;
    public TextView txt_room_number, txt_meeting_name;
    public EditText edt_pass;
    @Bean
    public OttoBus ottoBus;
    @Bean
    public MyErrorHandler myErrorHandler;
    @RestService
    public MyRestClient myRestClient;
    @App
    public MyApplication app;
    public UserPO user;
    /**
     * Chooses which rooms loadData fetches. The switch toggles it between NORMAL and H323_SIP, and
     * btn_create sends its key as the join type.
     */
    public ServiceTypeEnum serviceTypeEnum = ServiceTypeEnum.NORMAL;
    /**
     * Meeting being built. It is replaced wholesale when the settings screen returns OK, so later
     * edits go into the returned object.
     */
    public ScheduleMeeting scheduleMeeting;
    /**
     * SIP/H.323 details of the selected room, used by btn_create only in H323_SIP mode; null until
     * a room is chosen.
     */
    public SipH323 meetingSetUpDTO;
    public TextView txt_meeting_setting;

    /**
     * Receives the room adapter and stores it in the base class field myAdapter.
     */
    @Bean
    public void setAdapter(RoomAdapter myAdapter) {
        this.myAdapter = myAdapter;
    }

    @Override
    public void afterBaseRecyclerView() {
        // The helper gets this activity before anything on the screen can start a meeting.
        meetingHelp.setActivity(this);
        // Registered here and unregistered in onDestroy.
        ottoBus.register(this);
        myRestClient.setRestErrorHandler(myErrorHandler);
        scheduleMeeting = new ScheduleMeeting();
        // A new meeting starts with the microphone and video flags set to 1.
        scheduleMeeting.setOpenMicro(1);
        scheduleMeeting.setOpenVideo(1);
        user = app.getUserPO();
        myTitleBar.setLeftTextOnClickListener(view -> finish());
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        myAdapter.loadData(MeetingRoomStatusEnum.IDLE, serviceTypeEnum, true);
        // The click lambda reads header views that are assigned further down. This works because
        // clicks only arrive after this method returns.
        myAdapter.setmOnItemClickListener((v, item, position) -> {
            // Tapping the room that is already checked does nothing. Otherwise every room is
            // unchecked first, so exactly one room stays checked.
            if (!item.isCheck()) {
                for (Room room : myAdapter.getData()) {
                    room.setCheck(false);
                }
                item.setCheck(true);
                ((RoomAdapter) myAdapter).setRoomNo(item.getSsMeetingRoomCode());
                txt_room_number.setText(item.getSsMeetingRoomCode());
                txt_meeting_name.setText(item.getSsRoomName());
                scheduleMeeting.setSsType(item.getSsType());
                // Clears any auto-recording value left from a previous room or from the settings
                // screen.
                scheduleMeeting.setSsSettingAutoRecording(null);
                meetingSetUpDTO = item.getMeetingSetUpDTO();
                // Marks every row as changed, with a payload, so both the previously checked room
                // and the newly checked room redraw.
                myAdapter.notifyItemRangeChanged(0, myAdapter.getItemCount(), "Quill");
            }
        });
        setHorizontalDividerItemDecoration(CommonTools.pxFromDp(this, 15), CommonTools.pxFromDp(this, 15));
        View headerView = LayoutInflater.from(this).inflate(R.layout.start_meeting_header, null);
        txt_room_number = headerView.findViewById(R.id.txt_room_number);
        txt_meeting_name = headerView.findViewById(R.id.txt_meeting_name);
        edt_pass = headerView.findViewById(R.id.edt_pass);
        btn_create = headerView.findViewById(R.id.btn_create);
        txt_meeting_setting = headerView.findViewById(R.id.txt_meeting_setting);
        // The button and the settings link follow the room-number text: both are enabled only
        // while it is non-empty, and only text changes update them.
        txt_room_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btn_create.setEnabled(!StringUtils.isEmpty(s.toString()));
                txt_meeting_setting.setEnabled(!StringUtils.isEmpty(s.toString()));
            }
        });
        rl_h323 = headerView.findViewById(R.id.rl_h323);
        switch_h323 = headerView.findViewById(R.id.switch_h323);
        // Each toggle reloads the idle rooms for the newly chosen service type.
        switch_h323.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                serviceTypeEnum = ServiceTypeEnum.H323_SIP;
                myAdapter.loadData(MeetingRoomStatusEnum.IDLE, serviceTypeEnum);
            } else {
                serviceTypeEnum = ServiceTypeEnum.NORMAL;
                myAdapter.loadData(MeetingRoomStatusEnum.IDLE, serviceTypeEnum);
            }
        });
        btn_create.setOnClickListener(v -> btn_create());
        txt_meeting_setting.setOnClickListener(v -> txt_meeting_setting());
        // Attached last, once all header views and listeners are set.
        myAdapter.setHeaderView(headerView);
    }

    /**
     * This request code must match the one used in txt_meeting_setting.
     */
    @OnActivityResult(2000)
    public void onMeetingSettingResult(int result, @OnActivityResult.Extra ScheduleMeeting scheduleMeeting) {
        // On any other result, the local scheduleMeeting, with the fields written before leaving,
        // is kept.
        if (result == RESULT_OK) {
            this.scheduleMeeting = scheduleMeeting;
        }
    }

    private void btn_create() {
        // An empty topic gets a default built from the user's name through the whose_meeting
        // string.
        if (StringUtils.isEmpty(scheduleMeeting.getSsTopic())) {
            scheduleMeeting.setSsTopic(getString(R.string.whose_meeting, user.getUserName()));
        }
        // Room code and password are read from the header at tap time, so edits made after
        // choosing a room are included.
        scheduleMeeting.setSsMeetingRoomCode(txt_room_number.getText().toString());
        scheduleMeeting.setSsAccountId(pref.accountId().get());
        scheduleMeeting.setSsMeetingType(MeetingTypeEnum.INSTANT.getValue());
        scheduleMeeting.setSsPassword(edt_pass.getText().toString());
        scheduleMeeting.setToFinish(true);
        scheduleMeeting.setJoinMeetingType(serviceTypeEnum.getKey());
        // SIP/H.323 fields are copied only in that mode and only after a room has supplied its
        // setup. Otherwise they keep whatever scheduleMeeting already holds.
        if (serviceTypeEnum == ServiceTypeEnum.H323_SIP) {
            if (meetingSetUpDTO != null) {
                scheduleMeeting.setSsSipH323(meetingSetUpDTO.getSsSipH323());
                scheduleMeeting.setSsSipH323Ip(meetingSetUpDTO.getSsSipH323Ip());
                scheduleMeeting.setSsSipH323RoomCode(meetingSetUpDTO.getSsSipH323RoomCode());
                scheduleMeeting.setSsSipH323Password(meetingSetUpDTO.getSsSipH323Password());
            }
        }
        meetingHelp.startMeeting(scheduleMeeting, false);
    }

    private void txt_meeting_setting() {
        // Writes the same header fields as btn_create, except the topic and SIP data, so the
        // settings screen opens on the current room and password.
        scheduleMeeting.setSsMeetingRoomCode(txt_room_number.getText().toString());
        scheduleMeeting.setSsAccountId(pref.accountId().get());
        scheduleMeeting.setSsMeetingType(MeetingTypeEnum.INSTANT.getValue());
        scheduleMeeting.setSsPassword(edt_pass.getText().toString());
        MeetingSettingActivity_.intent(this).scheduleMeeting(scheduleMeeting)
                .startForResult(2000);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public void finish() {
        // The transition override must follow finish to set the exit animation.
        super.finish();
        overridePendingTransition(R.anim.nothing_todo, R.anim.top_to_bottom);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops further bus events, also for a screen that is recreated.
        ottoBus.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void refresh(String flag) {
        // Otto delivers every posted String here; only the exact value "refresh" reloads the list,
        // keeping the current service type.
        if ("refresh".equals(flag)) {
            myAdapter.loadData(MeetingRoomStatusEnum.IDLE, serviceTypeEnum);
        }
    }

    @Subscribe
    public void notifyUI(Room room) {
        // The header views exist only after afterBaseRecyclerView, so an event that arrives before
        // that is ignored. Unlike a tap, this leaves the list's checked state and the adapter's
        // room number unchanged.
        if (txt_room_number != null && txt_meeting_name != null) {
            txt_room_number.setText(room.getSsMeetingRoomCode());
            txt_meeting_name.setText(room.getSsRoomName());
            scheduleMeeting.setSsType(room.getSsType());
            meetingSetUpDTO = room.getMeetingSetUpDTO();
            scheduleMeeting.setSsSettingAutoRecording(null);
        }
    }
}
