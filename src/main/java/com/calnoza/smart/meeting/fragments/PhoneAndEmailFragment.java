/*
 * Shows the first step of registration or password reset. The user picks phone or email mode,
 * chooses a country area code from a picker, and enters the account and, for registration, a
 * nickname. btn_next validates the input locally and then asks the server on a background thread
 * whether the account exists. The answer comes back on the UI thread: for registration the account
 * must not exist yet, for reset it must exist. When the check passes, control goes to
 * RegisterActivity.next with the mode, account, nickname and area code. loginTypeEnum and areaCode
 * are shared state that every step reads.
 */
package com.calnoza.smart.meeting.fragments;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.activities.RegisterActivity;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.leo.commontools.CommonTools;
import com.leo.commontools.KeyboardUtils;
import com.leo.commontools.LoadingUtil;
import com.leo.commontools.ToastUtils;
import com.leo.model.BaseModelJson;
import com.leo.model.enums.LoginTypeEnum;
import com.leo.model.enums.ResultCodeEnum;
import com.leo.model.enums.VerifyCodeTypeEnum;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment(R.layout.fragment_phone_and_email)
public class PhoneAndEmailFragment extends BaseFragment {

    @ViewById
    public TextView txt_country;
    @ViewById
    public Button btn_next;
    @ViewById
    public TextView txt_title;
    @ViewById
    public LinearLayout ll_phone;
    @ViewById
    public EditText edt_phone;
    @ViewById
    public EditText edt_email;
    @StringArrayRes
    public String[] country_list;
    /**
     * Anything other than REGISTER is treated as a password reset in every branch below.
     */
    @FragmentArg
    public VerifyCodeTypeEnum verifyCodeType;

    @ViewById
    public EditText edt_nickname;
    @ViewById
    public TextView txt_switch_login_type;

    public OptionsPickerView<String> countryPickerView;

    /**
     * Fixed-size list view over country_list, used as the picker's single column.
     */
    public List<String> repeatList;

    @RestService
    public MyRestClient myRestClient;
    @Bean
    public MyErrorHandler myErrorHandler;

    @StringRes
    public String text_agreement;

    /**
     * The cast assumes the host activity is a RegisterActivity and throws ClassCastException
     * otherwise.
     */
    public RegisterActivity registerActivity;

    /**
     * Starts in phone mode; only txt_switch_login_type flips it, and checkEnable and btn_next read
     * it to decide which field counts.
     */
    public LoginTypeEnum loginTypeEnum = LoginTypeEnum.PHONE;

    /**
     * Text before the first "(" of the chosen country entry, sent with phone checks and to the
     * next step.
     */
    public String areaCode;

    @Override
    public void afterBaseView() {
        // The error handler is attached before any request can be made from this screen.
        myRestClient.setRestErrorHandler(myErrorHandler);
        registerActivity = (RegisterActivity) getActivity();
        init();
    }

    private void init() {
        //判断注册还是重置密码
        if (verifyCodeType == VerifyCodeTypeEnum.REGISTER) {
            txt_title.setText(R.string.register);
            // The switch label names the mode the user can switch to, not the current one.
            txt_switch_login_type.setText(R.string.email_register);
            edt_nickname.setVisibility(View.VISIBLE);
        } else {
            txt_title.setText(R.string.reset_title);
            txt_switch_login_type.setText(R.string.email_reset);
            edt_nickname.setVisibility(View.GONE);
        }

        // Every country entry must contain "(", or substring(0, -1) throws; for an entry shaped
        // like "44(...)", areaCode becomes "44" and the label shows "+44".
        repeatList = Arrays.asList(country_list);
        countryPickerView = new OptionsPickerBuilder(getActivity(), (options1, options2, options3, v) -> {
            String country = country_list[options1];
            areaCode = country.substring(0, country.indexOf("("));
            txt_country.setText("+".concat(areaCode));
        }).build();
        countryPickerView.setNPicker(repeatList, null, null);
        // Preselects the first entry and sets areaCode from it, so a code exists even if the
        // picker is never opened.
        countryPickerView.setSelectOptions(0);
        String country = country_list[0];
        areaCode = country.substring(0, country.indexOf("("));
        txt_country.setText("+".concat(areaCode));
    }

    @TextChange({R.id.edt_phone, R.id.edt_email})
    public void checkEnable() {
        if (loginTypeEnum == LoginTypeEnum.EMAIL && !CommonTools.checkEditTextIsEmpty(edt_email)) {
            btn_next.setEnabled(true);
        } else if (loginTypeEnum == LoginTypeEnum.PHONE && !CommonTools.checkEditTextIsEmpty(edt_phone)) {
            btn_next.setEnabled(true);
        } else {
            btn_next.setEnabled(false);
        }
    }

