/*
 * Shows a time-zone list with an A–Z side bar. Tapping a letter scrolls to that letter's first
 * row, and tapping an entry returns its value as the "timeZoneId" extra with RESULT_OK before
 * closing.
 */
package com.calnoza.smart.meeting.activities;

import android.content.Intent;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.TimeZoneAdapter;
import com.calnoza.smart.meeting.items.TimeZoneItemView;
import com.calnoza.smart.meeting.wedgit.AZSideBarView;
import com.calnoza.smart.meeting.wedgit.AZTitleDecoration;
import com.leo.model.AZItemEntity;
import com.leo.statusbar.flyn.Eyes;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_timezone)
public class TimeZoneActivity extends BaseRecyclerViewActivity<AZItemEntity<String>, TimeZoneItemView> {

    @ViewById
    public AZSideBarView mBarList;

    @Bean
    public void setAdapter(TimeZoneAdapter myAdapter) {
        this.myAdapter = myAdapter;
    }

    @Override
    public void afterBaseRecyclerView() {
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.background_bg), true);
        myAdapter.loadData();
        //右边bar监听
        mBarList.setOnLetterChangeListener(letter -> {
            // The adapter gives the first row for the letter, or -1 when no row starts with it, in
            // which case the tap is ignored.
            int position = myAdapter.getSortLettersFirstPosition(letter);
            if (position != -1) {
                // With a LinearLayoutManager, the row is pinned to the top at offset 0; other
                // managers only scroll until the row is visible.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                } else {
                    recyclerView.getLayoutManager().scrollToPosition(position);
                }
            }
        });
        // This decoration draws the letter titles; the divider decoration is added after it.
        recyclerView.addItemDecoration(new AZTitleDecoration(new AZTitleDecoration.TitleAttributes(this)));
        setHorizontalDividerItemDecoration(0, 0);
        myAdapter.setmOnItemClickListener((view, item, position) -> {
            // Only the item's value is returned, and the caller reads it under "timeZoneId".
            Intent intent = new Intent();
            intent.putExtra("timeZoneId", item.getValue());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }
}
