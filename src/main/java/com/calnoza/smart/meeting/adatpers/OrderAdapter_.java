/*
 * Subclass of OrderAdapter that injects its dependencies and splits the work between threads.
 * init_ runs from the constructor and from rebind. It assigns pref, app, ottoBus, myErrorHandler,
 * activity and myRestClient, and then calls afterBaseInject. Calls to loadData or loadMoreData
 * return at once and run the parent on a background executor. There OrderAdapter.loadMoreData
 * makes its blocking REST call, and its afterLoadMoreData is posted back to the UI thread.
 * onViewChanged only calls afterBaseAfterView.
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
import com.leo.model.OrderModel;
import com.leo.model.PagerResult;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderAdapter_ extends OrderAdapter
    implements OnViewChangedListener
{

    /**
     * Context used by init_; changed only through rebind.
     */
    public Context context_;

    public OrderAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Each call builds and fully initialises a new instance.
     */
    public static OrderAdapter_ getInstance_(Context context) {
        return new OrderAdapter_(context);
    }

    /**
     * Fields must be assigned before afterBaseInject, which runs last. When the context is not an
     * Activity, activity is not assigned and a warning is logged, so getItemView would then build
     * rows with whatever activity held before.
     */
    private void init_() {
        pref = new MyPref_(context_);
        app = MyApplication_.getInstance();
        ottoBus = OttoBus_.getInstance_(context_);
        myErrorHandler = MyErrorHandler_.getInstance_(context_);
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("OrderAdapter_", ("Due to Context class "+ context_ .getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myRestClient = new MyRestClient_(context_);
        afterBaseInject();
    }

    /**
     * Reruns init_ against the new context, replacing every injected collaborator and the activity
     * when the new context is an Activity.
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
     * Posts the parent's afterLoadData to the UI thread with no delay, so a result produced on the
     * background thread updates views on the main one.
     */
    @Override
    public void afterLoadData(final BaseModelJson<List<OrderModel>> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OrderAdapter_.super.afterLoadData(result);
            }
        }, 0);
    }

    /**
     * The paged REST result from OrderAdapter.loadMoreData arrives here on the background thread
     * and is posted to the UI thread before the base adapter handles it.
     */
    @Override
    public void afterLoadMoreData(final BaseModelJson<PagerResult<OrderModel>> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OrderAdapter_.super.afterLoadMoreData(result);
            }
        }, 0);
    }

    /**
     * Moves the parent's loadData onto the background executor. A Throwable is sent to the default
     * uncaught exception handler, so it is reported like an uncaught crash instead of vanishing.
     */
    @Override
    @CallSuper
    public void loadData(final Object... objects) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    OrderAdapter_.super.loadData(objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * This is the path that fetches orders: the blocking getOrderList call happens inside this
     * background task, and the arguments are passed through unchanged.
     */
    @Override
    @CallSuper
    public void loadMoreData(final int pageIndex, final int pageSize, final boolean isRefresh, final Object... objects) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    OrderAdapter_.super.loadMoreData(pageIndex, pageSize, isRefresh, objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
