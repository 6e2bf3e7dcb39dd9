/*
 * Start screen offering join, login and register. It also joins a meeting automatically when the
 * application already holds a meeting number. On view setup it posts "action_finished" on the bus,
 * and each resume with a stored number schedules a join through MeetingHelp one second later. A
 * login or register result of 1001 sends an account-change socket event, opens the main screen and
 * finishes this one.
 */
package com.calnoza.smart.meeting.activities;

import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.calnoza.smart.meeting.utils.MeetingHelp;
import com.leo.model.enums.VerifyCodeTypeEnum;
import com.leo.statusbar.flyn.Eyes;
import com.leo.zoomhelper.enums.SocketEventEnum;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.springframework.util.StringUtils;

@EActivity(R.layout.activity_index)
public class IndexActivity extends BaseActivity {

    @App
    public MyApplication app;

    @Override
    public void afterBaseView() {
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        // Posts a plain String, so every String subscriber on the bus receives it.
        ottoBus.post("action_finished");
    }

    @Bean
    public MeetingHelp meetingHelp;

    @Bean
    public OttoBus ottoBus;

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so coming back here while a number is still stored triggers
        // another join.
        if (!StringUtils.isEmpty(app.getMeetingNo())) {
            delayJoin();
        }
    }

    /**
     * Runs on the UI thread 1000 ms after the call. The number and password are read when it runs,
     * not at resume. The device brand is passed as the second argument.
     */
    @UiThread(delay = 1000)
    public void delayJoin() {
        meetingHelp.setActivity(this);
        meetingHelp.joinMeeting(app.getMeetingNo(), Build.BRAND, app.getPassword(), false, false, false);
        overridePendingTransition(R.anim.bottom_to_top, R.anim.nothing_todo);
    }

    /**
     * 加入会议
     */
    @Click
    public void btn_join_meeting() {
        // No @OnActivityResult handles 1002 in this class, so the join screen's result is ignored
        // here.
        JoinMeetingActivity_.intent(this).startForResult(1002);
        overridePendingTransition(R.anim.bottom_to_top, R.anim.nothing_todo);
    }

    /**
     * 登录
     */
    @Click
    public void btn_login() {
        LoginActivity_.intent(this).startForResult(1000);
        overridePendingTransition(R.anim.bottom_to_top, R.anim.nothing_todo);
    }

    @OnActivityResult(1000)
    public void onLoginSuccess(int resultCode) {
        // Only result code 1001 leads to the main screen; any other result leaves the user on this
        // screen.
        if (resultCode == 1001) {
            app.sendEventSocket(SocketEventEnum.userAccountChange);
            MainActivity_.intent(this).start();
            finish();
        }
    }

    /**
     * 立即注册
     */
    @Click
    public void btn_register() {
        // Registration shares request code 1000 with login, so a 1001 result from registration
        // takes the same path.
        RegisterActivity_.intent(this).verifyCodeType(VerifyCodeTypeEnum.REGISTER).startForResult(1000);
        overridePendingTransition(R.anim.bottom_to_top, R.anim.nothing_todo);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it, then calls initWebSocket on the
        // application again.
        setIntent(intent);
        app.initWebSocket();
    }
}
