// Stand-in for the Zoom SDK's us.zoom.androidlib.widget.ZMAlertDialog (not served by Maven).
package us.zoom.androidlib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class ZMAlertDialog extends AlertDialog {

    protected ZMAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private final Context context;
        private boolean cancelable = true;
        private int theme;
        private View view;
        private int titleRes;
        private int positiveRes;
        private DialogInterface.OnClickListener positiveListener;
        private int negativeRes;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            this.positiveRes = textRes;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            this.negativeRes = textRes;
            this.negativeListener = listener;
            return this;
        }

        public ZMAlertDialog create() {
            ZMAlertDialog dialog = new ZMAlertDialog(context, theme);
            dialog.setCancelable(cancelable);
            if (titleRes != 0) {
                dialog.setTitle(titleRes);
            }
            if (view != null) {
                dialog.setView(view);
            }
            if (positiveRes != 0) {
                dialog.setButton(BUTTON_POSITIVE, context.getString(positiveRes), positiveListener);
            }
            if (negativeRes != 0) {
                dialog.setButton(BUTTON_NEGATIVE, context.getString(negativeRes), negativeListener);
            }
            return dialog;
        }
    }
}
