/*
 * Phone step of password reset: the user picks a country calling code and enters a number, and the
 * server confirms the number exists before ResetPasswordActivity takes over. Picker setup and Next
 * handling follow the registration step, but only the phone field gates the button, and success is
 * the reverse case: the number must already be registered. checkPhone stores the number in
 * checkedPhone on the worker thread, and afterCheckPhone reuses it.
 */
package com.calnoza.smart.meeting.fragments;

import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.activities.ResetPasswordActivity;
import com.calnoza.smart.meeting.model.BaseModelJson;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.calnoza.smart.meeting.util.AndroidTool;
import com.calnoza.smart.meeting.util.KeyboardUtils;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment(R.layout.fragment_phone)
public class PhoneFragment extends BaseFragment {

    @ViewById
    EditText edt_phone;
    @ViewById
    Button btn_next;
    @ViewById
    TextView txt_country;

    @StringArrayRes
    String[] country_list;

    private OptionsPickerView<String> countryPickerView;
    private List<String> repeatList;

    @Bean
    MyErrorHandler myErrorHandler;
    @RestService
    MyRestClient myRestClient;

    String areaCode;

    /**
     * Trimmed number that was sent, kept so that next() receives exactly the checked number even
     * if the field changes while the request runs.
     */
    private String checkedPhone;

    ResetPasswordActivity resetActivity;

    @Override
    protected void afterBaseView() {
        myRestClient.setRestErrorHandler(myErrorHandler);
        // The host must be a ResetPasswordActivity, or this cast throws.
        resetActivity = (ResetPasswordActivity) getActivity();
        init();
    }

    /**
     * Needs a non-empty country_list whose entries each contain "(". For "49(X)", areaCode becomes
     * "49" and the label becomes "+49".
     */
    private void init() {
        repeatList = Arrays.asList(country_list);
        countryPickerView = new OptionsPickerBuilder(getActivity(),
                (options1, options2, options3, view) -> {
                    String content = country_list[options1];
                    areaCode = content.substring(0, content.indexOf("("));
                    txt_country.setText("+".concat(areaCode));
                }).build();
        countryPickerView.setNPicker(repeatList, null, null);
        countryPickerView.setSelectOptions(0);
        String content = country_list[0];
        areaCode = content.substring(0, content.indexOf("("));
        txt_country.setText("+".concat(areaCode));
    }

    @Click
    void txt_country() {
        KeyboardUtils.hideSoftInput(getActivity());
        countryPickerView.show();
    }

    @TextChange({R.id.edt_nickname, R.id.edt_phone})
    void checkEnable() {
        // Only the phone field decides whether Next is enabled.
        if (AndroidTool.checkEditTextIsEmpty(edt_phone)) {
            btn_next.setEnabled(false);
        } else {
            btn_next.setEnabled(true);
        }
    }

    @EditorAction
    void edt_password(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            btn_next();
        }
    }

    @Click
    void btn_next() {
        if (AndroidTool.checkEditTextIsEmpty(edt_phone)) {
            AndroidTool.showToast(this, R.string.txt_please_input_correct_username);
        } else {
            checkPhone();
        }
    }

    @Background
    void checkPhone() {
        checkedPhone = edt_phone.getText().toString().trim();
        afterCheckPhone(myRestClient.checkPhone(checkedPhone, areaCode));
    }

    @UiThread
    void afterCheckPhone(BaseModelJson<Boolean> modelJson) {
        AndroidTool.dismissLoadDialog();
        // Null means no network. Status 1 with data false means no account uses the number. Data
        // true forwards checkedPhone and areaCode to resetActivity.next. Other statuses show the
        // server's message.
        if (modelJson == null) {
            AndroidTool.showToast(this, R.string.no_net);
        } else if (modelJson.getStatus() == 1) {
            if (!modelJson.getData()) {
                AndroidTool.showToast(this, R.string.phone_not_exist);
            } else {
                resetActivity.next(checkedPhone, areaCode);
            }
        } else {
            AndroidTool.showToast(this, modelJson.getErrMsg());
        }
    }
}
