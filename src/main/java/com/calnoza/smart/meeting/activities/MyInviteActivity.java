/*
 * Shares an invitation and closes at once. It builds a share link from meetingHelp's meeting
 * number and the password in the launching Intent, passes the link with the app name and the share
 * text to myBackgroundTask.createWxShare, and then calls finish.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.content.Intent;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.rest.MyBackgroundTask;
import com.calnoza.smart.meeting.utils.MeetingHelp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

import us.zoom.androidlib.util.AndroidAppUtil;

@EActivity(R.layout.pay_result)
public class MyInviteActivity extends Activity {

    @Bean
    public MeetingHelp meetingHelp;
    @Bean
    public MyBackgroundTask myBackgroundTask;

    @AfterViews
    public void afterBaseView() {
        Intent intent = getIntent();
        long meeting = intent.getLongExtra(AndroidAppUtil.EXTRA_MEETING_ID, 0);
        String psw = intent.getStringExtra(AndroidAppUtil.EXTRA_MEETING_RAW_PSW);
        // A missing password becomes an empty string, so the link never carries the word null.
        String pswStr = psw==null ? "" : psw;
        String shareUrl = String.format("https://www.meeting-share.example/wap/#/add-meeting?num=%1s&password=%2s",meetingHelp.getMeetingNo(),pswStr);
        myBackgroundTask.createWxShare(1, shareUrl,getString(R.string.app_name),String.format(getString(R.string.share_content),""),null,true,"");
        finish();
    }
}
