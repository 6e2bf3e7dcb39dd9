/*
 * Shows a login screen that takes either a phone number with a country area code or an email, plus
 * a password, and signs the user in through the REST client. Typing in any field decides whether
 * the login button is enabled. The button or the keyboard's done action checks the active fields,
 * then calls login on a worker thread. login hands its reply to afterLogin on the UI thread, which
 * stores the user through userDAO and closes the screen with result 1001. The same 1001 is passed
 * on when the reset-password screen, opened with request 1000, reports success, so callers see one
 * success code either way.
 */
package com.calnoza.smart.meeting.activities;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDAO;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.leo.commontools.CommonTools;
import com.leo.commontools.KeyboardUtils;
import com.leo.commontools.LoadingUtil;
import com.leo.commontools.ToastUtils;
import com.leo.model.BaseModelJson;
import com.leo.model.User;
import com.leo.model.enums.LoginTypeEnum;
import com.leo.model.enums.ResultCodeEnum;
import com.leo.model.enums.VerifyCodeTypeEnum;
import com.leo.statusbar.flyn.Eyes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @Bean
    public MyErrorHandler myErrorHandler;
    @RestService
    public MyRestClient myRestClient;
    @Bean
    public UserDAO userDAO;

    @ViewById
    public LinearLayout ll_phone;
    @ViewById
    public TextView txt_country, txt_switch_login_type;
    @ViewById
    public EditText edt_phone, edt_email, edt_password;
    @ViewById
    public Button btn_login;

    @StringArrayRes
    public String[] country_list;


    /**
     * Holds the digits before "(" of the chosen country_list entry. It is sent with every login
     * request, email logins included.
     */
    public String areaCode;
    public OptionsPickerView<String> countryPickerView;
    /**
     * List view of country_list that backs the one-column picker, so a picker position indexes
     * country_list directly.
     */
    public List<String> repeatList;


    /**
     * Starts in phone mode; txt_switch_login_type flips it and swaps which input is visible.
     */
    public LoginTypeEnum loginTypeEnum = LoginTypeEnum.PHONE;

    @Override
    public void afterBaseView() {
        // Set before any request is made, so REST failures are routed to myErrorHandler.
        myRestClient.setRestErrorHandler(myErrorHandler);
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        init();
    }

    private void init() {
        repeatList = Arrays.asList(country_list);

        // The callback's first index is the chosen row of country_list, and the other two levels
        // are unused. An entry such as "44(x)" gives areaCode "44" and the label "+44". An entry
        // without "(" makes substring throw.
        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String desc = country_list[options1];
            areaCode = desc.substring(0, desc.indexOf("("));
            txt_country.setText("+".concat(areaCode));
        });
        countryPickerView = pickerBuilder.build();
        // One level only: the second and third columns are null.
        countryPickerView.setNPicker(repeatList, null, null);
        countryPickerView.setSelectOptions(0);


        // Preselects the first entry so areaCode is set even if the picker is never opened.
        String desc = country_list[0];
        areaCode = desc.substring(0, desc.indexOf("("));
        txt_country.setText("+".concat(areaCode));
    }

    @Click
    public void btn_login() {
        KeyboardUtils.hideSoftInput(this);
        // The checks run in order and stop at the first failure: email empty, email malformed,
        // phone empty, password empty. Only the email path checks the format.
        if (loginTypeEnum == LoginTypeEnum.EMAIL &&
                CommonTools.checkEditTextIsEmpty(edt_email)) {
            ToastUtils.showToast(this, R.string.txt_please_fill_email);
        } else if (loginTypeEnum == LoginTypeEnum.EMAIL &&
                !CommonTools.checkEmail(edt_email)) {
            ToastUtils.showToast(this, R.string.txt_please_input_correct_username);
        } else if (loginTypeEnum == LoginTypeEnum.PHONE &&
                CommonTools.checkEditTextIsEmpty(edt_phone)) {
            ToastUtils.showToast(this, R.string.txt_please_fill_phone);
        } else if (CommonTools.checkEditTextIsEmpty(edt_password)) {
            ToastUtils.showToast(this, R.string.txt_please_fill_password);
        } else {
            // Picks the identifier from the field that matches the current mode; both values are
            // trimmed before sending.
            login(loginTypeEnum == LoginTypeEnum.EMAIL ? edt_email.getText().toString().trim() :
                    edt_phone.getText().toString().trim(), edt_password.getText().toString().trim());
        }
    }

    /**
     * Bound to text changes in all three inputs and called again after a mode switch. Enables the
     * button only when the active identifier field and the password are both non-empty, so text
     * left in the hidden field doesn't count.
     */
    @TextChange({R.id.edt_password, R.id.edt_email, R.id.edt_phone})
    public void edt_username() {
        if (loginTypeEnum == LoginTypeEnum.EMAIL && !CommonTools.checkEditTextIsEmpty(edt_email)
                && !CommonTools.checkEditTextIsEmpty(edt_password)) {
            btn_login.setEnabled(true);
        } else if (loginTypeEnum == LoginTypeEnum.PHONE && !CommonTools.checkEditTextIsEmpty(edt_phone)
                && !CommonTools.checkEditTextIsEmpty(edt_password)) {
            btn_login.setEnabled(true);
        } else {
            btn_login.setEnabled(false);
        }
    }

    @EditorAction
    public void edt_password(int actionId) {
        // Only the done action submits; other IME actions do nothing here.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            btn_login();
        }
    }


    @Background
    public void login(String userName, String password) {
        // Capacity 3 matches the three keys put below.
        Map<String, String> params = new HashMap<>(3);
        params.put("userName", userName);
        params.put("password", password);
        params.put("areaCode", areaCode);
        // Blocking call made on the worker thread. afterLogin treats a null result as no network.
        BaseModelJson<User> result = myRestClient.login(params);
        afterLogin(result);
    }

    @UiThread
    public void afterLogin(BaseModelJson<User> result) {
        LoadingUtil.dismissLoading(this);
        if (result == null) {
            ToastUtils.showToast(this, R.string.no_net);
        } else if (result.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            // Runs before setResult and finish, so the user is stored by the time the caller
            // receives 1001.
            userDAO.insertOrUpdate(result.getData());


            //登陆成功后退出
            setResult(1001);
            finish();
        } else {
            // Any other error code shows the server's message as is.
            ToastUtils.showToast(this, result.getErrMsg());
        }
    }

    @Click
    public void txt_country() {
        KeyboardUtils.hideSoftInput(this);
        countryPickerView.show();
    }

    @Click
    public void ll_agreement() {
        CommonWebViewActivity_.intent(this)
                .title(getString(R.string.text_agreement))
                .method("http://admin.meeting.example/admin/agreement/toAgreement.html")
                .start();
    }

    @Click
    public void txt_reset_password() {
        // Request code 1000 is the one onLoginSuccess listens for.
        RegisterActivity_.intent(this)
                .verifyCodeType(VerifyCodeTypeEnum.RESET)
                .startForResult(1000);
    }

    @OnActivityResult(1000)
    public void onLoginSuccess(int resultCode) {
        // Only 1001 is passed on; any other result leaves this screen open.
        if (resultCode == 1001) {
            setResult(resultCode);
            finish();
        }
    }

    @Click
    public void txt_switch_login_type() {
        // Each branch hides one input, shows the other, relabels the switch with the other mode's
        // name and moves focus to the new field.
        if (loginTypeEnum == LoginTypeEnum.EMAIL) {
            ll_phone.setVisibility(View.VISIBLE);
            edt_email.setVisibility(View.GONE);
            txt_switch_login_type.setText(R.string.email_login);
            loginTypeEnum = LoginTypeEnum.PHONE;
            edt_phone.requestFocus();
        } else {
            loginTypeEnum = LoginTypeEnum.EMAIL;
            ll_phone.setVisibility(View.GONE);
            txt_switch_login_type.setText(R.string.phone_login);
            edt_email.setVisibility(View.VISIBLE);
            edt_email.requestFocus();
        }
        // Re-checks the button against the newly active field.
        edt_username();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation applies to every finish, the success paths included.
        overridePendingTransition(R.anim.nothing_todo, R.anim.top_to_bottom);
    }
}
