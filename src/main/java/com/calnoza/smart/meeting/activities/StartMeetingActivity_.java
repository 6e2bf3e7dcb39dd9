/*
 * Extends StartMeetingActivity with its dependency wiring and view binding. Before the parent's
 * onCreate, init_ fills the preferences, line colour, application, bus, error handler, meeting
 * helper, room adapter and REST client, then calls afterInject. Setting the layout then fires the
 * notifier, which binds recyclerView and myTitleBar and calls afterView. Request 2000 is unpacked
 * into a ScheduleMeeting and passed to onMeetingSettingResult, and both bus handlers are
 * redeclared here with @Subscribe.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.RoomAdapter_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.calnoza.smart.meeting.utils.MeetingHelp_;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.Room;
import com.leo.model.ScheduleMeeting;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StartMeetingActivity_
    extends StartMeetingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key under which the settings screen's ScheduleMeeting is read back as a Parcelable.
     */
    public final static String SCHEDULE_MEETING_EXTRA = "scheduleMeeting";
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so init_ registers this activity with its own notifier,
        // and it is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after injection, so the notifier binds views and calls afterView with every bean
        // already set.
        setContentView(R.layout.activity_start_meeting);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        line_color = ContextCompat.getColor(this, R.color.line_color);
        // The application comes from a static instance, while the other beans are obtained for
        // this context.
        app = MyApplication_.getInstance();
        ottoBus = OttoBus_.getInstance_(this);
        myErrorHandler = MyErrorHandler_.getInstance_(this);
        meetingHelp = MeetingHelp_.getInstance_(this);
        setAdapter(RoomAdapter_.getInstance_(this));
        // A new REST client is built for each activity; its error handler is attached later in
        // afterBaseRecyclerView.
        myRestClient = new MyRestClient_(this);
        // Runs once every field is set and before the parent's onCreate.
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload fires the notifier, so every content change rebinds the two views and
        // reruns afterView.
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

    public static StartMeetingActivity_.IntentBuilder_ intent(Context context) {
        return new StartMeetingActivity_.IntentBuilder_(context);
    }

    public static StartMeetingActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new StartMeetingActivity_.IntentBuilder_(fragment);
    }

    public static StartMeetingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new StartMeetingActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        myTitleBar = hasViews.internalFindViewById(R.id.myTitleBar);
        afterView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2000:
                // A null intent or null extras become an empty bundle, so reading the extra does
                // not throw.
                Bundle extras_ = ((data!= null)&&(data.getExtras()!= null))?data.getExtras(): new Bundle();
                ScheduleMeeting scheduleMeeting = ((ScheduleMeeting) extras_.getParcelable(SCHEDULE_MEETING_EXTRA));
                onMeetingSettingResult(resultCode, scheduleMeeting);
                break;
        }
    }

    @Override
    @Subscribe
    public void refresh(String flag) {
        super.refresh(flag);
    }

    @Override
    @Subscribe
    public void notifyUI(Room room) {
        // Same delegation for Room events, which update the header.
        super.notifyUI(room);
    }

    /**
     * Builds and starts the intent for this screen from a context or from either kind of fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<StartMeetingActivity_.IntentBuilder_>
    {

        public android.app.Fragment fragment_;
        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StartMeetingActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), StartMeetingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StartMeetingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The result receiver is chosen as support fragment, then platform fragment, then
            // Activity context; a plain context starts the screen without a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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

    }

}
