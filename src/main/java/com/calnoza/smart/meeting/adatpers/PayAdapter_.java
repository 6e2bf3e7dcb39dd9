/*
 * Subclass of PayAdapter that injects its dependencies, binds the fee TextView and routes each
 * step to the right thread. init_ runs on construction and on rebind; it fills the injected fields
 * and then calls afterBaseInject. loadData runs PayAdapter.loadData in the background, where the
 * price request is made. That method's afterLoadData and initData calls are each posted to the UI
 * thread. Because both are posted in call order, the list is updated before the fee text is set.
 * onViewChanged finds txt_fee_of_month before calling afterBaseAfterView.
 */
package com.calnoza.smart.meeting.adatpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.leo.model.BaseModelJson;
import com.leo.model.PagerResult;
import com.leo.model.PayPreModel;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayAdapter_ extends PayAdapter
    implements OnViewChangedListener
{

    /**
     * Context passed to every injected collaborator; replaced by rebind.
     */
    public Context context_;

    public PayAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Creates a new adapter each time rather than reusing one.
     */
    public static PayAdapter_ getInstance_(Context context) {
        return new PayAdapter_(context);
    }

    /**
     * The listener is registered before the other fields here, but afterBaseInject still runs only
     * after all of them are set. activity is assigned only for an Activity context; any other
     * context logs a warning and leaves activity as it was.
     */
    private void init_() {
        pref = new MyPref_(context_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        ottoBus = OttoBus_.getInstance_(context_);
        myErrorHandler = MyErrorHandler_.getInstance_(context_);
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("PayAdapter_", ("Due to Context class "+ context_ .getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        myRestClient = new MyRestClient_(context_);
        afterBaseInject();
    }

    /**
     * Points the adapter at a new context and rebuilds every injected collaborator by running
     * init_ again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * The fee view is looked up first so that it is already assigned when afterBaseAfterView runs.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        txt_fee_of_month = ((TextView) hasViews.internalFindViewById(R.id.txt_fee_of_month));
        afterBaseAfterView();
    }

    /**
     * Posts the base handling of the price list to the UI thread, because PayAdapter.loadData
     * produces it on a background thread.
     */
    @Override
    public void afterLoadData(final BaseModelJson<List<PayPreModel.innerC>> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayAdapter_.super.afterLoadData(result);
            }
        }, 0);
    }

    /**
     * Same UI-thread hand-off for paged results.
     */
    @Override
    public void afterLoadMoreData(final BaseModelJson<PagerResult<PayPreModel.innerC>> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayAdapter_.super.afterLoadMoreData(result);
            }
        }, 0);
    }

    /**
     * Makes PayAdapter.initData run on the UI thread with zero delay. Because it is queued after
     * afterLoadData, the fee text is written after the list update.
     */
    @Override
    public void initData(final String price) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayAdapter_.super.initData(price);
            }
        }, 0);
    }

    /**
     * The price request inside PayAdapter.loadData runs here off the main thread. Failures go to
     * the default uncaught exception handler instead of being lost in the executor.
     */
    @Override
    @CallSuper
    public void loadData(final Object... objects) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PayAdapter_.super.loadData(objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs the parent's paging logic in the background with the arguments unchanged, reporting any
     * Throwable to the default uncaught exception handler.
     */
    @Override
    @CallSuper
    public void loadMoreData(final int pageIndex, final int pageSize, final boolean isRefresh, final Object... objects) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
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
