/*
 * Generated subclass that runs the injection for CaptureActivity: onCreate creates the preference
 * holder, inflates activity_capture, and the view-change callback binds the preview surface and
 * scanner overlay before calling afterView. Because setContentView is called only after
 * super.onCreate, both view fields are still null while the zxing base class creates itself. The
 * static intent factories and IntentBuilder_ launch this screen from a context or from either kind
 * of fragment.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.google.zxing.client.android.AutoScannerView;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.prefs.MyPref_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CaptureActivity_ extends CaptureActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier fired by every setContentView overload; onViewChanged is reached through it.
     */
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in so the registration in init_ attaches to this activity's notifier, then
        // swapped back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Ensures pref exists before super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which triggers onViewChanged and binds
        // preview_view and autoscanner_view.
        setContentView(R.layout.activity_capture);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Backs the HasViews lookups that onViewChanged uses.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static CaptureActivity_.IntentBuilder_ intent(Context context) {
        return new CaptureActivity_.IntentBuilder_(context);
    }

    public static CaptureActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new CaptureActivity_.IntentBuilder_(fragment);
    }

    public static CaptureActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new CaptureActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either field is null if its id is missing from the inflated layout.
        preview_view = (SurfaceView) hasViews.internalFindViewById(R.id.preview_view);
        autoscanner_view = (AutoScannerView) hasViews.internalFindViewById(R.id.autoscanner_view);
        // Runs only after both fields are set, so afterView may use them.
        afterView();
    }

    /**
     * Records the launching fragment so a result can be delivered back to it.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<CaptureActivity_.IntentBuilder_> {

        public android.app.Fragment fragment_;
        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CaptureActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), CaptureActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CaptureActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Route priority is support fragment (called without the options bundle), then
            // platform fragment, then activity context; a non-activity context starts the screen
            // with no result delivered.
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

    }

}
