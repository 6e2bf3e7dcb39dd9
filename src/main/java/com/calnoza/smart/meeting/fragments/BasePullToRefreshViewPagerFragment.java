/*
 * Adds pull-to-refresh and paged load-more to a recycler list inside a view pager. A pull calls
 * refresh(), which resets to page 1, while reaching the list end bumps pageIndex; both record the
 * mode in isRefresh and call the subclass's afterLoadMore to fetch. The result arrives as any
 * BaseModel posted on the Otto bus, and notifyUI uses isRefresh to end either the refresh spinner
 * or the load-more footer. Bus registration happens during view setup and is undone in
 * onDestroyView.
 */
package com.calnoza.smart.meeting.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.biminds.baserecyclerviewadapterhelper.refresh.CustomPlaneDrawable;
import com.biminds.baserecyclerviewadapterhelper.refresh.PullRefreshLayout;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.leo.model.BaseModel;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 带有下拉刷新和可上拉加载的列表
 */
@EFragment
public abstract class BasePullToRefreshViewPagerFragment<T, V extends ItemView<T>> extends BaseRecyclerViewViewPagerFragment<T, V> {
    @Bean
    public OttoBus ottoBus;
    @ViewById
    public PullRefreshLayout swipeLayout;

    public boolean isRefresh = true;//是否刷新
    public int pageIndex = 1;//默认从第1页开始

    @Override
    public void afterBaseRecyclerView() {
        // myAdapter must already be assigned by the subclass, since it is used right below.
        ottoBus.register(this);
        // 设置下拉刷新
        swipeLayout.setOnRefreshListener(this::refresh);

        swipeLayout.setRefreshDrawable(new CustomPlaneDrawable(getActivity(), swipeLayout));

        // 设置上拉加载更多
        myAdapter.setOnLoadMoreListener(() -> {
            //加载过程中不允许下拉刷新，防止用户多次请求，造成数据混乱
            swipeLayout.setEnabled(false);
            // Example: 20 items shown with a total of 45 asks for page 2; with all 45 shown the
            // footer shows the end. Pull stays disabled in both cases until the scroll listener
            // sees the list idle at its top.
            if (myAdapter.getData().size() >= myAdapter.getTotal()) {
                myAdapter.loadMoreEnd(true);
            } else {
                pageIndex++;
                isRefresh = false;
                afterLoadMore();
            }
        }, recyclerView);

        //recyclerView scrollView滑动冲突问题
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Pull is allowed only when the list cannot scroll further up, that is, when
                    // it is at its top; this is also what re-enables pull after a load-more.
                    swipeLayout.setEnabled(!recyclerView.canScrollVertically(-1));
                }
            }
        });


        // 设置动画效果
        myAdapter.openLoadAnimation(1);
        afterBasePullToRefreshView();

    }

    public abstract void afterBasePullToRefreshView();

    public void notifySuccess() {

    }

    @Subscribe
    public void notifyUI(BaseModel baseModel) {
        // Events that arrive while the page is not visible are dropped, leaving the spinner or
        // footer as they were.
        if (isFragmentVisible) {
            if (isRefresh) {
                isRefresh = false;
                swipeLayout.setRefreshing(false);
                myAdapter.setEnableLoadMore(true);
            } else {
                myAdapter.loadMoreComplete();
            }
            notifySuccess();
        }
    }

    public void refresh() {
        //防止用户多次刷新，造成数据混乱
        myAdapter.setEnableLoadMore(false);
        pageIndex = 1;
        isRefresh = true;
        afterLoadMore();
    }

    public abstract void afterLoadMore();//上拉加载

    @Override
    public void onDestroyView() {
        ottoBus.unregister(this);
        super.onDestroyView();
    }
}
