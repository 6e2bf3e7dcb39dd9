// Stand-in for hss01248 DialogUtil's com.hss01248.dialog.interfaces.MyItemDialogListener (not served by Maven).
package com.hss01248.dialog.interfaces;

/**
 * The item chosen in a list dialog.
 */
public abstract class MyItemDialogListener {

    public abstract void onItemClick(CharSequence text, int position);
}
