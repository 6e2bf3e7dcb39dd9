/*
 * Concrete payment option row. Construction resolves the month and year formats and registers this
 * view on its own notifier. build then calls onFinishInflate, which inflates R.layout.pay_pre_item
 * a single time and fires the notifier. onViewChanged then assigns the container and the two texts
 * used by bindData.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayPreItemView_ extends PayPreItemView implements HasViews, OnViewChangedListener {

    /**
     * Set before inflating so a second onFinishInflate call cannot add the layout again.
     */
    public boolean alreadyInflated_ = false;

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PayPreItemView_(Context context) {
        super(context);
        init_();
    }

    public static PayPreItemView build(Context context) {
        PayPreItemView_ instance = new PayPreItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            FrameLayout.inflate(getContext(), R.layout.pay_pre_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swapped-in notifier is replaced again after registering, leaving the previous
        // notifier in place for any other view under construction.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pay_month = resources_.getString(R.string.pay_month);
        pay_year = resources_.getString(R.string.pay_year);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; the caller's declared type decides what the result is treated as.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ll_container = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_container));
        txt_time = ((TextView) hasViews.internalFindViewById(R.id.txt_time));
        txt_price = ((TextView) hasViews.internalFindViewById(R.id.txt_price));
    }
}
