/*
 * Wraps PhotoPickerItemView so that it inflates R.layout.photo_picker_item and assigns img_photo.
 * The steps run in this order: the constructor registers the view on its own notifier,
 * onFinishInflate inflates once and notifies, and onViewChanged then binds the ImageView. bindData
 * must not run before this, or img_photo is null.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calnoza.smart.meeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoPickerItemView_
    extends PhotoPickerItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps build's explicit onFinishInflate and any later framework call from inflating the
     * layout twice.
     */
    public boolean alreadyInflated_ = false;

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PhotoPickerItemView_(Context context) {
        super(context);
        init_();
    }

    public static PhotoPickerItemView build(Context context) {
        PhotoPickerItemView_ instance = new PhotoPickerItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.photo_picker_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped only around the static registration, so this instance's listener
        // lands on its own notifier and the enclosing notifier is restored.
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
        // The lookup goes through the HasViews passed in, which here is this view itself.
        this.img_photo = ((ImageView) hasViews.internalFindViewById(R.id.img_photo));
    }

}
