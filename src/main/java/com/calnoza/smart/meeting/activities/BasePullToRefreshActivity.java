/*
 * Runs a paged list with pull-down refresh and scroll-to-bottom load-more, where the subclass's
 * afterLoadMore fetches the page numbered by pageIndex. Results come back as BaseModel events on
 * the Otto bus into notifyUI. notifyUI uses isRefresh to decide whether to stop the refresh
 * spinner or finish a load-more step. The activity registers on the bus before the first request
 * and unregisters in onDestroy.
 */
package com.calnoza.smart.meeting.activities;

import androidx.recyclerview.widget.RecyclerView;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.biminds.baserecyclerviewadapterhelper.refresh.CustomPlaneDrawable;
import com.biminds.baserecyclerviewadapterhelper.refresh.PullRefreshLayout;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.leo.model.BaseModel;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @param <T> JavaBean或者String
 * @param <V> 继承Item的View
 */
@EActivity
public abstract class BasePullToRefreshActivity<T, V extends ItemView<T>> extends BaseRecyclerViewActivity<T, V> {

    @Bean
    public OttoBus ottoBus;

    @ViewById
    public PullRefreshLayout swipeLayout;

    /**
     * True while the pending request is a refresh or the first load, so notifyUI stops the spinner
     * instead of completing load-more.
     */
    public boolean isRefresh = true;

    /**
     * Pages start at 1; refresh resets the index to 1 and each load-more adds one.
     */
    public int pageIndex = 1;


    @Override
    public void afterBaseRecyclerView() {
        // Registers before the first afterLoadMore call below, so the subscriber is already on the
        // bus when that request is made.
        register();

        swipeLayout.setOnRefreshListener(this::refresh);
        swipeLayout.setRefreshDrawable(new CustomPlaneDrawable(this, swipeLayout));

        // loading more
        myAdapter.setOnLoadMoreListener(() -> {
            // Pull-down stays off while paging so a refresh cannot start mid-load; the scroll
            // listener turns it back on once the list rests at the top.
            swipeLayout.setEnabled(false);
            // For example, with 20 items shown and a total of 20, the list is marked ended and no
            // page is requested.
            if (myAdapter.getData().size() >= myAdapter.getTotal()) {
                myAdapter.loadMoreEnd(true);
            } else {
                pageIndex = pageIndex + 1;
                isRefresh = false;
                afterLoadMore();
            }
        }, recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            //滑动状态改变
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == 0) { //停止滑动时，到顶才允许下拉刷新
                    // canScrollVertically(-1) is false only when the list is at the top.
                    swipeLayout.setEnabled(!recyclerView.canScrollVertically(-1));
                }
            }
        });

        //设置上拉加载动画
        myAdapter.openLoadAnimation(1);
        afterLoadMore();
        afterBasePullToRefreshView();
    }

    public abstract void afterBasePullToRefreshView();

    public void refresh() {
        // Load-more stays off during a refresh; notifyUI turns it back on when the result arrives.
        myAdapter.setEnableLoadMore(false);
        pageIndex = 1;
        isRefresh = true;
        afterLoadMore();
    }

    /**
     * 加载更多数据
     * 具体调用哪一个接口由代码决定
     */
    public abstract void afterLoadMore();

    /**
     * 通知主线程去更新视图
     *
     * @param baseModel
     */
    @Subscribe
    public void notifyUI(BaseModel baseModel) {
        // The flag is cleared here, so later results count as load-more until refresh sets it
        // again.
        if (isRefresh) {
            isRefresh = false;
            swipeLayout.setRefreshing(false);
            myAdapter.setEnableLoadMore(true);
        } else {
            myAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onDestroy() {
        unregister();
        super.onDestroy();
    }

    public void unregister() {
        ottoBus.unregister(this);
    }

    public void register() {
        ottoBus.register(this);
    }
}
