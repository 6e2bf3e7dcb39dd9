/*
 * Wraps ScheduleMeetingPreviewActivity with the wiring its fields and methods rely on. On create
 * it fills the pref, clipboard, application, helper and REST fields, reads the meeting from the
 * launching intent and calls afterInject. Once the layout is set, it binds the views and button
 * clicks and then calls afterView. It also routes activity results by request code, moves
 * deleteMeeting onto a background thread and afterDeleteMeeting back to the UI thread, and sends
 * getContactInfo through a permission check before the parent's method runs. IntentBuilder_ is how
 * callers build the launch intent with the meeting attached.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.calnoza.smart.meeting.utils.MeetingHelp_;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.BaseModel;
import com.leo.model.ScheduleMeeting;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScheduleMeetingPreviewActivity_
        extends ScheduleMeetingPreviewActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Extra key under which IntentBuilder_.meetingModel stores the meeting and injectExtras_ reads
     * it back, so both sides must use this same string.
     */
    public static final String MEETING_MODEL_EXTRA = "meetingModel";
    /**
     * Holds the view-changed listeners registered during init_, and every setContentView override
     * fires it so onViewChanged runs once a layout exists.
     */
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Lets getContactInfo tell a first call, which must go through the permission dispatcher, from
     * a re-entered call that should run the parent's method.
     */
    public boolean permissionDispatcherCalled_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so registerOnViewChangedListener in
        // init_ attaches to it; the previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the fields and the meeting extra are already
        // set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged through the overridden setContentView,
        // which binds the views and calls afterView.
        setContentView(R.layout.activity_schedule_meeting_preview);
    }

    /**
     * Lets the notifier look views up through HasViews; the cast is unchecked, so a wrong target
     * type only fails where the result is used.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Fields are filled in a fixed order: helpers and singletons first, then the intent
        // extras, then the REST client, and afterInject last so it sees all of them set.
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        clipboardManager = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
        app = MyApplication_.getInstance();
        myErrorHandler = MyErrorHandler_.getInstance_(this);
        myBackgroundTask = MyBackgroundTask_.getInstance_(this);
        meetingHelp = MeetingHelp_.getInstance_(this);
        injectExtras_();
        myRestClient = new MyRestClient_(this);
        afterInject();
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies the listeners, so the views are rebound whichever
        // overload is used.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each factory picks the IntentBuilder_ constructor that matches the caller, and that choice
     * decides where a result is delivered.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Looks up each view by id and stores it in the parent's fields; a view missing from the
     * layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        myTitleBar = (MyTitleBar) hasViews.internalFindViewById(R.id.myTitleBar);
        txt_meeting_topic = (TextView) hasViews.internalFindViewById(R.id.txt_meeting_topic);
        txt_meeting_num = (TextView) hasViews.internalFindViewById(R.id.txt_meeting_num);
        txt_meeting_time = (TextView) hasViews.internalFindViewById(R.id.txt_meeting_time);
        txt_time = (TextView) hasViews.internalFindViewById(R.id.txt_time);
        txt_date = (TextView) hasViews.internalFindViewById(R.id.txt_date);
        txt_time_zone = (TextView) hasViews.internalFindViewById(R.id.txt_time_zone);
        View view_btn_start_meeting = hasViews.internalFindViewById(R.id.btn_start_meeting);
        View view_btn_to_invite = hasViews.internalFindViewById(R.id.btn_to_invite);
        View view_btn_delete_meeting = hasViews.internalFindViewById(R.id.btn_delete_meeting);
        // Click listeners are attached only when the button exists, so a layout without one of
        // these buttons does not fail here.
        if (view_btn_start_meeting != null) {
            view_btn_start_meeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScheduleMeetingPreviewActivity_.this.btn_start_meeting();
                }
            });
        }
        if (view_btn_to_invite != null) {
            view_btn_to_invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScheduleMeetingPreviewActivity_.this.btn_to_invite();
                }
            });
        }
        if (view_btn_delete_meeting != null) {
            view_btn_delete_meeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScheduleMeetingPreviewActivity_.this.btn_delete_meeting();
                }
            });
        }
        // afterView runs after all fields and listeners are in place.
        afterView();
    }

    /**
     * A present key passes the parcelled ScheduleMeeting, which may itself be null, to
     * meetingModel, and a missing key passes null. An intent with no extras at all leaves
     * meetingModel uncalled.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(MEETING_MODEL_EXTRA)) {
                meetingModel(((ScheduleMeeting) extras_.getParcelable(MEETING_MODEL_EXTRA)));
            } else {
                meetingModel(null);
            }
        }
    }

    /**
     * Replacing the intent reads the extras again, so a meeting passed with a later intent
     * replaces the one from launch.
     */
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches by request code after the parent has seen the result: 2000 goes to
        // changeMeeting with only the result code, 10103 goes to onQQShareResult with the data
        // too, and any other code is ignored here.
        switch (requestCode) {
            case 2000:
                changeMeeting(resultCode);
                break;
            case 10103:
                onQQShareResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void afterDeleteMeeting(final BaseModel result) {
        // Posts the parent's afterDeleteMeeting to the UI thread with no delay, so its view
        // updates run on the main thread even when it is called from the background delete.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ScheduleMeetingPreviewActivity_.super.afterDeleteMeeting(result);
            }
        }, 0L);
    }

    @Override
    public void deleteMeeting() {
        // Runs the parent's deleteMeeting on an executor thread and returns at once. Any throwable
        // is passed to the default uncaught-exception handler, so a failure still gets reported.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ScheduleMeetingPreviewActivity_.super.deleteMeeting();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to the dispatcher. If the dispatcher does not re-enter
        // getContactInfo, as when permission is refused, the flag would stay true and the next
        // call would skip the check, so it is cleared here.
        ScheduleMeetingPreviewActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        this.permissionDispatcherCalled_ = false;
    }

    @Override
    public void getContactInfo(String phoneNumber) {
        // First call (flag false): sets the flag and lets the dispatcher check the permission, and
        // the dispatcher can re-enter this method. Re-entered call (flag true): clears the flag
        // and runs the parent's method. Example: getContactInfo(n) → flag true → the dispatcher
        // calls getContactInfo(n) → flag false → super.getContactInfo(n).
        if (!this.permissionDispatcherCalled_) {
            this.permissionDispatcherCalled_ = true;
            ScheduleMeetingPreviewActivityPermissionsDispatcher.getContactInfoWithPermissionCheck(this, phoneNumber);
            return;
        }
        this.permissionDispatcherCalled_ = false;
        ScheduleMeetingPreviewActivity_.super.getContactInfo(phoneNumber);
    }

    /**
     * Builds the launch intent; which fragment field is set decides where startForResult sends the
     * result.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        public Fragment fragment_;
        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ScheduleMeetingPreviewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ScheduleMeetingPreviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ScheduleMeetingPreviewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked in order: a support fragment, then a platform fragment, then an Activity
            // context, so the result returns to whoever asked. A non-Activity context can only
            // start the activity, and requestCode is dropped.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the meeting under MEETING_MODEL_EXTRA, the key injectExtras_ reads on the other
         * side, and returns this for chaining.
         */
        public IntentBuilder_ meetingModel(ScheduleMeeting meetingModel) {
            super.extra(MEETING_MODEL_EXTRA, meetingModel);
            return this;
        }
    }
}
