/*
 * Lets a user join or start a meeting by number, SIP address or H.323 address, with switches to
 * mute audio and turn off video. With no stored user id the screen acts as a guest join form.
 * Otherwise it loads the stored user to preset the nickname and switches, and for type 2 users it
 * shows the SIP/H.323 switches. Those two switches are kept mutually exclusive and drive the
 * number field's input type, its hint and the picker's history list. The join button then picks a
 * start or a join call on ZoomHelper from the signed-in state, the switch state and the picked
 * history entry.
 */
package com.calnoza.smart.meeting.activities;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.JoinHistory;
import com.calnoza.smart.meeting.dao.JoinHistoryDao;
import com.calnoza.smart.meeting.dao.UserDao;
import com.calnoza.smart.meeting.model.JoinMeetingTypeEnum;
import com.calnoza.smart.meeting.model.User;
import com.calnoza.smart.meeting.util.AndroidTool;
import com.calnoza.smart.meeting.util.KeyboardUtils;
import com.calnoza.smart.meeting.util.ZoomHelper;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.statusbar.flyn.Eyes;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.StringUtils;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.StartMeetingOptions;

@EActivity(R.layout.activity_join)
public class JoinActivity extends BaseActivity{

    @ViewById
    MyTitleBar myTitleBar;
    @ViewById
    EditText edt_meeting_num,edt_nickname;
    @ViewById
    Button btn_join_meeting;
    @ViewById
    SwitchCompat switch_speech_off,switch_camera_off,switch_use_sip,switch_use_h323;
    @ViewById
    LinearLayout ll_sip_h323;
    @Bean
    UserDao userDao;
    @Bean
    JoinHistoryDao joinHistoryDao;
    @Bean
    ZoomHelper zoomHelper;
    /**
     * Optional meeting number and password from the launch intent; password is passed only to the
     * join calls, never to the start calls.
     */
    @Extra
    String meetingNo;
    @Extra
    String password;

    /**
     * Loaded only when a user id is stored, so it stays null in guest mode, where btn_join_meeting
     * never reads it.
     */
    User user;
    OptionsPickerView<JoinHistory> historyView;
    List<JoinHistory> meetingHistories;
    /**
     * Last entry picked from historyView; it stays null until a pick is made.
     */
    JoinHistory joinHistory;

