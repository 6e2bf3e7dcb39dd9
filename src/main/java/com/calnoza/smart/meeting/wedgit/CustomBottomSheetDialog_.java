/*
 * Creates CustomBottomSheetDialog instances and fills their injected fields. getInstance_ stores
 * the context and runs init_, which takes the layout inflater from the context and builds the
 * adapter through its own factory. init_ sets the root Activity only when the context is one.
 * rebind runs the same steps for a new context.
 */
package com.calnoza.smart.meeting.wedgit;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import com.calnoza.smart.meeting.adapters.CustomBottomSheetDialogAdapter_;

public final class CustomBottomSheetDialog_ extends CustomBottomSheetDialog {


    private Context context_;

    private CustomBottomSheetDialog_(Context context) {
        context_ = context;
        init_();
    }

    public static CustomBottomSheetDialog_ getInstance_(Context context) {
        return new CustomBottomSheetDialog_(context);
    }

    private void init_() {
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        layoutInflater = (LayoutInflater) context_.getSystemService("layout_inflater");
        myAdapter = CustomBottomSheetDialogAdapter_.getInstance_(context_);
        if (context_ instanceof Activity) {
            context = ((Activity) context_);
        } else {
            // The Activity field is left as it was, so it stays null on a first init with a
            // non-Activity context.
            Log.w("CustomBottomSheetDialog", (new StringBuilder()).append("Due to Context class ").append(context_.getClass().getSimpleName()).append(", the @RootContext Activity won't be populated").toString());
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
