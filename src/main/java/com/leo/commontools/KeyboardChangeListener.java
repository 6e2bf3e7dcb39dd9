/*
 * Registers itself on the activity content view's tree observer as soon as it is built, and on
 * each global layout compares the root view's height with the bottom of the visible window frame.
 * The listener set through setKeyBoardListener hears only changes of the shown state, never
 * repeated layouts.
 */
package com.leo.commontools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes on an activity, from the visible part of its
 * window: when more than a quarter of the window height is covered, the keyboard counts as shown.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View contentView;
    private KeyBoardListener keyBoardListener;
    private boolean isShow;

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        int height = contentView.getRootView().getHeight();
        // Example: root height 2000 and visible bottom 1200 give 800, which beats 2000 / 4 = 500,
        // so the keyboard counts as shown.
        int keyboardHeight = height - visible.bottom;
        boolean show = keyboardHeight > height / 4;
        // isShow starts false, so layouts without a keyboard report nothing.
        if (show != isShow) {
            isShow = show;
            if (keyBoardListener != null) {
                keyBoardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
            }
        }
    }
}
