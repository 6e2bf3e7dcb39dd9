/*
 * Shows one page of meeting history in a pull-to-refresh list and reloads it using the keyword
 * from a posted SearchModel. Each load asks the adapter for 20 items, filtered by keyword and
 * witchFragment. Tapping an item opens the meeting's URL in a web view titled with its topic. A
 * search received while the page is hidden stays pending until the page becomes visible.
 */
package com.calnoza.smart.meeting.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.activities.HistoryWebViewActivity_;
import com.calnoza.smart.meeting.adapters.MeetingHistoryAdapter;
import com.calnoza.smart.meeting.items.MeetingHistoryItemView;
import com.calnoza.smart.meeting.model.MeetingModel;
import com.calnoza.smart.meeting.model.SearchModel;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class MeetingHistoryFragment extends BasePullToRefreshViewPagerFragment<MeetingModel, MeetingHistoryItemView> {

    /**
     * Starts empty, so loads made before any search carry no keyword.
     */
    private String keyWord = "";

    @FragmentArg
    String witchFragment;

    @Bean
    void setAdapter(MeetingHistoryAdapter mMeetingHistoryAdapter) {
        mMeetingHistoryAdapter.setMatch(true);
        myAdapter = mMeetingHistoryAdapter;
    }

    @Override
    public void afterBasePullToRefreshView() {
        myAdapter.setmOnItemClickListener((parent, model, position) -> {
            // Passes the meeting's app URL through the method extra of HistoryWebViewActivity.
            HistoryWebViewActivity_.intent(MeetingHistoryFragment.this).title(model.getTopic()).method(model.getAppUrl()).start();
        });
    }


    @Override
    public void afterLoadMore() {
        // Requests 20 items for the current pageIndex, using this page's isRefresh, keyWord and
        // witchFragment.
        myAdapter.loadMoreData(pageIndex, 20, isRefresh, keyWord, witchFragment);

    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected void notifySuccess() {

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Runs the refresh that toRefresh deferred, once the page comes into view.
        if (isVisible && isRefresh) {
            refresh();
        }
    }

    @Subscribe
    public void toRefresh(SearchModel model) {
        // Searching on the first tab refreshes that tab immediately. The other two tabs only set
        // isRefresh and reload when they become visible.
        if ("action_refresh".equals(model.getAction())) {
            keyWord = model.getKeyWord();
            isRefresh = true;
            if (isFragmentVisible) {
                refresh();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_swipe_refresh;
    }
}
