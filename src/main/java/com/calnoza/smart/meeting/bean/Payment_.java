/*
 * Subclass that fills in Payment's strings, preferences, app, bus, error handler, REST client and
 * root activity, then calls afterInject. It also moves each overridden method onto a thread. The
 * four result handlers are posted to the main thread through UiThreadExecutor. The order request
 * and the status check run on BackgroundExecutor, and the status check is delayed. afterView runs
 * when the host's view-change notifier fires, because the instance registers itself there. Each
 * getInstance_ call builds a new instance.
 */
package com.calnoza.smart.meeting.bean;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.leo.model.BaseModelJson;
import com.leo.model.PayModel;
import com.leo.model.PayRes;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Payment_
    extends Payment
    implements OnViewChangedListener
{

    public Context context_;

    public Payment_(Context context) {
        context_ = context;
        init_();
    }

    public static Payment_ getInstance_(Context context) {
        return new Payment_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        cancel = resources_.getString(R.string.cancel);
        alipay = resources_.getString(R.string.alipay);
        wechat = resources_.getString(R.string.wechat);
        select_pay_type = resources_.getString(R.string.select_pay_type);
        pre = new MyPref_(context_);
        app = MyApplication_.getInstance();
        ottoBus = OttoBus_.getInstance_(context_);
        myErrorHandler = MyErrorHandler_.getInstance_(context_);
        // With a non-Activity context, such as the application context, activity stays unset and
        // only a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("Payment_", ("Due to Context class "+ context_ .getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        // afterView (bus registration) runs when the host activity's views are bound.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The REST client is created last, just before afterInject, so afterInject can use every
        // field.
        myRestClient = new MyRestClient_(context_);
        afterInject();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterView();
    }

    @Override
    @Subscribe
    public void NotifyUI(PayResp resp) {
        // Delegates to Payment's handler; the @Subscribe on this override marks it for the bus.
        super.NotifyUI(resp);
    }

    @Override
    public void dismiss(final BaseModelJson<PayModel> o) {
        // Posted to the main thread with no delay. The empty id means the task is not tied to a
        // cancellable id.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Payment_.super.dismiss(o);
            }
        }, 0L);
    }

    @Override
    public void afterAliPay(final Map<String, String> map) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Payment_.super.afterAliPay(map);
            }
        }, 0L);
    }

    @Override
    public void afterGetWechatPay(final BaseModelJson<PayModel> o) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Payment_.super.afterGetWechatPay(o);
            }
        }, 0L);
    }

    @Override
    public void afterGetPayStatus(final BaseModelJson<PayRes> o) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Payment_.super.afterGetPayStatus(o);
            }
        }, 0L);
    }

    @Override
    public void getAliOrWechatRequest(final int position) {
        // Runs Payment's request on a background thread. Any Throwable is passed to the default
        // uncaught handler instead of staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    Payment_.super.getAliOrWechatRequest(position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Each call schedules its own delayed task, so two calls run Payment.getPayStatus twice.
     */
    @Override
    public void getPayStatus() {
        // Runs 3500 ms later, off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3500L, "") {
            @Override
            public void execute() {
                try {
                    Payment_.super.getPayStatus();
                } catch (Throwable e) {
                    // As in getAliOrWechatRequest, failures go to the default uncaught handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
