/*
 * Adapter for selectable items whose titles serve as index letters. Each lookup scans the data in
 * order and compares titles, so the results only make sense when items sharing a title sit next to
 * each other.
 */
package com.calnoza.smart.meeting.adapters;

import android.content.Context;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.calnoza.smart.meeting.model.SelectionModel;

import org.androidannotations.annotations.EBean;

@EBean
public abstract class BaseSelectionRecyclerViewAdapter<T extends SelectionModel, V extends ItemView<T>> extends BaseRecyclerViewAdapter<T, V> {
    public BaseSelectionRecyclerViewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getSortLettersFirstPosition(String letter) {
        // Returns the index of the first item whose title equals the letter, or -1 when there is
        // no match or no data.
        if (getData().isEmpty()) {
            return -1;
        }
        for (int i = 0; i < getData().size(); i++) {
            String sortStr = getItem(i).getTitle();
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
        // Returns the first index after position whose title differs from the item at position; -1
        // when position is the last item or the title never changes.
        if (getData().isEmpty() || getData().size() <= position + 1) return -1;
        for (int i = position + 1; i < getData().size(); i++) {
            String preStr = getItem(position).getTitle();
            String currentStr = getItem(i).getTitle();
            if (!preStr.equals(currentStr)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String getSortLetters(int position) {
        // Returns null for an empty list or a null item; otherwise returns the item's title.
        if (getData().isEmpty() || getItem(position) == null) return null;
        return getItem(position).getTitle();
    }
}
