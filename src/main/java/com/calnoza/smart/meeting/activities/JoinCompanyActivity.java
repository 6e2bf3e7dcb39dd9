/*
 * Lets the user enter a company invite code, prefilled once from the application, and submits it
 * with the user token on a background thread. On success the Account goes back to the caller as
 * the account extra with result code 3000.
 */
package com.calnoza.smart.meeting.activities;

import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.calnoza.smart.meeting.wedgit.SpaceEditText;
import com.leo.commontools.CommonTools;
import com.leo.commontools.LoadingUtil;
import com.leo.commontools.ToastUtils;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.Account;
import com.leo.model.BaseModelJson;
import com.leo.model.enums.ResultCodeEnum;
import com.leo.statusbar.flyn.Eyes;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_join_company)
public class JoinCompanyActivity extends BaseActivity {

    @App
    public MyApplication app;

    @ViewById
    public SpaceEditText edt_invite;

    @ViewById
    public MyTitleBar myTitleBar;

    @RestService
    public MyRestClient myRestClient;

    @Bean
    public MyErrorHandler myErrorHandler;

    @Override
    public void afterBaseView() {

        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);

        // The error handler is attached here, before any request, since a request can only start
        // from the join button.
        myRestClient.setRestErrorHandler(myErrorHandler);

        myTitleBar.setLeftTextOnClickListener(view -> onBackPressed());

        edt_invite.setText(app.getInviteCode());

        // Clearing the stored code means later openings of the screen start with an empty field.
        app.setInviteCode(null);
    }


    @Click
    public void btn_join() {

        // Blank input stops here with a toast and no request.
        if (CommonTools.checkEditTextIsEmpty(edt_invite)) {

            ToastUtils.showToast(JoinCompanyActivity.this, R.string.input_invite_code);

        } else {
            joinCompany();
        }
    }


    @Background
    public void joinCompany() {
        BaseModelJson<Account> joinCompanyResult = myRestClient.joinCompany(edt_invite.getPhoneText(), pref.userToken().get());
        afterJoinCompany(joinCompanyResult);
    }

    /**
     * Runs on the main thread: a null result counts as no network, the success code returns the
     * account, and any other code shows the server's message.
     */
    @UiThread
    public void afterJoinCompany(BaseModelJson<Account> result) {
        LoadingUtil.dismissLoading(this);

        if (result == null) {
            ToastUtils.showToast(this, R.string.no_net);
        } else {

            if (result.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {

                Intent intent = new Intent();
                intent.putExtra("account", result.getData());

                setResult(3000, intent);
                finish();

            } else {
                ToastUtils.showToast(this, result.getErrMsg());
            }
        }

    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every close of this screen, including the success path
        // above, plays the nothing_todo and top_to_bottom animations.
        overridePendingTransition(R.anim.nothing_todo, R.anim.top_to_bottom);
    }
}
