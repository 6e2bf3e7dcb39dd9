/*
 * Sets up the shared RecyclerView with the subclass's layout manager and myAdapter, then passes
 * control down through afterBaseRecyclerView; an optional helper adds a width-1 divider in
 * line_color.
 */
package com.calnoza.smart.meeting.activities;

import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.biminds.baserecyclerviewadapterhelper.divideritemdecoration.HorizontalDividerItemDecoration;
import com.calnoza.smart.meeting.adatpers.BaseRecyclerViewAdapter;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EActivity
public abstract class BaseRecyclerViewActivity<T, V extends ItemView<T>> extends BaseActivity {

    /**
     * Must be assigned by the subclass before afterBaseView runs; it is attached to recyclerView
     * there without a null check.
     */
    public BaseRecyclerViewAdapter<T, V> myAdapter;

    @ViewById
    public RecyclerView recyclerView;

    @ColorRes
    public int line_color;

    public Paint paint = new Paint();


    @Override
    public void afterBaseView() {
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(myAdapter);
        myAdapter.setRecyclerView(recyclerView);
        afterBaseRecyclerView();
    }

    public abstract void afterBaseRecyclerView();

    public abstract RecyclerView.LayoutManager getLayoutManager();


    /**
     * Reuses the single paint field and adds a new decoration on each call, so calling it twice
     * draws two dividers; the arguments are the start and end insets.
     */
    public void setHorizontalDividerItemDecoration(int startSpacing, int endSpacing) {
        paint.setStrokeWidth(1);
        paint.setColor(line_color);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(startSpacing, endSpacing)
                .paint(paint)
                .build());
    }
}
