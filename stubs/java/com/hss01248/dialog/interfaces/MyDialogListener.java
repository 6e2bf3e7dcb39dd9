// Stand-in for hss01248 DialogUtil's com.hss01248.dialog.interfaces.MyDialogListener (not served by Maven).
package com.hss01248.dialog.interfaces;

/**
 * Buttons of an alert or input dialog: onFirst for the first (confirm) button, onSecond for the
 * second; an input dialog first hands its text to onGetInput.
 */
public abstract class MyDialogListener {

    public abstract void onFirst();

    public abstract void onSecond();

    public void onGetInput(CharSequence input1, CharSequence input2) {
    }
}
