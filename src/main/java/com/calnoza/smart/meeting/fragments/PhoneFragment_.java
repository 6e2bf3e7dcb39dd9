/*
 * Runtime subclass of PhoneFragment that fills its annotated members. init_ loads preferences,
 * country_list, the error handler and the REST client. onViewChanged looks up views, attaches
 * click, editor and text listeners, then calls afterView. checkPhone goes to a worker thread and
 * afterCheckPhone to the main thread. View fields stay null until onViewCreated drives binding,
 * and become null again after onDestroyView. builder() yields this subclass with arguments
 * attached.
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
import com.calnoza.smart.meeting.model.BaseModelJson;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unchecked")
public final class PhoneFragment_
        extends PhoneFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes init_'s listener registration land on this fragment's own notifier; the previous
        // global notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView and after onDestroyView, so onViewChanged checks every
        // result.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_phone when the base class supplies no view, leaving it
        // unattached for the fragment manager to add.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_phone, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // References are dropped so a fragment kept without a view holds no destroyed widgets.
        edt_phone = null;
        btn_next = null;
        txt_country = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        // getActivity() must be attached here, since preferences, resources and both beans are
        // obtained from it.
        pref = new MyPref_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        country_list = resources_.getStringArray(R.array.country_list);
        myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
        myRestClient = new MyRestClient_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens only after the base class has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PhoneFragment_.FragmentBuilder_ builder() {
        return new PhoneFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        edt_phone = ((EditText) hasViews.internalFindViewById(R.id.edt_phone));
        btn_next = ((Button) hasViews.internalFindViewById(R.id.btn_next));
        txt_country = ((TextView) hasViews.internalFindViewById(R.id.txt_country));
        // Looked up only to attach the editor action; no field keeps it.
        TextView view_edt_password = (TextView) hasViews.internalFindViewById(R.id.edt_password);
        if (txt_country != null) {
            txt_country.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhoneFragment_.this.txt_country();
                }
            });
        }
        if (btn_next != null) {
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhoneFragment_.this.btn_next();
                }
            });
        }
        if (view_edt_password != null) {
            view_edt_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    PhoneFragment_.this.edt_password(actionId);
                    // Always returns true, so each action counts as handled whether or not
                    // edt_password acts on it.
                    return true;
                }
            });
        }
        // Looked up by id only. When the layout has no view with this id, the lookup is null and
        // no watcher is added.
        TextView edt_nickname = (TextView) hasViews.internalFindViewById(R.id.edt_nickname);
        if (edt_nickname != null) {
            edt_nickname.addTextChangedListener((new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    PhoneFragment_.this.checkEnable();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            }));
        }
        // Every edit of the phone field re-runs checkEnable, so the Next button tracks the field's
        // content.
        TextView edt_phone = (TextView) hasViews.internalFindViewById(R.id.edt_phone);
        if (edt_phone != null) {
            edt_phone.addTextChangedListener((new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    PhoneFragment_.this.checkEnable();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            }));
        }
        // Comes after all bindings, so anything afterView reaches can use the views.
        afterView();
    }

    @Override
    void afterCheckPhone(final BaseModelJson<Boolean> modelJson) {
        // Hands the server response back to the main thread with zero delay, since afterCheckPhone
        // dismisses a dialog and shows toasts.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PhoneFragment_.super.afterCheckPhone(modelJson);
            }
        }, 0L);
    }

    @Override
    void checkPhone() {
        // Keeps the blocking request off the main thread. A Throwable goes to the default
        // uncaught-exception handler instead of being swallowed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PhoneFragment_.super.checkPhone();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<PhoneFragment_.FragmentBuilder_, PhoneFragment> {

        @Override
        public PhoneFragment build() {
            // Creates the subclass so the wiring above applies, then sets the builder's args.
            PhoneFragment_ fragment_ = new PhoneFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
