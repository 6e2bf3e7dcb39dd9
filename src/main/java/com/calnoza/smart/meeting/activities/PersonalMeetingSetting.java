/*
 * Lets the signed-in user view and edit the settings of their personal meeting, which is found by
 * the user's stored meeting number. afterBaseView loads the user from the local store and starts a
 * background fetch. afterGetMeetingById then copies the fetched MeetingModel into the switches,
 * the password field and the record-type picker. The switch and picker handlers write straight
 * into that shared meetingModel, and tapping the title bar's right text uploads the whole model
 * through updateMeeting. On success the activity finishes with RESULT_OK and returns the saved
 * password as the "password" extra.
 */
package com.calnoza.smart.meeting.activities;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDao;
import com.calnoza.smart.meeting.model.BaseModel;
import com.calnoza.smart.meeting.model.BaseModelJson;
import com.calnoza.smart.meeting.model.MeetingModel;
import com.calnoza.smart.meeting.model.MeetingRecordTypeEnum;
import com.calnoza.smart.meeting.model.User;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.calnoza.smart.meeting.util.AndroidTool;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.statusbar.flyn.Eyes;

import java.util.Arrays;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.util.StringUtils;

/**
 * 编辑个人会议设置
 */
@EActivity(R.layout.activity_personal_meeting_setting)
public class PersonalMeetingSetting extends BaseActivity {
    @ViewById
    MyTitleBar myTitleBar;
    @ViewById
    EditText edt_meeting_password;
    @ViewById
    TextView txt_meeting_num;
    @ViewById
    TextView txt_record_type;
    @ViewById
    SwitchCompat switch_can_pre_join;
    @ViewById
    SwitchCompat switch_auto_record;
    @ViewById
    RelativeLayout rl_record_type;
    @StringArrayRes
    String[] recordType;
    @RestService
    MyRestClient myRestClient;
    @Bean
    MyErrorHandler myErrorHandler;
    @Bean
    UserDao userDao;

    //密码是否不能为空
    private boolean cantBeNull;
    /**
     * Built only after a successful fetch, so it stays null until then and rl_record_type ignores
     * taps.
     */
    private OptionsPickerView<String> recordTypeOptionsPickerView;
    /**
     * Null until afterGetMeetingById receives status 1; the handlers that can fire before that
     * check it for null.
     */
    private MeetingModel meetingModel;
    User user;

