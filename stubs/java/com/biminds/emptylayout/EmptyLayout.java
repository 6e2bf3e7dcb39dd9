// Stand-in for biminds emptylayout's com.biminds.emptylayout.EmptyLayout (not served by Maven).
package com.biminds.emptylayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The state of a list with nothing to show: loading (a spinner), empty (the empty picture and
 * message, and a button when setShowEmptyButton(true)) or error (the error picture and message
 * with a retry button); hide() removes it.
 */
public class EmptyLayout extends LinearLayout {

    private final ProgressBar progressBar;
    private final ImageView imageView;
    private final TextView messageView;
    private final Button button;
    private int emptyDrawable;
    private int errorDrawable;
    private String emptyMessage = "No data";
    private String errorMessage = "Loading failed";
    private String loadingMessage = "Loading...";
    private int emptyMessageColor = Color.GRAY;
    private int errorMessageColor = Color.GRAY;
    private int loadingMessageColor = Color.GRAY;
    private boolean showEmptyButton = true;
    private View.OnClickListener emptyButtonClickListener;
    private View.OnClickListener errorButtonClickListener;

    public EmptyLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        imageView = new ImageView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        button = new Button(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        hide();
    }

    public void setEmptyDrawable(int resId) {
        emptyDrawable = resId;
    }

    public void setErrorDrawable(int resId) {
        errorDrawable = resId;
    }

    public void setEmptyMessage(String message) {
        emptyMessage = message;
    }

    public void setShowEmptyButton(boolean show) {
        showEmptyButton = show;
    }

    public void setmEmptyMessageViewColor(int color) {
        emptyMessageColor = color;
    }

    public void setEmptyButtonClickListener(View.OnClickListener listener) {
        emptyButtonClickListener = listener;
    }

    public void setErrorButtonClickListener(View.OnClickListener listener) {
        errorButtonClickListener = listener;
    }

    public void showLoading() {
        show(true, 0, loadingMessage, loadingMessageColor, null, null);
    }

    public void showEmpty() {
        show(false, emptyDrawable, emptyMessage, emptyMessageColor,
                showEmptyButton ? "Refresh" : null, emptyButtonClickListener);
    }

    public void showError() {
        show(false, errorDrawable, errorMessage, errorMessageColor, "Retry", errorButtonClickListener);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void show(boolean loading, int drawable, String message, int color, String buttonText, View.OnClickListener listener) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        if (drawable != 0) {
            imageView.setImageResource(drawable);
        }
        imageView.setVisibility(drawable != 0 ? VISIBLE : GONE);
        messageView.setText(message);
        messageView.setTextColor(color);
        button.setVisibility(buttonText != null ? VISIBLE : GONE);
        button.setText(buttonText);
        button.setOnClickListener(listener);
    }
}
