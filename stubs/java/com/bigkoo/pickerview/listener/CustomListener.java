// Stand-in for bigkoo Android-PickerView's com.bigkoo.pickerview.listener.CustomListener (not served by Maven).
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Called with the picker's custom layout once it is inflated.
 */
public interface CustomListener {

    void customLayout(View v);
}
