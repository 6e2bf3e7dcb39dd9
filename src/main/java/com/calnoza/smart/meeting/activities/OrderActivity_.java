/*
 * A subclass of OrderActivity that fills the parent's fields before its onCreate runs, binds
 * recyclerView and swipeLayout once a layout is set, and offers intent builders for opening the
 * screen. onCreate makes onViewChangedNotifier_ the current notifier while init_ registers this
 * activity as a listener. The layout is then set, and each setContentView overload calls back into
 * onViewChanged, which looks up the views and runs afterView. The builders decide whether a launch
 * goes through a support fragment, a platform fragment or the context, so that the matching caller
 * gets the result.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.biminds.baserecyclerviewadapterhelper.refresh.PullRefreshLayout;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.OrderAdapter_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.leo.model.BaseModel;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderActivity_
    extends OrderActivity
    implements HasViews, OnViewChangedListener
{

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to come before init_, because registerOnViewChangedListener attaches this
        // activity to whichever notifier is current. The previous notifier is restored after
        // super.onCreate so that later registrations are not sent to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after onCreate has finished, and the override below then fills
        // the view fields and runs afterView.
        setContentView(R.layout.activity_order);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // onViewChanged uses this through HasViews, and it gives null for an id that is not in the
        // current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // pref, line_color, ottoBus and the adapter are all assigned before super.onCreate and
        // afterInject, so the parent can use them there.
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        line_color = ContextCompat.getColor(this, R.color.line_color);
        ottoBus = OttoBus_.getInstance_(this);
        setAdapter(OrderAdapter_.getInstance_(this));
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the content is in place, so findViewById can resolve the
        // ids.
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
     * This returns a builder only, and the activity is not started until start or startForResult
     * is called on it.
     */
    public static OrderActivity_.IntentBuilder_ intent(Context context) {
        return new OrderActivity_.IntentBuilder_(context);
    }

    public static OrderActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new OrderActivity_.IntentBuilder_(fragment);
    }

    public static OrderActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new OrderActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout lacks either id, the field stays null and afterView sees null.
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        swipeLayout = hasViews.internalFindViewById(R.id.swipeLayout);
        afterView();
    }

    @Override
    @Subscribe
    public void notifyUI(BaseModel event) {
        // The call is handed to the parent, and the annotation on this override marks it as the
        // Otto subscriber for BaseModel events.
        super.notifyUI(event);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<OrderActivity_.IntentBuilder_>
    {

        /**
         * Each constructor sets at most one of these two fields, and startForResult checks the
         * support fragment first, then the platform fragment, then the context.
         */
        public Fragment fragment_;
        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OrderActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), OrderActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), OrderActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment sends onActivityResult to that fragment. This path
            // passes no options, so lastOptions is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is ignored and a plain start is used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
