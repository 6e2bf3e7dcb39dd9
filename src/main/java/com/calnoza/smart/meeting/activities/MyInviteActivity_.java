/*
 * Generated subclass that injects MyInviteActivity's beans and drives its one-shot flow. onCreate
 * makes its own notifier current, runs init_ to fetch the MyBackgroundTask_ and MeetingHelp_
 * instances and register itself, calls super.onCreate, restores the previous notifier and then
 * sets the layout. That setContentView makes the notifier call onViewChanged, which calls
 * afterBaseView, so the share and the finish both happen inside onCreate. IntentBuilder_ builds
 * and starts the launching Intent.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.rest.MyBackgroundTask_;
import com.calnoza.smart.meeting.utils.MeetingHelp_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * No views are bound here; the view interfaces serve only to get afterBaseView called once the
 * layout is set.
 */
public final class MyInviteActivity_ extends com.calnoza.smart.meeting.activities.MyInviteActivity
        implements HasViews, OnViewChangedListener {

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The beans are obtained before super.onCreate, so they exist by the time afterBaseView
        // uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.pay_result);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myBackgroundTask = MyBackgroundTask_.getInstance_(this);
        meetingHelp = MeetingHelp_.getInstance_(this);
        // Registered while this activity's notifier is current; that is the notifier
        // setContentView later triggers.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies, so afterBaseView runs whichever setContentView is used, and a second
     * call would run the share again.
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

    public static com.calnoza.smart.meeting.activities.MyInviteActivity_.IntentBuilder_ intent(Context context) {
        return new com.calnoza.smart.meeting.activities.MyInviteActivity_.IntentBuilder_(context);
    }

    public static com.calnoza.smart.meeting.activities.MyInviteActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new com.calnoza.smart.meeting.activities.MyInviteActivity_.IntentBuilder_(supportFragment);
    }

    public static com.calnoza.smart.meeting.activities.MyInviteActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new com.calnoza.smart.meeting.activities.MyInviteActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The only work done when the views change.
        afterBaseView();
    }

    /**
     * Each constructor records at most one fragment, and that fragment then receives the result.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<com.calnoza.smart.meeting.activities.MyInviteActivity_.IntentBuilder_> {

        public Fragment fragment_;

        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyInviteActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MyInviteActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MyInviteActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context;
         * any other context uses startActivity and gets no result back.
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
    }
}
