/*
 * Runs a three-step sign-up or verification flow in one screen: index 0 collects a phone number or
 * email, index 1 the verification code and index 2 the password. Each step fragment calls next
 * with what it gathered. The activity stores those values, builds a new fragment for the following
 * step carrying everything so far, and swaps it into the container. Back goes to the previous
 * index and leaves the screen only from index 0. The collected values and the current index
 * survive recreation.
 */
package com.calnoza.smart.meeting.activities;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.fragments.BaseFragment;
import com.calnoza.smart.meeting.fragments.PasswordFragment_;
import com.calnoza.smart.meeting.fragments.PhoneAndEmailFragment_;
import com.calnoza.smart.meeting.fragments.VerificationCodeFragment_;
import com.leo.model.enums.LoginTypeEnum;
import com.leo.model.enums.VerifyCodeTypeEnum;
import com.leo.statusbar.flyn.Eyes;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @Extra
    public VerifyCodeTypeEnum verifyCodeType;


    public BaseFragment verificationCodeFragment;
    public BaseFragment passwordFragment;
    public BaseFragment phoneAndEmailFragment;

    public FragmentManager fragmentManager;

    @InstanceState
    public String username;
    @InstanceState
    public String areaCode;
    @InstanceState
    public String nickname;
    @InstanceState
    public String verifyCode;
    @InstanceState
    public LoginTypeEnum loginTypeEnum;


    @InstanceState
    public int currentIndex = -1;

    @Override
    public void afterBaseView() {
        fragmentManager = getSupportFragmentManager();
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        if (currentIndex < 0) {
            setIndex(0);
        }
    }

    private void setIndex(int index) {
        // Asking for the step already shown does nothing, so no duplicate fragment is built.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (index) {
            case 0:
                // Moving back uses the from-left animations; the first entry from -1 gets no
                // custom animation.
                if (currentIndex > index) {
                    fragmentTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_from_right);
                }
                phoneAndEmailFragment = PhoneAndEmailFragment_.builder().verifyCodeType(verifyCodeType).build();
                // Each step is tagged with its index plus "tag", for example "0tag".
                fragmentTransaction.replace(R.id.fl_container, phoneAndEmailFragment, index + "tag");
                break;
            case 1:
                if (currentIndex > index) {
                    fragmentTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_from_right);
                } else {
                    fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left);
                }
                // The verification step receives the identity collected at step 0 plus the login
                // type.
                verificationCodeFragment = VerificationCodeFragment_.builder().
                        areaCode(areaCode).username(username)
                        .nickname(nickname).verifyCodeType(verifyCodeType)
                        .loginTypeEnum(loginTypeEnum)
                        .build();
                fragmentTransaction.replace(R.id.fl_container, verificationCodeFragment, index + "tag");
                break;
            case 2:
                if (currentIndex > index) {
                    fragmentTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_from_right);
                } else {
                    fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left);
                }
                fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left);
                passwordFragment = PasswordFragment_.builder().
                        username(username)
                        .areaCode(areaCode)
                        .nickname(nickname)
                        .verifyCodeType(verifyCodeType)
                        .verifyCode(verifyCode)
                        .loginTypeEnum(loginTypeEnum)
                        .build();
                fragmentTransaction.replace(R.id.fl_container, passwordFragment, index + "tag");
                break;
        }
        currentIndex = index;
        // Allowing state loss stops a step change from throwing if it happens after state is
        // saved, though that change may then be lost on recreation.
        fragmentTransaction.commitAllowingStateLoss();
    }


    public void next(LoginTypeEnum loginTypeEnum, String username, String nickname, String areaCode, String verifyCode) {
        // Identity fields are taken only at step 0; later steps pass them in, but they are not
        // overwritten. For example, at step 1 next(type, u, n, a, "1234") keeps the stored
        // username, records "1234" and shows the password step with it.
        if (currentIndex == 0) {
            this.username = username;
            this.nickname = nickname;
            this.areaCode = areaCode;
        }
        this.loginTypeEnum = loginTypeEnum;
        this.verifyCode = verifyCode;
        setIndex(currentIndex + 1);
    }

    @Override
    public void onBackPressed() {
        if (currentIndex == 0) {
            // Back leaves the screen only from the first step; elsewhere it goes one step back and
            // rebuilds that step's fragment.
            super.onBackPressed();
        } else {
            setIndex(currentIndex - 1);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after finish so this screen slides out toward the bottom.
        overridePendingTransition(R.anim.nothing_todo, R.anim.top_to_bottom);
    }
}
