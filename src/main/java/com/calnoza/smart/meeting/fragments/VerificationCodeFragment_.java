/*
 * Concrete VerificationCodeFragment that does the AndroidAnnotations wiring. onCreate injects the
 * fragment arguments, the string resources, the error handler and a new MyRestClient_.
 * onViewCreated then fires the notifier, whose onViewChanged binds the views, attaches the click,
 * editor and text listeners, and finally calls afterView. sendVerificationCode and
 * afterSendVerificationCode are overridden to run the parent's body on BackgroundExecutor and on
 * the UI thread respectively, so the parent can call one from the other without handling threads.
 * FragmentBuilder_ creates instances with their arguments under the same bundle keys that
 * injectFragmentArguments_ reads.
 */
package com.calnoza.smart.meeting.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.BaseModelJson;
import com.leo.model.VerificationCode;
import com.leo.model.enums.LoginTypeEnum;
import com.leo.model.enums.VerifyCodeTypeEnum;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VerificationCodeFragment_
    extends VerificationCodeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_; each matches its field
     * name.
     */
    public final static String AREA_CODE_ARG = "areaCode";
    public final static String USERNAME_ARG = "username";
    public final static String NICKNAME_ARG = "nickname";
    public final static String VERIFY_CODE_TYPE_ARG = "verifyCodeType";
    public final static String LOGIN_TYPE_ENUM_ARG = "loginTypeEnum";
    /**
     * Holds the root view between onCreateView and onDestroyView; outside that span it is null,
     * which makes internalFindViewById return null.
     */
    public View contentView_;
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one while init_ runs, so
        // registerOnViewChangedListener registers this fragment with its own notifier. The
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the arguments, strings and REST client are in place before
        // any base-class setup. It needs getActivity(), which is attached by the time onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static VerificationCodeFragment_.FragmentBuilder_ builder() {
        return new VerificationCodeFragment_.FragmentBuilder_();
    }

    /**
     * Returns null when there is no view yet; the cast is unchecked, so a wrong type fails at the
     * caller.
     */
    public<T extends View> T internalFindViewById(int id) {
        View view = this.contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the superclass's view when it supplies one; otherwise the layout named on
        // @EFragment is inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_verification_code, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after super.onViewCreated, and onViewChanged ends with afterView, so the
        // parent's setup sees every view assigned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        // Super runs first so the parent cancels its countdown while btn_resend is still set. The
        // views are then nulled, so late replies in afterSendVerificationCode find btn_resend null
        // and stop.
        super.onDestroyView();
        contentView_ = null;
        myTitleBar = null;
        txt_send_to = null;
        edt_code = null;
        btn_resend = null;
        btn_next = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        // Builds the inherited pref field on the activity's context.
        pref = new MyPref_(getActivity());
        // Registers with the notifier that onCreate swapped in.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        code_sent_to = resources_.getString(R.string.code_sent_to);
        resend_after = resources_.getString(R.string.resend_after);
        resend = resources_.getString(R.string.resend);
        // The error handler is obtained through MyErrorHandler_.getInstance_, while the REST
        // client is created new for each fragment.
        myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
        myRestClient = new MyRestClient_(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        myTitleBar = ((MyTitleBar) hasViews.internalFindViewById(R.id.myTitleBar));
        txt_send_to = ((TextView) hasViews.internalFindViewById(R.id.txt_send_to));
        edt_code = ((EditText) hasViews.internalFindViewById(R.id.edt_code));
        btn_resend = ((Button) hasViews.internalFindViewById(R.id.btn_resend));
        btn_next = ((Button) hasViews.internalFindViewById(R.id.btn_next));
        // Each listener is attached only when its view exists in the layout.
        if (btn_resend!= null) {
            btn_resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VerificationCodeFragment_.this.btn_resend();
                }
            });
        }
        if (btn_next!= null) {
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VerificationCodeFragment_.this.btn_next();
                }
            });
        }
        if (edt_code!= null) {
            edt_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Always true, so every editor action counts as handled, including those
                    // edt_code ignores.
                    boolean returnValue = true;
                    VerificationCodeFragment_.this.edt_code(actionId);
                    return returnValue;
                }
            });
            edt_code.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Re-evaluates the Next button on every keystroke; the before and after
                    // callbacks do nothing.
                    VerificationCodeFragment_.this.checkEnable();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
        // Called last, after every view and listener is in place.
        afterView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no bundle, or with a key missing, the field keeps its current value, which is null
        // on a fresh instance.
        if (args_!= null) {
            if (args_.containsKey(AREA_CODE_ARG)) {
                areaCode = args_.getString(AREA_CODE_ARG);
            }
            if (args_.containsKey(USERNAME_ARG)) {
                username = args_.getString(USERNAME_ARG);
            }
            if (args_.containsKey(NICKNAME_ARG)) {
                nickname = args_.getString(NICKNAME_ARG);
            }
            if (args_.containsKey(VERIFY_CODE_TYPE_ARG)) {
                // Enums travel as Serializable and are cast back, so a value of another type would
                // throw ClassCastException.
                verifyCodeType = ((VerifyCodeTypeEnum) args_.getSerializable(VERIFY_CODE_TYPE_ARG));
            }
            if (args_.containsKey(LOGIN_TYPE_ENUM_ARG)) {
                loginTypeEnum = ((LoginTypeEnum) args_.getSerializable(LOGIN_TYPE_ENUM_ARG));
            }
        }
    }

    @Override
    public void afterSendVerificationCode(final BaseModelJson<VerificationCode> baseModelJson) {
        // Posts the parent's handler to the main thread with no delay, so a call from a background
        // thread returns at once.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VerificationCodeFragment_.super.afterSendVerificationCode(baseModelJson);
            }
        }, 0L);
    }

    @Override
    public void sendVerificationCode() {
        // Runs the parent's request on BackgroundExecutor with an empty id and serial and no
        // delay, so afterBaseView and the resend button can call it from the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    VerificationCodeFragment_.super.sendVerificationCode();
                } catch (Throwable e) {
                    // A throw from the request goes to the default uncaught-exception handler
                    // instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VerificationCodeFragment_.FragmentBuilder_, VerificationCodeFragment>
    {

        @Override
        public VerificationCodeFragment build() {
            // Always builds the concrete subclass, so the wiring above applies, while the declared
            // return type stays VerificationCodeFragment.
            VerificationCodeFragment_ fragment_ = new VerificationCodeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter stores its value in the builder's args bundle and returns the builder for
         * chaining, as in builder().username(u).loginTypeEnum(t).build().
         */
        public VerificationCodeFragment_.FragmentBuilder_ areaCode(String areaCode) {
            args.putString(AREA_CODE_ARG, areaCode);
            return this;
        }

        public VerificationCodeFragment_.FragmentBuilder_ username(String username) {
            args.putString(USERNAME_ARG, username);
            return this;
        }

        public VerificationCodeFragment_.FragmentBuilder_ nickname(String nickname) {
            args.putString(NICKNAME_ARG, nickname);
            return this;
        }

        public VerificationCodeFragment_.FragmentBuilder_ verifyCodeType(VerifyCodeTypeEnum verifyCodeType) {
            args.putSerializable(VERIFY_CODE_TYPE_ARG, verifyCodeType);
            return this;
        }

        public VerificationCodeFragment_.FragmentBuilder_ loginTypeEnum(LoginTypeEnum loginTypeEnum) {
            args.putSerializable(LOGIN_TYPE_ENUM_ARG, loginTypeEnum);
            return this;
        }

    }

}
