/*
 * Extends PasswordFragment with the AndroidAnnotations wiring it relies on. It reads fragment
 * arguments into fields, creates the preference, REST client, error handler and DAO objects, and
 * inflates the password layout. It then finds the title bar, both password fields and the commit
 * button, and routes their click, editor-action and text-change events to the parent's methods.
 * Calls run in a fixed order: onCreate injects fields, onCreateView builds the root, and
 * onViewCreated fires the notifier so onViewChanged binds views and runs afterView last. register
 * and resetPassword run on a background thread, and afterRegister and afterResetPassword return to
 * the UI thread.
 */
package com.calnoza.smart.meeting.fragments;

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
import com.calnoza.smart.meeting.dao.UserDAO_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.BaseModelJson;
import com.leo.model.User;
import com.leo.model.enums.LoginTypeEnum;
import com.leo.model.enums.VerifyCodeTypeEnum;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PasswordFragment_
    extends PasswordFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_, so a value stored under
     * one of these names is read back into the field of the same name.
     */
    public final static String AREA_CODE_ARG = "areaCode";
    public final static String USERNAME_ARG = "username";
    public final static String NICKNAME_ARG = "nickname";
    public final static String VERIFY_CODE_ARG = "verifyCode";
    public final static String LOGIN_TYPE_ENUM_ARG = "loginTypeEnum";
    public final static String VERIFY_CODE_TYPE_ARG = "verifyCodeType";
    /**
     * Root view held from onCreateView until onDestroyView; internalFindViewById searches only
     * inside it.
     */
    public View contentView_;
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the registration inside init_
        // attaches this fragment to its own notifier; the previous notifier is put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so arguments and helper objects are already set when the
        // parent's onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PasswordFragment_.FragmentBuilder_ builder() {
        return new PasswordFragment_.FragmentBuilder_();
    }

    /**
     * Returns null before onCreateView or after onDestroyView, because contentView_ is null then;
     * onViewChanged null-checks every result for that reason.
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
        // A view returned by the parent takes priority; fragment_password is inflated only when
        // the parent returns null, with attachToRoot false so the fragment manager adds it to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_password, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which binds the widgets now that contentView_
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and widget references after the view is destroyed keeps the fragment
        // from holding on to a dead view tree while it stays in the back stack.
        contentView_ = null;
        myTitleBar = null;
        edt_password = null;
        edt_confirm_password = null;
        btn_commit = null;
    }

    /**
     * Sets the helpers the parent uses for requests and storage; each one takes the hosting
     * activity as its context, so this must run while the fragment is attached.
     */
    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
        userDAO = UserDAO_.getInstance_(getActivity());
        myRestClient = new MyRestClient_(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        myTitleBar = ((MyTitleBar) hasViews.internalFindViewById(R.id.myTitleBar));
        edt_password = ((EditText) hasViews.internalFindViewById(R.id.edt_password));
        edt_confirm_password = ((EditText) hasViews.internalFindViewById(R.id.edt_confirm_password));
        btn_commit = ((Button) hasViews.internalFindViewById(R.id.btn_commit));
        // Each listener is attached only when its view was found, so a layout without that id
        // skips the wiring instead of throwing.
        if (btn_commit!= null) {
            btn_commit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PasswordFragment_.this.btn_commit();
                }

            }
            );
        }
        if (edt_confirm_password!= null) {
            edt_confirm_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Always reports the editor action as handled, whatever actionId is; the
                    // parent method decides what that action does.
                    boolean returnValue = true;
                    PasswordFragment_.this.edt_confirm_password(actionId);
                    return returnValue;
                }

            }
            );
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.edt_password));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Re-evaluated on every keystroke in either password field, so the commit
                        // state follows both inputs.
                        PasswordFragment_.this.checkEnable();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }

                }
                );
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.edt_confirm_password));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        PasswordFragment_.this.checkEnable();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }

                }
                );
            }
        }
        // Called last so afterView can rely on every bound field and listener already being in
        // place.
        afterView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys present in the Bundle overwrite fields, so a missing argument leaves the
        // parent's initial value untouched.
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
            if (args_.containsKey(VERIFY_CODE_ARG)) {
                verifyCode = args_.getString(VERIFY_CODE_ARG);
            }
            if (args_.containsKey(LOGIN_TYPE_ENUM_ARG)) {
                loginTypeEnum = ((LoginTypeEnum) args_.getSerializable(LOGIN_TYPE_ENUM_ARG));
            }
            if (args_.containsKey(VERIFY_CODE_TYPE_ARG)) {
                verifyCodeType = ((VerifyCodeTypeEnum) args_.getSerializable(VERIFY_CODE_TYPE_ARG));
            }
        }
    }

    @Override
    public void afterResetPassword(final BaseModelJson<User> result) {
        // Posts the parent's handler to the main thread with no delay, so a background call can
        // deliver its result and the parent can touch views safely.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PasswordFragment_.super.afterResetPassword(result);
            }

        }
        , 0);
    }

    @Override
    public void afterRegister(final BaseModelJson<User> result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PasswordFragment_.super.afterRegister(result);
            }

        }
        , 0);
    }

    @Override
    public void resetPassword() {
        // Runs the parent's request off the main thread; any exception is passed to the thread's
        // default uncaught-exception handler rather than silently lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PasswordFragment_.super.resetPassword();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void register() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PasswordFragment_.super.register();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Use as builder(), then chain setters, then build(); each setter writes into the inherited
     * args Bundle and returns the same builder.
     */
    @SuppressWarnings("unchecked")
    public static class FragmentBuilder_
        extends FragmentBuilder<PasswordFragment_.FragmentBuilder_ , PasswordFragment>
    {


        @Override
        public PasswordFragment build() {
            // Arguments are set before the fragment is returned, so injectFragmentArguments_ can
            // read them in onCreate.
            PasswordFragment_ fragment_ = new PasswordFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PasswordFragment_.FragmentBuilder_ areaCode(String areaCode) {
            args.putString(AREA_CODE_ARG, areaCode);
            return this;
        }

        public PasswordFragment_.FragmentBuilder_ username(String username) {
            args.putString(USERNAME_ARG, username);
            return this;
        }

        public PasswordFragment_.FragmentBuilder_ nickname(String nickname) {
            args.putString(NICKNAME_ARG, nickname);
            return this;
        }

        public PasswordFragment_.FragmentBuilder_ verifyCode(String verifyCode) {
            args.putString(VERIFY_CODE_ARG, verifyCode);
            return this;
        }

        public PasswordFragment_.FragmentBuilder_ loginTypeEnum(LoginTypeEnum loginTypeEnum) {
            args.putSerializable(LOGIN_TYPE_ENUM_ARG, loginTypeEnum);
            return this;
        }

        public PasswordFragment_.FragmentBuilder_ verifyCodeType(VerifyCodeTypeEnum verifyCodeType) {
            args.putSerializable(VERIFY_CODE_TYPE_ARG, verifyCodeType);
            return this;
        }

    }

}
