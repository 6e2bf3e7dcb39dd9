/*
 * Concrete ContactAdapter that fills its injected fields from a Context and routes each load and
 * result across threads. init_ runs from the constructor and from rebind. It sets the preferences,
 * application, bus, error handler, Activity and rest client, then calls afterBaseInject.
 * onViewChanged builds the EmptyLayout once the host's views exist. The contact query in loadData
 * runs through BackgroundExecutor, and the resulting afterLoadData call is posted back to the UI
 * thread.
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
import com.leo.model.AZItemEntity;
import com.leo.model.BaseModelJson;
import com.leo.model.PagerResult;
import com.leo.model.PhoneInfo;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactAdapter_ extends ContactAdapter implements OnViewChangedListener {

    public Context context_;

    public ContactAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Returns a fresh adapter on each call.
     */
    public static ContactAdapter_ getInstance_(Context context) {
        return new ContactAdapter_(context);
    }

    private void init_() {
        pref = new MyPref_(context_);
        app = MyApplication_.getInstance();
        ottoBus = OttoBus_.getInstance_(context_);
        myErrorHandler = MyErrorHandler_.getInstance_(context_);
        // Without an Activity context, activity is left null and a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("ContactAdapter_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
        // Registers this listener so afterBaseAfterView runs when the host's views are bound.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must be set before afterBaseInject, which attaches myErrorHandler to it.
        myRestClient = new MyRestClient_(context_);
        afterBaseInject();
    }

    /**
     * Rebuilds all injected fields from the new context by running init_ again.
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
    public void afterLoadData(final BaseModelJson<List<AZItemEntity<PhoneInfo>>> data) {
        // ContactAdapter.loadData calls this from a background thread with the sorted list. The
        // post moves replaceData and notifyUI onto the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactAdapter_.super.afterLoadData(data);
            }
        }, 0L);
    }

    @Override
    public void afterLoadMoreData(final BaseModelJson<PagerResult<AZItemEntity<PhoneInfo>>> data) {
        // Paged results are likewise handed to the parent on the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactAdapter_.super.afterLoadMoreData(data);
            }
        }, 0L);
    }

    @Override
    @CallSuper
    public void loadData(final Object... objects) {
        // The contact reading and sorting run on a background thread; any Throwable goes to the
        // default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContactAdapter_.super.loadData(objects);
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
        // Paged loads use the same background task and error forwarding.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContactAdapter_.super.loadMoreData(pageIndex, pageSize, isRefresh, objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
