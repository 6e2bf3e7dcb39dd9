/*
 * Settings tab showing the signed-in user's phone, nickname and avatar, plus a label for users of
 * type 2. The values are reloaded from UserDao each time the fragment becomes visible through
 * onHiddenChanged. Clicks open the profile, account, meeting-option and about screens. Only the
 * profile screen is started for a result, and result code 3300 from it closes the host activity
 * and opens IndexActivity.
 */
package com.calnoza.smart.meeting.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.activities.AboutActivity_;
import com.calnoza.smart.meeting.activities.AccountActivity_;
import com.calnoza.smart.meeting.activities.IndexActivity_;
import com.calnoza.smart.meeting.activities.MeetingOptionSettingActivity_;
import com.calnoza.smart.meeting.activities.ProfileActivity_;
import com.calnoza.smart.meeting.dao.UserDao;
import com.calnoza.smart.meeting.glide.MyGlide;
import com.calnoza.smart.meeting.glide.progress.GlideOptions;
import com.calnoza.smart.meeting.model.User;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * 设置页面
 */

@EFragment(R.layout.fragment_setting)
public class SettingFragment extends BaseFragment {

    @ViewById
    TextView txt_nickname;
    @ViewById
    TextView txt_phone;
    @ViewById
    ImageView img_avatar;
    @ViewById
    TextView txt_pro;

    @Bean
    MyErrorHandler myErrorHandler;
    @RestService
    MyRestClient myRestClient;
    @Bean
    UserDao userDao;

    @Override
    protected void afterBaseView() {
        myRestClient.setRestErrorHandler(myErrorHandler);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when shown, so changes made on other screens appear on return. getUser must
        // find the saved userId; a null user would throw on getPhone.
        if (!hidden) {
            User user = userDao.getUser(pref.userId().get());
            txt_phone.setText(user.getPhone());
            txt_nickname.setText(user.getNickname());
            MyGlide.create(img_avatar).load(user.getAvatar(), GlideOptions.circleCropTransform());
            txt_pro.setVisibility(user.getType() == 2 ? View.VISIBLE : View.GONE);
        }
    }

    @Click
    void rl_profile() {
        // Request code 2000 pairs this launch with onLogout.
        ProfileActivity_.intent(this).startForResult(2000);
    }

    @OnActivityResult(2000)
    void onLogout(int resultCode) {
        // Other result codes do nothing, and the null check skips the restart when the fragment is
        // detached. The host is finished before IndexActivity starts.
        if (resultCode == 3300 && getActivity() != null) {
            getActivity().finish();
            IndexActivity_.intent(this).start();
        }
    }

    @Click
    void fl_account() {
        AccountActivity_.intent(this).start();
    }

    @Click
    void txt_meeting() {
        MeetingOptionSettingActivity_.intent(this).start();
    }

    @Click
    void txt_about() {
        AboutActivity_.intent(this).start();
    }
}
