/*
 * Asks the user to confirm ending the call, using a terminate button and a cancel button. The host
 * registers a DialogListener through setListener before the dialog is shown. Terminate notifies
 * the listener and then calls onTerminateCallClicked on the hosting CallActivity. Cancel notifies
 * the listener and then cancels the dialog.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.ui.activity.CallActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TerminateCallDialogFragment extends DialogFragment {

    public static final Logger LOG = LoggerFactory.getLogger(TerminateCallDialogFragment.class);
    public static final String DIALOG_TAG = "TerminateDialog";

    /**
     * Receives the dialog's button clicks.
     * Each method passes the DialogFragment in case the receiver needs to query it.
     */
    public interface DialogListener {
        void onDialogPositiveClick(DialogFragment dialog);
        void onDialogNegativeClick(DialogFragment dialog);
    }

    /**
     * Null until setListener is called; both click handlers check it before use.
     */
    public DialogListener dialogListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        LOG.trace("onCreateDialog()");
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.call_dialog_terminate_text)
               .setPositiveButton(R.string.call_dialog_terminate_btn_terminate_text, new DialogInterface.OnClickListener(){
                   @Override
                   public void onClick(DialogInterface dialog, int which){
                       LOG.debug("Click");
                       if(dialogListener != null) {
                           // The activity call sits inside the same null check, so with no
                           // listener set, terminate reaches neither the listener nor the
                           // activity. The host must be a CallActivity, or the cast throws
                           // ClassCastException.
                           dialogListener.onDialogPositiveClick(TerminateCallDialogFragment.this);
                           ((CallActivity)getActivity()).onTerminateCallClicked();
                       }
                   }
               })
               .setNegativeButton(R.string.call_dialog_terminate_btn_cancel_text, new DialogInterface.OnClickListener(){
                   @Override
                   public void onClick(DialogInterface dialog, int which){
                       LOG.debug("Cancel");
                       if(dialogListener != null) {
                           dialogListener.onDialogNegativeClick(TerminateCallDialogFragment.this);
                       }
                       // Cancel fires any cancel listener set on the dialog, and a plain dismiss
                       // would not.
                       dialog.cancel();
                   }
               })
        ;
        // Create the AlertDialog object and return it
        return builder.create();
    }

    public void setListener(DialogListener listener){
        dialogListener = listener;
    }
}
