/*
 * Wraps RoomItemView so that the constructor resolves three label strings and the MeetingHelp
 * bean, and inflation wires the child views. The strings and the helper are ready right after
 * construction. The seven views and the join click only exist after onFinishInflate has inflated
 * room_item and onViewChanged has run. Clicks on btn_join are forwarded to the parent's btn_join
 * method.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.utils.MeetingHelp_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RoomItemView_
    extends RoomItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflate when build and the framework both call onFinishInflate.
     */
    public boolean alreadyInflated_ = false;

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RoomItemView_(Context context) {
        super(context);
        init_();
    }

    public static RoomItemView build(Context context) {
        RoomItemView_ instance = new RoomItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.room_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // All injections happen while this view's notifier is current, and the previous notifier
        // is restored last.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The labels are read once from the context's resources at construction, so they reflect
        // the locale in effect at that time.
        this.free = resources_.getString(R.string.free);
        this.pro = resources_.getString(R.string.pro);
        this.h323_sip = resources_.getString(R.string.h323_sip);
        // The helper comes from the generated bean factory using this view's context.
        this.meetingHelp = MeetingHelp_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.txt_room_name = ((TextView) hasViews.internalFindViewById(R.id.txt_room_name));
        this.txt_room_num = ((TextView) hasViews.internalFindViewById(R.id.txt_room_num));
        this.txt_pro_free = ((TextView) hasViews.internalFindViewById(R.id.txt_pro_free));
        this.txt_meeting_status = ((TextView) hasViews.internalFindViewById(R.id.txt_meeting_status));
        this.ll_checked = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_checked));
        this.btn_join = ((Button) hasViews.internalFindViewById(R.id.btn_join));
        this.rb_checked = ((RadioButton) hasViews.internalFindViewById(R.id.rb_checked));
        {
            View view = this.btn_join;
            // If the layout has no btn_join, no listener is attached and the join action cannot be
            // triggered.
            if (view!= (null)) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // This calls the outer view's btn_join, which reads the currently bound
                        // _data, so a recycled row joins the room it shows now.
                        RoomItemView_.this.btn_join();
                    }

                });
            }
        }
    }

}
