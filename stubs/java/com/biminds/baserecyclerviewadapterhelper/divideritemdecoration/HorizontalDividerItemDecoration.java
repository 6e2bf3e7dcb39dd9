// Stand-in for the biminds fork of BaseRecyclerViewAdapterHelper: ...divideritemdecoration.HorizontalDividerItemDecoration (not served by Maven).
package com.biminds.baserecyclerviewadapterhelper.divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line under each row but the last, drawn with the paint (its stroke width is the line's
 * height), inset by the left and right margins.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int leftMargin;
    private final int rightMargin;
    private final Paint paint;

    private HorizontalDividerItemDecoration(Builder builder) {
        leftMargin = builder.leftMargin;
        rightMargin = builder.rightMargin;
        paint = builder.paint;
    }

    private int size() {
        return Math.max(1, Math.round(paint.getStrokeWidth()));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        boolean last = adapter == null || position == adapter.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : size());
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (adapter == null || position == RecyclerView.NO_POSITION || position == adapter.getItemCount() - 1) {
                continue;
            }
            int top = child.getBottom();
            c.drawRect(parent.getPaddingLeft() + leftMargin, top,
                    parent.getWidth() - parent.getPaddingRight() - rightMargin, top + size(), paint);
        }
    }

    public static class Builder {

        private int leftMargin;
        private int rightMargin;
        /**
         * With no paint(...) call, this stub draws with a default Paint: black, with stroke width
         * 0, so size() gives a one-pixel line. The library's builder instead uses the theme's list
         * divider drawable by default, and this stub's builder also ignores its Context.
         */
        private Paint paint = new Paint();

        public Builder(Context context) {
        }

        public Builder margin(int leftMargin, int rightMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            return this;
        }

        public Builder paint(Paint paint) {
            this.paint = paint;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
