/*
 * Subclass that wires RegisterActivity at runtime. Before the base onCreate it injects
 * preferences, reads the verify-code type from the launching intent and restores the saved step
 * state; after the layout is set it calls afterView. It also saves the step state on the way out
 * and re-reads the extra when the intent is replaced. Its builder starts the screen with that
 * extra.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.leo.model.enums.LoginTypeEnum;
import com.leo.model.enums.VerifyCodeTypeEnum;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterActivity_
        extends RegisterActivity
        implements HasViews, OnViewChangedListener {
    /**
     * Key shared by the builder's verifyCodeType and injectExtras_.
     */
    public static final String VERIFY_CODE_TYPE_EXTRA = "verifyCodeType";
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this screen's notifier so init_ registers on it, and puts the previous notifier
        // back after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_register);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(this);
        // Extras are read before saved state is restored; the two set different fields, so the
        // order does not change any value.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        bundle_.putString("username", username);
        bundle_.putString("areaCode", areaCode);
        bundle_.putString("nickname", nickname);
        bundle_.putString("verifyCode", verifyCode);
        bundle_.putSerializable("loginTypeEnum", loginTypeEnum);
        // Saving the index lets a recreated screen resume at the same step.
        bundle_.putInt("currentIndex", currentIndex);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A recreated screen carries on at the step it was on, with what was entered so far.
        if (savedInstanceState == null) {
            return;
        }
        username = savedInstanceState.getString("username");
        areaCode = savedInstanceState.getString("areaCode");
        nickname = savedInstanceState.getString("nickname");
        verifyCode = savedInstanceState.getString("verifyCode");
        loginTypeEnum = ((LoginTypeEnum) savedInstanceState.getSerializable("loginTypeEnum"));
        // A restored index of 0 or more stops afterBaseView from rebuilding step 0.
        currentIndex = savedInstanceState.getInt("currentIndex");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RegisterActivity_.IntentBuilder_ intent(Context context) {
        return new RegisterActivity_.IntentBuilder_(context);
    }

    public static RegisterActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RegisterActivity_.IntentBuilder_(fragment);
    }

    public static RegisterActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new RegisterActivity_.IntentBuilder_(fragment);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Without the key, verifyCodeType keeps its previous value, which is null on first
            // creation.
            if (extras_.containsKey(VERIFY_CODE_TYPE_EXTRA)) {
                verifyCodeType = ((VerifyCodeTypeEnum) extras_.getSerializable(VERIFY_CODE_TYPE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading keeps verifyCodeType in step with a replaced intent; step fragments already
        // built keep the old value until they are rebuilt.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No views are bound here; only the after-view hook runs.
        afterView();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<RegisterActivity_.IntentBuilder_> {

        public Fragment fragment_;

        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch order is a support fragment, then a platform fragment, then an Activity
            // for a result, and otherwise a plain start without a result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public RegisterActivity_.IntentBuilder_ verifyCodeType(VerifyCodeTypeEnum verifyCodeType) {
            // Stored as a Serializable extra under the key that injectExtras_ reads.
            return super.extra(VERIFY_CODE_TYPE_EXTRA, verifyCodeType);
        }
    }

}
