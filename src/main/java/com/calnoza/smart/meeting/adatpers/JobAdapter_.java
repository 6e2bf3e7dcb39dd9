/*
 * Concrete JobAdapter that injects its fields from a Context and splits work between threads.
 * Construction runs init_, which sets the preferences, application, bus, error handler, Activity
 * and rest client, then calls afterBaseInject. onViewChanged builds the EmptyLayout once the
 * host's views are bound. loadData, and with it the getJobs request, runs on BackgroundExecutor,
 * and the response reaches the parent afterLoadData on the UI thread.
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
import com.leo.model.JobModel;
import com.leo.model.PagerResult;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobAdapter_ extends JobAdapter implements OnViewChangedListener {

    public Context context_;

    public JobAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Creates a new adapter per call; nothing is shared between callers.
     */
    public static JobAdapter_ getInstance_(Context context) {
        return new JobAdapter_(context);
    }

    private void init_() {
        pref = new MyPref_(context_);
        app = MyApplication_.getInstance();
        ottoBus = OttoBus_.getInstance_(context_);
        myErrorHandler = MyErrorHandler_.getInstance_(context_);
        // A non-Activity context leaves activity null and logs a warning; JobItemView_ rows are
        // then built with that null activity.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("JobAdapter_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
        // Ensures afterBaseAfterView runs when the host's views become available.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created before afterBaseInject so that call can set the error handler on it.
        myRestClient = new MyRestClient_(context_);
        afterBaseInject();
    }

    /**
     * Replaces the context and repeats init_, reassigning every injected field.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterBaseAfterView();
    }

    @Override
    public void afterLoadData(final BaseModelJson<List<JobModel>> data) {
        // JobAdapter.loadData calls this from the background thread with the getJobs response. The
        // post lets the parent update rows and the EmptyLayout on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                JobAdapter_.super.afterLoadData(data);
            }
        }, 0L);
    }

    @Override
    public void afterLoadMoreData(final BaseModelJson<PagerResult<JobModel>> data) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                JobAdapter_.super.afterLoadMoreData(data);
            }
        }, 0L);
    }

    @Override
    @CallSuper
    public void loadData(final Object... objects) {
        // The getJobs call in the parent loadData runs here off the UI thread; a Throwable is
        // passed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    JobAdapter_.super.loadData(objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    @CallSuper
    public void loadMoreData(final int pageIndex, final int pageSize, final boolean isRefresh, final Object... objects) {
        // Paged loads follow the same background path and error forwarding.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    JobAdapter_.super.loadMoreData(pageIndex, pageSize, isRefresh, objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
