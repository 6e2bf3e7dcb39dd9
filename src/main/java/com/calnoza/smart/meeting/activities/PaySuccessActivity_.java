/*
 * Subclass of PaySuccessActivity that reads the price extra, binds txt_price and the complete
 * button, and builds the launch intent. onCreate runs init_, which reads the extras before
 * afterInject, then the parent onCreate, then sets the layout, whose setContentView binds the
 * views and runs afterView. price is therefore set before afterBaseView writes it into txt_price.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.prefs.MyPref_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaySuccessActivity_
    extends PaySuccessActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key written by the builder's price method and read by injectExtras_.
     */
    public final static String PRICE_EXTRA = "price";
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current during init_ so objects created there can attach to this activity's view
        // callbacks; the previous notifier is restored after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Reads price from the intent before afterInject, so afterInject already sees it.
     */
    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the parent call, so the views are bound
        // whichever variant is used.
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

    public static PaySuccessActivity_.IntentBuilder_ intent(Context context) {
        return new PaySuccessActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // txt_price is bound and the button's click set before afterView, which writes the price
        // into the view.
        txt_price = ((TextView) hasViews.internalFindViewById(R.id.txt_price));
        View view_complete = hasViews.internalFindViewById(R.id.btn_complete);
        // The click handler is attached only when the layout has a view with id btn_complete.
        if (view_complete!= null) {
            view_complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaySuccessActivity_.this.btn_complete();
                }
            });
        }
        afterView();
    }

    /**
     * Without extras or without a price key, price keeps its current value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PRICE_EXTRA)) {
                price = extras_.getString(PRICE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent re-reads price, but the text already shown is not refreshed here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PaySuccessActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, PaySuccessActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // From an activity the result returns to that activity, which is how its RESULT_OK
            // reaches the screen that started it; from another context no result is delivered.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the price string under PRICE_EXTRA for injectExtras_ to read in the started
         * activity.
         */
        public PaySuccessActivity_.IntentBuilder_ price(String price) {
            return super.extra(PRICE_EXTRA, price);
        }

    }

}
