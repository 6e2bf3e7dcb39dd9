/*
 * Extends PhotoPickerAdapter by wiring its collaborators and moving work between threads. The
 * constructor and rebind both run init_, which fills the preference, application, event bus, error
 * handler, Activity and REST client fields and then calls afterBaseInject. loadData and
 * loadMoreData push the parent's loading work onto a background task and return at once.
 * afterLoadData and afterLoadMoreData post the parent's result handling to the UI thread, so a
 * parent load that ends by calling afterLoadData lands back on the main thread through these
 * overrides. onViewChanged forwards view binding to afterBaseAfterView.
 */
package com.calnoza.smart.meeting.adatpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.CallSuper;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.mediahelper.PhotoInfo;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.leo.model.BaseModelJson;
import com.leo.model.PagerResult;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoPickerAdapter_
    extends PhotoPickerAdapter
    implements OnViewChangedListener
{

    public Context context_;

    public PhotoPickerAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static PhotoPickerAdapter_ getInstance_(Context context) {
        return new PhotoPickerAdapter_(context);
    }

    /**
     * Every dependency is rebuilt from context_, so context_ must be set before this runs.
     * activity is assigned only for an Activity context; otherwise a warning is logged and
     * activity keeps whatever it held before, which is null on first construction. afterBaseInject
     * runs last so it sees every field above already assigned.
     */
    private void init_() {
        pref = new MyPref_(context_);
        app = MyApplication_.getInstance();
        ottoBus = OttoBus_.getInstance_(context_);
        myErrorHandler = MyErrorHandler_.getInstance_(context_);
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("PhotoPickerAdapter_", ("Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myRestClient = new MyRestClient_(context_);
        afterBaseInject();
    }

    /**
     * Swaps in a new context and rebuilds all dependencies from it, including a fresh REST client
     * and a new registration for view-change callbacks.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterBaseAfterView();
    }

    public void afterLoadData(final BaseModelJson<List<PhotoInfo>> result) {
        // Runs with no delay on the main thread, so a result produced on a background thread can
        // safely reach views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PhotoPickerAdapter_.super.afterLoadData(result);
            }

        }
        , 0);
    }

    public void afterLoadMoreData(final BaseModelJson<PagerResult<PhotoInfo>> result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PhotoPickerAdapter_.super.afterLoadMoreData(result);
            }

        }
        , 0);
    }

    @CallSuper
    public void loadData(final Object... objects) {
        // The parent's loadData runs off the caller's thread, and the caller cannot observe when
        // it finishes. Any Throwable goes to the default uncaught-exception handler on the worker
        // thread rather than back to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    PhotoPickerAdapter_.super.loadData(objects);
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
                    PhotoPickerAdapter_.super.loadMoreData(pageIndex, pageSize, isRefresh, objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
