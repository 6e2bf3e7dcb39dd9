/*
 * Generated subclass that carries out the injection and view binding that MeetingSettingActivity
 * declares through annotations. onCreate makes this activity's notifier current and runs init_,
 * which registers the activity as a listener and loads the recordType array, the preference and
 * the scheduleMeeting extra. It then calls super.onCreate and restores the old notifier. The final
 * setContentView makes the notifier call onViewChanged, which finds the views, attaches click,
 * checked and text listeners that forward to the base methods, and then calls afterView.
 * IntentBuilder_ builds the launching Intent carrying the meeting and starts it for a result from
 * a support fragment, a platform fragment or an activity.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.leo.model.ScheduleMeeting;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetingSettingActivity_ extends com.calnoza.smart.meeting.activities.MeetingSettingActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Same key the base class uses for its result Intent, so the meeting goes in and comes back
     * under one name.
     */
    public static final String SCHEDULE_MEETING_EXTRA = "scheduleMeeting";
    /**
     * Collects the listeners registered while it is the current notifier; notifyViewChanged later
     * calls each of them with this activity.
     */
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this activity while its own notifier is current, and it runs before
        // super.onCreate so the extras, resources and preference are already set when the base
        // onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whichever notifier was current before, so registrations made elsewhere later
        // do not land on this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the overridden setContentView, so views are bound only
        // after injection is done.
        setContentView(R.layout.activity_meeting_setting);
    }

    /**
     * Lets onViewChanged look up views through the HasViews interface.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        pref = new MyPref_(this);
        // Must be registered before the layout is set, or notifyViewChanged would have no listener
        // to call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        recordType = resources_.getStringArray(R.array.recordType);
        injectExtras_();
        // Called last, once the array and the extras are in place.
        afterInject();
    }

    /**
     * Every setContentView overload notifies, so views get bound whichever overload is used.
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

    /**
     * Entry points for starting this screen; with a fragment overload, that fragment receives the
     * result.
     */
    public static com.calnoza.smart.meeting.activities.MeetingSettingActivity_.IntentBuilder_ intent(Context context) {
        return new com.calnoza.smart.meeting.activities.MeetingSettingActivity_.IntentBuilder_(context);
    }

    public static com.calnoza.smart.meeting.activities.MeetingSettingActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new com.calnoza.smart.meeting.activities.MeetingSettingActivity_.IntentBuilder_(supportFragment);
    }

    public static com.calnoza.smart.meeting.activities.MeetingSettingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new com.calnoza.smart.meeting.activities.MeetingSettingActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        myTitleBar = hasViews.internalFindViewById(R.id.myTitleBar);
        txt_meeting_no = hasViews.internalFindViewById(R.id.txt_meeting_no);
        txt_record_type = hasViews.internalFindViewById(R.id.txt_record_type);
        rl_record_type = hasViews.internalFindViewById(R.id.rl_record_type);
        edt_meeting_topic = hasViews.internalFindViewById(R.id.edt_meeting_topic);
        switch_auto_record = hasViews.internalFindViewById(R.id.switch_auto_record);
        switch_micro_on = hasViews.internalFindViewById(R.id.switch_micro_on);
        switch_video = hasViews.internalFindViewById(R.id.switch_video);
        // Each listener is attached only if its view exists in the inflated layout; a missing id
        // leaves the field null and skips its listener.
        if (rl_record_type!= null){
            rl_record_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MeetingSettingActivity_.this.rl_record_type();
                }
            });
        }
        if (switch_auto_record != null) {
            switch_auto_record.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean val) {
                    MeetingSettingActivity_.this.switch_auto_record(val);
                }
            });
        }
        if (switch_micro_on != null) {
            switch_micro_on.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean val) {
                    MeetingSettingActivity_.this.switch_micro_on(val);
                }
            });
        }
        if (switch_video != null) {
            switch_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean val) {
                    MeetingSettingActivity_.this.switch_video(val);
                }
            });
        }
        // Looked up again as a plain TextView only to attach the watcher; only afterTextChanged
        // forwards to the base method.
        TextView view_edt_meeting_topic = hasViews.internalFindViewById(R.id.edt_meeting_topic);
        if (view_edt_meeting_topic!= null){
            view_edt_meeting_topic.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    MeetingSettingActivity_.this.edt_meeting_topic();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        // Runs after all listeners are attached, so widget changes made from it reach the base
        // callbacks.
        afterView();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // The field is replaced only when the key is present; without it the previous value,
            // null on first creation, is kept.
            if (extras_.containsKey(SCHEDULE_MEETING_EXTRA)) {
                scheduleMeeting = ((ScheduleMeeting) extras_.getParcelable(SCHEDULE_MEETING_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new Intent re-reads the extra, but the widgets that were already seeded are not
        // refreshed here.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<com.calnoza.smart.meeting.activities.MeetingSettingActivity_.IntentBuilder_> {

        /**
         * Each constructor sets at most one of these fragment fields, and that fragment is the one
         * that receives onActivityResult.
         */
        public Fragment fragment_;

        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MeetingSettingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MeetingSettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MeetingSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context;
         * any other context falls back to startActivity, which delivers no result.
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

        public com.calnoza.smart.meeting.activities.MeetingSettingActivity_.IntentBuilder_ scheduleMeeting(ScheduleMeeting scheduleMeeting) {
            // Stored under SCHEDULE_MEETING_EXTRA, which injectExtras_ reads back as a Parcelable.
            return super.extra(SCHEDULE_MEETING_EXTRA, scheduleMeeting);
        }
    }
}
