/*
 * Builds a SummaryListAdapter bound to one Context and fills its inherited collaborators:
 * preferences, a theme colour, the application, the event bus, the error handler and the REST
 * client. It then calls afterBaseInject. It also moves work between threads. loadData and
 * loadMoreData run the parent versions on BackgroundExecutor, and afterLoadData and
 * afterLoadMoreData run the parent versions on the UI thread, whichever thread calls them. When
 * OnViewChangedNotifier reports views, onViewChanged forwards to afterBaseAfterView.
 */
package com.calnoza.smart.meeting.adatpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.core.content.ContextCompat;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.leo.model.BaseModelJson;
import com.leo.model.PagerResult;
import com.leo.model.SummaryModel;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SummaryListAdapter_
    extends SummaryListAdapter
    implements OnViewChangedListener
{

    /**
     * Context every collaborator in init_ is built from; rebind replaces it and rebuilds them all.
     */
    public Context context_;

    public SummaryListAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new adapter; nothing is cached or shared between calls.
     */
    public static SummaryListAdapter_ getInstance_(Context context) {
        return new SummaryListAdapter_(context);
    }

    /**
     * All fields are assigned before afterBaseInject at the end, so that hook sees them populated.
     * When the context is not an Activity, activity is left unassigned and only a warning is
     * logged, so anything in the parent that uses activity needs an Activity context.
     */
    private void init_() {
        pref = new MyPref_(context_);
        app_third_font_color = ContextCompat.getColor(context_, R.color.app_third_font_color);
        app = MyApplication_.getInstance();
        ottoBus = OttoBus_.getInstance_(context_);
        myErrorHandler = MyErrorHandler_.getInstance_(context_);
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SummaryListAdapter_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        // After this registration, the notifier's view-changed dispatch reaches onViewChanged and
        // so afterBaseAfterView.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myRestClient = new MyRestClient_(context_);
        afterBaseInject();
    }

    @Override
    public void afterLoadData(final BaseModelJson<List<SummaryModel>> result) {
        // Posted with an empty id and zero delay, so the caller returns at once and the parent
        // handler runs later on the main thread with the same result object.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SummaryListAdapter_ .super.afterLoadData(result);
            }

        }
        , 0);
    }

    @Override
    public void afterLoadMoreData(final BaseModelJson<PagerResult<SummaryModel>> result) {
        // Same hand-off as afterLoadData, for a page of results.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SummaryListAdapter_ .super.afterLoadMoreData(result);
            }

        }
        , 0);
    }

    /**
     * Swaps the context and reruns init_, which creates a new MyPref_ and MyRestClient_, registers
     * the listener again and calls afterBaseInject again.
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
    @CallSuper
    public void loadData(final Object... objects) {
        // Returns before the load finishes. Any Throwable from the parent load is passed to the
        // process's default uncaught-exception handler on the worker thread, not rethrown to the
        // caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    SummaryListAdapter_.super.loadData(objects);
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
        // The paging arguments are captured as finals, so the background task sees the values from
        // the moment of the call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    SummaryListAdapter_.super.loadMoreData(pageIndex, pageSize, isRefresh, objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
