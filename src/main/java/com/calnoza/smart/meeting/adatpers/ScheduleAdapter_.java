/*
 * Extends ScheduleAdapter by injecting its collaborators and moving work between threads. The
 * constructor calls init_, which sets preferences, application, event bus, error handler, Activity
 * and REST client and then calls afterBaseInject; rebind repeats this for a new context.
 * ScheduleAdapter.loadData, which makes the REST call, runs on a background task through the
 * loadData override. Its closing afterLoadData call is routed through this class onto the UI
 * thread.
 */
package com.calnoza.smart.meeting.adatpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.CallSuper;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.leo.model.BaseModelJson;
import com.leo.model.MeetingSelectionModel;
import com.leo.model.PagerResult;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScheduleAdapter_
    extends ScheduleAdapter
    implements OnViewChangedListener
{

    public Context context_;

    public ScheduleAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static ScheduleAdapter_ getInstance_(Context context) {
        return new ScheduleAdapter_(context);
    }

    /**
     * context_ must be set before this runs, since every dependency is built from it. A
     * non-Activity context only logs a warning, so on first construction ScheduleAdapter's
     * afterView and getItemView would find activity null.
     */
    private void init_() {
        pref = new MyPref_(context_);
        app = MyApplication_.getInstance();
        ottoBus = OttoBus_.getInstance_(context_);
        myErrorHandler = MyErrorHandler_.getInstance_(context_);
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("ScheduleAdapter_", ("Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myRestClient = new MyRestClient_(context_);
        afterBaseInject();
    }

    /**
     * Reassigns context_ before re-running init_, because init_ reads it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterBaseAfterView();
    }

    /**
     * Hands the parent's result handling to the main thread with zero delay, whatever thread
     * produced the result.
     */
    public void afterLoadData(final BaseModelJson<List<MeetingSelectionModel>> result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleAdapter_.super.afterLoadData(result);
            }

        }
        , 0);
    }

    public void afterLoadMoreData(final BaseModelJson<PagerResult<MeetingSelectionModel>> result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleAdapter_.super.afterLoadMoreData(result);
            }

        }
        , 0);
    }

    /**
     * The caller gets control back before loading starts; a Throwable from the parent goes to the
     * worker thread's default uncaught-exception handler.
     */
    @CallSuper
    public void loadData(final Object... objects) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ScheduleAdapter_.super.loadData(objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Uses the same background hand-off for paged loads, with the page index, size and refresh
     * flag captured unchanged.
     */
    @CallSuper
    public void loadMoreData(final int pageIndex, final int pageSize, final boolean isRefresh, final Object... objects) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ScheduleAdapter_.super.loadMoreData(pageIndex, pageSize, isRefresh, objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