    @Override
    public void afterBaseView(){
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this,R.color.background_bg),true);
        myTitleBar.setLeftTextOnClickListener(view -> finish());

        // An empty stored user id means guest: the device model name becomes the default nickname
        // and the SIP/H.323 switches are hidden.
        if (StringUtils.isEmpty(pref.userId().get())){
            edt_nickname.setText(Build.MODEL);
            ll_sip_h323.setVisibility(View.GONE);
        } else {
            user = userDao.getUser(pref.userId().get());
            if (user.getType() == 2){
                ll_sip_h323.setVisibility(View.VISIBLE);
            } else {
                ll_sip_h323.setVisibility(View.GONE);
            }
            // These switches mean "off", so each is checked when its stored open flag is 0; e.g.
            // voiceOpen 0 checks switch_speech_off.
            switch_speech_off.setChecked(user.getVoiceOpen()==0);
            switch_camera_off.setChecked(!(user.getVideoOpen()!=0));
            edt_nickname.setText(user.getNickname());

        }
        edt_meeting_num.setText(meetingNo);
        initRepeatOptionsPickerView();
    }

    /**
     * Starts with plain-number history. changeType later replaces both meetingHistories and the
     * picker items, so the index options1 from a selection always refers to the list currently
     * shown.
     */
    private void initRepeatOptionsPickerView() {
        meetingHistories = joinHistoryDao.getJoinHistoryByType(JoinMeetingTypeEnum.NONE);
        historyView = new OptionsPickerBuilder(this,
                (options1, option2, options3, v) -> {
                    joinHistory = meetingHistories.get(options1);
                    edt_meeting_num.setText(joinHistory.getMeetingNO());
                }).setOptionsSelectChangeListener((options1, option2, options3) -> {
           }).build();
        AndroidTool.changeWidth(historyView.getDialogContainerLayout());
        historyView.setNPicker(meetingHistories,  null, null);
    }

    /**
     * Checking SIP unchecks H.323. That change fires switch_use_h323(false), which sees SIP still
     * checked and so does not reset to NONE. The field returns to plain numbers only when the last
     * checked switch is cleared.
     */
    @CheckedChange
    void switch_use_sip(boolean checked){
        if (checked){
            changeType(JoinMeetingTypeEnum.SIP);
            switch_use_h323.setChecked(false);
        } else {
            if (!switch_use_h323.isChecked()){
                changeType(JoinMeetingTypeEnum.NONE);
            }
        }
    }

    @CheckedChange
    void switch_use_h323(boolean checked){
        if (checked){
            changeType(JoinMeetingTypeEnum.H323);
            switch_use_sip.setChecked(false);
        } else {
            if (!switch_use_sip.isChecked()){
                changeType(JoinMeetingTypeEnum.NONE);
            }
        }
    }

    /**
     * Plain meeting numbers get a numeric keyboard, while SIP and H.323 addresses need text input.
     * The picker is then reloaded with the history of the chosen type.
     */
    private void changeType(JoinMeetingTypeEnum type){
        switch (type){
            case NONE:
                edt_meeting_num.setInputType(InputType.TYPE_CLASS_NUMBER);
                edt_meeting_num.setHint(R.string.meeting_num);
                break;
            case SIP:
                edt_meeting_num.setInputType(InputType.TYPE_CLASS_TEXT);
                edt_meeting_num.setHint(R.string.sip_tip);
                break;
            case H323:
                edt_meeting_num.setInputType(InputType.TYPE_CLASS_TEXT);
                edt_meeting_num.setHint(R.string.h323_tip);
                break;
        }
        meetingHistories = joinHistoryDao.getJoinHistoryByType(type);
        historyView.setNPicker(meetingHistories,  null, null);
    }


    @Click
    void img_history(){
        // The picker opens only when there is history to pick from; the keyboard is hidden first
        // so it does not cover the picker.
        if (meetingHistories!=null && meetingHistories.size()>0){
            KeyboardUtils.hideSoftInput(this);
            historyView.show();
        }
    }

    @Click
    void btn_join_meeting(){
        KeyboardUtils.hideSoftInput(this,edt_meeting_num);
        // Guest mode always joins, using the trimmed number, the nickname as typed and the
        // password from the intent.
        if (StringUtils.isEmpty(pref.userId().get())) {
            JoinMeetingOptions opts = new JoinMeetingOptions();
            opts.no_audio = switch_speech_off.isChecked();
            opts.no_video = switch_camera_off.isChecked();
            zoomHelper.joinMeeting(this,edt_meeting_num.getText().toString().trim(),
                    edt_nickname.getText().toString(),password,opts);
        } else {
            StartMeetingOptions opts = new StartMeetingOptions();
            opts.no_audio = switch_speech_off.isChecked();
            opts.no_video = switch_camera_off.isChecked();
            // With SIP or H.323 selected, the meeting is started with the user's PMI and the typed
            // address is passed along with the chosen type.
            if (switch_use_sip.isChecked()){
                zoomHelper.startMeeting(this,user.getZoomId(),user.getZoomToken(),user.getZoomPmi(),
                        edt_nickname.getText().toString(),opts, JoinMeetingTypeEnum.SIP,
                        edt_meeting_num.getText().toString().trim());
            } else if (switch_use_h323.isChecked()){
                zoomHelper.startMeeting(this,user.getZoomId(),user.getZoomToken(),user.getZoomPmi(),
                        edt_nickname.getText().toString(),opts, JoinMeetingTypeEnum.H323,
                        edt_meeting_num.getText().toString().trim());
            } else {
                // Starts as host only when the picked history entry belongs to the current user
                // and still matches the typed number. For example, picking one's own entry
                // 123456789 and then editing it to 987654321 falls through to a normal join.
                if (joinHistory!=null && pref.userId().get().equals(joinHistory.getUserId())
                        && joinHistory.getMeetingNO().equals(edt_meeting_num.getText().toString().trim())){
                    zoomHelper.startMeeting(this,user.getZoomId(),user.getZoomToken(),edt_meeting_num.getText().toString().trim(),
                            edt_nickname.getText().toString(),opts);
                } else {
                    JoinMeetingOptions joinOpts = new JoinMeetingOptions();
                    joinOpts.no_audio = switch_speech_off.isChecked();
                    joinOpts.no_video = switch_camera_off.isChecked();
                    zoomHelper.joinMeeting(this,edt_meeting_num.getText().toString().trim(),
                            edt_nickname.getText().toString(),password,joinOpts);
                }

            }

        }
    }

    /**
     * Enables the join button when the trimmed number has at least 9 characters and the nickname
     * is not blank; e.g. 12345678 (8 characters) keeps it disabled. This check runs on
     * meeting-number edits only, so editing the nickname alone does not re-run it.
     */
    @TextChange
    void edt_meeting_num(){
        String meetingNo = edt_meeting_num.getText().toString().trim();
        String nickname = edt_nickname.getText().toString().trim();
        if (meetingNo.length()>=9 && nickname.length()>0){
            btn_join_meeting.setEnabled(true);
        } else {
            btn_join_meeting.setEnabled(false);
        }
    }

    /**
     * Called right after super.finish so the top-to-bottom exit animation replaces the default
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.nothing_todo,R.anim.top_to_bottom);
    }
}
