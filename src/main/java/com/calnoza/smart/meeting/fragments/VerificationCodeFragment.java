/*
 * Runs the code step of registration or a password reset. Once the view is set up, it shows where
 * the code went and requests one. The reply, handled on the UI thread, stores the server's code
 * and starts a resend countdown. The Next button or the keyboard's next action checks the typed
 * code, then passes the user's details to RegisterActivity. VerificationCodeFragment_ runs
 * sendVerificationCode on a background thread and afterSendVerificationCode on the UI thread, so
 * calling them from the UI thread does not block it. The countdown timer is the only long-lived
 * state, and it is cancelled when the view is torn down.
 */
package com.calnoza.smart.meeting.fragments;

import android.os.CountDownTimer;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.activities.RegisterActivity;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.leo.commontools.CommonTools;
import com.leo.commontools.LoadingUtil;
import com.leo.commontools.ToastUtils;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.BaseModelJson;
import com.leo.model.VerificationCode;
import com.leo.model.enums.LoginTypeEnum;
import com.leo.model.enums.ResultCodeEnum;
import com.leo.model.enums.VerifyCodeTypeEnum;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * Second step of registration or password reset. It has a code sent to the phone or email from
 * step one, checks the typed code against the one the server issued, and hands it to the password
 * step, which sends it along with the new password.
 */
@EFragment(R.layout.fragment_verification_code)
public class VerificationCodeFragment extends BaseFragment {

    @ViewById
    public MyTitleBar myTitleBar;
    @ViewById
    public TextView txt_send_to;
    @ViewById
    public EditText edt_code;
    @ViewById
    public Button btn_resend, btn_next;
    @FragmentArg
    public String areaCode, username, nickname;
    @FragmentArg
    public VerifyCodeTypeEnum verifyCodeType;
    @FragmentArg
    public LoginTypeEnum loginTypeEnum;
    @StringRes
    public String code_sent_to, resend_after, resend;
    @RestService
    public MyRestClient myRestClient;
    @Bean
    public MyErrorHandler myErrorHandler;

    /**
     * The code the server issued last; null until a send succeeds.
     */
    public String captcha;
    public CountDownTimer countDownTimer;

    @Override
    public void afterBaseView() {
        myRestClient.setRestErrorHandler(myErrorHandler);
        myTitleBar.setLeftTextOnClickListener(v -> getActivity().onBackPressed());
        // An email is shown as typed, while a phone number gets its area code in front: areaCode
        // 44 and username 7000 give "+44 7000".
        txt_send_to.setText(String.format(code_sent_to,
                loginTypeEnum == LoginTypeEnum.EMAIL ? username : "+" + areaCode + " " + username));
        sendVerificationCode();
    }

    @Click
    public void btn_resend() {
        sendVerificationCode();
    }

    @Background
    public void sendVerificationCode() {
        // The type tells the server whether the code is for registering or for a reset.
        if (loginTypeEnum == LoginTypeEnum.EMAIL) {
            afterSendVerificationCode(myRestClient.sendEmailVerification(username, verifyCodeType.getKey()));
        } else {
            afterSendVerificationCode(myRestClient.sendPhoneVerification(username, verifyCodeType.getKey(), areaCode));
        }
    }

    @UiThread
    public void afterSendVerificationCode(BaseModelJson<VerificationCode> baseModelJson) {
        // The reply can arrive after the fragment has left its activity or lost its view
        // (VerificationCodeFragment_ nulls btn_resend in onDestroyView), and touching views then
        // would throw, so the reply is dropped.
        if (getActivity() == null || btn_resend == null) {
            return;
        }
        LoadingUtil.dismissLoading(getActivity());
        // A null reply is reported as no network, and captcha keeps its previous value.
        if (baseModelJson == null) {
            ToastUtils.showToast(this, R.string.no_net);
        } else if (baseModelJson.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            captcha = baseModelJson.getData().getCaptcha();
            // waitSecond comes from the server and sets how long resending stays blocked.
            startCountDown(baseModelJson.getData().getWaitSecond());
        } else {
            ToastUtils.showToast(this, baseModelJson.getErrMsg());
        }
    }

    /**
     * Resending is blocked for the wait the server asks for, and the button counts it down.
     */
    private void startCountDown(long waitSecond) {
        // A resend replaces the running countdown, so two timers never write the button text at
        // once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        btn_resend.setEnabled(false);
        // Ticks once a second for waitSecond seconds; with waitSecond 0, CountDownTimer finishes
        // at once and the button is enabled again straight away.
        countDownTimer = new CountDownTimer(waitSecond * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the last second reads 1, not 0: with 60 seconds, the first tick
                // sees just under 60000 ms and shows 59 + 1 = 60.
                btn_resend.setText(String.format(resend_after, millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                btn_resend.setEnabled(true);
                btn_resend.setText(resend);
            }
        }.start();
    }

    @TextChange(R.id.edt_code)
    public void checkEnable() {
        // Next is enabled exactly while CommonTools reports the field as non-empty, and this is
        // re-evaluated on every text change.
        btn_next.setEnabled(!CommonTools.checkEditTextIsEmpty(edt_code));
    }

    @EditorAction(R.id.edt_code)
    public void edt_code(int actionId) {
        // Only the next action submits, though VerificationCodeFragment_ still reports every
        // editor action as handled.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            btn_next();
        }
    }

    @Click
    public void btn_next() {
        // Spaces around the input are ignored, so " 1234 " matches 1234.
        String code = edt_code.getText().toString().trim();
        // The checks run in order: empty input, then a mismatch with the issued code, then the
        // hand-off. The hand-off casts the host to RegisterActivity, so any other host would throw
        // ClassCastException.
        if (code.isEmpty()) {
            ToastUtils.showToast(this, R.string.txt_please_fill_verification_code);
        } else if (captcha != null && !captcha.equals(code)) {
            // When the server sent no code back, the password step's request is the only check.
            ToastUtils.showToast(this, R.string.verification_code_error);
        } else {
            ((RegisterActivity) getActivity()).next(loginTypeEnum, username, nickname, areaCode, code);
        }
    }

    @Override
    public void onDestroyView() {
        // Stopping the timer here keeps onTick and onFinish from touching btn_resend after
        // VerificationCodeFragment_ nulls it, which happens right after this super call.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }
}
