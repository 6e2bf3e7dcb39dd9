/*
 * Custom view that paints the 27 index labels in equal-height slots from top to bottom. A touch's
 * vertical position is mapped back to one of those slots, and that slot's label is reported to the
 * registered listener. Drawing and touch handling use the same height/27 slot arithmetic, so what
 * is touched matches what is drawn.
 */
package com.calnoza.smart.meeting.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z bar beside a sorted list: touching a letter reports it to the listener.
 */
public class AZSideBarView extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnLetterChangeListener {
        void onLetterChange(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangeListener onLetterChangeListener;

    public AZSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener onLetterChangeListener) {
        this.onLetterChangeListener = onLetterChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each label gets height/27 pixels. Its baseline is the slot's bottom minus the paint's
        // descent, so descenders stay inside the slot.
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - paint.descent(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: with a height of 540 and y of 100, 100/540*27 truncates to 5, which is F. A
        // finger dragged to or past the bottom edge gives 27 or more, and that index is skipped.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (index >= 0 && index < LETTERS.length && onLetterChangeListener != null
                && event.getAction() != MotionEvent.ACTION_UP) {
            // The listener fires on down and move but not on up, so dragging reports each letter
            // the finger passes.
            onLetterChangeListener.onLetterChange(LETTERS[index]);
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
