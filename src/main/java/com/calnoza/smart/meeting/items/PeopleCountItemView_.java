/*
 * Wraps PeopleCountItemView so that it inflates R.layout.people_count_item into itself and fills
 * in txt_count. The constructor registers this view on its own notifier. Then onFinishInflate,
 * called by build or by the framework, inflates the layout once and fires the notifier, which runs
 * onViewChanged to look up the child view. txt_count stays null until that first onFinishInflate
 * has run.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PeopleCountItemView_
    extends PeopleCountItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that a second call skips the inflate and does not add a
     * duplicate set of children.
     */
    public boolean alreadyInflated_ = false;

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PeopleCountItemView_(Context context) {
        super(context);
        init_();
    }

    public static PeopleCountItemView build(Context context) {
        PeopleCountItemView_ instance = new PeopleCountItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.people_count_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current, so this view's
        // notifier is swapped in for that one call and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong type only fails with ClassCastException at the
        // caller's cast in onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.txt_count = ((TextView) hasViews.internalFindViewById(R.id.txt_count));
    }

}
