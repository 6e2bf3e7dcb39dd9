/*
 * Subclass of MyMeetingActivity that supplies its injected fields, view binding and launch intent.
 * onCreate fills the fields in init_, runs the parent onCreate and then sets the layout; each
 * setContentView override tells onViewChangedNotifier_, which calls onViewChanged to bind
 * recyclerView and run afterView. So afterInject always runs before any view exists, and afterView
 * only once the layout is in place.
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

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.ScheduleAdapter_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyMeetingActivity_
    extends MyMeetingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as listener in init_ and calls it back whenever a content view is
     * set.
     */
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current while the fields are created, so objects built in init_
        // that want view callbacks attach to it; the previous notifier is restored after the
        // parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the override below, which binds the views and runs
        // afterView.
        setContentView(R.layout.activity_my_meeting);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Fills pref, line_color, ottoBus and the ScheduleAdapter_ instance given through setAdapter,
     * then runs afterInject once every field is set.
     */
    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        line_color = ContextCompat.getColor(this, R.color.line_color);
        ottoBus = OttoBus_.getInstance_(this);
        setAdapter(ScheduleAdapter_.getInstance_(this));
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies after the parent call, so views are bound
        // whichever variant is used.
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

    public static MyMeetingActivity_.IntentBuilder_ intent(Context context) {
        return new MyMeetingActivity_.IntentBuilder_(context);
    }

    public static MyMeetingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MyMeetingActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // recyclerView is bound before afterView, so afterView can use it.
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        afterView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2000 is handled, its resultCode passed to changeMeeting; other codes
        // do nothing beyond the parent's handling.
        switch (requestCode) {
            case 2000:
                changeMeeting(resultCode);
                break;
        }
    }

    @Override
    @Subscribe
    public void notifyUI(String message) {
        super.notifyUI(message);
    }

    /**
     * Builds the launch intent from a context or a support fragment; when a fragment is given it
     * also receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyMeetingActivity_.IntentBuilder_>
    {

        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyMeetingActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MyMeetingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment the result goes to the fragment; with an activity context to that
            // activity, using lastOptions; any other context starts the screen without returning a
            // result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
