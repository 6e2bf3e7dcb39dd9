/*
 * A Toolbar that adds its own views in the constructor: three TextViews through addText, all GONE
 * at first, and a borderless ImageButton, each placed by its Toolbar layout gravity. The title is
 * made visible at once, and the side views appear only when their click setters run. Title, right
 * text and icon come from the layout attributes, each read in its own obtainStyledAttributes call
 * and recycled. setTitle writes to the centred view once it exists.
 */
package com.leo.lu.mytitlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * Title bar: a centred title, a left text ("‹", back), a right
 * text and a right image button. From the layout it reads android:title (the title),
 * android:text (the right text) and android:src (the right button's icon). The left text, the
 * right text and the right button show once a click listener is set on them.
 */
public class MyTitleBar extends Toolbar {

    private TextView mLeftTextView;
    private TextView mTitleTextView;
    private TextView mRightTextView;
    private ImageButton mRightButton;

    public MyTitleBar(Context context) {
        this(context, null);
    }

    public MyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zero insets let the side views reach the bar's edges.
        setContentInsetsAbsolute(0, 0);
        mLeftTextView = addText(Gravity.START | Gravity.CENTER_VERTICAL, 16);
        mLeftTextView.setText("\u2039");
        // Overrides the 16sp that addText set, for the arrow only.
        mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mTitleTextView = addText(Gravity.CENTER, 18);
        mTitleTextView.setVisibility(VISIBLE);
        mRightTextView = addText(Gravity.END | Gravity.CENTER_VERTICAL, 16);
        mRightButton = new ImageButton(context);
        mRightButton.setBackground(null);
        mRightButton.setVisibility(GONE);
        // Full height, so the button spans the bar from top to bottom.
        addView(mRightButton, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        CharSequence title = attr(context, attrs, android.R.attr.title);
        if (title != null) {
            mTitleTextView.setText(title);
        }
        CharSequence rightText = attr(context, attrs, android.R.attr.text);
        if (rightText != null) {
            mRightTextView.setText(rightText);
        }
        // A drawable needs getDrawable rather than the getText that attr uses, hence its own
        // TypedArray.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        Drawable icon = a.getDrawable(0);
        a.recycle();
        if (icon != null) {
            mRightButton.setImageDrawable(icon);
        }
    }

    private static CharSequence attr(Context context, AttributeSet attrs, int attr) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        // null when the layout leaves the attribute out, which the constructor checks for.
        CharSequence text = a.getText(0);
        a.recycle();
        return text;
    }

    private TextView addText(int gravity, int sp) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setGravity(Gravity.CENTER);
        // 12dp in pixels: density 2.0 gives 24, density 2.75 gives 33.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        textView.setVisibility(GONE);
        addView(textView, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return textView;
    }

    /**
     * Hands out the centred title view for callers to style.
     */
    public TextView getmTitleTextView() {
        return mTitleTextView;
    }

    @Override
    public void setTitle(CharSequence title) {
        // A call made while Toolbar's constructor runs finds the field still null and goes to
        // Toolbar's own title.
        if (mTitleTextView == null) {
            super.setTitle(title);
        } else {
            mTitleTextView.setText(title);
        }
    }

    public void setLeftTextOnClickListener(View.OnClickListener listener) {
        // Made visible even when the listener is null.
        mLeftTextView.setVisibility(VISIBLE);
        mLeftTextView.setOnClickListener(listener);
    }

    public void setRightTextOnClickListener(View.OnClickListener listener) {
        mRightTextView.setVisibility(VISIBLE);
        mRightTextView.setOnClickListener(listener);
    }

    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        mRightButton.setVisibility(VISIBLE);
        mRightButton.setOnClickListener(listener);
    }
}
