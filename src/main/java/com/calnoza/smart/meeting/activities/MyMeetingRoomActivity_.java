/*
 * Subclass of MyMeetingRoomActivity that supplies its injected fields, view binding, bus handler
 * and a launcher that works only from a support fragment. onCreate fills the fields in init_, runs
 * the parent onCreate and then sets the layout; each setContentView override triggers
 * onViewChanged, which binds recyclerView and myTitleBar and runs afterView. afterInject therefore
 * runs before any view exists and afterView only after the layout is set.
 */
package com.calnoza.smart.meeting.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.MeetingRoomAdapter_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask_;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyMeetingRoomActivity_
    extends MyMeetingRoomActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as listener in init_ and calls it back after each content view is
     * set.
     */
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current during init_ so objects created there that want view callbacks attach to
        // this activity; the previous notifier is restored after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_my_meeting_room);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Fills pref, line_color, ottoBus, myBackgroundTask and the MeetingRoomAdapter_ instance given
     * through setAdapter, then runs afterInject once all are set.
     */
    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        line_color = ContextCompat.getColor(this, R.color.line_color);
        ottoBus = OttoBus_.getInstance_(this);
        myBackgroundTask = MyBackgroundTask_.getInstance_(this);
        setAdapter(MeetingRoomAdapter_.getInstance_(this));
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the parent call, so binding happens whichever
        // variant is used.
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
     * The only launcher takes a support fragment, so this screen is opened from a fragment and its
     * result returns there.
     */
    public static MyMeetingRoomActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MyMeetingRoomActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are bound before afterView, which reaches afterBaseRecyclerView where
        // myTitleBar is used.
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        myTitleBar = ((MyTitleBar) hasViews.internalFindViewById(R.id.myTitleBar));
        afterView();
    }

    @Override
    @Subscribe
    public void refresh(String event) {
        super.refresh(event);
    }

    /**
     * Has a single constructor that needs a fragment, so fragmentSupport_ is always set.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyMeetingRoomActivity_.IntentBuilder_>
    {

        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MyMeetingRoomActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment starts the activity, so onActivityResult is delivered to that fragment
            // rather than to its activity.
            fragmentSupport_.startActivityForResult(intent, requestCode);
            return new PostActivityStarter(context);
        }

    }

}
