/*
 * Gives TimeZoneAdapter its collaborators from a Context in init_ and splits its work across
 * threads. loadData runs TimeZoneAdapter.loadData on a BackgroundExecutor worker. That method's
 * call to afterLoadData dispatches back to this class's override. The override posts the base
 * delivery to the UI thread, so the list is built off the main thread but handed over on it.
 * onViewChanged forwards to afterBaseAfterView when the notifier reports views.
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
import com.leo.model.AZItemEntity;
import com.leo.model.BaseModelJson;
import com.leo.model.PagerResult;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimeZoneAdapter_
    extends TimeZoneAdapter
    implements OnViewChangedListener
{

    /**
     * Source of every collaborator built in init_; rebind swaps it and builds them again.
     */
    public Context context_;

    public TimeZoneAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Plain factory; a new adapter on every call.
     */
    public static TimeZoneAdapter_ getInstance_(Context context) {
        return new TimeZoneAdapter_(context);
    }

    /**
     * Assigns the inherited collaborators before afterBaseInject, so that hook can use them.
     * activity is set only for an Activity context, and getItemView needs it to build rows. Any
     * other context leaves it unset, with just a log warning.
     */
    private void init_() {
        pref = new MyPref_(context_);
        app = MyApplication_.getInstance();
        ottoBus = OttoBus_.getInstance_(context_);
        myErrorHandler = MyErrorHandler_.getInstance_(context_);
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("TimeZoneAdapter_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myRestClient = new MyRestClient_(context_);
        afterBaseInject();
    }

    @Override
    public void afterLoadData(final BaseModelJson<List<AZItemEntity<String>>> result) {
        // Posting here is what keeps delivery on the main thread, even though
        // TimeZoneAdapter.loadData calls afterLoadData from the background worker.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TimeZoneAdapter_ .super.afterLoadData(result);
            }

        }
        , 0);
    }

    @Override
    public void afterLoadMoreData(final BaseModelJson<PagerResult<AZItemEntity<String>>> result) {
        // Same UI-thread hand-off, for paged results.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TimeZoneAdapter_ .super.afterLoadMoreData(result);
            }

        }
        , 0);
    }

    /**
     * Reruns init_ against the new context, so the preferences and REST client are new objects and
     * the listener is registered again.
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
        // Returns before the list exists. The ids are built on the worker thread, and a Throwable
        // there goes to the default uncaught-exception handler instead of back to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    TimeZoneAdapter_.super.loadData(objects);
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
        // The paging arguments are captured as finals for the background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    TimeZoneAdapter_.super.loadMoreData(pageIndex, pageSize, isRefresh, objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
