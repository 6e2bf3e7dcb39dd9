/*
 * Paged adapter for orders: loadMoreData runs the parent's paging step, then fetches one page with
 * the stored token, offset and limit and passes the response straight to afterLoadMoreData; params
 * is ignored.
 */
package com.calnoza.smart.meeting.adapters;

import android.content.Context;

import com.calnoza.smart.meeting.items.OrderItemView;
import com.calnoza.smart.meeting.items.OrderItemView_;
import com.calnoza.smart.meeting.model.OrderModel;

import org.androidannotations.annotations.EBean;

@EBean
public class OrderAdapter extends BaseRecyclerViewAdapter<OrderModel, OrderItemView> {
    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public void loadMoreData(int offset, int limit, boolean simplePager, Object... params) {
        super.loadMoreData(offset, limit, simplePager, params);
        afterLoadMoreData(myRestClient.getOrderList(pref.token().get(), offset, limit));
    }

    @Override
    public OrderItemView getItemView(int position) {
        return OrderItemView_.build(activity);
    }

    @Override
    protected void convertHead(OrderItemView view, OrderModel model) {

    }
}
