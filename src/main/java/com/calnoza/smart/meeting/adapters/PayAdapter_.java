/*
 * Subclass of PayAdapter that takes its helpers from a Context and moves the price loading between
 * threads. getInstance_ builds it, init_ assigns preferences, bus, error handler, activity and
 * REST client before afterBaseInject, and rebind repeats that. loadData runs the parent's fetch in
 * a BackgroundExecutor task. afterLoadData and initData post back to the UI thread, so the list
 * and the fee label are both updated there, in the order the parent calls them. onViewChanged
 * binds the empty-state layout and the fee label.
 */
package com.calnoza.smart.meeting.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.util.Log;
import android.widget.TextView;

import com.biminds.emptylayout.EmptyLayout;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.model.BaseModelJson;
import com.calnoza.smart.meeting.model.PagerResult;
import com.calnoza.smart.meeting.model.PayPreModel;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayAdapter_
    extends PayAdapter
    implements OnViewChangedListener
{


    private Context context_;

    /**
     * Private, so instances come only from getInstance_.
     */
    private PayAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static PayAdapter_ getInstance_(Context context) {
        return new PayAdapter_(context);
    }

    /**
     * afterBaseInject comes last, after every helper is assigned. A non-Activity context leaves
     * activity unset, which getItemView needs.
     */
    private void init_() {
        pref = new MyPref_(context_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        ottoBus = OttoBus_.getInstance_(context_);
        myErrorHandler = MyErrorHandler_.getInstance_(context_);
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("PayAdapter_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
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
        el_empty = ((EmptyLayout) hasViews.internalFindViewById(R.id.el_empty));
        // Binds the fee label that initData writes; until this runs, the label is null.
        txt_fee_of_month = ((TextView) hasViews.internalFindViewById(R.id.txt_fee_of_month));
        afterBaseAfterView();
    }

    @Override
    protected void afterLoadData(final BaseModelJson<List<PayPreModel.innerC>> result) {
        // Posts the parent's handling of the price list to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PayAdapter_.super.afterLoadData(result);
            }
        }
        , 0);
    }

    @Override
    protected void afterLoadMoreData(final BaseModelJson<PagerResult<PayPreModel.innerC>> result) {
        // Moves paged result handling to the UI thread as well.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PayAdapter_.super.afterLoadMoreData(result);
            }
        }
        , 0);
    }

    @Override
    void initData(final String basePrice) {
        // The parent's loadData calls initData from its background task, so the label update is
        // posted to the UI thread here.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PayAdapter_.super.initData(basePrice);
            }
        }
        , 0);
    }

    @Override
    @CallSuper
    public void loadData(final Object... objects) {
        // Runs the price request on a worker thread and hands any Throwable to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    PayAdapter_.super.loadData(objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    @CallSuper
    public void loadMoreData(final int pageIndex, final int pageSize, final boolean isRefresh, final Object... objects) {
        // Runs the parent's paged loading off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    PayAdapter_.super.loadMoreData(pageIndex, pageSize, isRefresh, objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
