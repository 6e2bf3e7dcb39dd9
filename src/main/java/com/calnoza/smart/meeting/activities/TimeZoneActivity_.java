/*
 * Subclass that performs the injection TimeZoneActivity declares and provides a way to start it.
 * During onCreate its own notifier is current while init_ fills in the preferences, the line
 * colour and the time-zone adapter, registers the screen and calls afterInject. The earlier
 * notifier is then restored. Setting activity_timezone afterwards makes the notifier call
 * onViewChanged. That binds the list and the A–Z side bar before afterView runs.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.TimeZoneAdapter_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.wedgit.AZSideBarView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimeZoneActivity_
    extends TimeZoneActivity
    implements HasViews, OnViewChangedListener
{

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ must go to this screen's notifier rather than a shared
        // one, so the swap wraps init_ and super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last, so the registered listener exists when the overridden setContentView notifies
        // it.
        setContentView(R.layout.activity_timezone);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The colour is resolved from resources here, before the base class's onCreate runs.
        line_color = ContextCompat.getColor(this, R.color.line_color);
        setAdapter(TimeZoneAdapter_.getInstance_(this));
        afterInject();
    }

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

    public static TimeZoneActivity_.IntentBuilder_ intent(Context context) {
        return new TimeZoneActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast is inferred from the field's type, so a view of another class here fails with
        // ClassCastException.
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        mBarList = ((AZSideBarView) hasViews.internalFindViewById(R.id.mBarList));
        afterView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TimeZoneActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, TimeZoneActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A non-Activity context cannot get a result back, so it falls back to a plain start
            // and ignores requestCode.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
