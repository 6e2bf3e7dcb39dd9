/*
 * Loads the device contacts, tags each one with the uppercase first letter of its name's pinyin,
 * sorts them by that letter and delivers them through the base adapter's success path. The index
 * lookups then rely on contacts with the same letter being contiguous.
 */
package com.calnoza.smart.meeting.adapters;

import android.content.Context;

import com.calnoza.smart.meeting.items.ContactItemView;
import com.calnoza.smart.meeting.items.ContactItemView_;
import com.calnoza.smart.meeting.model.AZItemEntity;
import com.calnoza.smart.meeting.model.BaseModelJson;
import com.calnoza.smart.meeting.model.PhoneInfo;
import com.calnoza.smart.meeting.util.ContactUtil;
import com.calnoza.smart.meeting.util.PinYinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class ContactAdapter extends BaseRecyclerViewAdapter<AZItemEntity<PhoneInfo>, ContactItemView> {
    public ContactAdapter(Context context) {
        super(context);
    }

    @Override
    public void loadData(Object... objects) {
        super.loadData(objects);
        // Runs on the background thread set up by the base loadData, so the contact query stays
        // off the UI thread.
        List<PhoneInfo> contactInfos = new ContactUtil(mContext).getContactInfo();
        List<AZItemEntity<PhoneInfo>> AZItems = new ArrayList<>();
        for (int i = 0; i < contactInfos.size(); i++) {
            AZItemEntity<PhoneInfo> azItem = new AZItemEntity<>();
            azItem.setValue(contactInfos.get(i));
            // For a name whose pinyin is "zhangsan", the letter is "Z". An empty pinyin string
            // would make substring throw.
            azItem.setSortLetters(PinYinUtils.getPinyin(contactInfos.get(i).getName()).substring(0, 1).toUpperCase());
            AZItems.add(azItem);
        }
        // Sorting makes same-letter groups contiguous, which the lookups below depend on;
        // Collections.sort is stable, so contacts keep their query order within a letter.
        Collections.sort(AZItems, (azItemEntity, t1) -> azItemEntity.getSortLetters().compareTo(t1.getSortLetters()));
        BaseModelJson<List<AZItemEntity<PhoneInfo>>> resultModel = new BaseModelJson<>();
        resultModel.setData(AZItems);
        resultModel.setStatus(1);
        // Status 1 makes afterLoadData treat the list as a success and replace the items.
        afterLoadData(resultModel);
    }

    @Override
    protected void convertHead(ContactItemView baseViewHolder, AZItemEntity<PhoneInfo> phoneInfoAZItemEntity) {

    }

    @Override
    public ContactItemView getItemView(int layoutResId) {
        return ContactItemView_.build(activity);
    }

    @Override
    public int getSortLettersFirstPosition(String letter) {
        if (getData().isEmpty()) {
            return -1;
        }
        for (int i = 0; i < getData().size(); i++) {
            String sortStr = getData().get(i).getSortLetters();
            if (sortStr.equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取下一个显示首字母的节点位置
     *
     * @param position 当前第一行显示的子节点位置
     * @return 下一个首字母节点位置
     */
    @Override
    public int getNextSortLetterPosition(int position) {
        // Returns the first index after position whose letter differs, for example 3 for letters
        // A, A, A, B and position 0.
        if (getData().isEmpty() || getData().size() <= position + 1) return -1;
        for (int i = position + 1; i < getData().size(); i++) {
            String preStr = getData().get(position).getSortLetters();
            String currentStr = getData().get(i).getSortLetters();
            if (!preStr.equals(currentStr)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String getSortLetters(int position) {
        // No bounds check: a position outside the data throws.
        if (getData().isEmpty()) return null;
        return getData().get(position).getSortLetters();
    }
}
