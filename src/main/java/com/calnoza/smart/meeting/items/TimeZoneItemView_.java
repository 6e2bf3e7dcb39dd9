/*
 * Wraps TimeZoneItemView so that it inflates R.layout.time_zone_item into itself and assigns
 * txt_zone_name. The constructor registers the view on its own notifier. onFinishInflate inflates
 * once and fires the notifier, which runs onViewChanged to bind the text view. bindData needs this
 * to have happened first.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimeZoneItemView_
    extends TimeZoneItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * The first onFinishInflate sets this, so build's call and any later framework call inflate
     * only once.
     */
    public boolean alreadyInflated_ = false;

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TimeZoneItemView_(Context context) {
        super(context);
        init_();
    }

    public static TimeZoneItemView build(Context context) {
        TimeZoneItemView_ instance = new TimeZoneItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.time_zone_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping the notifier makes the static registration target this instance's notifier, and
        // the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the id is absent, txt_zone_name is null and bindData will throw.
        this.txt_zone_name = ((TextView) hasViews.internalFindViewById(R.id.txt_zone_name));
    }

}
