// Stand-in for the biminds fork of BaseRecyclerViewAdapterHelper: ...refresh.PullRefreshLayout (not served by Maven).
package com.biminds.baserecyclerviewadapterhelper.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull to refresh around one scrolling child: pulling down further than TRIGGER_DP while the child
 * is at its top starts refreshing and calls the listener; setRefreshing(false) ends it. While
 * refreshing, the refresh drawable is drawn at the top.
 */
public class PullRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public static final int TRIGGER_DP = 64;

    private OnRefreshListener listener;
    private Drawable refreshDrawable;
    private boolean refreshing;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshDrawable(Drawable drawable) {
        this.refreshDrawable = drawable;
        invalidate();
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    private boolean childAtTop() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child == null || !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || !childAtTop()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        // In this stub the child does not move during the pull, and the indicator appears only
        // once refreshing starts. The library's layout moves the content down with the finger and
        // animates it back.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            float trigger = TRIGGER_DP * getResources().getDisplayMetrics().density;
            if (action == MotionEvent.ACTION_UP && ev.getY() - downY > trigger) {
                setRefreshing(true);
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing && refreshDrawable != null) {
            int size = Math.round(40 * getResources().getDisplayMetrics().density);
            int left = (getWidth() - size) / 2;
            refreshDrawable.setBounds(left, size / 4, left + size, size / 4 + size);
            refreshDrawable.draw(canvas);
        }
    }
}
