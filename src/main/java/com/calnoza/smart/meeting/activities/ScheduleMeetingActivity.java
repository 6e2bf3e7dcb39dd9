/*
 * Lets the user create a new meeting or edit an existing one, then sends it to the server.
 * afterBaseView fills the ScheduleMeeting model, either from the passed extra or from defaults,
 * mirrors it into the views and builds the bottom-sheet pickers. Each picker callback writes
 * straight back into the model. changeEndTime links them: after any change to start, duration or
 * repeat, it clears the chosen room and recording and rebuilds the repeat-end picker. Room and
 * time zone screens both return through request code 2000. The title bar's right button fills in
 * the end time and topic, runs the REST call on a background thread, and handles the result on the
 * UI thread.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserPO;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.leo.commontools.CommonTools;
import com.leo.commontools.KeyboardUtils;
import com.leo.commontools.LoadingUtil;
import com.leo.commontools.TimeUtils;
import com.leo.commontools.ToastUtils;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.BaseModel;
import com.leo.model.Room;
import com.leo.model.ScheduleMeeting;
import com.leo.model.enums.ResultCodeEnum;
import com.leo.model.enums.RoomLevelEnum;
import com.leo.statusbar.flyn.Eyes;
import com.leo.zoomhelper.enums.MeetingRecordTypeEnum;
import com.leo.zoomhelper.enums.MeetingRecurrenceType;
import com.leo.zoomhelper.enums.MeetingTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * 安排会议
 *
 */
@EActivity(R.layout.activity_schedule_meeting)
public class ScheduleMeetingActivity extends BaseActivity {

    /**
     * The title bar reads the logged-in user from the application object to build the default
     * topic.
     */
    @App
    public MyApplication app;
    /**
     * Shared REST client used for both the create and the update call; afterBaseView attaches the
     * error handler to it.
     */
    @RestService
    public MyRestClient myRestClient;
    @Bean
    public MyErrorHandler myErrorHandler;

    @ViewById
    public MyTitleBar myTitleBar;
    @ViewById
    public EditText edt_meeting_topic;
    @ViewById
    public EditText edt_pass;
    /**
     * Repeat labels. Position matters: the recurrence type value is used directly as an index, and
     * picker positions 0 to 3 map to none, daily, weekly and monthly.
     */
    @StringArrayRes
    public String[] meetRepeat;
    /**
     * Recording type labels, indexed by the result of MeetingRecordTypeEnum.getNameByValue and by
     * the record picker's position.
     */
    @StringArrayRes
    public String[] recordType;
    @ViewById
    public Switch switch_record;
    @ViewById
    public TextView txt_start_time;
    @ViewById
    public TextView txt_repeat;
    @ViewById
    public RelativeLayout rl_repeat_end;
    @ViewById
    public TextView txt_meeting_time;
    @ViewById
    public TextView txt_repeat_end;
    @ViewById
    public TextView txt_room_number;
    @ViewById
    public TextView txt_time_zone;
    @ViewById
    public TextView txt_record_type;
    @ViewById
    public RelativeLayout rl_record_type;

    /**
     * Meeting passed in by the caller. When it is null, afterBaseView creates a new one with
     * defaults and the screen works in create mode.
     */
    @Extra
    public ScheduleMeeting scheduleMeeting;

    /**
     * Chooses between updateNotifyMeeting and scheduleMeeting, and decides where to go after a
     * successful save.
     */
    public boolean isUpdate;
    public UserPO userPO;
    /**
     * Level of the chosen room. FREE caps the duration at 40 minutes when a room is picked and
     * removes the second recording option. changeEndTime resets it to FREE whenever the room is
     * cleared.
     */
    public RoomLevelEnum roomLevelEnum = RoomLevelEnum.FREE;

    /**
     * Picker fields are rebuilt rather than reused: the start and end pickers when the time zone
     * changes, the end picker on every changeEndTime, and the record picker when a room is chosen.
     */
    public TimePickerView meetingStartTime;
    public OptionsPickerView<String> repeatOptionsPickerView;
    public TimePickerView repeatEnd;
    public OptionsPickerView<String> meetingTimeOptionsPickerView;
    public OptionsPickerView<String> recordTypeOptionsPickerView;

    /**
     * The hour and minute lists are picker columns whose positions encode the duration: hour index
     * times 60 plus minute index times 10, e.g. indexes 1 and 3 give 90 minutes.
     */
    public ArrayList<String> repeatList = new ArrayList<>();
    public ArrayList<String> meetingHour = new ArrayList<>();
    public ArrayList<String> meetingMinute = new ArrayList<>();

