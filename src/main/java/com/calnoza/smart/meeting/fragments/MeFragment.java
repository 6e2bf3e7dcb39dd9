/*
 * Shows the signed-in user's profile summary and routes taps to other screens. The summary holds
 * the name, a circular avatar, the company and, for enterprise admins, a role label. It is read
 * from the application's UserPO whenever the fragment is unhidden while a token is stored, and
 * again when the bus posts "switch_company" while the fragment is visible. The scan button reaches
 * the capture screen only through a camera permission check. A specific result from the profile
 * screen finishes the host and returns to the index screen.
 */
package com.calnoza.smart.meeting.fragments;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.activities.AboutActivity_;
import com.calnoza.smart.meeting.activities.CaptureActivity_;
import com.calnoza.smart.meeting.activities.IndexActivity_;
import com.calnoza.smart.meeting.activities.MyMeetingRoomActivity_;
import com.calnoza.smart.meeting.activities.OrderActivity_;
import com.calnoza.smart.meeting.activities.ProfileActivity_;
import com.calnoza.smart.meeting.dao.UserPO;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.calnoza.smart.meeting.rest.MyBackgroundTask;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.enums.AccountTypeEnum;
import com.leo.model.enums.RoleTypeEnum;
import com.leo.myglide.MyGlide;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.StringUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@EFragment(R.layout.fragment_me)
@RuntimePermissions
public class MeFragment extends BaseFragment {

    @ViewById
    public ImageView img_avatar;
    @ViewById
    public MyTitleBar myTitleBar;
    @App
    public MyApplication app;
    @Bean
    public OttoBus ottoBus;
    @ViewById
    public TextView txt_nickname, txt_role, txt_company_name;
    @Bean
    public MyBackgroundTask myBackgroundTask;

    @Override
    public void afterBaseView() {
        // The right button reaches the capture screen only through checkPermissions, which the
        // subclass override sends through the camera permission check first.
        myTitleBar.setRightButtonOnClickListener(v -> checkPermissions());
        // Registered here and unregistered in onDestroy, so refresh receives bus strings for the
        // whole life of the fragment.
        ottoBus.register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment is being shown and a token exists; app.getUserPO() and
        // its account are then expected to be non-null.
        if (!hidden && !StringUtils.isEmpty(pref.userToken())) {
            UserPO _userPO = app.getUserPO();
            txt_nickname.setText(_userPO.getUserName());
            MyGlide.create(img_avatar).load(_userPO.getAvatar(),
                    RequestOptions.circleCropTransform());
            txt_company_name.setText(_userPO.getAccountPO().getCompanyName());
            // The label shows only when both keys match; an admin of a non-enterprise account, for
            // example, gets GONE, so the label takes no space.
            if (_userPO.getAccountPO().getRoleType() == RoleTypeEnum.ADMIN.getKey()
                    && _userPO.getAccountPO().getAccountType() == AccountTypeEnum.ENTERPRISE.getKey()) {
                txt_role.setText(_userPO.getAccountPO().getRoleName());
                txt_role.setVisibility(View.VISIBLE);
            } else {
                txt_role.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void refresh(String action) {
        // Other action strings, and switches that happen while the fragment is hidden, are ignored
        // here; the hidden case is picked up by onHiddenChanged when the fragment is next shown.
        if ("switch_company".equals(action) && isVisible()) {
            UserPO _userPO = app.getUserPO();
            txt_nickname.setText(_userPO.getUserName());
            MyGlide.create(img_avatar).load(_userPO.getAvatar(),
                    RequestOptions.circleCropTransform());
            txt_company_name.setText(_userPO.getAccountPO().getCompanyName());
            if (_userPO.getAccountPO().getRoleType() == RoleTypeEnum.ADMIN.getKey()
                    && _userPO.getAccountPO().getAccountType() == AccountTypeEnum.ENTERPRISE.getKey()) {
                txt_role.setText(_userPO.getAccountPO().getRoleName());
                txt_role.setVisibility(View.VISIBLE);
            } else {
                txt_role.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives results for request code 2000, the code rl_profile uses to open the profile screen.
     */
    @OnActivityResult(value = 2000)
    public void onLogout(int result) {
        // Only result code 3300 acts: the host activity is finished and the index screen started.
        // Any other result leaves this screen as it is.
        if (result == 3300 && getActivity() != null) {
            getActivity().finish();
            IndexActivity_.intent(this).start();
        }
    }

    @Click
    public void rl_profile() {
        ProfileActivity_.intent(this).startForResult(2000);
    }

    @Click
    public void txt_cloud_room_manager() {
        MyMeetingRoomActivity_.intent(this).start();
    }

    @Click
    public void txt_about_us() {
        AboutActivity_.intent(this).start();
    }

    @Click
    public void txt_order_list() {
        OrderActivity_.intent(this).start();
    }

    /**
     * Reaches the capture screen only once CAMERA is held; calls go through the subclass override,
     * which asks for the permission first when it is missing.
     */
    @NeedsPermission(value = {Manifest.permission.CAMERA})
    public void checkPermissions() {
        CaptureActivity_.intent(this).start();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so no bus event reaches a destroyed fragment.
        ottoBus.unregister(this);
        super.onDestroy();
    }

    private void executeTransition() {
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.bottom_to_top,
                    R.anim.nothing_todo);
        }
    }
}