    @Click
    public void txt_switch_login_type() {
        if (loginTypeEnum == LoginTypeEnum.EMAIL) {
            ll_phone.setVisibility(View.VISIBLE);
            edt_email.setVisibility(View.GONE);
            loginTypeEnum = LoginTypeEnum.PHONE;
            if (verifyCodeType == VerifyCodeTypeEnum.REGISTER) {
                txt_switch_login_type.setText(R.string.email_register);
            } else {
                txt_switch_login_type.setText(R.string.email_reset);
            }
        } else {
            loginTypeEnum = LoginTypeEnum.EMAIL;
            ll_phone.setVisibility(View.GONE);
            edt_email.setVisibility(View.VISIBLE);
            if (verifyCodeType == VerifyCodeTypeEnum.REGISTER) {
                txt_switch_login_type.setText(R.string.phone_register);
            } else {
                txt_switch_login_type.setText(R.string.phone_reset);
            }
        }
        // Rechecks the button, because the field that counts has just changed.
        checkEnable();
    }

    @EditorAction
    public void edt_password(int actionId) {
        // Every other action is ignored.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // The keyboard's Next action goes through the same validation as tapping btn_next.
            btn_next();
        }
    }

    @Click
    public void btn_next() {
        //请检查输入手机号,邮箱
        if (loginTypeEnum == LoginTypeEnum.EMAIL && CommonTools.checkEditTextIsEmpty(edt_email)) {
            ToastUtils.showToast(this, R.string.txt_please_fill_email);
            return;
        } else if (loginTypeEnum == LoginTypeEnum.EMAIL && !CommonTools.checkEmail(edt_email)) {
            ToastUtils.showToast(this, R.string.txt_please_input_correct_username);
            return;
        } else if (loginTypeEnum == LoginTypeEnum.PHONE && CommonTools.checkEditTextIsEmpty(edt_phone)) {
            ToastUtils.showToast(this, R.string.txt_please_fill_phone);
            return;
        } else if (verifyCodeType == VerifyCodeTypeEnum.REGISTER && CommonTools.checkEditTextIsEmpty(edt_nickname)) {
            ToastUtils.showToast(this, R.string.txt_please_fill_in_the_nickname);
            return;
        }
        checkPhoneOrEmail();
    }

    @Background
    public void checkPhoneOrEmail() {
        if (loginTypeEnum == LoginTypeEnum.EMAIL) {
            BaseModelJson<Boolean> baseModelJson = myRestClient.checkEmail(edt_email.getText().toString().trim());
            afterCheckPhoneOrEmail(baseModelJson);
        } else {
            BaseModelJson<Boolean> baseModelJson = myRestClient.checkPhone(edt_phone.getText().toString().trim(), areaCode);
            afterCheckPhoneOrEmail(baseModelJson);
        }
    }

    @UiThread
    public void afterCheckPhoneOrEmail(BaseModelJson<Boolean> baseModelJson) {
        LoadingUtil.dismissLoading(getActivity());
        // The fields are gone when the user left the screen before the answer came.
        if (edt_nickname == null) {
            return;
        }
        if (baseModelJson == null) {
            ToastUtils.showToast(this, R.string.no_net);
        } else if (baseModelJson.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            if (verifyCodeType == VerifyCodeTypeEnum.REGISTER) {
                if (baseModelJson.getData()) {
                    ToastUtils.showToast(this, loginTypeEnum == LoginTypeEnum.EMAIL ? R.string.email_exist : R.string.phone_exist);
                } else {
                    String account = loginTypeEnum == LoginTypeEnum.EMAIL ? edt_email.getText().toString().trim() : edt_phone.getText().toString().trim();
                    // The nickname is passed untrimmed; the last argument to next is always null
                    // from this screen.
                    registerActivity.next(loginTypeEnum, account, edt_nickname.getText().toString(), areaCode, null);
                }
            } else {
                if (!baseModelJson.getData()) {
                    ToastUtils.showToast(this, loginTypeEnum == LoginTypeEnum.EMAIL ? R.string.email_not_exist : R.string.phone_not_exist);
                } else {
                    String account = loginTypeEnum == LoginTypeEnum.EMAIL ? edt_email.getText().toString().trim() : edt_phone.getText().toString().trim();
                    // In reset mode the nickname field is hidden, yet its text is still passed on
                    // unchanged.
                    registerActivity.next(loginTypeEnum, account, edt_nickname.getText().toString(), areaCode, null);
                }
            }
        } else {
            ToastUtils.showToast(this, baseModelJson.getErrMsg());
        }
    }

    //国家区号选择
    @Click
    public void txt_country() {
        // Hiding the keyboard first keeps it from covering the picker.
        KeyboardUtils.hideSoftInput(getActivity());
        countryPickerView.show();
    }

    @Click
    public void ll_agreement() {
    }
}
