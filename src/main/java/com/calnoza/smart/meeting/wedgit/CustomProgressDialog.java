/*
 * Loading dialog whose image, text view and animation live in static fields, so each createDialog
 * call replaces them for every instance. The static showText flag, set through setShowText,
 * decides on each show whether text or the spinning image appears. The animation runs while the
 * window has focus and is cleared when focus is lost or the dialog is dismissed.
 */
package com.calnoza.smart.meeting.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;

public class CustomProgressDialog extends Dialog {

    /**
     * The last dialog built by createDialog; onWindowFocusChanged uses it only to check that
     * createDialog has run.
     */
    private static CustomProgressDialog customProgressDialog;

    private static ImageView img_loading;
    private static TextView txt_text;

    private static Animation load_animation;

    private static boolean showText;

    private CustomProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static CustomProgressDialog createDialog(Context context) {
        customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        customProgressDialog.setContentView(R.layout.custom_loading);
        if (customProgressDialog.getWindow() != null) {
            customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        }
        // The animation is loaded with the caller's context and shared by all later focus changes
        // until the next createDialog.
        load_animation = AnimationUtils.loadAnimation(context, R.anim.load_animation);
        img_loading = customProgressDialog.findViewById(R.id.img_loading);
        txt_text = customProgressDialog.findViewById(R.id.txt_text);
        return customProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Returns early if createDialog never ran, since the static views would still be null.
        if (customProgressDialog == null) {
            return;
        }
        if (hasFocus) {
            img_loading.startAnimation(load_animation);
        } else {
            img_loading.clearAnimation();
        }
    }

    @Override
    public void show() {
        // In text mode the animation is cleared and the image hidden, so only the text shows;
        // otherwise the image shows.
        if (showText) {
            img_loading.clearAnimation();
            txt_text.setVisibility(View.VISIBLE);
            img_loading.setVisibility(View.GONE);
        } else {
            txt_text.setVisibility(View.GONE);
            img_loading.setVisibility(View.VISIBLE);
        }
        super.show();
    }

    public static void setShowText(boolean show) {
        showText = show;
    }

    @Override
    public void dismiss() {
        try {
            img_loading.clearAnimation();
            super.dismiss();
        } catch (Exception e) {
            // failures while dismissing are ignored
        }
    }
}
