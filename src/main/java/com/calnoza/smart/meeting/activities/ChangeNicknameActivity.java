/*
 * Edits the user's display name: the title bar's right action checks the field, a background call
 * sends the whole profile with the new name, and the UI-thread handler updates the cached user,
 * calls the background task's getUserInfo and returns the name to the caller with RESULT_OK.
 */
package com.calnoza.smart.meeting.activities;

import android.content.Intent;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserPO;
import com.calnoza.smart.meeting.rest.MyBackgroundTask;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.leo.commontools.CommonTools;
import com.leo.commontools.LoadingUtil;
import com.leo.commontools.ToastUtils;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.BaseModel;
import com.leo.model.enums.ResultCodeEnum;
import com.leo.statusbar.flyn.Eyes;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_change_nickname)
public class ChangeNicknameActivity extends BaseActivity {

    @App
    public MyApplication app;

    @ViewById
    public MyTitleBar myTitleBar;

    @ViewById
    public EditText edt_nickname;

    @RestService
    public MyRestClient myRestClient;

    @Bean
    public MyBackgroundTask myBackgroundTask;

    @Bean
    public MyErrorHandler myErrorHandler;

    /**
     * Cached user taken from the application in afterBaseView; its other fields are resent
     * unchanged.
     */
    public UserPO user;


    @Override
    public void afterBaseView() {

        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        // Set before any request is made so failed calls go through myErrorHandler.
        myRestClient.setRestErrorHandler(myErrorHandler);

        myTitleBar.setLeftTextOnClickListener(view -> finish());
        myTitleBar.setRightTextOnClickListener(view -> {
            // Only an empty field is rejected here; any other text is sent as typed.
            if (CommonTools.checkEditTextIsEmpty(edt_nickname)) {
                ToastUtils.showToast(this, R.string.nickname_no_change);
                return;
            }
            // The loading indicator is dismissed in updateUserInfo once the request returns.
            LoadingUtil.showLoading(this);
            updateData();
        });

        user = app.getUserPO();
        // 设置初始值
        edt_nickname.setText(user.getUserName());
    }

    @Background
    public void updateData() {
        // All five profile fields are sent, the unchanged ones copied from user, so the request
        // always carries the full profile.
        Map map = new HashMap<>(5);
        String nickname = edt_nickname.getText().toString();
        map.put("userName", nickname);
        map.put("avatar", user.getAvatar());
        map.put("userEmail", user.getUserEmail());
        map.put("userPhone", user.getUserPhone());
        map.put("areaCode", user.getAreaCode());
        BaseModel baseModel = myRestClient.updateUserInfo(map);
        // Passes the same nickname that was sent, so the cached user matches the request even if
        // the field is edited meanwhile.
        updateUserInfo(baseModel, nickname);
    }

    @UiThread
    public void updateUserInfo(BaseModel baseModel, String nickname) {
        LoadingUtil.dismissLoading(this);
        // A null reply shows the no-network message and keeps the screen open so the user can try
        // again.
        if (baseModel == null) {
            ToastUtils.showToast(this, R.string.no_net);
        } else if (baseModel.getErrCode() == ResultCodeEnum.SUCCESS
                .getKey()) {
            ToastUtils.showToast(this, R.string.change_success);
            // The local cache is updated first, then myBackgroundTask.getUserInfo is called.
            user.setUserName(nickname);
            app.setUserPO(user);
            myBackgroundTask.getUserInfo();
            Intent intent = new Intent();
            // The caller receives the new name under the nickname extra.
            intent.putExtra("nickname", nickname);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.showToast(this, baseModel.getErrMsg());
        }
    }
}
