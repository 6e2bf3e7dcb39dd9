// Stand-in for bigkoo Android-PickerView's com.bigkoo.pickerview.view.TimePickerView (not served by Maven).
package com.bigkoo.pickerview.view;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a time as the wheels show it: the fields (year ... second) of the calendar given to
 * setDate, in that calendar's zone, kept within the range. returnData() hands them on as a Date
 * read in the device's zone, as the real picker does.
 */
public class TimePickerView extends BasePickerView {

    private final OnTimeSelectListener selectListener;
    private final int[] start;
    private final int[] end;
    private int[] fields;

    public TimePickerView(Context context, OnTimeSelectListener selectListener, Calendar startDate, Calendar endDate) {
        super(context);
        this.selectListener = selectListener;
        this.start = startDate == null ? null : fieldsOf(startDate);
        this.end = endDate == null ? null : fieldsOf(endDate);
        setDate(Calendar.getInstance());
    }

    private static int[] fieldsOf(Calendar c) {
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return Integer.compare(a[i], b[i]);
            }
        }
        return 0;
    }

    public void setDate(Calendar date) {
        int[] picked = fieldsOf(date);
        if (start != null && compare(picked, start) < 0) {
            picked = start;
        } else if (end != null && compare(picked, end) > 0) {
            picked = end;
        }
        fields = picked;
    }

    /**
     * Hands the picked time to the select listener.
     */
    public void returnData() {
        if (selectListener != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5]);
            Date date = c.getTime();
            selectListener.onTimeSelect(date, clickView);
        }
    }
}
