/*
 * Concrete job row that inflates R.layout.people_count_item into itself and binds txt_count. The
 * constructor registers this view on its own notifier. build then calls onFinishInflate, which
 * inflates and fires the notifier so onViewChanged can look up the view and make txt_count usable
 * by bindData.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobItemView_ extends JobItemView implements HasViews, OnViewChangedListener {

    public boolean alreadyInflated_ = false;

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JobItemView_(Context context) {
        super(context);
        init_();
    }

    public static JobItemView build(Context context) {
        JobItemView_ instance = new JobItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this as root attaches the layout's views as children, so the later
            // lookups search this view's own tree.
            FrameLayout.inflate(getContext(), R.layout.people_count_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout without txt_count leaves the field null, since findViewById returns null for an
        // unknown id.
        txt_count = ((TextView) hasViews.internalFindViewById(R.id.txt_count));
    }
}
