/*
 * Inflates a dial-pad layout into itself and turns taps on its twelve keys and its close control
 * into integer codes for a single listener. onClick maps each view id to a code: digits keep their
 * value, star is 10, sharp is 11 and close is -2. The listener is set through
 * setOnKeyboardClickListener and is called for every recognized click.
 */
package com.dallezo.androidvideocalling.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dallezo.androidvideocalling.R;

public class KeyboardView extends FrameLayout implements View.OnClickListener {

    /**
     * Must be set before the first recognized click, since onClick calls it without a null check.
     */
    public OnKeyboardClickListener callbacks;

    public KeyboardView(Context context) {
        super(context);
        init();
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        // With attachToRoot true, the layout's views become children of this FrameLayout and the
        // returned view is this view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sample_keyboard, this, true);

        // All thirteen views share this one listener; onClick tells them apart by id.
        view.findViewById(R.id.btn_keyboard_one).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_two).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_three).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_four).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_five).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_six).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_seven).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_eight).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_nine).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_zero).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_star).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_sharp).setOnClickListener(this);
        view.findViewById(R.id.ivClose).setOnClickListener(this);
    }

    public void setOnKeyboardClickListener(OnKeyboardClickListener callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View v) {

        // -1 marks an id not handled below and suppresses every callback.
        int clickedButton = -1;

        int id = v.getId();

        if (id == R.id.btn_keyboard_one) {
            clickedButton = 1;
        } else if (id == R.id.btn_keyboard_two) {
            clickedButton = 2;
        } else if (id == R.id.btn_keyboard_three) {
            clickedButton = 3;
        } else if (id == R.id.btn_keyboard_four) {
            clickedButton = 4;
        } else if (id == R.id.btn_keyboard_five) {
            clickedButton = 5;
        } else if (id == R.id.btn_keyboard_six) {
            clickedButton = 6;
        } else if (id == R.id.btn_keyboard_seven) {
            clickedButton = 7;
        } else if (id == R.id.btn_keyboard_eight) {
            clickedButton = 8;
        } else if (id == R.id.btn_keyboard_nine) {
            clickedButton = 9;
        } else if (id == R.id.btn_keyboard_zero) {
            clickedButton = 0;
        } else if (id == R.id.btn_keyboard_star) {
            clickedButton = 10;
        } else if (id == R.id.btn_keyboard_sharp) {
            clickedButton = 11;
        } else if (id == R.id.ivClose) {
            // -2 is not -1, so a close tap first reaches onKeyboardButton(-2) and then
            // onKeyboardClose.
            clickedButton = -2;
        }

        if (clickedButton != -1) {
            callbacks.onKeyboardButton(clickedButton);
        }

        if (clickedButton == -2) {
            callbacks.onKeyboardClose();
        }
    }

    /**
     * Implementers receive 10 for star and 11 for sharp, and must handle or ignore -2 in
     * onKeyboardButton because close arrives there too.
     */
    public interface OnKeyboardClickListener {

        /**
         * Notifies the listener about click a numeric button.
         * @param value - number connected to clicked button.
         */
        void onKeyboardButton(int value);

        /**
         * Called when the user closes the virtual keyboard.
         */
        void onKeyboardClose();
    }
}
