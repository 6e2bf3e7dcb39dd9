/*
 * Concrete ChatMessageAdapter that fills its injected fields from a Context and moves work between
 * threads. Construction runs init_, which sets the preferences, application, bus, error handler,
 * Activity and rest client, then calls afterBaseInject. When the host's views are bound,
 * onViewChanged runs afterBaseAfterView to build the EmptyLayout. loadData and loadMoreData run
 * the parent logic on BackgroundExecutor, and afterLoadData and afterLoadMoreData post the parent
 * logic to the UI thread.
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
import com.leo.zoomhelper.model.SocketModel;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatMessageAdapter_ extends ChatMessageAdapter implements OnViewChangedListener {

    public Context context_;

    public ChatMessageAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new adapter; nothing is cached.
     */
    public static ChatMessageAdapter_ getInstance_(Context context) {
        return new ChatMessageAdapter_(context);
    }

    private void init_() {
        pref = new MyPref_(context_);
        app = MyApplication_.getInstance();
        ottoBus = OttoBus_.getInstance_(context_);
        myErrorHandler = MyErrorHandler_.getInstance_(context_);
        // activity stays null when the context is not an Activity, such as an application context;
        // only a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("ChatMessageAdapter_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
        // Registered so that onViewChanged fires once the host's views are bound; rebind registers
        // again.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before afterBaseInject, which installs the error handler on this client.
        myRestClient = new MyRestClient_(context_);
        afterBaseInject();
    }

    /**
     * Swaps the context and reruns init_, so every injected field is rebuilt from the new context.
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
    public void afterLoadData(final BaseModelJson<List<SocketModel>> data) {
        // Posted with no delay. ChatMessageAdapter.loadData calls this with null from a background
        // thread, and the parent then dismisses loading and updates the layout on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatMessageAdapter_.super.afterLoadData(data);
            }
        }, 0L);
    }

    @Override
    public void afterLoadMoreData(final BaseModelJson<PagerResult<SocketModel>> data) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatMessageAdapter_.super.afterLoadMoreData(data);
            }
        }, 0L);
    }

    @Override
    @CallSuper
    public void loadData(final Object... objects) {
        // The parent loadData runs on a background thread, and any Throwable is handed to the
        // default uncaught exception handler instead of being dropped by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChatMessageAdapter_.super.loadData(objects);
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
        // Paged loads take the same background route and error forwarding as loadData.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChatMessageAdapter_.super.loadMoreData(pageIndex, pageSize, isRefresh, objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
