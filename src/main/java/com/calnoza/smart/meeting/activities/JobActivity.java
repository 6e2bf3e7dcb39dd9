/*
 * Shows a list of jobs and hands the one the user taps back to the caller as the jobModel extra
 * with result code 3000.
 */
package com.calnoza.smart.meeting.activities;

import android.content.Intent;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.JobAdapter;
import com.calnoza.smart.meeting.items.JobItemView;
import com.leo.commontools.CommonTools;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.JobModel;
import com.leo.statusbar.flyn.Eyes;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_people_count)
public class JobActivity extends BaseRecyclerViewActivity<JobModel, JobItemView> {

    /**
     * The adapter is injected through this setter because the adapter field belongs to the base
     * class.
     */
    @Bean
    public void setAdapter(JobAdapter myAdapter) {
        this.myAdapter = myAdapter;
    }

    @ViewById
    public MyTitleBar myTitleBar;

    @Override
    public void afterBaseRecyclerView() {

        myTitleBar.setLeftTextOnClickListener(view -> {
            JobActivity.this.finish();
        });

        myTitleBar.setTitle(getString(R.string.my_job));

        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);

        // Divider insets of 15 dp on each side, converted to pixels for the screen density.
        setHorizontalDividerItemDecoration(CommonTools.pxFromDp(this, 15), CommonTools.pxFromDp(this, 15));

        // Closes at once on the first tap; the caller reads the choice from the result Intent.
        myAdapter.setmOnItemClickListener((holder, model, position) -> {

            Intent intent = new Intent();
            intent.putExtra("jobModel", model);

            setResult(3000, intent);
            finish();
        });


        // Loading starts last, after the click listener is in place.
        myAdapter.loadData();


    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }
}
