/*
 * Lets the user edit a ScheduleMeeting handed in as an extra: its topic, whether it records
 * automatically and in which way, and whether microphone and video start on. afterBaseView seeds
 * the widgets from the model and then builds the record-type picker. After that, every switch,
 * text and picker callback writes straight into that same scheduleMeeting object. The right
 * title-bar button hands the edited object back as the "scheduleMeeting" result with RESULT_OK,
 * while the left one just finishes and returns no result data.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.calnoza.smart.meeting.R;
import com.leo.commontools.KeyboardUtils;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.ScheduleMeeting;
import com.leo.model.enums.RoomLevelEnum;
import com.leo.statusbar.flyn.Eyes;
import com.leo.zoomhelper.enums.MeetingRecordTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/**
 *
 * 编辑会议信息
 */
@EActivity(R.layout.activity_meeting_setting)
public class MeetingSettingActivity extends BaseActivity {


    /**
     * Dereferenced throughout afterBaseView, so it must be non-null by then; it is edited in place
     * and is also the object returned as the result.
     */
    @Extra
    public ScheduleMeeting scheduleMeeting;
    @ViewById
    public MyTitleBar myTitleBar;

    @ViewById
    public TextView txt_meeting_no;
    @ViewById
    public TextView txt_record_type;
    @ViewById
    public RelativeLayout rl_record_type;

    @ViewById
    public EditText edt_meeting_topic;

    //自动开启录制
    @ViewById
    public Switch switch_auto_record;
    //打开麦克风
    @ViewById
    public Switch switch_micro_on;
    //打开视频
    @ViewById
    public Switch switch_video;

    //录制类型
    @StringArrayRes
    public String[] recordType;

    /**
     * Stays null until initRecordTypeOptionsPickerView runs at the end of afterBaseView; the
     * record-type row click relies on it having been built.
     */
    public OptionsPickerView<String> recordTypeOptionsPickerView;





    @Override
    public void afterBaseView() {

        myTitleBar.setLeftTextOnClickListener(v -> finish());
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white),true);
        myTitleBar.setRightTextOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("scheduleMeeting",scheduleMeeting);
            setResult(Activity.RESULT_OK,intent);
            finish();
        });
        // On only when a recording type is set and it is not NONE; a null value counts as off.
        // setChecked fires the checked-change callback only when the state actually changes.
        switch_auto_record.setChecked(scheduleMeeting.getSsSettingAutoRecording()!=null && !scheduleMeeting.getSsSettingAutoRecording().equals(MeetingRecordTypeEnum.NONE.getValue()));
        // The model stores these flags as 1 for on; any other value shows the switch off.
        switch_micro_on.setChecked(scheduleMeeting.getOpenMicro()==1);
        switch_video.setChecked(scheduleMeeting.getOpenVideo()==1);
        edt_meeting_topic.setText(scheduleMeeting.getSsTopic());
        txt_meeting_no.setText(scheduleMeeting.getSsMeetingRoomCode());
        initRecordTypeOptionsPickerView();
    }




    private void initRecordTypeOptionsPickerView(){
        // The chosen position indexes recordType for the label and is also passed to
        // getValueByName for the stored value, so the picker position is read as the enum's index.
        recordTypeOptionsPickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            txt_record_type.setText(recordType[options1]);
            scheduleMeeting.setSsSettingAutoRecording( MeetingRecordTypeEnum.getValueByName(options1));
        }).build();
        List<String> list = new ArrayList<>(Arrays.asList(recordType));
        // For FREE rooms the second option is dropped from the list; getSsType must be non-null
        // here because it is unboxed.
        if( RoomLevelEnum.FREE.getKey() == scheduleMeeting.getSsType().intValue()){
            list.remove(1);
        }
        recordTypeOptionsPickerView.setNPicker(list, null, null);
        // Preselects a row only when a real recording type is set; otherwise the picker keeps its
        // default selection.
        if(scheduleMeeting.getSsSettingAutoRecording()!=null && !scheduleMeeting.getSsSettingAutoRecording().equals(MeetingRecordTypeEnum.NONE.getValue())) {
            recordTypeOptionsPickerView.setSelectOptions(MeetingRecordTypeEnum.getNameByValue(scheduleMeeting.getSsSettingAutoRecording()),0, 0);
        }
    }


    @Click
    public void rl_record_type(){
        // Hides the keyboard first, since the topic field may still have focus when the picker
        // opens.
        KeyboardUtils.hideSoftInput(this);
        recordTypeOptionsPickerView.show();
    }

    @CheckedChange
    public void switch_auto_record(boolean b) {
        // Example: switching on with a null or NONE value stores LOCAL and shows
        // recordType[getNameByValue(LOCAL)]; switching off hides the row, clears the label and
        // stores NONE, so no type is kept while off.
        if(b){
            rl_record_type.setVisibility(View.VISIBLE);
            if(scheduleMeeting.getSsSettingAutoRecording()==null || scheduleMeeting.getSsSettingAutoRecording().equals(MeetingRecordTypeEnum.NONE.getValue())){
                scheduleMeeting.setSsSettingAutoRecording(MeetingRecordTypeEnum.LOCAL.getValue());
            }
            txt_record_type.setText(recordType[MeetingRecordTypeEnum.getNameByValue(scheduleMeeting.getSsSettingAutoRecording())]);
        }else {
            rl_record_type.setVisibility(View.GONE);
            txt_record_type.setText("");
            scheduleMeeting.setSsSettingAutoRecording(MeetingRecordTypeEnum.NONE.getValue());
        }

    }


    @CheckedChange
    public void switch_micro_on(boolean b) {
        scheduleMeeting.setOpenMicro(b?1:0);
    }

    @CheckedChange
    public void switch_video(boolean b) {
        scheduleMeeting.setOpenVideo(b?1:0);
    }


    @AfterTextChange
    public void edt_meeting_topic(){
        // Runs on every edit, including the setText in afterBaseView, so the model follows the
        // field's text.
        scheduleMeeting.setSsTopic(edt_meeting_topic.getText().toString());
    }

    @Override
    public void finish() {
        super.finish();
        // Both title-bar buttons end here, so either exit plays the same animation.
        overridePendingTransition(R.anim.nothing_todo, R.anim.top_to_bottom);
    }
}
