/*
 * Subclass of JoinActivity that injects preferences, both DAOs, ZoomHelper and the intent extras,
 * binds views and listeners, and supplies an intent builder that can carry a meeting number and
 * password. onCreate installs this instance's view notifier, injects, runs the base onCreate,
 * restores the old notifier and then sets the layout. Setting the layout triggers onViewChanged,
 * which binds fields, wires the click, switch and text listeners, then calls afterView. Extras are
 * read again whenever setIntent is called.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.JoinHistoryDao_;
import com.calnoza.smart.meeting.dao.UserDao_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.util.ZoomHelper_;
import com.leo.lu.mytitlebar.MyTitleBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JoinActivity_
    extends JoinActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by the builder's setters and injectExtras_, so a value put by
     * meetingNo(...) is read back into the meetingNo field.
     */
    public final static String MEETING_NO_EXTRA = "meetingNo";
    public final static String PASSWORD_EXTRA = "password";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current while init_ registers the listener; the previous one
        // is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected inside init_, before super.onCreate, so meetingNo and password are
        // set before any base lifecycle code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here is what triggers onViewChanged and, through it, afterView.
        setContentView(R.layout.activity_join);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Beans are obtained through getInstance_ with this context, then the extras are read, and
     * afterInject runs last on a fully injected object.
     */
    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        joinHistoryDao = JoinHistoryDao_.getInstance_(this);
        userDao = UserDao_.getInstance_(this);
        zoomHelper = ZoomHelper_.getInstance_(this);
        injectExtras_();
        afterInject();
    }

    /**
     * Each setContentView form notifies after inflating, so binding happens whichever form is
     * used.
     */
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

    public static JoinActivity_.IntentBuilder_ intent(Context context) {
        return new JoinActivity_.IntentBuilder_(context);
    }

    public static JoinActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new JoinActivity_.IntentBuilder_(fragment);
    }

    public static JoinActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new JoinActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Fields are bound first so the listeners and afterView can use them; listeners go only on
     * views that exist in the layout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        myTitleBar = hasViews.internalFindViewById(R.id.myTitleBar);
        edt_meeting_num = hasViews.internalFindViewById(R.id.edt_meeting_num);
        edt_nickname = hasViews.internalFindViewById(R.id.edt_nickname);
        btn_join_meeting = hasViews.internalFindViewById(R.id.btn_join_meeting);
        switch_speech_off = hasViews.internalFindViewById(R.id.switch_speech_off);
        switch_camera_off = hasViews.internalFindViewById(R.id.switch_camera_off);
        switch_use_sip = hasViews.internalFindViewById(R.id.switch_use_sip);
        switch_use_h323 = hasViews.internalFindViewById(R.id.switch_use_h323);
        ll_sip_h323 = hasViews.internalFindViewById(R.id.ll_sip_h323);
        {
            View view = hasViews.internalFindViewById(R.id.img_history);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JoinActivity_.this.img_history();
                    }
                });
            }
        }
        if (btn_join_meeting!= null) {
            btn_join_meeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JoinActivity_.this.btn_join_meeting();
                }
            });
        }
        // Switch listeners receive the new checked state, including changes made by setChecked in
        // code, and that is what keeps SIP and H.323 exclusive.
        if (switch_use_sip!= null) {
            switch_use_sip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    JoinActivity_.this.switch_use_sip(isChecked);
                }
            });
        }
        if (switch_use_h323!= null) {
            switch_use_h323.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    JoinActivity_.this.switch_use_h323(isChecked);
                }
            });
        }
        // The meeting-number field is looked up again as a TextView. Its watcher re-checks the
        // join button on every text change, and the before/after callbacks do nothing.
        TextView textView_edt_meeting_num = hasViews.internalFindViewById(R.id.edt_meeting_num);
        if (textView_edt_meeting_num!= null) {
            textView_edt_meeting_num.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    JoinActivity_.this.edt_meeting_num();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
            });
        }
        afterView();
    }

    /**
     * Only keys present in the extras overwrite the fields. A missing key keeps the current value,
     * and a null extras bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(MEETING_NO_EXTRA)) {
                meetingNo = extras_.getString(MEETING_NO_EXTRA);
            }
            if (extras_.containsKey(PASSWORD_EXTRA)) {
                password = extras_.getString(PASSWORD_EXTRA);
            }
        }
    }

    /**
     * Re-reading extras keeps meetingNo and password in step with a replacement intent; the views
     * are not refreshed here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<JoinActivity_.IntentBuilder_>
    {

        /**
         * Only one of these is set, by whichever fragment constructor was used; startForResult
         * sends the result to it.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, JoinActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), JoinActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), JoinActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch order: support fragment, framework fragment, Activity context, and otherwise a
         * plain startActivity with no result delivered.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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

        /**
         * Stores the number under the key injectExtras_ reads; e.g. meetingNo("123456789") arrives
         * as JoinActivity.meetingNo and fills the number field.
         */
        public JoinActivity_.IntentBuilder_ meetingNo(String meetingNo) {
            return super.extra(MEETING_NO_EXTRA, meetingNo);
        }

        /**
         * Stored under PASSWORD_EXTRA, then later handed to the join calls in btn_join_meeting.
         */
        public JoinActivity_.IntentBuilder_ password(String password) {
            return super.extra(PASSWORD_EXTRA, password);
        }

    }

}
