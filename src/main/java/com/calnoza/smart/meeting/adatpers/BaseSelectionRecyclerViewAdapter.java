/*
 * Adds section-letter lookups for SelectionModel rows, using each row's title as its letter.
 * Callers can find where a title's section starts and where the next one begins. Rows need to be
 * grouped by title, since both lookups scan linearly.
 */
package com.calnoza.smart.meeting.adatpers;

import android.content.Context;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.leo.model.SelectionModel;

import org.androidannotations.annotations.EBean;

@EBean
public abstract class BaseSelectionRecyclerViewAdapter<T extends SelectionModel, V extends ItemView<T>>
        extends BaseRecyclerViewAdapter<T, V> {

    public BaseSelectionRecyclerViewAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Index of the first row whose title equals sortLetters, or -1 if none matches; titles [A,A,B]
     * searched for "B" give 2.
     */
    @Override
    public int getSortLettersFirstPosition(String sortLetters) {
        if (getData().isEmpty()) {
            return -1;
        }
        for (int i = 0; i < getData().size(); i++) {
            if (getItem(i).getTitle().equals(sortLetters)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * First index after position whose title differs. With titles [A,A,B], position 0 gives 2, and
     * position 2 gives -1 because no row follows.
     */
    @Override
    public int getNextSortLetterPosition(int position) {
        if (getData().isEmpty() || getData().size() <= position + 1) {
            return -1;
        }
        for (int i = position + 1; i < getData().size(); i++) {
            if (!getItem(position).getTitle().equals(getItem(i).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Null for an empty list or a null item; otherwise the row's title.
     */
    @Override
    public String getSortLetters(int position) {
        if (getData().isEmpty() || getItem(position) == null) {
            return null;
        }
        return getItem(position).getTitle();
    }

}
