/*
 * A subclass of OrderDetailActivity that, before the parent's onCreate, gets the system inflater,
 * the error handler and a REST client and reads the orderModel extra. It binds the detail views
 * when a layout is set. getOrderDetail is sent to BackgroundExecutor and afterGetOrderDetail to
 * the main thread, so the request and the view updates run on the right threads whatever the
 * caller. The intent builders store the order under ORDER_MODEL_EXTRA and launch from a context, a
 * platform fragment or a support fragment.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.leo.model.BaseModelJson;
import com.leo.model.OrderModel;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderDetailActivity_
    extends OrderDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The builder's orderModel setter writes this key and injectExtras_ reads it, so both must
     * stay the same.
     */
    public final static String ORDER_MODEL_EXTRA = "orderModel";
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is the same notifier swap as the other activities: init_ registers with
        // onViewChangedNotifier_, and the previous notifier comes back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting this layout triggers onViewChanged through the setContentView override.
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
        myErrorHandler = MyErrorHandler_.getInstance_(this);
        // The extras are read before afterInject runs, so orderModel is already set from the
        // launching intent when the intent carries it.
        injectExtras_();
        // Each activity gets a new client, and afterBaseView attaches the error handler to it.
        myRestClient = new MyRestClient_(this);
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification follows the call to super, so the new content can already be searched
        // for the ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OrderDetailActivity_.IntentBuilder_ intent(Context context) {
        return new OrderDetailActivity_.IntentBuilder_(context);
    }

    public static OrderDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new OrderDetailActivity_.IntentBuilder_(fragment);
    }

    public static OrderDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new OrderDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These ids must exist in activity_order_detail. Otherwise the fields stay null and
        // afterBaseView fails when it uses them.
        txt_fee = hasViews.internalFindViewById(R.id.txt_fee);
        txt_duration = hasViews.internalFindViewById(R.id.txt_duration);
        txt_account_type = hasViews.internalFindViewById(R.id.txt_account_type);
        txt_order_number = hasViews.internalFindViewById(R.id.txt_order_number);
        txt_order_date_without = hasViews.internalFindViewById(R.id.txt_order_date_without);
        txt_payment_method = hasViews.internalFindViewById(R.id.txt_payment_method);
        ll_item = hasViews.internalFindViewById(R.id.ll_item);
        // afterView runs only after every view field above has been assigned.
        afterView();
    }

    private void injectExtras_() {
        // When there are no extras or the key is missing, orderModel keeps its current value,
        // which is null on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ORDER_MODEL_EXTRA)) {
                // The stored value must be a Parcelable OrderModel, or the cast fails.
                orderModel = ((OrderModel) extras_.getParcelable(ORDER_MODEL_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras lets a new intent replace orderModel, while an intent without the
        // key keeps the old order.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void afterGetOrderDetail(final BaseModelJson<OrderModel> orderModelBaseModelJson) {
        // The task is posted to the main thread with no delay, so the parent's view updates run
        // there even when this is called from the background task.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                OrderDetailActivity_.super.afterGetOrderDetail(orderModelBaseModelJson);
            }

        }, 0L);
    }

    @Override
    public void getOrderDetail() {
        // The task has no delay. The parent's body, meaning the blocking REST call, runs on an
        // executor thread rather than the caller's.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    OrderDetailActivity_.super.getOrderDetail();
                } catch (final Throwable e) {
                    // A throwable from the request is passed to the default uncaught exception
                    // handler instead of being dropped silently.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<OrderDetailActivity_.IntentBuilder_>
    {

        /**
         * Only the constructor that matches the caller sets one of these fields, and
         * startForResult uses it to route the launch.
         */
        public Fragment fragment_;
        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OrderDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), OrderDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), OrderDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment path passes no options, so lastOptions is dropped there.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The order is stored as an extra under ORDER_MODEL_EXTRA, and injectExtras_ on the
         * started screen reads it back with getParcelable.
         */
        public OrderDetailActivity_.IntentBuilder_ orderModel(OrderModel orderModel) {
            return super.extra(ORDER_MODEL_EXTRA, orderModel);
        }

    }

}
