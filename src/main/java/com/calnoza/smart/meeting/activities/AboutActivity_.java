/*
 * Wires the About screen at runtime: onCreate injects the preference holder and a string resource,
 * then inflates activity_about, and the resulting view-change notification finds the version label
 * and attaches click handlers for the feedback, comment and about entries before handing off to
 * afterView. The static intent factories return an IntentBuilder_ that records which caller
 * launched it, and startForResult picks the launch route from that record. Views are bound only
 * after setContentView fires the notifier, so afterInject runs with pref and pri ready but no
 * views yet.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.prefs.MyPref_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutActivity_ extends AboutActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier fired by every setContentView overload; it calls back onViewChanged on
     * this activity because init_ registered it here.
     */
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one so the registration inside init_
        // lands on it; the previous notifier is returned so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so pref and pri are already set while the base class creates
        // itself.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the prior notifier so later registrations made elsewhere do not attach to this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here goes through the overridden setContentView, which runs onViewChanged and,
        // through it, afterView.
        setContentView(R.layout.activity_about);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier's HasViews lookups resolve against this activity's content view.
        return findViewById(id);
    }

    /**
     * Injection order is preferences, listener registration, the pri string, then the afterInject
     * hook, so a subclass hook can already read pref and pri.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pri = resources_.getString(R.string.pri);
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

    /**
     * Each factory only returns a builder; nothing is launched until start or startForResult is
     * called on it.
     */
    public static AboutActivity_.IntentBuilder_ intent(Context context) {
        return new AboutActivity_.IntentBuilder_(context);
    }

    public static AboutActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AboutActivity_.IntentBuilder_(fragment);
    }

    public static AboutActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AboutActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigned even when the id is absent from the layout, in which case txt_version is null.
        txt_version = (TextView) hasViews.internalFindViewById(R.id.txt_version);
        View view_feedback = hasViews.internalFindViewById(R.id.txt_feedback);
        View view_to_comment = hasViews.internalFindViewById(R.id.txt_to_comment);
        View view_about = hasViews.internalFindViewById(R.id.txt_about);
        // Each handler is attached only if its view exists, so a layout without one of these ids
        // simply gets no handler for it.
        if (view_feedback != null) {
            view_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutActivity_.this.txt_feedback();
                }
            });
        }
        if (view_to_comment != null) {
            view_to_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutActivity_.this.txt_to_comment();
                }
            });
        }
        if (view_about != null) {
            view_about.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutActivity_.this.txt_about();
                }
            });
        }
        // Called last so afterView, and through BaseActivity afterBaseView, sees every bound view
        // and click handler.
        afterView();
    }

    /**
     * Keeps the launching fragment, if any, so startForResult can deliver the result back to it.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<AboutActivity_.IntentBuilder_> {

        public android.app.Fragment fragment_;
        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AboutActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity becomes the context used to build the intent.
            super(fragment.getActivity(), AboutActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AboutActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order decides who receives the result: a support fragment first (its call passes no
            // options bundle), then a platform fragment, then an activity context; any other
            // context only starts the screen and requestCode is dropped.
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
