/*
 * Wraps SummaryListItemView so that the constructor injects MyBackgroundTask and onFinishInflate
 * inflates summary_list_item exactly once. After inflation, onViewChanged fills the two text
 * fields. It also attaches a click listener to img_share, which has no field of its own and is
 * looked up only for that purpose. Clicks are routed to img_share, which reads the currently bound
 * summary.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.rest.MyBackgroundTask_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SummaryListItemView_
    extends SummaryListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the inflate so a repeated onFinishInflate does not duplicate children.
     */
    public boolean alreadyInflated_ = false;

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SummaryListItemView_(Context context) {
        super(context);
        init_();
    }

    public static SummaryListItemView build(Context context) {
        SummaryListItemView_ instance = new SummaryListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.summary_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The background-task bean is injected while this view's notifier is current, and the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The bean is obtained from the generated factory with this view's context.
        this.myBackgroundTask = MyBackgroundTask_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.txt_meeting_topic = ((TextView) hasViews.internalFindViewById(R.id.txt_meeting_topic));
        this.txt_start_time = ((TextView) hasViews.internalFindViewById(R.id.txt_start_time));
        // If the layout has no img_share view, no listener is set and the share dialog can never
        // open.
        View view_img_share = hasViews.internalFindViewById(R.id.img_share);
        if (view_img_share != null) {
            view_img_share.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // This calls the parent's img_share, which builds and shows the dialog on each
                    // click.
                    SummaryListItemView_ .this.img_share();
                }

            });
        }
    }

}
