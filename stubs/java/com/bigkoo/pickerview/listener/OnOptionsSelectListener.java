// Stand-in for bigkoo Android-PickerView's com.bigkoo.pickerview.listener.OnOptionsSelectListener (not served by Maven).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /**
     * The chosen positions of the three levels; v is the view the picker was shown for.
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
