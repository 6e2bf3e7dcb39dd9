/*
 * Concrete room card that inflates R.layout.meeting_room_item, resolves its strings and helper,
 * and wires both buttons to the parent's click methods. The constructor's init_ loads the seven
 * strings and the MeetingHelp instance and registers this view on its own notifier. build then
 * calls onFinishInflate, which inflates the layout once and fires the notifier. onViewChanged then
 * looks up the six views and attaches the listeners.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.utils.MeetingHelp_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetingRoomItemView_ extends MeetingRoomItemView implements HasViews, OnViewChangedListener {

    public boolean alreadyInflated_ = false;

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MeetingRoomItemView_(Context context) {
        super(context);
        init_();
    }

    public static MeetingRoomItemView build(Context context) {
        MeetingRoomItemView_ instance = new MeetingRoomItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            FrameLayout.inflate(getContext(), R.layout.meeting_room_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Strings and the helper are set here, on the constructor path, so they exist before the
        // layout is inflated or bindData runs.
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        expire = resources_.getString(R.string.expire);
        remaining_time = resources_.getString(R.string.remaining_time);
        join = resources_.getString(R.string.join);
        txt_start = resources_.getString(R.string.txt_start);
        free = resources_.getString(R.string.free);
        pro = resources_.getString(R.string.pro);
        h323_sip = resources_.getString(R.string.h323_sip);
        // The helper is obtained through MeetingHelp_ with this view's context rather than created
        // directly.
        meetingHelp = MeetingHelp_.getInstance_(getContext());
        // Restoring the previous notifier keeps the registration above limited to this view's own
        // notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txt_room_name = ((TextView) hasViews.internalFindViewById(R.id.txt_room_name));
        txt_room_number = ((TextView) hasViews.internalFindViewById(R.id.txt_room_number));
        txt_time = ((TextView) hasViews.internalFindViewById(R.id.txt_time));
        txt_pro_free = ((TextView) hasViews.internalFindViewById(R.id.txt_pro_free));
        btn_start = ((Button) hasViews.internalFindViewById(R.id.btn_start));
        btn_renewals = ((Button) hasViews.internalFindViewById(R.id.btn_renewals));
        // A listener is attached only when the button exists in the inflated layout, so a layout
        // lacking one skips its click handler instead of throwing.
        if (btn_renewals!= null) {
            // Each click calls the overridable parent method through this instance.
            btn_renewals.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MeetingRoomItemView_.this.btn_renewals();
                }
            });
        }
        if (btn_start!= null) {
            btn_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MeetingRoomItemView_.this.btn_start();
                }
            });
        }
    }
}
