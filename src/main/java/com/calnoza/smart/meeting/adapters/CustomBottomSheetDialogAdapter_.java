/*
 * Subclass of CustomBottomSheetDialogAdapter that takes its helpers from a Context and moves the
 * parent's loading work between threads. getInstance_ builds it, and init_ assigns preferences,
 * event bus, error handler, host activity and REST client before calling afterBaseInject; rebind
 * repeats this with a new context. loadData and loadMoreData run the parent's versions on
 * BackgroundExecutor. afterLoadData and afterLoadMoreData post the parent's result handling back
 * to the UI thread, so a fetch made in the background reports its result on the UI thread.
 * onViewChanged binds the empty-state layout once views exist.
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
import com.calnoza.smart.meeting.model.MasterData;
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

public final class CustomBottomSheetDialogAdapter_
    extends CustomBottomSheetDialogAdapter
    implements OnViewChangedListener
{


    private Context context_;

    /**
     * Private, so instances come only from getInstance_. init_ runs after super(context) returns,
     * so the parent is fully constructed before any field is injected.
     */
    private CustomBottomSheetDialogAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static CustomBottomSheetDialogAdapter_ getInstance_(Context context) {
        return new CustomBottomSheetDialogAdapter_(context);
    }

    /**
     * Order matters here: afterBaseInject is the last step, so it sees every field assigned above.
     * A context that is not an Activity leaves activity as it was and only logs a warning.
     */
    private void init_() {
        pref = new MyPref_(context_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        ottoBus = OttoBus_.getInstance_(context_);
        myErrorHandler = MyErrorHandler_.getInstance_(context_);
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("CustomBottomSheetDialog", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        myRestClient = new MyRestClient_(context_);
        afterBaseInject();
    }

    /**
     * Points the adapter at a new context and reruns init_. This replaces every injected helper
     * and registers for view callbacks again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Finds the empty-state layout by id among the bound views, then lets the parent's
        // after-view step run with el_empty assigned.
        el_empty = ((EmptyLayout) hasViews.internalFindViewById(R.id.el_empty));
        afterBaseAfterView();
    }

    @Override
    protected void afterLoadData(final BaseModelJson<List<MasterData>> result) {
        // Callers reach this from the background task started by loadData, so the parent's
        // handling is posted to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                CustomBottomSheetDialogAdapter_.super.afterLoadData(result);
            }
        }
        , 0);
    }

    @Override
    protected void afterLoadMoreData(final BaseModelJson<PagerResult<MasterData>> result) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                CustomBottomSheetDialogAdapter_.super.afterLoadMoreData(result);
            }
        }
        , 0);
    }

    @Override
    @CallSuper
    public void loadData(final Object... objects) {
        // Runs the parent's loadData off the UI thread. Any Throwable goes to the default
        // uncaught-exception handler on the worker thread, so it is not lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    CustomBottomSheetDialogAdapter_.super.loadData(objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    @CallSuper
    public void loadMoreData(final int pageIndex, final int pageSize, final boolean isRefresh, final Object... objects) {
        // Works like loadData, passing the paging arguments and extra objects through unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    CustomBottomSheetDialogAdapter_.super.loadMoreData(pageIndex, pageSize, isRefresh, objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
