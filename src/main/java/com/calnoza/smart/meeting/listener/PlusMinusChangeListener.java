/*
 * Reports which EditText changed and the integer value it now holds.
 */
package com.calnoza.smart.meeting.listener;

import android.widget.EditText;

public interface PlusMinusChangeListener {
    public void onChanged(EditText view, int value);
}
