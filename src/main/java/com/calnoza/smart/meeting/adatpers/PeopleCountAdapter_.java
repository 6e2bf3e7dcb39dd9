/*
 * Subclass of PeopleCountAdapter that injects its dependencies and handles threading. init_ runs
 * from the constructor and from rebind. It assigns the shared collaborators and the activity,
 * registers for view changes and finally calls afterBaseInject. loadData runs the parent in the
 * background, and the afterLoadData call it makes with the fixed range list is posted back to the
 * UI thread. onViewChanged forwards to afterBaseAfterView.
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
import com.leo.model.PagerResult;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PeopleCountAdapter_ extends PeopleCountAdapter
    implements OnViewChangedListener
{

    /**
     * Context every injected field is built from; rebind swaps it.
     */
    public Context context_;

    public PeopleCountAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Returns a newly constructed adapter rather than a shared one.
     */
    public static PeopleCountAdapter_ getInstance_(Context context) {
        return new PeopleCountAdapter_(context);
    }

    /**
     * afterBaseInject comes after every assignment so it can rely on them. activity is only
     * assigned when the context is an Activity; for any other context a warning is logged and
     * activity keeps its prior value, which getItemView then uses to build rows.
     */
    private void init_() {
        pref = new MyPref_(context_);
        app = MyApplication_.getInstance();
        ottoBus = OttoBus_.getInstance_(context_);
        myErrorHandler = MyErrorHandler_.getInstance_(context_);
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("PeopleCountAdapter_", ("Due to Context class "+ context_ .getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myRestClient = new MyRestClient_(context_);
        afterBaseInject();
    }

    /**
     * Rebinds to a new context by running the full injection again, so collaborators and, when the
     * new context is an Activity, the activity are replaced.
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
     * The list built in PeopleCountAdapter.loadData reaches this method on a background thread and
     * is posted to the UI thread before the base adapter applies it.
     */
    @Override
    public void afterLoadData(final BaseModelJson<List<String>> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PeopleCountAdapter_.super.afterLoadData(result);
            }
        }, 0);
    }

    /**
     * Posts paged results to the UI thread in the same way as afterLoadData.
     */
    @Override
    public void afterLoadMoreData(final BaseModelJson<PagerResult<String>> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PeopleCountAdapter_.super.afterLoadMoreData(result);
            }
        }, 0);
    }

    /**
     * Although the range list is built in memory, loadData still runs on the background executor.
     * Any Throwable goes to the default uncaught exception handler.
     */
    @Override
    @CallSuper
    public void loadData(final Object... objects) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PeopleCountAdapter_.super.loadData(objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Background wrapper for the parent's loadMoreData, passing every argument through unchanged.
     */
    @Override
    @CallSuper
    public void loadMoreData(final int pageIndex, final int pageSize, final boolean isRefresh, final Object... objects) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PeopleCountAdapter_.super.loadMoreData(pageIndex, pageSize, isRefresh, objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
