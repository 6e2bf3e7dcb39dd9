/*
 * Subclass of PayActivity that supplies its injected fields, the room extra, view binding, the pay
 * click and the bus handler. onCreate runs init_, which fills the fields and reads the launch
 * intent's extras before afterInject, then the parent onCreate, then sets the layout, which binds
 * every view and runs afterView. A result for request code 1111 is passed to toFinish, and a new
 * intent set later reloads the room extra.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.PayAdapter_;
import com.calnoza.smart.meeting.bean.Payment_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask_;
import com.leo.model.PayPreModel;
import com.leo.model.Room;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayActivity_
    extends PayActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key under which the builder's room method stores the Room and under which injectExtras_
     * reads it back.
     */
    public final static String ROOM_EXTRA = "room";
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current while init_ runs so objects created there, such as payment, attach to this
        // activity's view callbacks; the previous notifier is restored after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.acitivty_pay);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // The fields are filled in order and the extras read before afterInject, so afterInject
        // already sees room when the intent carries one.
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        line_color = ContextCompat.getColor(this, R.color.line_color);
        // Payment is created while this activity's notifier is current, so its afterView runs
        // once the views below are bound.
        payment = Payment_.getInstance_(this);
        ottoBus = OttoBus_.getInstance_(this);
        myBackgroundTask = MyBackgroundTask_.getInstance_(this);
        setAdapter(PayAdapter_.getInstance_(this));
        // Reads room from the launch intent before afterInject runs.
        injectExtras_();
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the parent call, so binding and the pay click
        // are set whichever variant is used.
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

    public static PayActivity_.IntentBuilder_ intent(Context context) {
        return new PayActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All views are bound before the pay click is attached and before afterView runs.
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        txt_pay = hasViews.internalFindViewById(R.id.txt_pay);
        txt_room_number = hasViews.internalFindViewById(R.id.txt_room_number);
        txt_time = hasViews.internalFindViewById(R.id.txt_time);
        txt_buy_time = hasViews.internalFindViewById(R.id.txt_buy_time);
        txt_room_name = hasViews.internalFindViewById(R.id.txt_room_name);
        txt_plus_minus = hasViews.internalFindViewById(R.id.txt_plus_minus);
        rl_plus_minus = hasViews.internalFindViewById(R.id.rl_plus_minus);
        rl_bottom = hasViews.internalFindViewById(R.id.rl_bottom);
        ll_header = hasViews.internalFindViewById(R.id.ll_header);
        rl_renewal_header = hasViews.internalFindViewById(R.id.rl_renewal_header);
        myTitleBar = hasViews.internalFindViewById(R.id.myTitleBar);
        pay = hasViews.internalFindViewById(R.id.pay);
        // The click is attached only when the layout has a view with id pay; without it no pay
        // handler is set.
        if (pay!= null) {
            pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayActivity_.this.pay();
                }
            });
        }
        // Runs last, after every view field is set.
        afterView();
    }

    /**
     * Without extras, or without a room key, room keeps its current value and is not reset to
     * null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ROOM_EXTRA)) {
                room = extras_.getParcelable(ROOM_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1111 is handled, its resultCode handed to toFinish; other codes get
        // only the parent's handling.
        switch (requestCode) {
            case 1111:
                toFinish(resultCode);
                break;
        }
    }

    @Override
    @Subscribe
    public void selected(PayPreModel.innerC innerC) {
        super.selected(innerC);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PayActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, PayActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // From an activity the result comes back to that activity, using lastOptions; from any
            // other context the screen starts with no result returned.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the Room under ROOM_EXTRA, which injectExtras_ reads in the started activity.
         */
        public PayActivity_.IntentBuilder_ room(Room room) {
            return super.extra(ROOM_EXTRA, room);
        }

    }

}
