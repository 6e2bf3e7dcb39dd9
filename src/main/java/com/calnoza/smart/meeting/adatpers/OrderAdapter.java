/*
 * Lists orders one page at a time, with each row an OrderItemView. loadMoreData fetches a page
 * from the REST client using the given page number and size, and passes the paged result to
 * afterLoadMoreData. No full-list loadData is defined here.
 */
package com.calnoza.smart.meeting.adatpers;

import android.content.Context;

import com.calnoza.smart.meeting.items.OrderItemView;
import com.calnoza.smart.meeting.items.OrderItemView_;
import com.leo.model.BaseModelJson;
import com.leo.model.OrderModel;
import com.leo.model.PagerResult;

import org.androidannotations.annotations.EBean;

@EBean
public class OrderAdapter extends BaseRecyclerViewAdapter<OrderModel, OrderItemView> {

    public OrderAdapter(Context context) {
        super(context);
    }

    /**
     * The REST call blocks until it returns, and its result, null or an error included, goes to
     * afterLoadMoreData as is. isRefresh is only passed to the parent.
     */
    @Override
    public void loadMoreData(int page, int size, boolean isRefresh, Object... objects) {
        super.loadMoreData(page, size, isRefresh, objects);
        BaseModelJson<PagerResult<OrderModel>> result = myRestClient.getOrderList(page, size);
        afterLoadMoreData(result);
    }

    @Override
    public OrderItemView getItemView(int position) {
        return OrderItemView_.build(activity);
    }

    @Override
    public void convertHead(OrderItemView view, OrderModel model) {

    }
}
