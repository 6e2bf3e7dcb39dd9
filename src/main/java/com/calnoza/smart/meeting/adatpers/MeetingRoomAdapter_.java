/*
 * Subclass of MeetingRoomAdapter that supplies its collaborators and moves its work between
 * threads. The constructor and rebind both run init_, which fills the preference, application,
 * bus, error handler, REST client and activity fields and then calls afterBaseInject. loadData and
 * loadMoreData run the parent logic on a background executor. The afterLoadData and
 * afterLoadMoreData calls made from there are posted back to the UI thread, so rooms are read off
 * the main thread and the list is updated on it. onViewChanged forwards view binding to
 * afterBaseAfterView.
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
import com.leo.model.Room;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetingRoomAdapter_ extends MeetingRoomAdapter
    implements OnViewChangedListener
{

    /**
     * The context that init_ injects from; rebind replaces it.
     */
    public Context context_;

    public MeetingRoomAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Returns a new adapter on every call, never a shared one.
     */
    public static MeetingRoomAdapter_ getInstance_(Context context) {
        return new MeetingRoomAdapter_(context);
    }

    /**
     * afterBaseInject is called last so it sees every field assigned above. activity is set only
     * when the context is an Activity. Otherwise a warning is logged and activity keeps its
     * previous value. Registering as a view-change listener is what later lets onViewChanged run.
     */
    private void init_() {
        pref = new MyPref_(context_);
        app = MyApplication_.getInstance();
        ottoBus = OttoBus_.getInstance_(context_);
        myErrorHandler = MyErrorHandler_.getInstance_(context_);
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("MeetingRoomAdapter_", ("Due to Context class "+ context_ .getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myRestClient = new MyRestClient_(context_);
        afterBaseInject();
    }

    /**
     * Swaps the context and reruns the whole injection, so every collaborator is rebuilt for the
     * new context and the adapter registers again for view changes.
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
     * MeetingRoomAdapter.loadData calls this from the background thread. The base handling is
     * therefore posted to the UI thread with zero delay, so views are only touched there.
     */
    @Override
    public void afterLoadData(final BaseModelJson<List<Room>> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MeetingRoomAdapter_.super.afterLoadData(result);
            }
        }, 0);
    }

    /**
     * Same hand-off to the UI thread as afterLoadData, for paged results.
     */
    @Override
    public void afterLoadMoreData(final BaseModelJson<PagerResult<Room>> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MeetingRoomAdapter_.super.afterLoadMoreData(result);
            }
        }, 0);
    }

    /**
     * This call returns at once, and the parent's loadData runs on the background executor. Any
     * Throwable, such as one from a bad args[0], is passed to the default uncaught exception
     * handler rather than being swallowed by the executor.
     */
    @Override
    @CallSuper
    public void loadData(final Object... objects) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MeetingRoomAdapter_.super.loadData(objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background pattern as loadData; the page index, page size, refresh flag and extra
     * arguments are passed through unchanged.
     */
    @Override
    @CallSuper
    public void loadMoreData(final int pageIndex, final int pageSize, final boolean isRefresh, final Object... objects) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MeetingRoomAdapter_.super.loadMoreData(pageIndex, pageSize, isRefresh, objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
