/*
 * Paged order list built on BasePullToRefreshActivity: afterBasePullToRefreshView styles the
 * screen and sets the item click, and each load asks the adapter for the next page.
 */
package com.calnoza.smart.meeting.activities;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.OrderAdapter;
import com.calnoza.smart.meeting.items.OrderItemView;
import com.leo.model.OrderModel;
import com.leo.statusbar.flyn.Eyes;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

/**
 * 购买记录: the account's orders, 20 per page; a tap opens the order's detail.
 */
@EActivity(R.layout.activity_order)
public class OrderActivity extends BasePullToRefreshActivity<OrderModel, OrderItemView> {

    /**
     * The adapter instance arrives through this setter and is stored in the base class's
     * myAdapter.
     */
    @Bean
    public void setAdapter(OrderAdapter myAdapter) {
        this.myAdapter = myAdapter;
    }

    @Override
    public void afterBasePullToRefreshView() {
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        setHorizontalDividerItemDecoration(0, 0);
        // The tapped item's OrderModel is passed as an extra to OrderDetailActivity_.
        myAdapter.setmOnItemClickListener((holder, model, position) ->
                OrderDetailActivity_.intent(this).orderModel(model).start());
    }

    @Override
    public void afterLoadMore() {
        // pageIndex and isRefresh are kept by BasePullToRefreshActivity and passed on unchanged,
        // with a page size of 20.
        myAdapter.loadMoreData(pageIndex, 20, isRefresh);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }
}
