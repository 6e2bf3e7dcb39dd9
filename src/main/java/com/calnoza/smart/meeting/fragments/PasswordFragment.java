/*
 * Collects and confirms a new password as the last step of either signing up or resetting a
 * password. The username, verification code, nickname and area code arrive as fragment arguments.
 * Commit validates the two fields, then sends the registration or reset request on a background
 * thread. The response comes back on the UI thread: a successful user is stored through userDAO
 * and the host is finished with result 1001. Another error code shows the server's message, and a
 * null response shows a no-network toast.
 */
package com.calnoza.smart.meeting.fragments;

import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.activities.RegisterActivity;
import com.calnoza.smart.meeting.dao.UserDAO;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.leo.commontools.CommonTools;
import com.leo.commontools.LoadingUtil;
import com.leo.commontools.ToastUtils;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.BaseModelJson;
import com.leo.model.User;
import com.leo.model.enums.LoginTypeEnum;
import com.leo.model.enums.ResultCodeEnum;
import com.leo.model.enums.VerifyCodeTypeEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment(R.layout.fragment_password)
public class PasswordFragment extends BaseFragment {

    @ViewById
    public EditText edt_password, edt_confirm_password;
    @ViewById
    public MyTitleBar myTitleBar;
    @FragmentArg
    public VerifyCodeTypeEnum verifyCodeType;
    /**
     * Chooses between email and phone fields in both requests; register calls getValue on it, so
     * it must be set for sign-up.
     */
    @FragmentArg
    public LoginTypeEnum loginTypeEnum;
    @FragmentArg
    public String username, verifyCode, nickname, areaCode;
    @ViewById
    public Button btn_commit;
    /**
     * Set only when the host is a RegisterActivity; otherwise the navigation button does nothing.
     */
    public RegisterActivity registerActivity;
    @RestService
    public MyRestClient myRestClient;
    @Bean
    public MyErrorHandler myErrorHandler;
    @Bean
    public UserDAO userDAO;

    @Override
    public void afterBaseView() {
        // Routes REST errors from both requests to myErrorHandler.
        myRestClient.setRestErrorHandler(myErrorHandler);
        if (getActivity() instanceof RegisterActivity) {
            registerActivity = (RegisterActivity) getActivity();
        }
        myTitleBar.setNavigationOnClickListener(v -> {
            if (registerActivity != null) {
                registerActivity.onBackPressed();
            }
        });
    }

    @TextChange({R.id.edt_password, R.id.edt_confirm_password})
    public void checkEnable() {
        // Commit is enabled only while both fields have content; the length and match checks wait
        // for the tap.
        if (CommonTools.checkEditTextIsEmpty(edt_password)
                || CommonTools.checkEditTextIsEmpty(edt_confirm_password)) {
            btn_commit.setEnabled(false);
        } else {
            btn_commit.setEnabled(true);
        }
    }

    @EditorAction(R.id.edt_confirm_password)
    public void edt_confirm_password(int actionId) {
        // The NEXT key on the confirm field acts like tapping commit, validation included.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            btn_commit();
        }
    }

    @Click
    public void btn_commit() {
        // Checks length first, so "abc12" (5 characters) is rejected before the exact match
        // between the two fields is tested.
        if (edt_password.getText().toString().length() < 6) {
            ToastUtils.showToast(this, R.string.password_invalid);
        } else if (!Objects.equals(edt_password.getText().toString(),
                edt_confirm_password.getText().toString())) {
            ToastUtils.showToast(this, R.string.password_not_eq);
        } else if (verifyCodeType == VerifyCodeTypeEnum.REGISTER) {
            register();
        } else {
            resetPassword();
        }
    }

    @Background
    public void resetPassword() {
        Map<String, Object> params = new HashMap<>(4);
        // Email reset sends email, captcha and secret; any other login type, null included, takes
        // the phone reset, which also sends the area code.
        if (loginTypeEnum == LoginTypeEnum.EMAIL) {
            params.put("email", username);
            params.put("captcha", verifyCode);
            params.put("secret", edt_password.getText().toString().trim());
            afterResetPassword(myRestClient.resetForEmail(params));
        } else {
            params.put("phone", username);
            params.put("areaCode", areaCode);
            params.put("captcha", verifyCode);
            params.put("secret", edt_password.getText().toString().trim());
            afterResetPassword(myRestClient.resetForPhone(params));
        }
    }

    @UiThread
    public void afterResetPassword(BaseModelJson<User> baseModelJson) {
        LoadingUtil.dismissLoading(getActivity());
        // A null body is treated as a network failure, and the fields stay filled so commit can be
        // tapped again.
        if (baseModelJson == null) {
            ToastUtils.showToast(this, R.string.no_net);
            return;
        }
        if (baseModelJson.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            // The returned user is saved locally before the host is closed with result 1001.
            userDAO.insertOrUpdate(baseModelJson.getData());
            if (getActivity() != null) {
                getActivity().setResult(1001);
                getActivity().finish();
            }
        } else {
            ToastUtils.showToast(this, baseModelJson.getErrMsg());
        }
    }

    @Background
    public void register() {
        Map<String, Object> params = new HashMap<>(6);
        if (loginTypeEnum == LoginTypeEnum.EMAIL) {
            // The same username goes under userEmail or userPhone depending on login type;
            // areaCode is sent in both cases.
            params.put("userEmail", username);
        } else {
            params.put("userPhone", username);
        }
        params.put("captcha", verifyCode);
        params.put("userName", nickname);
        params.put("type", loginTypeEnum.getValue());
        params.put("areaCode", areaCode);
        params.put("password", edt_password.getText().toString().trim());
        afterRegister(myRestClient.register(params));
    }

    @UiThread
    public void afterRegister(BaseModelJson<User> baseModelJson) {
        LoadingUtil.dismissLoading(getActivity());
        // Same handling as afterResetPassword: null means no network, success stores the user and
        // closes the host with 1001, and any other code shows the server message.
        if (baseModelJson == null) {
            ToastUtils.showToast(this, R.string.no_net);
            return;
        }
        if (baseModelJson.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            userDAO.insertOrUpdate(baseModelJson.getData());
            if (getActivity() != null) {
                getActivity().setResult(1001);
                getActivity().finish();
            }
        } else {
            ToastUtils.showToast(this, baseModelJson.getErrMsg());
        }
    }
}
