/*
 * List adapter for JobModel rows fetched from the rest client in one unpaged call; loadData
 * records its arguments, calls getJobs and passes the response to afterLoadData.
 */
package com.calnoza.smart.meeting.adatpers;

import android.content.Context;

import com.calnoza.smart.meeting.items.JobItemView;
import com.calnoza.smart.meeting.items.JobItemView_;
import com.leo.model.BaseModelJson;
import com.leo.model.JobModel;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class JobAdapter extends BaseRecyclerViewAdapter<JobModel, JobItemView> {

    public JobAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void loadData(Object... objects) {
        super.loadData(objects);
        // Blocking request; it runs on a background thread when invoked through JobAdapter_. A
        // null or non-success response leads to the error state, whose button repeats this load.
        BaseModelJson<List<JobModel>> baseModelJson = myRestClient.getJobs();
        afterLoadData(baseModelJson);
    }

    @Override
    public void convertHead(JobItemView mItemView, JobModel item) {

    }

    @Override
    public JobItemView getItemView(int type) {
        return JobItemView_.build(activity);
    }
}
