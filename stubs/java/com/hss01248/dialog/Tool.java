// Stand-in for hss01248 DialogUtil's com.hss01248.dialog.Tool (not served by Maven).
package com.hss01248.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.hss01248.dialog.config.ConfigBean;

public class Tool {

    public static void dismiss(ConfigBean bean) {
        dismiss(bean, false);
    }

    /**
     * Closes the bean's dialog; isAfterResultCallback says a button already handed on its result.
     */
    public static void dismiss(ConfigBean bean, boolean isAfterResultCallback) {
        if (bean != null && bean.dialog != null && bean.dialog.isShowing()) {
            bean.dialog.dismiss();
        }
    }

    public static void showKeyBoard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyBoard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
