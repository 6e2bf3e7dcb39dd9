/*
 * Shows a non-cancelable prompt for a SIP password when the call manager says one is needed, and
 * sends the typed password to the manager to register. The static show creates the fragment under
 * its class-name tag, so getPasswordInputDialog can find it again with that tag. The fragment
 * subscribes to manager events when it is constructed and dismisses itself once a register result
 * reports success. onDestroy unsubscribes and clears the auto-shown flag that show set. With cloud
 * PBX enabled, the dialog is only a message with one OK button and no password field.
 */
package com.belrozo.videobox.view.sip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.sip.CmmSIPCallRegResult;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.UIUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class PasswordInputDialog extends ZMDialogFragment {
    /**
     * Created in onCreateDialog, so onStart, which reads its length, depends on onCreateDialog
     * having run first in the fragment lifecycle.
     */
    public EditText mEdtPassword;

    public TextView mTitleView;

    /**
     * Invoked by the negative button in both dialog variants; when null the button click makes no
     * callback.
     */
    public OnCancelClickListener mOnCancelClickListener;
    /**
     * Stays null until onStart fetches it, and the text watcher skips its update while it is null.
     */
    public Button mPositiveButton;

    public interface OnCancelClickListener{
        void OnCancelClick();
    }

    /**
     * Subscribing here, before any view exists, means register results are seen as soon as the
     * fragment is built; setCancelable(false) stops back press and outside taps from dismissing
     * it.
     */
    public PasswordInputDialog() {
        CmmSIPCallManager.getInstance().addListener(mListener);
        setCancelable(false);
    }

    /**
     * Returns the instance added by show, found by the shared class-name tag, or null when the
     * activity is null or no such fragment is attached.
     */
    public static PasswordInputDialog getPasswordInputDialog(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        return (PasswordInputDialog) fm.findFragmentByTag(PasswordInputDialog.class.getName());
    }

    public static PasswordInputDialog show(ZMActivity activity) {
        if (activity == null) {
            return null;
        }
        // Shows the dialog only when the manager reports a password is needed and returns null
        // otherwise, leaving the flag unchanged; the flag set here is cleared again in onDestroy.
        if(CmmSIPCallManager.getInstance().needInputPassword()){
            CmmSIPCallManager.getInstance().setHasAutoShowPasswordInputDialog(true);
            PasswordInputDialog newFragment = new PasswordInputDialog();
            Bundle args = new Bundle();
            newFragment.setArguments(args);
            newFragment.show(activity.getSupportFragmentManager(), PasswordInputDialog.class.getName());

            return newFragment;
        }
        return null;
    }

    public void setOnCancelClick(OnCancelClickListener listener) {
        mOnCancelClickListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            ZMAlertDialog alerDialog = (ZMAlertDialog)dialog;
            // The alert's buttons exist only once the dialog is started, so the initial enable
            // state is set here; an empty field starts with OK disabled.
            mPositiveButton = alerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (mPositiveButton != null) {
                mPositiveButton.setEnabled(mEdtPassword.length() > 0);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = View.inflate(getActivity(), R.layout.zm_sip_input_passwd, null);
        mEdtPassword = layout.findViewById(R.id.edtPassword);
        mTitleView = layout.findViewById(R.id.title);
        mEdtPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mPositiveButton == null) {
                    return;
                }
                // Keeps OK enabled only while the field holds at least one character, so deleting
                // the last character disables it again.
                mPositiveButton.setEnabled(s.length() > 0);
            }
        });

        // In cloud PBX mode the inflated layout is never attached; the message becomes the dialog
        // title, and the single negative OK button only notifies the cancel callback.
        if (CmmSIPCallManager.getInstance().isCloudPBXEnabled()) {
            mTitleView.setText(R.string.zm_sip_pbx_403_27110);
            mEdtPassword.setVisibility(View.GONE);
            return new ZMAlertDialog.Builder(getActivity())
                    .setTitle(R.string.zm_sip_pbx_403_27110)
                    .setNegativeButton(R.string.zm_btn_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (mOnCancelClickListener != null) {
                                        mOnCancelClickListener.OnCancelClick();
                                    }
                                }
                            })
                    .create();
        } else {
            mTitleView.setText(R.string.zm_sip_wrong_password_403_msg_73824);
            mEdtPassword.setVisibility(View.VISIBLE);
            return new ZMAlertDialog.Builder(getActivity())
                    .setView(layout)
                    .setNegativeButton(R.string.zm_btn_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (mOnCancelClickListener != null) {
                                        mOnCancelClickListener.OnCancelClick();
                                    }
                                    UIUtil.closeSoftKeyboard(getActivity(), mEdtPassword);
                                }
                            })
                    .setPositiveButton(R.string.zm_btn_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (mEdtPassword == null) {
                                        return;
                                    }
                                    // Repeats the button's non-empty rule at click time, so an
                                    // empty password never reaches the register request.
                                    String password = mEdtPassword.getText().toString();
                                    if (TextUtils.isEmpty(password)) {
                                        return;
                                    }

                                    // The register result arrives later through mListener, which
                                    // dismisses only on a registered result and takes no action on
                                    // a failed one.
                                    doSipRegister(password);
                                    UIUtil.closeSoftKeyboard(getActivity(), mEdtPassword);
                                }
                            })
                    .create();
        }
    }

    /**
     * Reacts only to register results; any result with isRegistered true closes the dialog,
     * whichever path started the registration.
     */
    public SIPCallEventListenerUI.SimpleSIPCallEventListener mListener = new SIPCallEventListenerUI.SimpleSIPCallEventListener() {
        @Override
        public void OnRegisterResult(CmmSIPCallRegResult callRegResult) {
            super.OnRegisterResult(callRegResult);
            if (callRegResult.isRegistered()) {
                dismiss();
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private void doSipRegister(String password) {
        // Hands the password to the call manager's registrar; this class gets no return value and
        // learns the outcome only from OnRegisterResult.
        CmmSIPCallManager.getInstance().registrar(password);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing before the fragment is destroyed keeps later register results from calling
        // dismiss on it; the flag reset undoes what show set.
        CmmSIPCallManager.getInstance().removeListener(mListener);
        super.onDestroy();

        CmmSIPCallManager.getInstance().setHasAutoShowPasswordInputDialog(false);
    }
}
