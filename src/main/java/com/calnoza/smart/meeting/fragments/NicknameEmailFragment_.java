/*
 * Subclass of NicknameEmailFragment that supplies at runtime what the base class's annotations ask
 * for. init_ fills resources, beans, the REST client and preferences. onViewChanged binds views
 * and listeners. checkPhone and afterCheckPhone are routed to the right threads. The order is
 * onCreate (init_, then the base onCreate), onCreateView (root view kept), onViewCreated (binding,
 * then afterView) and onDestroyView (view references dropped). Instances come from builder(), so
 * this subclass rather than the bare base class is created.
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
public final class NicknameEmailFragment_
        extends NicknameEmailFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Null before onCreateView and after onDestroyView; internalFindViewById returns null in both
     * cases.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration inside init_ lands on it, then
        // restores the previous notifier so nothing else is affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so injected fields already hold values when the base
        // onCreate runs. Requires getActivity() to be non-null at this point.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the base class supplies no view, the layout is inflated with attachToRoot false,
        // because the fragment manager adds the view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_nickname_email, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these keeps a fragment that outlives its view, such as one on the back stack,
        // from holding destroyed widgets.
        contentView_ = null;
        edt_nickname = null;
        edt_phone = null;
        btn_next = null;
        txt_country = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        // pref is the base-class field that onKeyboardChange writes to.
        pref = new MyPref_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        text_agreement = resources_.getString(R.string.text_agreement);
        country_list = resources_.getStringArray(R.array.country_list);
        myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
        myRestClient = new MyRestClient_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must wait until here, because every lookup goes through contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NicknameEmailFragment_.FragmentBuilder_ builder() {
        return new NicknameEmailFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks that id, which is why each listener below is
        // attached only after a null check.
        edt_nickname = ((EditText) hasViews.internalFindViewById(R.id.edt_nickname));
        edt_phone = ((EditText) hasViews.internalFindViewById(R.id.edt_phone));
        btn_next = ((Button) hasViews.internalFindViewById(R.id.btn_next));
        txt_country = ((TextView) hasViews.internalFindViewById(R.id.txt_country));
        View view_ll_agreement = hasViews.internalFindViewById(R.id.ll_agreement);
        TextView view_edt_password = (TextView) hasViews.internalFindViewById(R.id.edt_password);
        if (txt_country != null) {
            txt_country.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NicknameEmailFragment_.this.txt_country();
                }
            });
        }
        if (view_ll_agreement != null) {
            view_ll_agreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NicknameEmailFragment_.this.ll_agreement();
                }
            });
        }
        if (btn_next != null) {
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NicknameEmailFragment_.this.btn_next();
                }
            });
        }
        if (view_edt_password != null) {
            view_edt_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    NicknameEmailFragment_.this.edt_password(actionId);
                    // Returning true marks every editor action as handled, including those
                    // edt_password ignores, so the IME's default action never runs.
                    return true;
                }
            });
        }
        // This local shadows the field but refers to the same view. Each of the two watchers calls
        // checkEnable on every text change.
        TextView edt_nickname = (TextView) hasViews.internalFindViewById(R.id.edt_nickname);
        if (edt_nickname != null) {
            edt_nickname.addTextChangedListener((new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    NicknameEmailFragment_.this.checkEnable();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            }));
        }
        TextView edt_phone = (TextView) hasViews.internalFindViewById(R.id.edt_phone);
        if (edt_phone != null) {
            edt_phone.addTextChangedListener((new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    NicknameEmailFragment_.this.checkEnable();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            }));
        }
        // Called last, so afterView sees all views bound and all listeners attached.
        afterView();
    }

    @Override
    void afterCheckPhone(final BaseModelJson<Boolean> modelJson) {
        // Reposts the base method to the main thread with no delay, because checkPhone calls it
        // from a worker thread and it updates views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NicknameEmailFragment_.super.afterCheckPhone(modelJson);
            }
        }, 0L);
    }

    @Override
    void checkPhone() {
        // Runs the base checkPhone on BackgroundExecutor's worker. Any Throwable is passed to the
        // default uncaught-exception handler instead of vanishing inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NicknameEmailFragment_.super.checkPhone();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<NicknameEmailFragment_.FragmentBuilder_, NicknameEmailFragment> {

        @Override
        public NicknameEmailFragment build() {
            // Creates this subclass so the wiring above applies, then attaches the builder's args
            // Bundle.
            NicknameEmailFragment_ fragment_ = new NicknameEmailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
