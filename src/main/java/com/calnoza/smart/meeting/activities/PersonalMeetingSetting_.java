/*
 * Subclass that is actually launched for PersonalMeetingSetting: it supplies the injected fields,
 * binds the views and their listeners, and moves the annotated methods onto the right threads. In
 * onCreate it injects resources and collaborators, then setContentView binds the views in
 * onViewChanged and calls afterView. getMeetingById and updateMeeting run their parent bodies on
 * BackgroundExecutor. afterGetMeetingById and afterUpdateMeeting post their parent bodies to the
 * main thread through UiThreadExecutor. IntentBuilder_ starts the screen from a context or a
 * fragment, and a result is delivered only when a fragment or an Activity starts it.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDao_;
import com.calnoza.smart.meeting.model.BaseModel;
import com.calnoza.smart.meeting.model.BaseModelJson;
import com.calnoza.smart.meeting.model.MeetingModel;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.leo.lu.mytitlebar.MyTitleBar;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalMeetingSetting_
    extends PersonalMeetingSetting
    implements HasViews, OnViewChangedListener
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that the listener registration inside init_ lands
        // on it. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires notifyViewChanged, which binds the views and then runs
        // afterView. Injection therefore always finishes before any view code runs.
        setContentView(R.layout.activity_personal_meeting_setting);
    }

    /**
     * Collects the OnViewChangedListener registered during init_ and calls it each time a content
     * view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Fills every injected field before afterInject runs, so afterInject and the later view
     * callbacks can use pref, recordType, the handler, the DAO and the REST client.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        this.pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loads the string array whose indexes match the record-type picker rows and the
        // getNameByValue results.
        recordType = resources_.getStringArray(R.array.recordType);
        myErrorHandler = MyErrorHandler_.getInstance_(this);
        userDao = UserDao_.getInstance_(this);
        // A fresh REST client is created per activity instance. The error handler is attached to
        // it later, in afterBaseView.
        myRestClient = new MyRestClient_(this);
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies the notifier, so the views are looked up again
        // whenever the layout is replaced.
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

    public static PersonalMeetingSetting_.IntentBuilder_ intent(Context context) {
        return new PersonalMeetingSetting_.IntentBuilder_(context);
    }

    public static PersonalMeetingSetting_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PersonalMeetingSetting_.IntentBuilder_(fragment);
    }

    public static PersonalMeetingSetting_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PersonalMeetingSetting_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up every @ViewById field by its id. A view missing from the layout leaves its
        // field null.
        myTitleBar = ((MyTitleBar) hasViews.internalFindViewById(R.id.myTitleBar));
        edt_meeting_password = ((EditText) hasViews.internalFindViewById(R.id.edt_meeting_password));
        txt_meeting_num = ((TextView) hasViews.internalFindViewById(R.id.txt_meeting_num));
        txt_record_type = ((TextView) hasViews.internalFindViewById(R.id.txt_record_type));
        switch_can_pre_join = ((SwitchCompat) hasViews.internalFindViewById(R.id.switch_can_pre_join));
        switch_auto_record = ((SwitchCompat) hasViews.internalFindViewById(R.id.switch_auto_record));
        rl_record_type = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_record_type));
        // Listeners are attached only to views that exist. Each one forwards to the annotated
        // handler of the same name.
        if (rl_record_type!= null) {
            rl_record_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalMeetingSetting_.this.rl_record_type();
                }
            }
            );
        }
        if (switch_can_pre_join!= null) {
            switch_can_pre_join.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    PersonalMeetingSetting_.this.switch_can_pre_join(checked);
                }
            }
            );
        }
        if (switch_auto_record!= null) {
            switch_auto_record.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    PersonalMeetingSetting_.this.switch_auto_record(checked);
                }
            }
            );
        }
        // Runs after all views and listeners are in place, so code reached from it can use them.
        afterView();
    }

    @Override
    void afterUpdateMeeting(final BaseModel modelJson) {
        // Posts the parent's UI work to the main thread with no delay. The caller, a background
        // task, returns without waiting.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PersonalMeetingSetting_.super.afterUpdateMeeting(modelJson);
            }
        }
        , 0L);
    }

    @Override
    void afterGetMeetingById(final BaseModelJson<MeetingModel> result) {
        // Same hand-off for the fetch result, so the views are touched only on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PersonalMeetingSetting_.super.afterGetMeetingById(result);
            }
        }
        , 0L);
    }

    @Override
    void updateMeeting() {
        // Runs the parent's network call on BackgroundExecutor with an empty id and serial and no
        // delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PersonalMeetingSetting_.super.updateMeeting();
                } catch (Throwable e) {
                    // Any throwable is passed to the thread's default uncaught-exception handler
                    // instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void getMeetingById() {
        // Same background wrapping for the fetch that afterBaseView starts.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PersonalMeetingSetting_.super.getMeetingById();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PersonalMeetingSetting_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on the constructor used.
         * startForResult checks them to choose who receives the result.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PersonalMeetingSetting_.class);
        }

        /**
         * Uses the fragment's activity as the context, so the fragment must already be attached
         * when the builder is made.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), PersonalMeetingSetting_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PersonalMeetingSetting_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, and its call takes no options, so lastOptions
            // is dropped on this path.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so it falls back
                    // to a plain start and requestCode is ignored.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain a follow-up action on the starting context.
            return new PostActivityStarter(context);
        }

    }

}
