/*
 * Wraps a ProgressBar: onProgressStart shows it at 0, and each onProgressChange replaces the
 * running animation with a 300 ms one that starts from the bar's current value.
 */
package com.calnoza.smart.meeting.js;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Moves the page's progress bar smoothly to each reported value and hides it at 100.
 */
public class SlowlyProgressBar {
    public ProgressBar progressBar;
    public ObjectAnimator animator;

    public SlowlyProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void onProgressStart() {
        if (animator != null) animator.cancel();
        progressBar.setProgress(0);
        // The bar is shown only after the cancel, because cancelling an animator also fires
        // onAnimationEnd, and a pending hide runs during that cancel.
        progressBar.setVisibility(View.VISIBLE);
    }

    public void onProgressChange(int newProgress) {
        if (animator != null) animator.cancel();
        // Starts from the value shown now, so a jump from 40 to 70 is animated over 300 ms rather
        // than snapping.
        animator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), newProgress);
        animator.setDuration(300);
        // Only a value of 100 or more hides the bar, once its animation ends.
        if (newProgress >= 100) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        animator.start();
    }
}
