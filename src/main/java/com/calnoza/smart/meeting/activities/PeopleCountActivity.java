/*
 * Shows the company-size ranges as a vertical list and hands the tapped one back to the caller.
 * The adapter is set during creation through setAdapter. afterBaseRecyclerView then sets up the
 * title bar, the white status bar, the divider insets and the click handler. Only after that does
 * it ask the adapter to load its rows.
 */
package com.calnoza.smart.meeting.activities;

import android.content.Intent;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.PeopleCountAdapter;
import com.calnoza.smart.meeting.items.PeopleCountItemView;
import com.leo.commontools.CommonTools;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.statusbar.flyn.Eyes;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Picks the company size. A tap returns the chosen range under "result" with RESULT_OK.
 */
@EActivity(R.layout.activity_people_count)
public class PeopleCountActivity extends BaseRecyclerViewActivity<String, PeopleCountItemView> {

    /**
     * Stores the adapter in the base class's myAdapter field, which afterBaseRecyclerView later
     * uses for clicks and for loading.
     */
    @Bean
    public void setAdapter(PeopleCountAdapter myAdapter) {
        this.myAdapter = myAdapter;
    }

    @ViewById
    public MyTitleBar myTitleBar;

    @Override
    public void afterBaseRecyclerView() {
        myTitleBar.setLeftTextOnClickListener(view -> finish());
        myTitleBar.setTitle(getString(R.string.please_fill_in_the_company_people));
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        // Both divider insets are 15 dp, converted to pixels for the device's density.
        setHorizontalDividerItemDecoration(CommonTools.pxFromDp(this, 15), CommonTools.pxFromDp(this, 15));

        // The listener is set before loadData, so it is already in place for the rows that the
        // load binds.
        myAdapter.setmOnItemClickListener((holder, model, position) -> {
            Intent intent = new Intent();
            intent.putExtra("result", model);
            setResult(RESULT_OK, intent);
            finish();
        });
        myAdapter.loadData();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }
}