    @Override
    public void afterBaseView() {
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        myRestClient.setRestErrorHandler(myErrorHandler);
        myTitleBar.setLeftTextOnClickListener(v -> finish());
        // Saving requires a meeting room. The end time is derived as start plus duration in
        // milliseconds, e.g. 40 minutes adds 2,400,000 ms. An emptied topic field falls back to
        // the hint, which holds the original topic.
        myTitleBar.setRightTextOnClickListener(v -> {
            if (CommonTools.checkTextViewIsEmpty(txt_room_number)) {
                ToastUtils.showToast(this, R.string.please_select_meeting_room);
            } else {
                scheduleMeeting.setSsEndTime(scheduleMeeting.getSsStartTime() + scheduleMeeting.getSsDuration() * 60 * 1000);
                if(CommonTools.checkEditTextIsEmpty(edt_meeting_topic)){
                    scheduleMeeting.setSsTopic(edt_meeting_topic.getHint().toString());
                }else{
                    scheduleMeeting.setSsTopic(edt_meeting_topic.getText().toString());
                }
                scheduleMeeting.setSsPassword(edt_pass.getText().toString());
                scheduleMeeting();
            }
        });
        userPO = app.getUserPO();
        repeatList.addAll(Arrays.asList(meetRepeat));
        // The hour column holds 0 to 23 and the minute column holds steps of 10. The displayed
        // duration therefore only covers multiples of 10 minutes below 24 hours.
        for (int i = 0; i < 24; i++) {
            meetingHour.add(i + "");
        }
        meetingMinute.add("0");
        meetingMinute.add("10");
        meetingMinute.add("20");
        meetingMinute.add("30");
        meetingMinute.add("40");
        meetingMinute.add("50");
        // New meeting defaults: start one hour from now in the device time zone, 40 minutes long,
        // no repeat, topic built from the user's name, no join before host.
        if (scheduleMeeting == null) {
            isUpdate = false;
            scheduleMeeting = new ScheduleMeeting();
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            Date date = calendar.getTime();
            date.setTime(date.getTime() + 60 * 60 * 1000);
            scheduleMeeting.setSsStartTime(date.getTime());
            scheduleMeeting.setSsTimezone(TimeZone.getDefault().getID());
            scheduleMeeting.setSsDuration(40);
            scheduleMeeting.setSsRecurrenceType(MeetingRecurrenceType.NONE.getValue());
            scheduleMeeting.setSsTopic(getString(R.string.whose_meeting, userPO.getUserName()));
            scheduleMeeting.setSsAccountId(pref.accountId().get());
            scheduleMeeting.setSsMeetingType(MeetingTypeEnum.SCHEDULED.getValue());
            scheduleMeeting.setSsJoinBeforeHost(0);
        } else {
            isUpdate = true;
            // When editing, the room level comes from the stored type, so the record picker keeps
            // its limits.
            roomLevelEnum = RoomLevelEnum.getByKey(scheduleMeeting.getSsType());
        }
        // Assumes the stored recurrence type is a valid index into repeatList, with 0 meaning no
        // repeat.
        txt_repeat.setText(repeatList.get(scheduleMeeting.getSsRecurrenceType()));
        if (scheduleMeeting.getSsRecurrenceType() > 0) {
            rl_repeat_end.setVisibility(View.VISIBLE);
        } else {
            rl_repeat_end.setVisibility(View.GONE);
        }
        txt_room_number.setText(scheduleMeeting.getSsMeetingRoomCode());
        txt_repeat_end.setText(scheduleMeeting.getSsRecurrenceEndDateTime() == null ? getString(R.string.no_repeat) : TimeUtils.getTime(scheduleMeeting.getSsRecurrenceEndDateTime(), "yyyy-MM-dd HH:mm"));
        txt_time_zone.setText(scheduleMeeting.getSsTimezone());
        edt_meeting_topic.setText(scheduleMeeting.getSsTopic());
        // The hint keeps the starting topic so that saving with an empty field still sends a
        // topic.
        edt_meeting_topic.setHint(scheduleMeeting.getSsTopic());
        edt_meeting_topic.setSelection(edt_meeting_topic.getText().length());
        txt_start_time.setText(TimeUtils.getTime(scheduleMeeting.getSsStartTime(), "yy-MM-dd HH:mm", TimeZone.getTimeZone(scheduleMeeting.getSsTimezone())));
        edt_pass.setText(scheduleMeeting.getSsPassword());
        // Recording counts as on only when a value is set and it is not NONE.
        switch_record.setChecked(scheduleMeeting.getSsSettingAutoRecording() != null && !scheduleMeeting.getSsSettingAutoRecording().equals(MeetingRecordTypeEnum.NONE.getValue()));
        StringBuilder stringBuilder = new StringBuilder();
        // Duration text: 90 minutes gives 90 / 60 = 1 hour and 90 % 60 / 10 = 3, which is "30"
        // minutes. Plain 40 gives no hour part and index 4, which is "40".
        if (scheduleMeeting.getSsDuration() / 60 > 0) {
            stringBuilder.append(getString(R.string.hour, meetingHour.get(scheduleMeeting.getSsDuration() / 60)));
        }
        if (scheduleMeeting.getSsDuration() % 60 > 0) {
            stringBuilder.append(getString(R.string.minute, meetingMinute.get(scheduleMeeting.getSsDuration() % 60 / 10)));
        }
        txt_meeting_time.setText(stringBuilder.toString());
        initTimePicker(TimeZone.getTimeZone(scheduleMeeting.getSsTimezone()), false);
        // A repeating meeting shows its repeat end row from the start.
        if (scheduleMeeting.getSsRecurrenceType() > 0) {
            // Only a repeating meeting gets the end picker here. Otherwise repeatEnd is first
            // built by changeEndTime or a time zone change, and its row stays hidden until then.
            initTimePickerEnd(TimeZone.getTimeZone(scheduleMeeting.getSsTimezone()));
        }
        initRepeatOptionsPickerView();
        initMeetingTimeOptionsPickerView();
        initRecordTypeOptionsPickerView();
    }

