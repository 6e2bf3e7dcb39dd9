/*
 * Pages through meeting summaries from the server and numbers the topics of consecutive summaries
 * that share a meeting id.
 */
package com.calnoza.smart.meeting.adatpers;

import android.content.Context;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.items.SummaryListItemView;
import com.calnoza.smart.meeting.items.SummaryListItemView_;
import com.leo.model.BaseModelJson;
import com.leo.model.PagerResult;
import com.leo.model.SummaryModel;
import com.leo.model.enums.ResultCodeEnum;

import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.ColorRes;

@EBean
public class SummaryListAdapter
        extends BaseRecyclerViewAdapter<SummaryModel, SummaryListItemView> {

    public SummaryListAdapter(Context context) {
        super(context);
    }

    @ColorRes
    public int app_third_font_color;

    /**
     * Needs activity to be set, since the message comes from activity.getString.
     */
    @Override
    public void afterView() {
        if (el_empty != null) {
            el_empty.setmEmptyMessageViewColor(app_third_font_color);
            el_empty.setEmptyDrawable(R.drawable.ic_no_summary_order);
            el_empty.setEmptyMessage(activity.getString(R.string.no_sammary));
        }
    }

    /**
     * objects[0] must be a Map of query parameters. page and pageSize are written into it, so the
     * caller's map keeps them afterwards.
     */
    @Override
    public void loadMoreData(int pageIndex, int pageSize, boolean isRefresh, Object... objects) {
        super.loadMoreData(pageIndex, pageSize, isRefresh, objects);
        Map<String, Object> map = (Map<String, Object>) objects[0];
        map.put("page", pageIndex);
        map.put("pageSize", pageSize);
        BaseModelJson<PagerResult<SummaryModel>> json =
                myRestClient.getSummaryList(map);
        if (json != null && json.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            // 同一会议的多条纪要按顺序在主题后加序号
            String tempId = "";
            int position = 1;
            SummaryModel model1 = null;
            // The first summary of a run is held in model1. When a second with the same meeting id
            // follows, it gets number 2 and the held one is given 1 after the fact. For example,
            // ids M1,M1,M1,M2 give topics numbered 1,2,3 and leave M2 unchanged. Only adjacent
            // entries form a run, and counting restarts on each page.
            for (SummaryModel model : json.getData().getResults()) {
                if (tempId.equals(model.getSsMeetingId())) {
                    position++;
                    model.setSsMeetingTopic(activity.getString(R.string.topic_record, model.getSsMeetingTopic(), position));
                    if (model1 != null) {
                        model1.setSsMeetingTopic(activity.getString(R.string.topic_record, model1.getSsMeetingTopic(), 1));
                        model1 = null;
                    }
                } else {
                    model.setSsMeetingTopic(model.getSsMeetingTopic());
                    tempId = model.getSsMeetingId();
                    position = 1;
                    model1 = model;
                }

            }
        }
        // Called even for null or failed responses, leaving their handling to the parent.
        afterLoadMoreData(json);
    }

    @Override
    public SummaryListItemView getItemView(int position) {
        return SummaryListItemView_.build(activity);
    }

    @Override
    public void convertHead(SummaryListItemView view, SummaryModel model) {

    }
}
