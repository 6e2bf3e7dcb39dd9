/*
 * Subclass of ScheduleMeetingActivity that does its field injection, view binding and thread
 * switching. onCreate installs this activity's own OnViewChangedNotifier and runs init_, which
 * fills preferences, string arrays, the application, the error handler, intent extras and the REST
 * client, then calls afterInject. It then sets the layout, and each setContentView override fires
 * onViewChanged, which looks up the views, attaches click and check listeners and finally calls
 * afterView. scheduleMeeting is moved onto a background executor and afterScheduleMeeting back
 * onto the UI thread. The nested IntentBuilder_ launches this screen from a Context or from either
 * kind of Fragment, carrying the ScheduleMeeting extra that injectExtras_ reads back.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.BaseModel;
import com.leo.model.Room;
import com.leo.model.ScheduleMeeting;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScheduleMeetingActivity_
    extends ScheduleMeetingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key under which a Room is read from result data in onActivityResult.
     */
    public final static String ROOM_EXTRA = "room";
    /**
     * Key under which a time zone id string is read from result data in onActivityResult.
     */
    public final static String TIME_ZONE_ID_EXTRA = "timeZoneId";
    /**
     * Key shared by IntentBuilder_.scheduleMeeting, which writes the meeting, and injectExtras_,
     * which reads it back.
     */
    public final static String SCHEDULE_MEETING_EXTRA = "scheduleMeeting";
    /**
     * Collects the listeners registered during init_ and notifies them each time a content view is
     * set.
     */
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that registerOnViewChangedListener in init_ attaches
        // this activity to its own notifier; the previous one is restored afterwards, so later
        // registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the base class already sees the preferences,
        // REST client and extras during its own onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout only after injection means onViewChanged, and through it afterView,
        // runs when every injected field is already in place.
        setContentView(R.layout.activity_schedule_meeting);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Order matters: extras are injected before the REST client is built, and afterInject comes
     * last, so it sees every field, including scheduleMeeting.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both arrays are loaded once per creation from resources for the base class to use.
        meetRepeat = resources_.getStringArray(R.array.meetRepeat);
        recordType = resources_.getStringArray(R.array.recordType);
        app = MyApplication_.getInstance();
        myErrorHandler = MyErrorHandler_.getInstance_(this);
        injectExtras_();
        myRestClient = new MyRestClient_(this);
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every overload notifies after the view is set, so binding happens whichever variant is
        // called; a second call rebinds the views, reattaches listeners and runs afterView again.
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

    public static ScheduleMeetingActivity_.IntentBuilder_ intent(Context context) {
        return new ScheduleMeetingActivity_.IntentBuilder_(context);
    }

    public static ScheduleMeetingActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ScheduleMeetingActivity_.IntentBuilder_(fragment);
    }

    public static ScheduleMeetingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ScheduleMeetingActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout element has that type; a different widget under the same id
        // throws ClassCastException here.
        myTitleBar = ((MyTitleBar) hasViews.internalFindViewById(R.id.myTitleBar));
        rl_repeat_end = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_repeat_end));
        rl_record_type = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_record_type));
        txt_start_time = ((TextView) hasViews.internalFindViewById(R.id.txt_start_time));
        txt_meeting_time = ((TextView) hasViews.internalFindViewById(R.id.txt_meeting_time));
        txt_time_zone = ((TextView) hasViews.internalFindViewById(R.id.txt_time_zone));
        txt_repeat = ((TextView) hasViews.internalFindViewById(R.id.txt_repeat));
        txt_repeat_end = ((TextView) hasViews.internalFindViewById(R.id.txt_repeat_end));
        txt_record_type = ((TextView) hasViews.internalFindViewById(R.id.txt_record_type));
        txt_room_number = ((TextView) hasViews.internalFindViewById(R.id.txt_room_number));
        edt_pass = ((EditText) hasViews.internalFindViewById(R.id.edt_pass));
        edt_meeting_topic = ((EditText) hasViews.internalFindViewById(R.id.edt_meeting_topic));
        switch_record = ((Switch) hasViews.internalFindViewById(R.id.switch_record));
        // These rows are only given click listeners, so they are kept as locals instead of fields.
        View view_rl_room_number = hasViews.internalFindViewById(R.id.rl_room_number);
        View view_rl_repeat = hasViews.internalFindViewById(R.id.rl_repeat);
        View view_rl_time_zone = hasViews.internalFindViewById(R.id.rl_time_zone);
        View view_rl_meeting_time = hasViews.internalFindViewById(R.id.rl_meeting_time);
        View view_rl_start_time = hasViews.internalFindViewById(R.id.rl_start_time);
        // Each listener is attached only when its view exists, so a layout without that row simply
        // has no handler for it.
        if (view_rl_room_number!= null) {
            view_rl_room_number.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_room_number();
                }

            }
            );
        }
        if (rl_record_type!= null) {
            rl_record_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_record_type();
                }

            }
            );
        }
        if (view_rl_repeat!= null) {
            view_rl_repeat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_repeat();
                }

            }
            );
        }
        if (rl_repeat_end!= null) {
            rl_repeat_end.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_repeat_end();
                }

            }
            );
        }
        if (view_rl_time_zone!= null) {
            view_rl_time_zone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_time_zone();
                }

            }
            );
        }
        if (view_rl_meeting_time!= null) {
            view_rl_meeting_time.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_meeting_time();
                }

            }
            );
        }
        if (view_rl_start_time!= null) {
            view_rl_start_time.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Only the start-time row passes the clicked view on to its handler.
                    rl_start_time(view);
                }

            }
            );
        }
        if (switch_record!= null) {
            switch_record.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The handler receives the new checked state of the switch.
                    switch_record(b);
                }

            }
            );
        }
        // afterView runs only after all view fields are bound and all listeners are attached.
        afterView();
    }

    /**
     * Only the meeting extra is read; with no extras or no such key the field keeps its earlier
     * value, null on first creation.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SCHEDULE_MEETING_EXTRA)) {
                this.scheduleMeeting = ((ScheduleMeeting) extras_.getParcelable(SCHEDULE_MEETING_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading after the intent is replaced makes scheduleMeeting follow the newest intent
        // whenever it carries the key.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data) ;
        // Only request code 2000 is handled here; every other result is left to the superclass
        // call above.
        if (requestCode == 2000) {
            // Missing data or extras are replaced by an empty Bundle, so selectTimeZone receives a
            // null id and a null room instead of the lookup failing.
            final Bundle extras = ((data != null)&&(data.getExtras() != null))?data.getExtras():new Bundle();
            selectTimeZone(resultCode, extras.getString(TIME_ZONE_ID_EXTRA), ((Room) extras.getParcelable(ROOM_EXTRA)));
        }
    }

    @Override
    public void afterScheduleMeeting(final  BaseModel result) {
        // Posts the base implementation to the main thread with an empty id and no delay, so it
        // can safely touch views even when called from the background task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleMeetingActivity_.super.afterScheduleMeeting(result);
            }

        }
        , 0L);
    }

    @Override
    public void scheduleMeeting() {
        // The base scheduleMeeting runs on a background executor task with empty id and serial and
        // no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ScheduleMeetingActivity_.super.scheduleMeeting();
                } catch (Throwable e) {
                    // Any Throwable is handed to the thread's default uncaught-exception handler,
                    // so a failure surfaces instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ScheduleMeetingActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on the constructor, and startForResult
         * uses it to decide who receives the result.
         */
        public Fragment fragment_;
        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ScheduleMeetingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ScheduleMeetingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ScheduleMeetingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context;
            // the support-fragment path does not pass lastOptions, and a non-Activity context
            // falls back to plain startActivity, which drops the request code so no result comes
            // back.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context),intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the meeting under SCHEDULE_MEETING_EXTRA and returns this builder for chaining.
         */
        public ScheduleMeetingActivity_.IntentBuilder_ scheduleMeeting(ScheduleMeeting scheduleMeeting) {
            return ((ScheduleMeetingActivity_.IntentBuilder_) super.extra(SCHEDULE_MEETING_EXTRA, scheduleMeeting));
        }

    }

}
