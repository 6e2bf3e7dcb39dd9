/*
 * Concrete order row. Its constructor resolves the three format strings and registers this view on
 * its own notifier. build then calls onFinishInflate, which inflates R.layout.order_item once and
 * fires the notifier so onViewChanged assigns txt_pro, txt_date and txt_price. bindData needs both
 * the strings and the views, so it must follow build.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderItemView_ extends OrderItemView implements HasViews, OnViewChangedListener {

    public boolean alreadyInflated_ = false;

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrderItemView_(Context context) {
        super(context);
        init_();
    }

    public static OrderItemView build(Context context) {
        OrderItemView_ instance = new OrderItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Repeated onFinishInflate calls skip inflation, but the base method still runs each time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            FrameLayout.inflate(getContext(), R.layout.order_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The format strings are read during construction, before inflation, so they never wait on
        // the layout.
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        order_message_month = resources_.getString(R.string.order_message_month);
        order_message_year = resources_.getString(R.string.order_message_year);
        order_date = resources_.getString(R.string.order_date);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to TextView; a view of another class under that id throws
        // ClassCastException here.
        txt_pro = ((TextView) hasViews.internalFindViewById(R.id.txt_pro));
        txt_date = ((TextView) hasViews.internalFindViewById(R.id.txt_date));
        txt_price = ((TextView) hasViews.internalFindViewById(R.id.txt_price));
    }
}
