/*
 * Subclasses PhoneAndEmailFragment to inject its resources, preferences, REST client, error
 * handler and verifyCodeType argument, bind its views and listeners, and move two calls onto other
 * threads. onCreate runs init_ while this fragment's own notifier is installed, so that
 * registerOnViewChangedListener attaches this object to it. onViewCreated later fires that
 * notifier, which calls onViewChanged to look up views in contentView_ and then run afterView.
 * checkPhoneOrEmail runs the parent's version on a background executor, and afterCheckPhoneOrEmail
 * posts the parent's version to the UI thread. FragmentBuilder_ writes the verify-code type into
 * the argument bundle that injectFragmentArguments_ reads back.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.leo.model.BaseModelJson;
import com.leo.model.enums.VerifyCodeTypeEnum;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhoneAndEmailFragment_ extends PhoneAndEmailFragment implements HasViews, OnViewChangedListener {

    public View contentView_;
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the registration
        // inside init_ lands on this fragment's own notifier. The previous notifier is restored
        // afterwards, so later registrations go back to whichever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView this returns null, and every lookup in
        // onViewChanged is either cast to a nullable field or checked for null before use.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes priority; the fragment_phone_and_email layout is
        // inflated only when the parent returns null. The result is kept so internalFindViewById
        // can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_phone_and_email, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The view references are cleared so the fragment does not hold on to the destroyed
        // hierarchy; onViewChanged looks them up again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        ll_phone = null;
        edt_phone = null;
        edt_email = null;
        edt_nickname = null;
        btn_next = null;
        txt_country = null;
        txt_switch_login_type = null;
        txt_title = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here, since resources, preferences, the error handler and
        // the REST client are all built from it.
        Resources resources_ = getActivity().getResources();
        pref = new MyPref_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        text_agreement = resources_.getString(R.string.text_agreement);
        country_list = resources_.getStringArray(R.array.country_list);
        injectFragmentArguments_();
        myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
        myRestClient = new MyRestClient_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the parent's onViewCreated has finished, by which time
        // contentView_ has been set in onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups can yield null if the layout lacks the id; the listener wiring
        // below checks for null before attaching anything.
        ll_phone = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_phone));
        edt_phone = ((EditText) hasViews.internalFindViewById(R.id.edt_phone));
        edt_email = ((EditText) hasViews.internalFindViewById(R.id.edt_email));
        edt_nickname = ((EditText) hasViews.internalFindViewById(R.id.edt_nickname));
        btn_next = ((Button) hasViews.internalFindViewById(R.id.btn_next));
        txt_country = ((TextView) hasViews.internalFindViewById(R.id.txt_country));
        txt_switch_login_type = ((TextView) hasViews.internalFindViewById(R.id.txt_switch_login_type));
        txt_title = ((TextView) hasViews.internalFindViewById(R.id.txt_title));
        View view_ = hasViews.internalFindViewById(R.id.ll_agreement);
        // The edt_password view is not kept in a field; it only receives an editor-action
        // listener.
        TextView view_2 = ((TextView) hasViews.internalFindViewById(R.id.edt_password));
        if (view_ != null) {
            view_.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PhoneAndEmailFragment_.this.ll_agreement();
                }
            });
        }
        if (txt_switch_login_type != null) {
            txt_switch_login_type.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PhoneAndEmailFragment_.this.txt_switch_login_type();
                }
            });
        }
        if (btn_next != null) {
            btn_next.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PhoneAndEmailFragment_.this.btn_next();
                }
            });
        }
        if (txt_country != null) {
            txt_country.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PhoneAndEmailFragment_.this.txt_country();
                }
            });
        }
        if (view_2 != null) {
            view_2.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    PhoneAndEmailFragment_.this.edt_password(actionId);
                    // Returning true marks every editor action as consumed, whatever edt_password
                    // does with actionId, so the default handling for that action does not also
                    // run.
                    return true;
                }
            });
        }
        // edt_email and edt_phone are looked up a second time to attach text watchers; each change
        // to either text, keystroke by keystroke, calls checkEnable.
        TextView view_3 = ((TextView) hasViews.internalFindViewById(R.id.edt_email));
        if (view_3 != null) {
            view_3.addTextChangedListener(new TextWatcher() {

                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    PhoneAndEmailFragment_.this.checkEnable();
                }

                public void afterTextChanged(Editable editable) {
                }
            });
        }
        TextView view_4 = ((TextView) hasViews.internalFindViewById(R.id.edt_phone));
        if (view_4 != null) {
            view_4.addTextChangedListener(new TextWatcher() {

                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    PhoneAndEmailFragment_.this.checkEnable();
                }

                public void afterTextChanged(Editable editable) {
                }
            });
        }
        // afterView runs only after every field and listener above has been set, so it can rely on
        // them.
        afterView();
    }

    /**
     * verifyCodeType keeps its field default when there are no arguments or the key is absent.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(VERIFY_CODE_TYPE_ARG)) {
                // The cast expects the value that FragmentBuilder_.verifyCodeType stores under the
                // same key; any other Serializable type there would throw ClassCastException.
                verifyCodeType = ((VerifyCodeTypeEnum) args.getSerializable(VERIFY_CODE_TYPE_ARG));
            }
        }
    }

    @Override
    public void afterCheckPhoneOrEmail(final BaseModelJson<Boolean> result) {
        // The parent's handling of the result is posted to the main thread with no delay, so it
        // can update views even when called from the background task.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PhoneAndEmailFragment_.super.afterCheckPhoneOrEmail(result);
            }
        }, 0L);
    }

    @Override
    public void checkPhoneOrEmail() {
        // The parent's request runs on a background executor thread. Any Throwable is handed to
        // the default uncaught-exception handler so a failure surfaces as an uncaught exception
        // instead of being swallowed by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    PhoneAndEmailFragment_.super.checkPhoneOrEmail();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Argument key shared by FragmentBuilder_.verifyCodeType when writing and
     * injectFragmentArguments_ when reading.
     */
    public static final String VERIFY_CODE_TYPE_ARG = "verifyCodeType";

    public static class FragmentBuilder_ extends FragmentBuilder<PhoneAndEmailFragment_.FragmentBuilder_, PhoneAndEmailFragment> {


        @Override
        public PhoneAndEmailFragment build() {
            // Always builds this subclass, so the injection and view binding above take effect,
            // even though the declared return type is the parent class.
            PhoneAndEmailFragment_ fragment_ = new PhoneAndEmailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PhoneAndEmailFragment_.FragmentBuilder_ verifyCodeType(VerifyCodeTypeEnum verifyCodeType) {
            // Puts the value into the builder's bundle, which build then hands to setArguments.
            args.putSerializable(VERIFY_CODE_TYPE_ARG, verifyCodeType);
            return this;
        }
    }

}