    @CheckedChange
    public void switch_record(boolean state) {
        if (state) {
            rl_record_type.setVisibility(View.VISIBLE);
            if (scheduleMeeting.getSsSettingAutoRecording() == null || scheduleMeeting.getSsSettingAutoRecording().equals(MeetingRecordTypeEnum.NONE.getValue())) {
                scheduleMeeting.setSsSettingAutoRecording(MeetingRecordTypeEnum.LOCAL.getValue());
            }
            txt_record_type.setText(recordType[MeetingRecordTypeEnum.getNameByValue(scheduleMeeting.getSsSettingAutoRecording())]);
        } else {
            rl_record_type.setVisibility(View.GONE);
            txt_record_type.setText("");
            scheduleMeeting.setSsSettingAutoRecording(MeetingRecordTypeEnum.NONE.getValue());
        }
    }

    @Click
    public void rl_room_number() {
        // The room list receives the current time window and the existing meeting id, and returns
        // result code 3000 with a Room under request code 2000.
        MeetingRoomListActivity_
                .intent(this)
                .ssMeetingId(scheduleMeeting.getSsMeetingId())
                .roomNo(scheduleMeeting.getSsMeetingRoomCode())
                .startTime(scheduleMeeting.getSsStartTime())
                .endTime(scheduleMeeting.getSsStartTime() + scheduleMeeting.getSsDuration() * 60 * 1000)
                .startForResult(2000);
    }

    @Click
    public void rl_record_type() {
        KeyboardUtils.hideSoftInput(this);
        recordTypeOptionsPickerView.show();
    }

    @Click
    public void rl_repeat() {
        KeyboardUtils.hideSoftInput(this);
        repeatOptionsPickerView.show();
    }

    @Click
    public void rl_repeat_end() {
        KeyboardUtils.hideSoftInput(this);
        repeatEnd.show();
    }

    @Click
    public void rl_time_zone() {
        TimeZoneActivity_
                .intent(this)
                .startForResult(2000);
    }

