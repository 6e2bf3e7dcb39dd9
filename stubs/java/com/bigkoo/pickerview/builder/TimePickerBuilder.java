// Stand-in for bigkoo Android-PickerView's com.bigkoo.pickerview.builder.TimePickerBuilder (not served by Maven).
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    private final Context context;
    private final OnTimeSelectListener selectListener;
    /** Which of year, month, day, hour, minute, second are shown. */
    public boolean[] type = {true, true, true, false, false, false};
    public boolean isDialog;
    private Calendar date;
    private Calendar startDate;
    private Calendar endDate;
    public String cancelText;

    public TimePickerBuilder(Context context, OnTimeSelectListener selectListener) {
        this.context = context;
        this.selectListener = selectListener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    /**
     * The earliest and the latest time that can be picked.
     */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /**
     * Here build() uses only the listener, the range and the date; the library also applies type,
     * isDialog and cancelText to its wheels, its dialog and its cancel button.
     */
    public TimePickerView build() {
        TimePickerView view = new TimePickerView(context, selectListener, startDate, endDate);
        if (date != null) {
            view.setDate(date);
        }
        return view;
    }
}
