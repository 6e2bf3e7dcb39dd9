/*
 * Wraps ScheduleAdapter so its meeting request runs off the main thread and the list update runs
 * on it. The constructor calls init_, which sets pref, the event bus, the error handler, activity
 * and myRestClient from the context and then runs afterBaseInject. A loadData call starts a
 * background task that runs ScheduleAdapter.loadData. That method's REST call and title rewrite
 * run there, and its afterLoadData call lands in the override here, which posts the base update to
 * the UI thread. onViewChanged binds the empty-state layout when views exist.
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
import com.calnoza.smart.meeting.model.MeetingSelectionModel;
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

public final class ScheduleAdapter_
    extends ScheduleAdapter
    implements OnViewChangedListener
{

    /**
     * Context from construction or the last rebind; init_ builds every dependency from it.
     */
    private Context context_;

    private ScheduleAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static ScheduleAdapter_ getInstance_(Context context) {
        return new ScheduleAdapter_(context);
    }

    private void init_() {
        pref = new MyPref_(context_);
        // Registers with the currently active notifier so onViewChanged is called once views are
        // available; each rebind registers again.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.ottoBus = OttoBus_.getInstance_(context_);
        this.myErrorHandler = MyErrorHandler_.getInstance_(context_);
        // Only an Activity context fills activity, which getItemView needs; any other context only
        // logs a warning.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("ScheduleAdapter_", ((("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated"))
            );
        }
        this.myRestClient = new MyRestClient_(context_);
        // Runs last so the hook sees pref, myRestClient and the other fields already set.
        afterBaseInject();
    }

    /**
     * Swaps the context and reruns all of init_, which creates a new pref and myRestClient for it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound before afterBaseAfterView so that hook can use the empty-state layout.
        el_empty = ((EmptyLayout) hasViews.internalFindViewById(R.id.el_empty));
        afterBaseAfterView();
    }

    @Override
    protected void afterLoadData(final BaseModelJson<List<MeetingSelectionModel>> result) {
        // ScheduleAdapter.loadData calls this from the background task, so the base update is
        // posted to the UI thread with zero delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleAdapter_.super.afterLoadData(result);
            }
        }
        , 0);
    }

    @Override
    protected void afterLoadMoreData(final BaseModelJson<PagerResult<MeetingSelectionModel>> result) {
        // Same hop to the UI thread as afterLoadData, for paged results.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleAdapter_.super.afterLoadMoreData(result);
            }
        }
        , 0);
    }

    @Override
    @CallSuper
    public void loadData(final Object... objects) {
        // The caller returns at once, and the meeting request in ScheduleAdapter.loadData runs on
        // a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ScheduleAdapter_.super.loadData(objects);
                } catch (Throwable e) {
                    // Passes any failure, including one from the REST call, to the process-wide
                    // default uncaught-exception handler instead of leaving it inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    @CallSuper
    public void loadMoreData(final int pageIndex, final int pageSize, final boolean isRefresh, final Object... objects) {
        // Paging arguments are captured as finals and forwarded unchanged to the superclass on a
        // background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ScheduleAdapter_.super.loadMoreData(pageIndex, pageSize, isRefresh, objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
