/*
 * Lays out its children as a RelativeLayout inside a square whose side equals the width it is
 * given.
 */
package com.calnoza.smart.meeting.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareItemLayout extends RelativeLayout {
    public SquareItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareItemLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 yields the spec size for exact or at-most specs, and 0 for
        // unspecified ones.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        // Passing the exact width spec for both dimensions makes the height match the width, for
        // example 300 by 300 in a 300-pixel-wide slot, whatever height the parent offered.
        super.onMeasure(childWidthMeasureSpec, childWidthMeasureSpec);
    }
}
