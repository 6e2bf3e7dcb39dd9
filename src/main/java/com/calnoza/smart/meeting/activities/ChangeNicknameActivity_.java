/*
 * Wraps ChangeNicknameActivity to fill its injected fields, bind its views and run two of its
 * methods on set threads. onCreate makes this instance's notifier the current one while init_
 * fills the fields and registers this class as a view listener. It then puts the old notifier back
 * and sets the layout, and that fires onViewChanged, which binds the views and calls afterView.
 * updateUserInfo runs on the UI thread and updateData runs on a background executor.
 * IntentBuilder_ builds and starts intents for this class from a Context or either kind of
 * Fragment.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.BaseModel;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeNicknameActivity_
    extends ChangeNicknameActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered in init_ and tells them when a content view is set, so views
     * are bound after the layout is inflated.
     */
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so
        // this one must be swapped in first; the old one is put back after super.onCreate so
        // notifiers set up elsewhere are left as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call ends in onViewChanged, so afterView always runs after afterInject and after
        // super.onCreate.
        setContentView(R.layout.activity_change_nickname);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Fields are set before afterInject is called, so afterInject can use pref, app and the REST
     * helpers, but the view fields are still null at that point.
     */
    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        myErrorHandler = MyErrorHandler_.getInstance_(this);
        myBackgroundTask = MyBackgroundTask_.getInstance_(this);
        myRestClient = new MyRestClient_(this);
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notifier fires only after the layout is in place, so the lookups in onViewChanged
        // can find the views.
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

    public static ChangeNicknameActivity_.IntentBuilder_ intent(Context context) {
        return new ChangeNicknameActivity_.IntentBuilder_(context);
    }

    public static ChangeNicknameActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ChangeNicknameActivity_.IntentBuilder_(supportFragment);
    }

    public static ChangeNicknameActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ChangeNicknameActivity_.IntentBuilder_(fragment);
    }

    /**
     * Each lookup gives null if the id is not in the layout, and afterView then sees that null
     * field.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        myTitleBar = ((MyTitleBar) hasViews.internalFindViewById(R.id.myTitleBar));
        edt_nickname = ((EditText) hasViews.internalFindViewById(R.id.edt_nickname));
        afterView();
    }

    @Override
    public void updateUserInfo(final BaseModel result, final String nickname) {
        // Hands the super call to UiThreadExecutor with a delay of 0, so the parent's view updates
        // run on the main thread whatever thread called this.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChangeNicknameActivity_.super.updateUserInfo(result, nickname);
            }
        }, 0L);
    }

    @Override
    public void updateData() {
        // The parent's updateData runs on BackgroundExecutor and not on the calling thread, so
        // this method returns before the work is done.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ChangeNicknameActivity_.super.updateData();
                } catch (Throwable e) {
                    // A Throwable from the background work goes to the default uncaught-exception
                    // handler instead of stopping inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The constructors remember a Fragment when one is given, so a result is sent back to that
     * fragment and not only to its activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChangeNicknameActivity_.IntentBuilder_> {

        public Fragment fragment_;
        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChangeNicknameActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ChangeNicknameActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChangeNicknameActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment first, then framework fragment, then an Activity
            // context. A context that is not an Activity falls back to plain startActivity, and
            // requestCode is then ignored.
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
            // Wraps the launching context so the caller can follow up on the started activity.
            return new PostActivityStarter(context);
        }

    }

}
