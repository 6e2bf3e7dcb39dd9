/*
 * Subclass of OrderAdapter that takes its helpers from a Context and moves loading work between
 * threads. getInstance_ builds it, init_ assigns preferences, bus, error handler, activity and
 * REST client and then calls afterBaseInject, and rebind repeats that with a new context. loadData
 * and loadMoreData wrap the parent's code in BackgroundExecutor tasks, so the order request runs
 * off the UI thread. The result callbacks post back to the UI thread.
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
import com.calnoza.smart.meeting.model.OrderModel;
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

public final class OrderAdapter_
    extends OrderAdapter
    implements OnViewChangedListener
{


    private Context context_;

    /**
     * Private, so instances come only from getInstance_.
     */
    private OrderAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static OrderAdapter_ getInstance_(Context context) {
        return new OrderAdapter_(context);
    }

    /**
     * afterBaseInject runs last so it sees every helper. A non-Activity context leaves activity
     * unset, yet getItemView builds rows from it.
     */
    private void init_() {
        pref = new MyPref_(context_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        ottoBus = OttoBus_.getInstance_(context_);
        myErrorHandler = MyErrorHandler_.getInstance_(context_);
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("OrderAdapter_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        myRestClient = new MyRestClient_(context_);
        afterBaseInject();
    }

    /**
     * Reruns all injection against the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the empty-state layout before the parent's after-view step runs.
        el_empty = ((EmptyLayout) hasViews.internalFindViewById(R.id.el_empty));
        afterBaseAfterView();
    }

    @Override
    protected void afterLoadData(final BaseModelJson<List<OrderModel>> result) {
        // Posts the parent's result handling to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                OrderAdapter_.super.afterLoadData(result);
            }
        }
        , 0);
    }

    @Override
    protected void afterLoadMoreData(final BaseModelJson<PagerResult<OrderModel>> result) {
        // The order page fetched in the background crosses back to the UI thread here.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                OrderAdapter_.super.afterLoadMoreData(result);
            }
        }
        , 0);
    }

    @Override
    @CallSuper
    public void loadData(final Object... objects) {
        // Runs the parent's loadData on a worker thread and forwards any Throwable to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    OrderAdapter_.super.loadData(objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    @CallSuper
    public void loadMoreData(final int pageIndex, final int pageSize, final boolean isRefresh, final Object... objects) {
        // Runs the paged order request off the UI thread, with its arguments passed through
        // unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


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
