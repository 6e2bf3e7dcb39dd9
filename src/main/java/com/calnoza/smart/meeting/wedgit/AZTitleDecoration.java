/*
 * RecyclerView decoration that reserves a band above each row that starts a new sort-letter group,
 * then paints a grey band holding that letter. titleOf decides which rows start a group.
 * getItemOffsets uses it to push those rows down by itemHeight, and onDraw applies the same test
 * to fill the space left above each visible child. Only a BaseRecyclerViewAdapter yields titles;
 * any other adapter gets none.
 */
package com.calnoza.smart.meeting.wedgit;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.adatpers.BaseRecyclerViewAdapter;

/**
 * Draws a group title above the first row of each group of a sorted list; the adapter's
 * getSortLetters(position) gives a row's group.
 */
public class AZTitleDecoration extends RecyclerView.ItemDecoration {

    /**
     * Sizes and paints shared by the offset and the drawing: a 28dp band height, a 16dp text
     * indent and 14sp text.
     */
    public static class TitleAttributes {
        public int itemHeight;
        public int textPadding;
        public final Paint backgroundPaint = new Paint();
        public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public TitleAttributes(Activity activity) {
            float density = activity.getResources().getDisplayMetrics().density;
            itemHeight = (int) (28 * density);
            textPadding = (int) (16 * density);
            backgroundPaint.setColor(Color.rgb(0xF2, 0xF2, 0xF2));
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(14 * activity.getResources().getDisplayMetrics().scaledDensity);
        }
    }

    private final TitleAttributes attributes;

    public AZTitleDecoration(TitleAttributes attributes) {
        this.attributes = attributes;
    }

    /**
     * Returns a row's sort letter only when the row starts a group: row 0 always, otherwise only
     * when its letter differs from the previous row's. Example: for letters A, A, B this gives A
     * for row 0, null for row 1 and B for row 2.
     */
    private String titleOf(RecyclerView parent, int position) {
        // A position of -1 (RecyclerView.NO_POSITION, a view not bound to the adapter) or an
        // adapter of another type gives no title.
        if (position < 0 || !(parent.getAdapter() instanceof BaseRecyclerViewAdapter)) {
            return null;
        }
        BaseRecyclerViewAdapter<?, ?> adapter = (BaseRecyclerViewAdapter<?, ?>) parent.getAdapter();
        if (position >= adapter.getData().size()) {
            return null;
        }
        String title = adapter.getSortLetters(position);
        return position == 0 || (title != null && !title.equals(adapter.getSortLetters(position - 1))) ? title : null;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (titleOf(parent, parent.getChildAdapterPosition(view)) != null) {
            outRect.set(0, attributes.itemHeight, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String title = titleOf(parent, parent.getChildAdapterPosition(child));
            if (title != null) {
                // The band fills the gap made in getItemOffsets, from the child's top minus
                // itemHeight down to the child's top. At density 3 the band is 84px and the text
                // 42px, so the baseline sits (84-42)/2 = 21px above the child's top.
                int bottom = child.getTop();
                c.drawRect(parent.getPaddingLeft(), bottom - attributes.itemHeight, parent.getWidth() - parent.getPaddingRight(), bottom, attributes.backgroundPaint);
                c.drawText(title, parent.getPaddingLeft() + attributes.textPadding,
                        bottom - (attributes.itemHeight - attributes.textPaint.getTextSize()) / 2, attributes.textPaint);
            }
        }
    }
}