    @Override
    public void afterBaseView() {
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.title_color), false);
        myRestClient.setRestErrorHandler(myErrorHandler);

        // The user found by the id kept in preferences supplies the meeting number, both for
        // display and as the id passed to getMeetingById.
        user = userDao.getUser(pref.userId().get());
        myTitleBar.setRightTextOnClickListener(v -> {
            if (meetingModel != null) {
                // Once the fetched meeting has a password, an empty field is rejected with a
                // toast. Otherwise the field text, even when empty, replaces the model's password
                // before the upload.
                if (cantBeNull && AndroidTool.checkEditTextIsEmpty(edt_meeting_password)) {
                    AndroidTool.showToast(this, R.string.password_not_be_null);
                } else {
                    meetingModel.setPassword(edt_meeting_password.getText().toString());
                    updateMeeting();
                }
            }
        });

        txt_meeting_num.setText(user.getZoomPmi());
        // The load dialog shown here is dismissed in afterGetMeetingById whatever the outcome.
        AndroidTool.showLoadDialog(this);
        getMeetingById();
    }

    /**
     * 初始化录像类型选择视图
     */
    private void initRecordTypeOptionsPickerView() {
        // options1 is the chosen row index into recordType. The same index is shown as the text
        // and is turned into the stored recording value by getValueByName.
        recordTypeOptionsPickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            txt_record_type.setText(recordType[options1]);
            meetingModel.setSettingAutoRecording(MeetingRecordTypeEnum.getValueByName(options1));
        }).build();

        // Only a single column of options is used; the second and third columns are null.
        recordTypeOptionsPickerView.setNPicker(Arrays.asList(recordType), null, null);
        //设置默认值
        if (meetingModel.getSettingAutoRecording() != null && !meetingModel.getSettingAutoRecording().equals(MeetingRecordTypeEnum.NONE.getValue())) {
            recordTypeOptionsPickerView.setSelectOptions(MeetingRecordTypeEnum.getNameByValue(meetingModel.getSettingAutoRecording()), 0, 0);
        }
    }

    @UiThread
    void afterUpdateMeeting(BaseModel modelJson) {
        AndroidTool.dismissLoadDialog();
        // A null response is treated as no network. Status 0 shows the server's message and keeps
        // the screen open, and status 1 returns the saved password to the caller. Any other status
        // only closes the dialog.
        if (modelJson == null) {
            AndroidTool.showToast(this, R.string.no_net);
        } else {
            if (modelJson.getStatus() == 0) {
                AndroidTool.showToast(this, modelJson.getErrMsg());
            } else if (modelJson.getStatus() == 1) {
                Intent intent = new Intent();
                intent.putExtra("password", meetingModel.getPassword());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Background
    void getMeetingById() {
        // Runs off the main thread. The response, possibly null, is handed to afterGetMeetingById
        // on the UI thread.
        afterGetMeetingById(myRestClient.getMeetingById(user.getZoomPmi()));
    }

    @UiThread
    void afterGetMeetingById(BaseModelJson<MeetingModel> result) {
        AndroidTool.dismissLoadDialog();
        if (result == null) {
            AndroidTool.showToast(this, R.string.no_net);
        } else {
            if (result.getStatus() == 1) {
                // The model is stored before the switches are set because setChecked fires the
                // CheckedChange handlers when the state changes, and those handlers write into
                // meetingModel.
                meetingModel = result.getData();
                if (!StringUtils.isEmpty(meetingModel.getPassword())) {
                    cantBeNull = true;
                }

                switch_can_pre_join.setChecked(meetingModel.getSettingJoinBeforeHost() == 1);
                // Auto record counts as on for any non-null value other than NONE. Checking the
                // switch here shows the record-type row and its text through switch_auto_record.
                switch_auto_record.setChecked(meetingModel.getSettingAutoRecording() != null && !meetingModel.getSettingAutoRecording().equals(MeetingRecordTypeEnum.NONE.getValue()));
                edt_meeting_password.setText(meetingModel.getPassword());
                // Built last, so the default selection reads the recording value after the switch
                // handlers may have changed it.
                initRecordTypeOptionsPickerView();
            } else if (result.getStatus() == 0) {
                AndroidTool.showToast(this, result.getErrMsg());
            }
        }
    }

    @Background
    void updateMeeting() {
        // Sends the whole model, including the switch and picker edits, and passes the reply,
        // possibly null, to afterUpdateMeeting.
        afterUpdateMeeting(myRestClient.updateMeeting(meetingModel));
    }

    /**
     * 是否可以提前进入会议
     */
    @CheckedChange
    void switch_can_pre_join(boolean isChecked) {
        if (meetingModel != null) {
            meetingModel.setSettingJoinBeforeHost(isChecked ? 1 : 0);
        }
    }

    /**
     * 是否自动录像保存
     */
    @CheckedChange
    void switch_auto_record(boolean isChecked) {
        // Turning the switch on with no real type yet defaults the type to LOCAL, so the model
        // never has auto record on together with NONE. getNameByValue gives the index into
        // recordType that is used for the text.
        if (isChecked) {
            rl_record_type.setVisibility(View.VISIBLE);
            if (meetingModel != null) {
                //设置默认录像类型
                if (meetingModel.getSettingAutoRecording() == null || meetingModel.getSettingAutoRecording().equals(MeetingRecordTypeEnum.NONE.getValue())) {
                    meetingModel.setSettingAutoRecording(MeetingRecordTypeEnum.LOCAL.getValue());
                }
                txt_record_type.setText(recordType[MeetingRecordTypeEnum.getNameByValue(meetingModel.getSettingAutoRecording())]);
            }
        } else {
            // Turning it off hides the row, clears the text and stores NONE, which is also what
            // hides the switch state on the next load.
            rl_record_type.setVisibility(View.GONE);
            txt_record_type.setText("");
            if (meetingModel != null) {
                meetingModel.setSettingAutoRecording(MeetingRecordTypeEnum.NONE.getValue());
            }
        }
    }

    /**
     * 录像类型选择器
     */
    @Click
    void rl_record_type() {
        // Null until the meeting has loaded, so taps before that do nothing.
        if (recordTypeOptionsPickerView != null) {
            recordTypeOptionsPickerView.show();
        }
    }

}
