/*
 * List adapter for device contacts, grouped by the first pinyin letter of each name. loadData
 * reads contacts through ContactUtil, tags each one with an upper-case letter, sorts by that
 * letter and passes the list to afterLoadData as a successful response. The letter lookups let
 * callers find where a letter's section starts and where the next one begins.
 */
package com.calnoza.smart.meeting.adatpers;

import android.content.Context;

import com.calnoza.smart.meeting.items.ContactItemView;
import com.calnoza.smart.meeting.items.ContactItemView_;
import com.calnoza.smart.meeting.utils.ContactUtil;
import com.leo.commontools.PinYinUtils;
import com.leo.model.AZItemEntity;
import com.leo.model.BaseModelJson;
import com.leo.model.PhoneInfo;
import com.leo.model.enums.ResultCodeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class ContactAdapter extends BaseRecyclerViewAdapter<AZItemEntity<PhoneInfo>, ContactItemView> {

    public ContactAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void loadData(Object... objects) {
        super.loadData(objects);
        // Runs on a background thread when called through ContactAdapter_, so the contact query
        // stays off the UI thread.
        ContactUtil contactUtil = new ContactUtil(mContext);
        List<PhoneInfo> phoneInfos = contactUtil.getContactInfo();
        List<AZItemEntity<PhoneInfo>> list = new ArrayList<>();
        for (int i = 0; i < phoneInfos.size(); i++) {
            AZItemEntity<PhoneInfo> azItemEntity = new AZItemEntity<>();
            azItemEntity.setValue(phoneInfos.get(i));
            // Only the first pinyin character is kept and upper-cased; for example, pinyin "zhang"
            // gives "Z".
            String sortString = PinYinUtils.getPinyin(phoneInfos.get(i).getName()).substring(0, 1).toUpperCase();
            azItemEntity.setSortLetters(sortString);
            list.add(azItemEntity);
        }
        Comparator<AZItemEntity<PhoneInfo>> comparator = (o1, o2) -> o1.getSortLetters().compareTo(o2.getSortLetters());
        // Collections.sort is stable, so contacts that share a letter keep the order ContactUtil
        // returned.
        Collections.sort(list, comparator);
        BaseModelJson<List<AZItemEntity<PhoneInfo>>> baseModelJson = new BaseModelJson<>();
        baseModelJson.setData(list);
        // Marked SUCCESS so afterLoadData replaces the rows instead of showing the error state.
        baseModelJson.setErrCode(ResultCodeEnum.SUCCESS.getKey());
        afterLoadData(baseModelJson);
    }

    @Override
    public void convertHead(ContactItemView mItemView, AZItemEntity<PhoneInfo> item) {

    }

    @Override
    public ContactItemView getItemView(int type) {
        return ContactItemView_.build(activity);
    }

    /**
     * Linear scan for the first row with this letter, or -1 if none has it; letters [A,A,C]
     * searched for "C" give 2.
     */
    @Override
    public int getSortLettersFirstPosition(String sortLetters) {
        if (getData().isEmpty()) {
            return -1;
        }
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getSortLetters().equals(sortLetters)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Start of the next letter section, or -1 inside the last section. With [A,A,C], position 0
     * gives 2 and position 2 gives -1.
     */
    @Override
    public int getNextSortLetterPosition(int position) {
        if (getData().isEmpty() || getData().size() <= position + 1) {
            return -1;
        }
        for (int i = position + 1; i < getData().size(); i++) {
            if (!getData().get(position).getSortLetters().equals(getData().get(i).getSortLetters())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Null for an empty list; otherwise position must be a valid row index.
     */
    @Override
    public String getSortLetters(int position) {
        if (getData().isEmpty()) {
            return null;
        }
        return getData().get(position).getSortLetters();
    }
}
