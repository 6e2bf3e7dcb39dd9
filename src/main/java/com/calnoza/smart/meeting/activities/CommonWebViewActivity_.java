/*
 * Wraps CommonWebViewActivity so its fields are filled from the launching intent's extras and its
 * two views are bound. onCreate sets up the listener, reads the extras, requests the progress
 * window feature and calls afterInject before the layout is set. Setting the layout then fires
 * onViewChanged, which binds myTitleBar and ll_root and calls afterView. changeTitle is moved onto
 * the UI thread, and setIntent reads the extras again. IntentBuilder_ adds typed setters for the
 * same two extra keys.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.leo.lu.mytitlebar.MyTitleBar;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommonWebViewActivity_
    extends CommonWebViewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys match the strings that injectExtras_ reads and that the builder setters write.
     */
    public static final String METHOD_EXTRA = "method";
    public static final String TITLE_EXTRA = "title";
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while init_ and super.onCreate run, so the listener
        // registered in init_ is attached to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout leads to onViewChanged and then afterView, after the extras are
        // already in title and method.
        setContentView(R.layout.activity_common_web_view);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before afterInject, so afterInject already sees title and method.
        injectExtras_();
        // Android needs window features requested before any content is added, so this must come
        // before setContentView.
        supportRequestWindowFeature(Window.FEATURE_PROGRESS);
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

    public static CommonWebViewActivity_.IntentBuilder_ intent(Context context) {
        return new CommonWebViewActivity_.IntentBuilder_(context);
    }

    public static CommonWebViewActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new CommonWebViewActivity_.IntentBuilder_(supportFragment);
    }

    public static CommonWebViewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new CommonWebViewActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binding gives null for an id that is missing from the layout.
        myTitleBar = ((MyTitleBar) hasViews.internalFindViewById(R.id.myTitleBar));
        ll_root = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_root));
        afterView();
    }

    private void injectExtras_() {
        // A missing key leaves the field as it was, null by default. getString gives null if the
        // stored value is not a String.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
            if (extras_.containsKey("method")) {
                method = extras_.getString("method");
            }
        }
    }

    /**
     * Replacing the intent reads title and method again. No code here reloads the page or resets
     * the title bar, so they keep showing the earlier values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void changeTitle(final String title) {
        // Sends the parent's title change to the main thread with no delay, so callers on any
        // thread may use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CommonWebViewActivity_.super.changeTitle(title);
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommonWebViewActivity_.IntentBuilder_> {

        public Fragment fragment_;
        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommonWebViewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CommonWebViewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CommonWebViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Same order as the other builders: support fragment, then framework fragment, then an
         * Activity context, with plain startActivity as the last case.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the title under the key that injectExtras_ reads. For example,
         * intent(ctx).title("Help").method("faq").start() launches the page with both fields set.
         */
        public CommonWebViewActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

        /**
         * The value may be a relative path, which gets the API host put in front, or a full URL
         * that is loaded as it is.
         */
        public CommonWebViewActivity_.IntentBuilder_ method(String method) {
            return super.extra("method", method);
        }

    }

}
