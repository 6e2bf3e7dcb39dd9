// Stand-in for bigkoo Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView (not served by Maven).
package com.bigkoo.pickerview.view;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Up to three levels of options: independent lists (setNPicker) or linked ones (setPicker, the
 * second level per first-level item, the third per second-level item).
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener selectListener;
    public List<T> options1Items;
    public List<?> options2Items;
    public List<?> options3Items;
    private int option1;
    private int option2;
    private int option3;

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener) {
        super(context);
        this.selectListener = selectListener;
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
    }

    /**
     * Hands the selected positions to the select listener.
     */
    public void returnData() {
        // In this stub the positions come straight from setSelectOptions, unchecked against the
        // lists; the library reads them from its wheels.
        if (selectListener != null) {
            selectListener.onOptionsSelect(option1, option2, option3, clickView);
        }
    }
}
