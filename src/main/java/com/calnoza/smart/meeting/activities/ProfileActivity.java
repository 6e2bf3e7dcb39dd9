/*
 * Shows the signed-in user's nickname and avatar, keeps a traffic toggle in preferences, and lets
 * the user change the avatar or nickname or log out. Tapping the avatar goes through a
 * storage-permission check before the photo picker opens. The picker and the nickname screen both
 * report back under request 2222, and the result code tells them apart. A new avatar is applied
 * locally, then uploaded with the other profile fields on a background thread, and the reply is
 * handled on the UI thread. The bus registration made at setup is undone in finish.
 */
package com.calnoza.smart.meeting.activities;

import android.Manifest;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDAO;
import com.calnoza.smart.meeting.dao.UserPO;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.leo.commontools.LoadingUtil;
import com.leo.commontools.ToastUtils;
import com.leo.model.BaseModel;
import com.leo.model.enums.ResultCodeEnum;
import com.leo.myglide.MyGlide;
import com.leo.myglide.progress.GlideOptions;
import com.leo.statusbar.flyn.Eyes;
import com.leo.zoomhelper.enums.SocketEventEnum;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.util.StringUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@EActivity(R.layout.activity_profile)
@RuntimePermissions
public class ProfileActivity extends BaseActivity {

    @ViewById
    public TextView txt_nickname;

    @ViewById
    public ImageView img_avatar;

    @ViewById
    public Switch switch_traffic;

    @App
    public MyApplication app;

    public UserPO user;

    @Bean
    public UserDAO userDao;

    @Bean
    public OttoBus ottoBus;

    @Bean
    public MyErrorHandler myErrorHandler;

    @RestService
    public MyRestClient myRestClient;

    @Override
    public void afterBaseView() {
        // Paired with the unregister in finish.
        ottoBus.register(this);
        // The error handler is installed before any request, so later updateData calls go through
        // it.
        myRestClient.setRestErrorHandler(myErrorHandler);
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        // Shows the stored traffic preference; toggling it writes back through switch_traffic.
        switch_traffic.setChecked(pref.openTraffic().get());
        setData();
    }

    @CheckedChange
    public void switch_traffic(boolean isCheck) {
        pref.openTraffic().put(isCheck);
    }

    /**
     * Runs only once storage read and write are granted; the photo picker returns its choice under
     * request 2222 with result code 3333.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void checkPermissions() {
        SelectProfilePhotoActivity_.intent(this).startForResult(2222);
        overridePendingTransition(R.anim.bottom_to_top, R.anim.nothing_todo);
    }

    private void setData() {
        // The application must already hold a user; a null user makes the next line throw
        // NullPointerException.
        user = app.getUserPO();
        txt_nickname.setText(user.getUserName());
        MyGlide.create(img_avatar).load(user.getAvatar(), GlideOptions.circleCropTransform());
    }

    @Click
    public void img_avatar() {
        // Going through checkPermissions lets the permission check run first instead of opening
        // the picker directly.
        checkPermissions();
    }

    // 3333: a new avatar was picked; RESULT_OK: the nickname was changed
    @OnActivityResult(2222)
    public void onChangeResult(int resultCode, @OnActivityResult.Extra String imagePath, @OnActivityResult.Extra String nickname) {
        if (resultCode == 3333) {
            // An absent or empty path, as when the result carried no extras, leaves the avatar
            // unchanged and sends nothing.
            if (!StringUtils.isEmpty(imagePath)) {
                user.setAvatar(imagePath);
                MyGlide.create(img_avatar).load(imagePath, RequestOptions.circleCropTransform());
                // Only an avatar change is uploaded; the nickname branch below updates the user
                // object and label without calling updateData.
                updateData();
            }
        } else if (resultCode == RESULT_OK) {
            user.setUserName(nickname);
            txt_nickname.setText(user.getUserName());
        }
    }

    @Background
    public void updateData() {
        // All five profile fields are sent, not only the changed one, so the server receives
        // current values for each of them.
        Map<String, String> params = new HashMap<>(5);
        params.put("userName", user.getUserName());
        params.put("avatar", user.getAvatar());
        params.put("userEmail", user.getUserEmail());
        params.put("userPhone", user.getUserPhone());
        params.put("areaCode", user.getAreaCode());
        // The reply, or null, goes to updateUserInfo, which the subclass posts to the UI thread.
        updateUserInfo(myRestClient.updateUserInfo(params));
    }

    @UiThread
    public void updateUserInfo(BaseModel data) {
        LoadingUtil.dismissLoading(this);
        // A null reply is reported as no network.
        if (data == null) {
            ToastUtils.showToast(this, R.string.no_net);
        } else if (data.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            ToastUtils.showToast(this, R.string.change_success);
            user.setAvatar(user.getAvatar());
            // Only a successful reply stores the edited user back into the application.
            app.setUserPO(user);
        } else {
            ToastUtils.showToast(this, data.getErrMsg());
        }
    }

    @Click
    public void txt_logout() {
        new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.logout_confirm).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.confirm, (dialog, which) -> {
            // On confirm, local preferences and the in-memory user are cleared, a
            // userAccountChange socket event is sent, and result code 3300 is returned to the
            // caller before the screen closes.
            pref.clear();
            app.setUserPO(null);
            app.sendEventSocket(SocketEventEnum.userAccountChange);
            setResult(3300);
            finish();
        }).show();
    }

    @Click
    public void rl_change_nickname() {
        ChangeNicknameActivity_.intent(this).startForResult(2222);
        overridePendingTransition(R.anim.bottom_to_top, R.anim.nothing_todo);
    }

    /**
     * Sends a SendAuth login request through the application's iWXApi with a fixed scope and
     * state.
     */
    public void weixinLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        app.iWXApi.sendReq(req);
    }

    @Override
    public void finish() {
        // Unregisters before finishing so the bus stops delivering to this screen.
        ottoBus.unregister(this);
        super.finish();
    }
}
