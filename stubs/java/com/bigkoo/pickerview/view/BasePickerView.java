// Stand-in for bigkoo Android-PickerView's com.bigkoo.pickerview.view.BasePickerView (not served by Maven).
// A picker without a dialog or wheels: the selection is set through the picker's setters, and
// returnData() hands it to the listener, as the submit button of the real picker does.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePickerView {

    protected final ViewGroup contentContainer;
    protected View clickView;
    private boolean showing;

    protected BasePickerView(Context context) {
        contentContainer = new FrameLayout(context);
    }

    /**
     * Here show() only sets a flag; the library puts the picker on screen or shows its dialog.
     */
    public void show() {
        showing = true;
    }

    /**
     * Shows the picker for v, which the select listener gets back.
     */
    public void show(View v) {
        clickView = v;
        show();
    }

    public void dismiss() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * This picker has no dialog: null.
     */
    public Dialog getDialog() {
        return null;
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}
