/*
 * Shows the details of one scheduled meeting and offers start, invite, edit and delete actions on
 * it. The meeting arrives as an intent extra through the meetingModel setter, which first copies
 * four SsSipH323 values from its getMeetingSetUpDTO() object onto the meeting itself;
 * afterBaseView then sets up the helpers and fills the text views. Editing opens
 * ScheduleMeetingActivity_ with request code 2000, and when that returns RESULT_OK this screen
 * also finishes with RESULT_OK. Deleting asks for confirmation, runs the REST call off the UI
 * thread and reports back on it, while inviting builds a share link from the room code and
 * password and sends it to one of four targets.
 */
package com.calnoza.smart.meeting.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserPO;
import com.calnoza.smart.meeting.rest.MyBackgroundTask;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.calnoza.smart.meeting.utils.MeetingHelp;
import com.leo.commontools.LoadingUtil;
import com.leo.commontools.SmsUtil;
import com.leo.commontools.TimeUtils;
import com.leo.commontools.ToastUtils;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.BaseModel;
import com.leo.model.ScheduleMeeting;
import com.leo.model.enums.ResultCodeEnum;
import com.leo.statusbar.flyn.Eyes;
import com.leo.zoomhelper.enums.MeetingRecurrenceType;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@EActivity(R.layout.activity_schedule_meeting_preview)
@RuntimePermissions
public class ScheduleMeetingPreviewActivity extends BaseActivity {
    @ViewById
    public TextView txt_date, txt_time, txt_time_zone, txt_meeting_num, txt_meeting_topic, txt_meeting_time;
    @ViewById
    public MyTitleBar myTitleBar;
    @App
    public MyApplication app;

    /**
     * Set by the extra setter and read by every action; afterBaseView also writes the computed
     * duration back into it.
     */
    public ScheduleMeeting meetingModel;

    @Bean
    public MeetingHelp meetingHelp;

    @Bean
    public MyBackgroundTask myBackgroundTask;

    @Bean
    public MyErrorHandler myErrorHandler;

    @RestService
    public MyRestClient myRestClient;

    public UserPO userPO;

    @SystemService
    public ClipboardManager clipboardManager;

    /**
     * Expects a non-null meeting; when getMeetingSetUpDTO() is null the four SsSipH323 values are
     * left as they are.
     */
    @Extra
    public void meetingModel(ScheduleMeeting meetingModel) {
        if (meetingModel.getMeetingSetUpDTO() != null) {
            meetingModel.setSsSipH323Password(meetingModel.getMeetingSetUpDTO().getSsSipH323Password());
            meetingModel.setSsSipH323(meetingModel.getMeetingSetUpDTO().getSsSipH323());
            meetingModel.setSsSipH323RoomCode(meetingModel.getMeetingSetUpDTO().getSsSipH323RoomCode());
            meetingModel.setSsSipH323Ip(meetingModel.getMeetingSetUpDTO().getSsSipH323Ip());
        }
        this.meetingModel = meetingModel;
    }

