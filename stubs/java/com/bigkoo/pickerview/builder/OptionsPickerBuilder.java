// Stand-in for bigkoo Android-PickerView's com.bigkoo.pickerview.builder.OptionsPickerBuilder (not served by Maven).
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    private final Context context;
    private final OnOptionsSelectListener selectListener;
    /** Kept as given; this picker has no wheels, so no change is ever reported to it. */
    public OnOptionsSelectChangeListener changeListener;
    private int layoutRes;
    private CustomListener customListener;
    public String label1;
    public String label2;
    public String label3;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener selectListener) {
        this.context = context;
        this.selectListener = selectListener;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener changeListener) {
        this.changeListener = changeListener;
        return this;
    }

    /**
     * The picker's own layout; customListener gets it once inflated, at build().
     */
    public OptionsPickerBuilder setLayoutRes(int layoutRes, CustomListener customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    public OptionsPickerBuilder setLabels(String label1, String label2, String label3) {
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        return this;
    }

    /**
     * Here build() drops the labels and, without setLayoutRes, inflates nothing; the library shows
     * the labels on its wheels and otherwise inflates its own layout with cancel and submit
     * buttons.
     */
    public <T> OptionsPickerView<T> build() {
        OptionsPickerView<T> view = new OptionsPickerView<>(context, selectListener);
        if (layoutRes != 0) {
            View layout = LayoutInflater.from(context).inflate(layoutRes, view.getDialogContainerLayout(), true);
            if (customListener != null) {
                customListener.customLayout(layout);
            }
        }
        return view;
    }
}
