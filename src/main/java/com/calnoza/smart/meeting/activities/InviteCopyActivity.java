/*
 * Copies a meeting invitation link to the clipboard and then closes itself without waiting for
 * input.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.utils.MeetingHelp;
import com.leo.commontools.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;

import us.zoom.androidlib.util.AndroidAppUtil;

@EActivity(R.layout.pay_result)
public class InviteCopyActivity extends Activity {

    @Bean
    public MeetingHelp meetingHelp;

    @SystemService
    public ClipboardManager clipboardManager;

    @AfterViews
    public void afterBaseView() {


        Intent intent = getIntent();
        intent.getLongExtra(AndroidAppUtil.EXTRA_MEETING_ID, 0L);
        // The password comes from the launching Intent; when it is absent it becomes an empty
        // string, so the link never contains the text null.
        String password = intent.getStringExtra(AndroidAppUtil.EXTRA_MEETING_RAW_PSW);

        // The meeting number comes from meetingHelp, not from the Intent.
        String url = String.format("https://www.meeting-share.example/wap/#/add-meeting?num=%1s&password=%2s", meetingHelp.getMeetingNo(), password == null ? "" : password);

        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, url));

        ToastUtils.showToast(InviteCopyActivity.this, R.string.copy_success);

        // Finishing right after the toast means the pay_result layout is shown only briefly.
        InviteCopyActivity.this.finish();


    }


}
