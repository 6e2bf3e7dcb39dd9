/*
 * Wraps PhotoPickerAdapter so that loading runs off the main thread and result handling runs on
 * it, and fills its injected fields from a Context. getInstance_ builds an instance, and the
 * constructor calls init_, which sets the preference, event bus, error handler, activity and REST
 * client fields and then runs afterBaseInject. When the host views exist, onViewChanged binds the
 * empty-state layout and runs afterBaseAfterView. loadData and loadMoreData pass the superclass
 * call to a background task. afterLoadData and afterLoadMoreData post the superclass call back to
 * the UI thread, so a load that reports through these hooks crosses threads twice.
 */
package com.calnoza.smart.meeting.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.util.Log;

import com.biminds.emptylayout.EmptyLayout;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.mediahelper.PhotoInfo;
import com.calnoza.smart.meeting.model.BaseModelJson;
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

public final class PhotoPickerAdapter_
    extends PhotoPickerAdapter
    implements OnViewChangedListener
{

    /**
     * Context from construction or the last rebind; init_ builds every dependency from it.
     */
    private Context context_;

    private PhotoPickerAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static PhotoPickerAdapter_ getInstance_(Context context) {
        return new PhotoPickerAdapter_(context);
    }

    private void init_() {
        pref = new MyPref_(context_);
        // Registers with the currently active notifier so onViewChanged is called once views are
        // available; each rebind registers again.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.ottoBus = OttoBus_.getInstance_(context_);
        this.myErrorHandler = MyErrorHandler_.getInstance_(context_);
        // Only an Activity context fills activity; any other context leaves the field as it was
        // and logs a warning.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("PhotoPickerAdapter_", ((("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated"))
            );
        }
        this.myRestClient = new MyRestClient_(context_);
        // Runs last so the hook sees every field set above.
        afterBaseInject();
    }

    /**
     * Swaps the context and reruns all of init_, which creates a new pref and myRestClient for it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound before afterBaseAfterView so that hook can use the empty-state layout.
        el_empty = ((EmptyLayout) hasViews.internalFindViewById(R.id.el_empty));
        afterBaseAfterView();
    }

    @Override
    protected void afterLoadData(final BaseModelJson<List<PhotoInfo>> result) {
        // Posted with zero delay, so the superclass update runs on the UI thread even when
        // loadData's background task produced the result.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PhotoPickerAdapter_.super.afterLoadData(result);
            }
        }
        , 0);
    }

    @Override
    protected void afterLoadMoreData(final BaseModelJson<PagerResult<PhotoInfo>> result) {
        // Same hop to the UI thread as afterLoadData, for paged results.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PhotoPickerAdapter_.super.afterLoadMoreData(result);
            }
        }
        , 0);
    }

    @Override
    @CallSuper
    public void loadData(final Object... objects) {
        // The caller returns at once, and the superclass load runs on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PhotoPickerAdapter_.super.loadData(objects);
                } catch (Throwable e) {
                    // Passes any failure to the process-wide default uncaught-exception handler
                    // instead of leaving it inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    @CallSuper
    public void loadMoreData(final int pageIndex, final int pageSize, final boolean isRefresh, final Object... objects) {
        // Paging arguments are captured as finals and forwarded unchanged to the superclass on a
        // background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PhotoPickerAdapter_.super.loadMoreData(pageIndex, pageSize, isRefresh, objects);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
