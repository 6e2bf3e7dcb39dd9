/*
 * Offers a fixed list of eighteen time zone IDs as rows grouped by first letter for an A–Z index.
 * loadData builds one entry per ID, using its uppercased first character as the sort letter, and
 * passes a status-1 result to afterLoadData without any network call. The three sort-letter
 * methods then search the adapter's data list for group positions.
 */
package com.calnoza.smart.meeting.adapters;

import android.content.Context;

import com.calnoza.smart.meeting.items.TimeZoneItemView;
import com.calnoza.smart.meeting.items.TimeZoneItemView_;
import com.calnoza.smart.meeting.model.AZItemEntity;
import com.calnoza.smart.meeting.model.BaseModelJson;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class TimeZoneAdapter extends BaseRecyclerViewAdapter<AZItemEntity<String>, TimeZoneItemView> {
    public TimeZoneAdapter(Context context) {
        super(context);
    }

    @Override
    public void loadData(Object... objects) {
        super.loadData(objects);

        String[] zoneIds = new String[]{"Africa/Cairo",
                "America/Anchorage",
                "America/Chicago",
                "America/Los_Angeles",
                "America/New_York",
                "America/Phoenix",
                "America/Santiago",
                "America/Sao_Paulo",
                "Australia/Sydney",
                "Asia/Bangkok",
                "Asia/Dhaka",
                "Asia/Shanghai",
                "Asia/Tokyo",
                "Europe/London",
                "Europe/Moscow",
                "Europe/Paris",
                "Indian/Maldives",
                "Pacific/Honolulu"};

        List<AZItemEntity<String>> list = new ArrayList<>();
        for (int i = 0; i < zoneIds.length; i++) {
            AZItemEntity<String> azItemEntity = new AZItemEntity<>();
            azItemEntity.setValue(zoneIds[i]);
            // For example, Africa/Cairo gets the sort letter A.
            azItemEntity.setSortLetters(zoneIds[i].substring(0, 1).toUpperCase());
            list.add(azItemEntity);
        }
        BaseModelJson<List<AZItemEntity<String>>> result = new BaseModelJson<>();
        result.setData(list);
        // Status 1 is the value ScheduleAdapter checks for success.
        result.setStatus(1);
        afterLoadData(result);
    }

    @Override
    protected void convertHead(TimeZoneItemView view, AZItemEntity<String> item) {

    }

    @Override
    public TimeZoneItemView getItemView(int i) {
        return TimeZoneItemView_.build(activity);
    }

    @Override
    public int getSortLettersFirstPosition(String sortLetters) {
        // Returns the first index whose letter matches, or -1 when the list is empty or lacks the
        // letter; for E it gives 13.
        if (getData().isEmpty()) return -1;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getSortLetters().equals(sortLetters)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getNextSortLetterPosition(int currentPosition) {
       // Compares each later entry with the one at currentPosition, so with contiguous groups it
       // returns the next group's start. From 0 it gives 13; from 17 it gives -1 because no later
       // entry exists.
       if(getData().isEmpty() || getData().size() <= currentPosition+1) return  -1;
        for (int i = currentPosition + 1; i < getData().size(); i++) {
            if(!getData().get(currentPosition).getSortLetters().equals(getData().get(i).getSortLetters())){
                return i;
            }
        }
        return -1;
    }

    @Override
    public String getSortLetters(int currentPosition){
        // Null only for an empty list; otherwise the letter stored at that position.
        if(getData().isEmpty()) return null;
        return getData().get(currentPosition).getSortLetters();
    }
}
