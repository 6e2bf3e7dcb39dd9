/*
 * Extends RoomAdapter by wiring its collaborators and moving work between threads. init_ runs from
 * the constructor and from rebind. It resolves the third font color, fills the preference,
 * application, bus, error handler, Activity and REST client fields, registers for view-change
 * callbacks and finishes with afterBaseInject. loadData and loadMoreData run RoomAdapter's work on
 * a background task. Because RoomAdapter.loadData calls afterLoadData, which this class overrides,
 * every delivery of rooms hops back to the UI thread before the parent handles it.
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
import com.leo.model.Room;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RoomAdapter_
    extends RoomAdapter
    implements OnViewChangedListener
{

    public Context context_;

    public RoomAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static RoomAdapter_ getInstance_(Context context) {
        return new RoomAdapter_(context);
    }

    /**
     * Resolves app_third_font_color here so RoomAdapter.afterView can apply it. When the context
     * is not an Activity, activity stays unset, or keeps its earlier value after rebind, yet
     * RoomAdapter's afterView, getItemView and notifyUI all read it.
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
            Log.w("RoomAdapter_", ("Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myRestClient = new MyRestClient_(context_);
        afterBaseInject();
    }

    /**
     * Replaces the context and rebuilds every dependency, re-resolving the color against the new
     * context.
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
     * Posted with no delay; the result object is passed along unchanged.
     */
    public void afterLoadData(final BaseModelJson<List<Room>> result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RoomAdapter_.super.afterLoadData(result);
            }

        }
        , 0);
    }

    public void afterLoadMoreData(final BaseModelJson<PagerResult<Room>> result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RoomAdapter_.super.afterLoadMoreData(result);
            }

        }
        , 0);
    }

    /**
     * Returns at once. The server or local lookup and the change check in RoomAdapter.loadData run
     * on a worker thread, and failures go to the default uncaught-exception handler rather than to
     * the caller.
     */
    @CallSuper
    public void loadData(final Object... objects) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    RoomAdapter_.super.loadData(objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @CallSuper
    public void loadMoreData(final int pageIndex, final int pageSize, final boolean isRefresh, final Object... objects) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    RoomAdapter_.super.loadMoreData(pageIndex, pageSize, isRefresh, objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
