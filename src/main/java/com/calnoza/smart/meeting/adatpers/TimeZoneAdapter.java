/*
 * Supplies a fixed, in-memory list of 18 time-zone ids to a recycler list with a letter index,
 * with no network call. loadData turns each id into an AZItemEntity keyed by its uppercased first
 * character, wraps the list in a BaseModelJson marked SUCCESS and hands it to afterLoadData. The
 * three letter lookups scan getData() in a straight line. They only give sensible group bounds
 * because equal letters sit next to each other in the array.
 */
package com.calnoza.smart.meeting.adatpers;

import android.content.Context;

import com.calnoza.smart.meeting.items.TimeZoneItemView;
import com.calnoza.smart.meeting.items.TimeZoneItemView_;
import com.leo.model.AZItemEntity;
import com.leo.model.BaseModelJson;
import com.leo.model.enums.ResultCodeEnum;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class TimeZoneAdapter extends BaseRecyclerViewAdapter<AZItemEntity<String>, TimeZoneItemView> {
    public TimeZoneAdapter(Context context) {
        super(context);
    }

    /**
     * Each call builds a new item view from activity, so activity must already be set.
     */
    @Override
    public TimeZoneItemView getItemView(int viewType) {
        return TimeZoneItemView_.build(activity);
    }

    /**
     * Left empty: header rows get no extra binding.
     */
    @Override
    public void convertHead(TimeZoneItemView simpleAdapterView, AZItemEntity<String> authListModelResult) {
    }

    @Override
    public void loadData(Object... params) {
        // The parent's loadData runs first, then the list is built and delivered synchronously on
        // the current thread.
        super.loadData(params);
        String [] zoneIds = {"Africa/Cairo","America/Anchorage","America/Chicago","America/Los_Angeles",
                "America/New_York","America/Phoenix","America/Santiago","America/Sao_Paulo","Australia/Sydney","Asia/Bangkok",
                "Asia/Dhaka","Asia/Shanghai","Asia/Tokyo","Europe/London","Europe/Moscow","Europe/Paris","Indian/Maldives","Pacific/Honolulu"};

        List<AZItemEntity<String>> list = new ArrayList<>();
        for (int i = 0; i < zoneIds.length; i++) {
            AZItemEntity<String> data = new AZItemEntity<>();
            data.setValue(zoneIds[i]);
            data.setSortLetters(zoneIds[i].substring(0,1).toUpperCase());
            list.add(data);
        }

        BaseModelJson<List<AZItemEntity<String>>> result = new BaseModelJson<>();
        result.setData(list);
        result.setErrCode(ResultCodeEnum.SUCCESS.getKey());
        // Delivered with the SUCCESS code, as if it came from a server response.
        afterLoadData(result);
    }

    @Override
    public int getSortLettersFirstPosition(String letter) {
        if (getData().isEmpty())
            return -1;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getSortLetters().equals(letter)) {
                return i;
            }
        }
        return -1;
    }
    @Override
    public int getNextSortLetterPosition(int n) {
        if (getData().isEmpty() || getData().size() <= (n + 1))
            return -1;
        for (int i = n + 1; i < getData().size(); i++) {
            if (!getData().get(n).getSortLetters().equals((getData().get(i).getSortLetters())))
                return i;
        }
        return -1;
    }

    @Override
    public String getSortLetters(int position){
        if (getData().isEmpty())
            return null;
        return getData().get(position).getSortLetters();
    }
}