    @Override
    public void afterBaseView() {
        // The helper needs this activity before startMeeting can be used from btn_start_meeting.
        meetingHelp.setActivity(this);
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white),true);
        // The error handler is attached before any REST call such as deleteMeeting can run.
        myRestClient.setRestErrorHandler(myErrorHandler);
        userPO = app.getUserPO();


        txt_meeting_topic.setText(meetingModel.getSsTopic());
        txt_meeting_num.setText(meetingModel.getSsMeetingRoomCode());


        StringBuilder stringBuilder = new StringBuilder();
        // Start and end are in milliseconds, so the difference is turned into whole minutes; for
        // example 5,400,000 ms gives 90 minutes.
        int duration = (int) ((meetingModel.getSsEndTime() - meetingModel.getSsStartTime()) / 60 / 1000);
        meetingModel.setSsDuration(duration);
        // Hours and minutes are appended only when non-zero: 90 gives an hour part of 1 and a
        // minute part of 30, 60 gives only the hour part, and 0 leaves the text empty.
        if (meetingModel.getSsDuration() / 60 > 0) {
            stringBuilder.append(getString(R.string.hour, String.valueOf((meetingModel.getSsDuration() / 60))));
        }
        if (meetingModel.getSsDuration() % 60 > 0) {
            stringBuilder.append(getString(R.string.minute, String.valueOf((meetingModel.getSsDuration() % 60))));
        }

        txt_meeting_time.setText(stringBuilder.toString());

        // Time and date are formatted in the meeting's own time zone, not the device's; per
        // java.util.TimeZone, an unknown id falls back to GMT.
        txt_time.setText(TimeUtils.getTime(meetingModel.getSsStartTime(), "aa HH:mm", TimeZone.getTimeZone(meetingModel.getSsTimezone())));

        txt_time_zone.setText(meetingModel.getSsTimezone());

        // A one-off meeting shows its date, and any recurring meeting shows a fixed repeat label
        // instead.
        if (MeetingRecurrenceType.NONE.getValue() == (meetingModel.getSsRecurrenceType())) {
            txt_date.setText(TimeUtils.getTime(meetingModel.getSsStartTime(), "yyyy-MM-dd", TimeZone.getTimeZone(meetingModel.getSsTimezone())));
        } else {
            txt_date.setText(R.string.repeat_meeting);
        }

        myTitleBar.setLeftTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myTitleBar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2000 matches changeMeeting, which closes this screen when editing
                // succeeds.
                ScheduleMeetingActivity_.intent(ScheduleMeetingPreviewActivity.this).scheduleMeeting(meetingModel).startForResult(2000);
                overridePendingTransition(R.anim.bottom_to_top, R.anim.nothing_todo);
            }
        });
    }


    @Click
    public void btn_start_meeting() {
        meetingHelp.startMeeting(meetingModel, true);
    }

    @Click
    public void btn_to_invite() {
        // The order of these entries fixes the positions that onItemClick maps to actions, so
        // reordering them changes which action each entry triggers.
        List<String> stringList = new ArrayList<>();
        stringList.add(getString(R.string.share_to_wechat));
        stringList.add(getString(R.string.contact));
        stringList.add(getString(R.string.send_message));
        stringList.add(getString(R.string.copy));
        StyledDialog.buildBottomItemDialog(stringList, getString(R.string.cancel), new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // The link is built on each click from the current room code and password.
                String shareURL = String.format("https://meeting.example/wap/#/add-meeting?num=%1s&password=%2s", meetingModel.getSsMeetingRoomCode(), meetingModel.getSsPassword());
                if (position == 0) {
                    myBackgroundTask.createWxShare(1, shareURL,
                            getString(R.string.app_name),
                            getString(R.string.share_content, meetingModel.getSsMeetingRoomCode()),
                            null, true,"");
                } else if (position == 1) {
                    getContactInfo(shareURL);
                } else if (position == 2) {
                    SmsUtil.startSms(ScheduleMeetingPreviewActivity.this, null, shareURL);
                } else {
                    // Any position other than 0 to 2, in practice the fourth entry, copies the
                    // link to the clipboard.
                    ClipData clipData = ClipData.newPlainText(null, shareURL);
                    clipboardManager.setPrimaryClip(clipData);
                    ToastUtils.showToast(ScheduleMeetingPreviewActivity.this, R.string.copy_success);
                }
            }
        }).setCancelable(true, true).show();
    }

    @Click
    public void btn_delete_meeting() {
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(ScheduleMeetingPreviewActivity.this)
                .setTitle(R.string.tip)
                .setMessage(R.string.delete_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    deleteMeeting();
                });
        deleteDialog.show();
    }

    @Background
    public void deleteMeeting() {
        // Runs on a background thread and hands the REST result to the UI-thread method.
        afterDeleteMeeting(myRestClient.deleteMeeting(meetingModel));
    }

    @UiThread
    public void afterDeleteMeeting(BaseModel result) {
        // The loading indicator is dismissed whatever the outcome.
        LoadingUtil.dismissLoading(ScheduleMeetingPreviewActivity.this);
        // A null result is shown as no network; success sets RESULT_OK and finishes so the caller
        // can react; any other code shows the server's message.
        if (result == null) {
            ToastUtils.showToast(this, R.string.no_net);
        } else if (result.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            ToastUtils.showToast(this, R.string.delete_success);
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showToast(this, result.getErrMsg());
        }
    }

    @OnActivityResult(2000)
    public void changeMeeting(int resultCode) {
        // Only RESULT_OK is passed on; a cancelled edit leaves this screen open.
        if (resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * The generated dispatcher's getContactInfoWithPermissionCheck calls this only once both
     * contacts permissions are held.
     */
    @NeedsPermission({"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"})
    public void getContactInfo(String shareURL) {
        ContactActivity_.intent(this).shareURL(shareURL).start();
    }


    @OnActivityResult(10103)
    public void onQQShareResult(int resultCode, Intent data) {
        // Forwards this result to the Tencent SDK together with the share listener kept by
        // myBackgroundTask.
        Tencent.onActivityResultData(10103, resultCode, data, myBackgroundTask.qZoneShareListener);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the exit animation, the reverse of the one used when the edit screen is opened.
        overridePendingTransition(R.anim.nothing_todo, R.anim.top_to_bottom);
    }
}
