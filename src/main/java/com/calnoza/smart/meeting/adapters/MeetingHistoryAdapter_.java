/*
 * Subclass of MeetingHistoryAdapter that takes its helpers from a Context and moves the parent's
 * fetch-and-relabel work between threads. getInstance_ builds it, and init_ assigns preferences,
 * event bus, error handler, activity and REST client, then calls afterBaseInject; rebind repeats
 * this for a new context. loadData and loadMoreData run the parent's code in BackgroundExecutor
 * tasks. The result callbacks post back to the UI thread, so the parent's REST call runs off the
 * UI thread and its list update runs on it. onViewChanged binds the empty-state layout and then
 * runs the after-view step.
 */
package com.calnoza.smart.meeting.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.util.Log;

import com.biminds.emptylayout.EmptyLayout;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.model.BaseModelJson;
import com.calnoza.smart.meeting.model.MeetingModel;
import com.calnoza.smart.meeting.model.PagerResult;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetingHistoryAdapter_
    extends MeetingHistoryAdapter
    implements OnViewChangedListener
{


    private Context context_;

    /**
     * Private, so instances come only from getInstance_. Injection runs only after the parent
     * constructor has returned.
     */
    private MeetingHistoryAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static MeetingHistoryAdapter_ getInstance_(Context context) {
        return new MeetingHistoryAdapter_(context);
    }

    /**
     * The parent uses activity to look up strings and build rows. With a non-Activity context that
     * field is not set here, and only a warning is logged. afterBaseInject comes last so that
     * every helper is already in place.
     */
    private void init_() {
        pref = new MyPref_(context_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        ottoBus = OttoBus_.getInstance_(context_);
        myErrorHandler = MyErrorHandler_.getInstance_(context_);
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("MeetingHistoryAdapter_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("MeetingHistoryAdapter_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        myRestClient = new MyRestClient_(context_);
        afterBaseInject();
    }

    /**
     * Replaces the context, every injected helper and the activity, and registers for view
     * callbacks again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // el_empty must be assigned before the after-view step, because the parent's afterView
        // tints it only when it is set.
        el_empty = ((EmptyLayout) hasViews.internalFindViewById(R.id.el_empty));
        afterBaseAfterView();
    }

    @Override
    protected void afterLoadData(final BaseModelJson<List<MeetingModel>> result) {
        // Posts the parent's list handling to the UI thread, because loading runs in a background
        // task.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MeetingHistoryAdapter_.super.afterLoadData(result);
            }
        }
        , 0);
    }

    @Override
    protected void afterLoadMoreData(final BaseModelJson<PagerResult<MeetingModel>> result) {
        // The parent's loadMoreData calls this from its background task, so this is where the page
        // of relabelled records returns to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MeetingHistoryAdapter_.super.afterLoadMoreData(result);
            }
        }
        , 0);
    }

    @Override
    @CallSuper
    public void loadData(final Object... objects) {
        // Runs the parent's loadData on a worker thread. A Throwable is passed to the default
        // uncaught-exception handler instead of being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MeetingHistoryAdapter_.super.loadData(objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    @CallSuper
    public void loadMoreData(final int pageIndex, final int pageSize, final boolean isRefresh, final Object... objects) {
        // The whole fetch and relabel pass runs here off the UI thread. Failures, such as too few
        // objects, go to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MeetingHistoryAdapter_.super.loadMoreData(pageIndex, pageSize, isRefresh, objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
