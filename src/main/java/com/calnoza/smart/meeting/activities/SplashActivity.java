package com.calnoza.smart.meeting.activities;

import android.net.Uri;

import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.springframework.util.StringUtils;

/**
 * 启动页: the launcher, also opened by a shared meeting or invite link. It hands the link's meeting
 * number, password or invite code to the app, opens the main screen for a signed-in user, else the
 * landing page, and finishes once that screen posts "action_finished".
 */
@EActivity
public class SplashActivity extends BaseActivity {

    @App
    public MyApplication app;

    @Bean
    public OttoBus ottoBus;

    @Override
    public void afterInject() {
        ottoBus.register(this);
        Uri uri = getIntent().getData();
        // the parameters sit in the fragment: …#/add-meeting?num=…&password=…, …#/add-company?inviteCode=…
        if (uri != null && uri.getEncodedFragment() != null) {
            Uri link = Uri.parse(uri.getEncodedFragment());
            app.setMeetingNo(link.getQueryParameter("num"));
            app.setPassword(link.getQueryParameter("password"));
            app.setInviteCode(link.getQueryParameter("inviteCode"));
        }
        if (StringUtils.isEmpty(pref.userToken().get())) {
            IndexActivity_.intent(this).start();
        } else {
            MainActivity_.intent(this).start();
        }
    }

    @Override
    public void afterBaseView() {

    }

    @Subscribe
    public void refresh(String action) {
        if ("action_finished".equals(action)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        ottoBus.unregister(this);
        super.onDestroy();
    }
}
