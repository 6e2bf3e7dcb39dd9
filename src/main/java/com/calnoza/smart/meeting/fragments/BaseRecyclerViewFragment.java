/*
 * Base for fragments that show a single RecyclerView: after views are bound it applies the
 * subclass's layout manager and the myAdapter field, then calls afterBaseRecyclerView for further
 * setup; setHorizontalDividerItemDecoration is an optional helper for row dividers.
 */
package com.calnoza.smart.meeting.fragments;

import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.biminds.baserecyclerviewadapterhelper.divideritemdecoration.HorizontalDividerItemDecoration;
import com.calnoza.smart.meeting.adatpers.BaseRecyclerViewAdapter;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EFragment
public abstract class BaseRecyclerViewFragment<T, V extends ItemView<T>> extends BaseFragment {
    /**
     * Not injected; a subclass has to assign it before afterBaseView runs, or the list is given a
     * null adapter.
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
        afterBaseRecyclerView();
    }

    public abstract void afterBaseRecyclerView();

    public void setHorizontalDividerItemDecoration(int marginLeft, int marginRight) {
        // Divider lines are 1 pixel wide in line_color; each call adds one more decoration, so
        // call it once per list.
        paint.setStrokeWidth(1);
        paint.setColor(line_color);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .margin(marginLeft, marginRight)
                .paint(paint).build());
    }

    public abstract RecyclerView.LayoutManager getLayoutManager();
}
