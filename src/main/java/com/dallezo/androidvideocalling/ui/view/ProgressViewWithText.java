/*
 * Container that inflates a layout holding a progress indicator and a message, then switches
 * between showing one or the other. Each show method sets the message text, and for messages its
 * colour, before toggling visibility.
 */
package com.dallezo.androidvideocalling.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallezo.androidvideocalling.R;

/**
 * A view with a progress view, optionally replacing progress view with
 * error or success message.
 */
public class ProgressViewWithText extends RelativeLayout {

	public TextView messageView;
	public View progressView;

	public ProgressViewWithText(Context context) {
		super(context);
		init();
	}

	public ProgressViewWithText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressViewWithText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Inflated without a parent and then added, so the layout's root becomes the single child
		// of this RelativeLayout.
		View layout = inflate(getContext(), R.layout.view_progress_with_text, null);
		progressView = layout.findViewById(R.id.progress);
		messageView = (TextView)layout.findViewById(R.id.message);
		addView(layout);
	}

	/**
	 * Showing progress and hiding message.
	 */
	public void showProgress() {
		// Clearing the text means the message view holds nothing stale while the progress
		// indicator is shown.
		messageView.setText("");
		progressView.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the hidden view's space, so swapping between progress
		// and message does not change the layout size.
		messageView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Showing success message and hiding progress.
	 */
	public void showSuccessMessage(String message) {
		messageView.setText(message);
		messageView.setTextColor(getResources().getColor(R.color.green));
		messageView.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Showing error message and hiding progress.
	 */
	public void showErrorMessage(String message) {
		messageView.setText(message);
		messageView.setTextColor(getResources().getColor(R.color.red));
		messageView.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.INVISIBLE);
	}
}