    /**
     * Time zone and meeting room pickers both use request code 2000, so the result code tells them
     * apart: RESULT_OK carries the time zone ID in "timeZoneId", 3000 carries the chosen room.
     */
    @OnActivityResult(2000)
    public void selectTimeZone(int resultCode, @OnActivityResult.Extra("timeZoneId") String times, @OnActivityResult.Extra Room room) {
        // The new zone rebuilds both pickers. selectTime=true keeps the same start instant but
        // shows it and stores it in the new zone.
        if (resultCode == RESULT_OK) {
            initTimePicker(TimeZone.getTimeZone(times), true);
            initTimePickerEnd(TimeZone.getTimeZone(times));
        } else if (resultCode == 3000) {
            txt_room_number.setText(room.getSsMeetingRoomCode());
            scheduleMeeting.setSsMeetingRoomCode(room.getSsMeetingRoomCode());
            scheduleMeeting.setSsType(room.getSsType());
            roomLevelEnum = RoomLevelEnum.getByKey(room.getSsType());
            // A free room caps the duration at 40 minutes, then updates the duration text and the
            // picker selection the same way afterBaseView does, e.g. 90 becomes 40, shown as index
            // 0 and 4.
            if (roomLevelEnum == RoomLevelEnum.FREE && scheduleMeeting.getSsDuration() != null && scheduleMeeting.getSsDuration() > 40) {
                scheduleMeeting.setSsDuration(40);
                StringBuilder stringBuilder = new StringBuilder();
                if (scheduleMeeting.getSsDuration() / 60 > 0) {
                    stringBuilder.append(getString(R.string.hour, meetingHour.get(scheduleMeeting.getSsDuration() / 60)));
                }
                if (scheduleMeeting.getSsDuration() % 60 > 0) {
                    stringBuilder.append(getString(R.string.minute, meetingMinute.get(scheduleMeeting.getSsDuration() % 60 / 10)));
                }
                txt_meeting_time.setText(stringBuilder.toString());
                meetingTimeOptionsPickerView.setSelectOptions(scheduleMeeting.getSsDuration() / 60, scheduleMeeting.getSsDuration() % 60 / 10, 0);
            }
            // The record picker is rebuilt so its options match the new room level. Recording is
            // then switched off, which stores NONE through switch_record.
            initRecordTypeOptionsPickerView();
            switch_record.setChecked(false);
        }
    }

    @Click
    public void rl_meeting_time() {
        KeyboardUtils.hideSoftInput(this);
        meetingTimeOptionsPickerView.show();
    }

    @Click
    public void rl_start_time(View view) {
        meetingStartTime.show(view);
    }

