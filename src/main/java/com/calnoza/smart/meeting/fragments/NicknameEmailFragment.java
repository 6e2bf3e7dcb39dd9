/*
 * Collects a nickname, a phone number and a country calling code for registration, and asks the
 * server whether the number is already taken before handing all three to RegisterActivity.
 * afterBaseView wires the REST error handler and keyboard listener, then builds the country
 * picker. Text watchers enable Next only while both fields have text. Next runs checkPhone on a
 * worker thread, and its response returns to afterCheckPhone on the UI thread. areaCode is shared
 * state: init seeds it from the first country entry, and each picker selection overwrites it.
 */
package com.calnoza.smart.meeting.fragments;

import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.activities.CommonWebViewActivity_;
import com.calnoza.smart.meeting.activities.RegisterActivity;
import com.calnoza.smart.meeting.listener.KeyboardChangeListener;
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
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment(R.layout.fragment_nickname_email)
public class NicknameEmailFragment extends BaseFragment implements KeyboardChangeListener.KeyBoardListener {

    @StringRes
    String text_agreement;

    @ViewById
    EditText edt_nickname;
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

    /**
     * Text before "(" in the chosen country_list entry. It is sent with the phone number and shown
     * after a "+".
     */
    String areaCode;

    /**
     * Set by casting the host in afterBaseView, so the fragment must sit in a RegisterActivity or
     * the cast throws ClassCastException.
     */
    RegisterActivity registerActivity;

    KeyboardChangeListener keyboardChangeListener;

    @Override
    protected void afterBaseView() {
        myRestClient.setRestErrorHandler(myErrorHandler);
        registerActivity = (RegisterActivity) getActivity();
        keyboardChangeListener = new KeyboardChangeListener(getActivity());
        keyboardChangeListener.setKeyBoardListener(this);
        init();
    }

    /**
     * country_list must be non-empty and every entry must contain "(". Otherwise index 0 or
     * substring(0, -1) throws. For an entry "49(X)", indexOf returns 2, so areaCode becomes "49"
     * and the label reads "+49".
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
        // Preselects row 0 and mirrors it in areaCode and the label, so a number can be checked
        // without ever opening the picker.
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
        // Runs on every edit of either field, so Next is disabled whenever one of them is empty.
        if (AndroidTool.checkEditTextIsEmpty(edt_phone) || AndroidTool.checkEditTextIsEmpty(edt_nickname)) {
            btn_next.setEnabled(false);
        } else {
            btn_next.setEnabled(true);
        }
    }

    @Click
    void ll_agreement() {
        CommonWebViewActivity_.intent(this).title(text_agreement)
                .method("http://admin.vendor.example/admin/agreement/toAgreement.html").start();
    }

    @EditorAction
    void edt_password(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            btn_next();
        }
    }

    @Click
    void btn_next() {
        // Only the phone is rechecked here; an empty nickname is already blocked by checkEnable
        // keeping the button disabled.
        if (AndroidTool.checkEditTextIsEmpty(edt_phone)) {
            AndroidTool.showToast(this, R.string.txt_please_input_correct_username);
        } else {
            checkPhone();
        }
    }

    @Background
    void checkPhone() {
        // Blocks this worker thread until the server answers, then passes the result, which may be
        // null, to afterCheckPhone.
        afterCheckPhone(myRestClient.checkPhone(edt_phone.getText().toString().trim(), areaCode));
    }

    @UiThread
    void afterCheckPhone(BaseModelJson<Boolean> modelJson) {
        AndroidTool.dismissLoadDialog();
        // Null is shown as no network. Status 1 with data false means the number is free, and
        // registration proceeds with the trimmed values. Data true means it is taken. Any other
        // status shows the server's message.
        if (modelJson == null) {
            AndroidTool.showToast(this, R.string.no_net);
        } else if (modelJson.getStatus() == 1) {
            if (!modelJson.getData()) {
                registerActivity.next(edt_nickname.getText().toString().trim(), edt_phone.getText().toString().trim(), areaCode);
            } else {
                AndroidTool.showToast(this, R.string.phone_exist);
            }
        } else {
            AndroidTool.showToast(this, modelJson.getErrMsg());
        }
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Saves the height only on keyboard-open events, so a hide event never overwrites the
        // stored value.
        if (isShow) pref.keyboardHeight().put(keyboardHeight);
    }
}
