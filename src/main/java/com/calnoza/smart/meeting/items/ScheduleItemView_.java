/*
 * Wraps ScheduleItemView so that the constructor supplies its collaborators and inflation wires
 * its views. The preferences wrapper, the application instance, the error handler, the meeting
 * helper and a REST client are all set in init_ before inflation. onFinishInflate then inflates
 * schedule_item once, and onViewChanged finds the three texts and the start button and routes
 * button clicks to btn_start.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.calnoza.smart.meeting.utils.MeetingHelp_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScheduleItemView_
    extends ScheduleItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set by the first onFinishInflate, so later calls only forward to the superclass.
     */
    public boolean alreadyInflated_ = false;

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ScheduleItemView_(Context context) {
        super(context);
        init_();
    }

    public static ScheduleItemView build(Context context) {
        ScheduleItemView_ instance = new ScheduleItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.schedule_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is current for every injection below and is replaced by the
        // previous one at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // A preferences wrapper is created for each item view from its context.
        this.pref = new MyPref_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The application singleton is taken from the generated application class, not from the
        // context.
        this.app = MyApplication_.getInstance();
        this.myErrorHandler = MyErrorHandler_.getInstance_(getContext());
        this.meetingHelp = MeetingHelp_.getInstance_(getContext());
        // Each item view constructs its own REST client instance. bindData later attaches the
        // error handler to it.
        this.myRestClient = new MyRestClient_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.txt_date = ((TextView) hasViews.internalFindViewById(R.id.txt_date));
        this.txt_topic = ((TextView) hasViews.internalFindViewById(R.id.txt_topic));
        this.txt_meeting_number = ((TextView) hasViews.internalFindViewById(R.id.txt_meeting_number));
        this.btn_start = ((Button) hasViews.internalFindViewById(R.id.btn_start));
        {
            View view = this.btn_start;
            // No click handler is attached if the layout lacks btn_start.
            if (view!= (null)) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // This calls the parent's btn_start, which uses the currently bound
                        // meeting.
                        ScheduleItemView_.this.btn_start();
                    }

                });
            }
        }
    }

}