    private void initTimePicker(TimeZone timeZone, boolean selectTime) {
        // The selectable range runs from the current minute in the given zone up to December 31 of
        // the following year, since Calendar months count from 0 and 11 is December.
        Calendar selectedDate = Calendar.getInstance(timeZone);
        Calendar startDate = Calendar.getInstance(timeZone);//起始时间
        startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH), selectedDate.get(Calendar.HOUR_OF_DAY), selectedDate.get(Calendar.MINUTE));
        Calendar endDate = Calendar.getInstance(timeZone);//结束时间
        endDate.set(selectedDate.get(Calendar.YEAR) + 1, 11, 31);
        // When a date is picked, it is converted to an instant in the meeting's zone.
        // changeEndTime then runs, because a new start time invalidates the chosen room and the
        // repeat end.
        meetingStartTime = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            txt_start_time.setText(TimeUtils.getTime(date, "yy-MM-dd HH:mm"));
            scheduleMeeting.setSsStartTime(TimeUtils.getDateByTimeZone(date, timeZone).getTime());
            changeEndTime();
        }).setType(new boolean[]{true, true, true, true, true, false})
                .isDialog(true)
                .setRangDate(startDate, endDate)
                .build();
        // Keeps the dialog full width at the bottom with a slide animation. The same steps appear
        // in initTimePickerEnd.
        Dialog mDialog = meetingStartTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            meetingStartTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
        // Either branch sets the picker to the stored start. Only a time zone change rewrites the
        // displayed start, the zone label and the model's zone id.
        if (selectTime) {
            Calendar calendar = Calendar.getInstance(timeZone);
            calendar.setTimeInMillis(scheduleMeeting.getSsStartTime());
            txt_start_time.setText(TimeUtils.getTime(calendar.getTime(), "yy-MM-dd HH:mm", timeZone));
            scheduleMeeting.setSsStartTime(calendar.getTimeInMillis());
            txt_time_zone.setText(timeZone.getID());
            scheduleMeeting.setSsTimezone(timeZone.getID());
            meetingStartTime.setDate(calendar);
        } else {
            Calendar calendar = Calendar.getInstance(timeZone);
            calendar.setTimeInMillis(scheduleMeeting.getSsStartTime());
            meetingStartTime.setDate(calendar);
        }
    }

    private void initMeetingTimeOptionsPickerView() {
        // Picked duration in minutes is hour index times 60 plus minute index times 10. A
        // zero-minute part is left out of the text.
        meetingTimeOptionsPickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            StringBuilder stringBuilder = new StringBuilder();
            if (options1 > 0) {
                stringBuilder.append(getString(R.string.hour, meetingHour.get(options1)));
            }
            if (option2 > 0) {
                stringBuilder.append(getString(R.string.minute, meetingMinute.get(option2)));
            }
            txt_meeting_time.setText(stringBuilder.toString());
            scheduleMeeting.setSsDuration(options1 * 60 + option2 * 10);
            changeEndTime();
        }).setOptionsSelectChangeListener((options1, options2, options3) -> {
            // Blocks a zero duration by moving a 0 hours 0 minutes selection to 0 hours 10
            // minutes.
            if (options1 == 0 && options2 == 0) {
                meetingTimeOptionsPickerView.setSelectOptions(0, 1);
            }
        }).setLabels(getString(R.string.text_hour), getString(R.string.text_minute), "").build();
        // Hours and minutes are independent columns. The third column is unused.
        meetingTimeOptionsPickerView.setNPicker(meetingHour, meetingMinute, null);
        meetingTimeOptionsPickerView.setSelectOptions(scheduleMeeting.getSsDuration() / 60, scheduleMeeting.getSsDuration() % 60 / 10, 0);
    }

    private void initRepeatOptionsPickerView() {
        // changeEndTime runs first, so any repeat change clears the room and recording. Choosing
        // "no repeat" hides the end row, stores end time 0 and shows the no-repeat label. Choices
        // 1 to 3 set daily, weekly or monthly. The meeting type stays SCHEDULED in every case.
        repeatOptionsPickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            txt_repeat.setText(repeatList.get(options1));
            changeEndTime();
            if (options1 == 0) {
                rl_repeat_end.setVisibility(View.GONE);
                scheduleMeeting.setSsMeetingType(MeetingTypeEnum.SCHEDULED.getValue());
                scheduleMeeting.setSsRecurrenceType(MeetingRecurrenceType.NONE.getValue());
                scheduleMeeting.setSsRecurrenceEndDateTime(0L);
                txt_repeat_end.setText(R.string.no_repeat);
            } else {
                rl_repeat_end.setVisibility(View.VISIBLE);
                scheduleMeeting.setSsMeetingType(MeetingTypeEnum.SCHEDULED.getValue());
                if (options1 == 1) {
                    scheduleMeeting.setSsRecurrenceType(MeetingRecurrenceType.DAILY.getValue());
                } else if (options1 == 2) {
                    scheduleMeeting.setSsRecurrenceType(MeetingRecurrenceType.WEEKLY.getValue());
                } else if (options1 == 3) {
                    scheduleMeeting.setSsRecurrenceType(MeetingRecurrenceType.MONTHLY.getValue());
                }
            }
        }).setOptionsSelectChangeListener((options1, options2, options3) -> {
        }).build();
        repeatOptionsPickerView.setNPicker(repeatList, null, null);
        // Preselects the row whose index equals the stored recurrence type.
        repeatOptionsPickerView.setSelectOptions(scheduleMeeting.getSsRecurrenceType());
    }

    /**
     * The room, its level and the recording choice all depend on the time window, so each is reset
     * here. The end picker is then rebuilt so its lower bound follows the new start and duration.
     */
    private void changeEndTime() {
        txt_room_number.setText("");
        scheduleMeeting.setSsMeetingRoomCode("");
        roomLevelEnum = RoomLevelEnum.FREE;
        txt_record_type.setText("");
        switch_record.setChecked(false);
        scheduleMeeting.setSsSettingAutoRecording(MeetingRecordTypeEnum.NONE.getValue());
        initTimePickerEnd(TimeZone.getTimeZone(scheduleMeeting.getSsTimezone()));
    }

    private void initTimePickerEnd(TimeZone timeZone) {
        Calendar selectedDate = Calendar.getInstance(timeZone);
        // The earliest allowed repeat end is the meeting's own end. The time of day comes from the
        // start, then the duration is added, e.g. a 09:00 start with 40 minutes gives 09:40 the
        // same day.
        selectedDate.setTimeInMillis(scheduleMeeting.getSsStartTime());
        Calendar startDate = Calendar.getInstance(timeZone);//起始时间
        startDate.setTimeInMillis(scheduleMeeting.getSsStartTime());
        startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        startDate.add(Calendar.MINUTE, scheduleMeeting.getSsDuration());
        Calendar endDate = Calendar.getInstance(timeZone);//结束时间
        // The upper bound is December 31 of the year after the start's year. The picker shows only
        // year, month and day.
        endDate.set(selectedDate.get(Calendar.YEAR) + 1, 11, 31);
        repeatEnd = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            txt_repeat_end.setText(TimeUtils.getTime(date, "yyyy-MM-dd HH:mm", timeZone));
            // The picked day is converted to an instant in the meeting's zone and stored as the
            // recurrence end. The cancel button carries the no-repeat label.
            scheduleMeeting.setSsRecurrenceEndDateTime(TimeUtils.getDateByTimeZone(date, timeZone).getTime());
        }).setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setCancelText(getString(R.string.no_repeat))
                .build();
        Dialog mDialog = repeatEnd.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            repeatEnd.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
            // A stored end earlier than the meeting end is raised to the meeting end; a later one
            // is kept and shown. This check runs only when the dialog exists.
            if (scheduleMeeting.getSsRecurrenceEndDateTime() != null) {
                if (startDate.getTimeInMillis() > scheduleMeeting.getSsRecurrenceEndDateTime()) {
                    repeatEnd.setDate(startDate);
                    scheduleMeeting.setSsRecurrenceEndDateTime(startDate.getTimeInMillis());
                    txt_repeat_end.setText(TimeUtils.getTime(scheduleMeeting.getSsRecurrenceEndDateTime(), "yyyy-MM-dd HH:mm"));
                } else {
                    Calendar endCalender = Calendar.getInstance(timeZone);
                    endCalender.setTimeInMillis(scheduleMeeting.getSsRecurrenceEndDateTime());
                    repeatEnd.setDate(endCalender);
                    txt_repeat_end.setText(TimeUtils.getTime(scheduleMeeting.getSsRecurrenceEndDateTime(), "yyyy-MM-dd HH:mm"));
                }
            }
        }
    }

    private void initRecordTypeOptionsPickerView() {
        // The picked position is both the index into the full label array and the value passed to
        // MeetingRecordTypeEnum.getValueByName.
        recordTypeOptionsPickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            txt_record_type.setText(recordType[options1]);
            scheduleMeeting.setSsSettingAutoRecording(MeetingRecordTypeEnum.getValueByName(options1));
        }).build();
        List<String> recordList = new ArrayList<>(Arrays.asList(recordType));
        // Free rooms are offered the label list without its second entry.
        if (RoomLevelEnum.FREE == roomLevelEnum) {
            recordList.remove(1);
        }
        recordTypeOptionsPickerView.setNPicker(recordList, null, null);
        // Preselects the stored recording type only when recording is on.
        if (scheduleMeeting.getSsSettingAutoRecording() != null && !scheduleMeeting.getSsSettingAutoRecording().equals(MeetingRecordTypeEnum.NONE.getValue())) {
            recordTypeOptionsPickerView.setSelectOptions(MeetingRecordTypeEnum.getNameByValue(scheduleMeeting.getSsSettingAutoRecording()), 0, 0);
        }
    }

    @Background
    public void scheduleMeeting() {
        afterScheduleMeeting(isUpdate ? myRestClient.updateNotifyMeeting(scheduleMeeting) : myRestClient.scheduleMeeting(scheduleMeeting));
    }

    @UiThread
    public void afterScheduleMeeting(BaseModel model) {
        // A null model means there was no usable response and is shown as a network error. Any
        // non-success code shows the server's message and keeps the screen open.
        LoadingUtil.dismissLoading(this);
        if (model == null) {
            ToastUtils.showToast(this, R.string.no_net);
        } else if (model.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            // After creating, the user's meeting list is opened. After editing, RESULT_OK tells
            // the caller to refresh. Both then close this screen.
            if (!isUpdate) {
                MyMeetingActivity_.intent(this).start();
            } else {
                setResult(Activity.RESULT_OK);
            }
            finish();
        } else {
            ToastUtils.showToast(this, model.getErrMsg());
        }
    }

    @Override
    public void finish() {
        // Every close, including the title bar's back button and a successful save, uses the
        // slide-down exit animation.
        super.finish();
        overridePendingTransition(R.anim.nothing_todo, R.anim.top_to_bottom);
    }
}
