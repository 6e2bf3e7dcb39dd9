/*
 * Pages through summary records for one tab of the summary screen, loading 20 at a time through
 * SummaryListAdapter with a filter built from the search keyword, the stored account id and the
 * witchFragment type. Tapping an item opens the history web view with the item's topic as its
 * title and its app URL as its method. setKeyword either refreshes at once or marks the list for a
 * refresh, and onFragmentVisibleChange carries out that refresh once the page becomes visible.
 */
package com.calnoza.smart.meeting.fragments;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.activities.HistoryWebViewActivity_;
import com.calnoza.smart.meeting.adatpers.SummaryListAdapter;
import com.calnoza.smart.meeting.items.SummaryListItemView;
import com.leo.model.SummaryModel;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class SummaryListFragment extends BasePullToRefreshViewPagerFragment<SummaryModel, SummaryListItemView> {

    @FragmentArg
    public String witchFragment;
    public String keyword;

    @Bean
    public void setAdapter(SummaryListAdapter myAdapter) {
        this.myAdapter = myAdapter;
    }

    @Override
    public void afterBasePullToRefreshView() {
        myAdapter.setmOnItemClickListener((holder, model, position) ->
                HistoryWebViewActivity_.intent(this)
                        .title(model.getSsMeetingTopic())
                        .method(model.getSsAppUrl())
                        .start()
        );
    }

    @Override
    public void afterLoadMore() {
        Map<String, Object> map = new HashMap<>();
        // keyword stays null until setKeyword is first called, so the first load sends a null
        // search value.
        map.put("search", keyword);
        map.put("ssAccountId", pref.accountId().get());
        map.put("type", witchFragment);
        // pageIndex and isRefresh come from the base class, and 20 is the page size of each
        // request.
        myAdapter.loadMoreData(pageIndex, 20, isRefresh, map);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public void notifySuccess() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.common_swipe_refresh;
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        // When isRefresh is set, for example by setKeyword while the page was hidden, the page
        // reloads once it becomes visible.
        if (isVisible && isRefresh) {
            refresh();
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // isVisible is the fragment's own visibility, so pages the pager keeps alive off screen
        // only record the change.
        if (isVisible()) {
            refresh();
        } else {
            this.isRefresh = true;
        }
    }

}
