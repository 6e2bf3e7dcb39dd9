/*
 * Subclass of LoginActivity that supplies the wiring its annotated members rely on. It fills the
 * injected fields and the string array, looks up views, and attaches click, editor and text
 * listeners that call the matching LoginActivity methods. It also runs login on a background
 * thread and afterLogin on the UI thread. onCreate injects fields before the base onCreate runs;
 * setContentView then triggers onViewChanged to bind views, so view fields stay null until the
 * layout is set. IntentBuilder_ starts this class from a context or either kind of fragment and
 * chooses how the result comes back.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDAO_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.leo.model.BaseModelJson;
import com.leo.model.User;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered during init_ and notifies them each time content is set.
     */
    public final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the current notifier for the duration of init_, so the
        // registration there lands on it. The previous notifier is restored right after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection happens before super.onCreate so the injected fields are already set when the
        // base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires notifyViewChanged, which runs onViewChanged and binds the
        // views.
        setContentView(com.calnoza.smart.meeting.R.layout.activity_login);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so a view of the wrong type fails
        // with ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        pref = new MyPref_(this);
        // Registers on whichever notifier is current, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        country_list = resources_.getStringArray(R.array.country_list);
        myErrorHandler = MyErrorHandler_.getInstance_(this);
        userDAO = UserDAO_.getInstance_(this);
        // A new REST client for each activity instance; afterBaseView attaches its error handler
        // later.
        myRestClient = new MyRestClient_(this);
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so views are rebound whichever overload is used.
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

    /**
     * Entry points that return a builder aimed at this class, from a context or from either
     * fragment type.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are looked up by id. Any id missing from the layout leaves its field null, and
        // the listener for it below is skipped.
        ll_phone = hasViews.internalFindViewById(R.id.ll_phone);
        txt_country = hasViews.internalFindViewById(R.id.txt_country);
        txt_switch_login_type = hasViews.internalFindViewById(R.id.txt_switch_login_type);
        edt_phone = hasViews.internalFindViewById(R.id.edt_phone);
        edt_email = hasViews.internalFindViewById(R.id.edt_email);
        edt_password = hasViews.internalFindViewById(R.id.edt_password);
        btn_login = hasViews.internalFindViewById(R.id.btn_login);
        View view_ll_agreement = hasViews.internalFindViewById(R.id.ll_agreement);
        View view_txt_reset_password = hasViews.internalFindViewById(R.id.txt_reset_password);
        // Listeners reuse the fields just found. ll_agreement and txt_reset_password have no
        // fields, so locals hold them instead.
        View view_btn_login = btn_login;
        if (view_btn_login != null) {
            view_btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.btn_login();
                }
            });
        }
        View view_txt_country = txt_country;
        if (view_txt_country != null) {
            view_txt_country.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.txt_country();
                }
            });
        }
        if (view_ll_agreement != null) {
            view_ll_agreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.ll_agreement();
                }
            });
        }
        if (view_txt_reset_password != null) {
            view_txt_reset_password.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.txt_reset_password();
                }
            });
        }
        View view_txt_switch_login_type = txt_switch_login_type;
        if (view_txt_switch_login_type != null) {
            view_txt_switch_login_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.txt_switch_login_type();
                }
            });
        }
        // The editor listener returns true for every action id, so the IME action is always
        // consumed even when edt_password ignores it.
        View view_edt_password = edt_password;
        if (view_edt_password != null) {
            ((TextView) view_edt_password).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    LoginActivity_.this.edt_password(actionId);
                    return true;
                }
            });
        }
        // All three text watchers call edt_username from onTextChanged, so the button state
        // updates on each edit. Their before and after hooks are empty.
        View view_edt_password1 = hasViews.internalFindViewById(R.id.edt_password);
        if (view_edt_password1 != null) {
            ((TextView) view_edt_password1).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    LoginActivity_.this.edt_username();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        View view_edt_password2 = hasViews.internalFindViewById(R.id.edt_email);
        if (view_edt_password2 != null) {
            ((TextView) view_edt_password2).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    LoginActivity_.this.edt_username();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        View view_edt_password3 = hasViews.internalFindViewById(R.id.edt_phone);
        if (view_edt_password3 != null) {
            ((TextView) view_edt_password3).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    LoginActivity_.this.edt_username();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        // Called only after every view is bound and every listener attached.
        afterView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 is routed; other codes get the base handling alone.
        switch (requestCode) {
            case 1000:
                onLoginSuccess(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void afterLogin(final BaseModelJson<User> result) {
        // Posts the base afterLogin to the main thread with no delay and an empty id, so its view
        // and toast calls run on the UI thread even when called from the login worker.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.afterLogin(result);
            }
        }, 0);
    }

    @Override
    public void login(final String userName, final String password) {
        // Runs the base login on the background executor with an empty id and serial and no delay,
        // so the blocking REST call stays off the main thread.
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0, "") {
                    @Override
                    public void execute() {
                        try {
                            LoginActivity_.super.login(userName, password);
                        } catch (Throwable e) {
                            // A throw inside login, including one from the REST call, goes to the
                            // default uncaught-exception handler, and afterLogin is not called for
                            // that attempt.
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }
                });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * Set by the fragment constructors; startForResult uses them to send the result back to
         * the fragment.
         */
        public Fragment fragment_;

        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity becomes the launch context.
            super(fragment.getActivity(), LoginActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Delivery order is support fragment, then platform fragment, then an Activity
            // context. A plain context can't receive a result, so it only starts the activity and
            // requestCode goes unused.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(
                                (Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
