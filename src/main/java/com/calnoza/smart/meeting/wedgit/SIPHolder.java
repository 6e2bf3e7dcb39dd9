/*
 * Dialog content holder for entering a SIP or H.323 address from a user name, server and optional
 * password, with a cancel button and two action buttons. findViews binds the views; the button
 * text and visibility setters only take effect if called before assingDatasAndEvents, which reads
 * them. Pressing the first button dismisses the dialog and passes the SIP address with tag "1" to
 * the bean's listener, then calls onFirst; the second does the same with the H.323 address, tag
 * "2" and onSecond.
 */
package com.calnoza.smart.meeting.wedgit;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hss01248.dialog.Tool;
import com.hss01248.dialog.adapter.SuperLvHolder;
import com.hss01248.dialog.config.ConfigBean;
import com.calnoza.smart.meeting.R;
import com.leo.utils.StringUtils;

public class SIPHolder extends SuperLvHolder<ConfigBean> {
    public EditText edt_sip_h323;
    public EditText edt_sip_h323_ip;
    public EditText edt_sip_h323_password;
    public TextView txt_sip;
    public TextView txt_h323;
    public TextView txt_cancel;
    /**
     * Labels for the two action buttons; a null label keeps the layout's own text.
     */
    public String firstText;
    public String secondText;
    /**
     * Both default to false, so each action button stays hidden unless its setter is called with
     * true.
     */
    public boolean showFirst;
    public boolean showSecond;
    /**
     * Dialog configuration kept so the click handlers can dismiss the dialog and reach its
     * listener.
     */
    public ConfigBean bean;

    public SIPHolder(Context context) {
        super(context);
    }

    @Override
    public void findViews() {
        edt_sip_h323 = rootView.findViewById(R.id.edt_sip_h323);
        edt_sip_h323_ip = rootView.findViewById(R.id.edt_sip_h323_ip);
        edt_sip_h323_password = rootView.findViewById(R.id.edt_sip_h323_password);
        txt_sip = rootView.findViewById(R.id.txt_sip);
        txt_h323 = rootView.findViewById(R.id.txt_h323);
        txt_cancel = rootView.findViewById(R.id.txt_cancel);
    }

    public void setFirstButtonText(String text) {
        this.firstText = text;
    }

    public void setSecondButtonText(String text) {
        this.secondText = text;
    }

    public void setShowFirst(boolean showFirst) {
        this.showFirst = showFirst;
    }

    public void setShowSecond(boolean showSecond) {
        this.showSecond = showSecond;
    }


    @Override
    public void assingDatasAndEvents(Context context, @Nullable ConfigBean bean) {
        this.bean = bean;

        setInputStyle(context, bean);

        txt_cancel.setOnClickListener(v -> {
            Tool.dismiss(this.bean);
        });

        if (firstText != null) {
            txt_sip.setText(firstText);
        }
        if (secondText != null) {
            txt_h323.setText(secondText);
        }
        txt_sip.setVisibility(showFirst ? View.VISIBLE : View.GONE);
        txt_h323.setVisibility(showSecond ? View.VISIBLE : View.GONE);

        txt_sip.setOnClickListener(v -> {
            // The dialog is dismissed before the listener receives the address.
            Tool.dismiss(this.bean, true);
            this.bean.listener.onGetInput(getSipAddress(), "1");
            this.bean.listener.onFirst();
        });
        txt_h323.setOnClickListener(v -> {
            Tool.dismiss(this.bean, true);
            this.bean.listener.onGetInput(getH323Address(), "2");
            this.bean.listener.onSecond();
        });
    }

    /**
     * A password that is empty after trimming is left out, giving name@server; otherwise the
     * untrimmed password is joined with a colon, as name:pw@server.
     */
    public String getSipAddress() {
        if (StringUtils.isEmpty(edt_sip_h323_password.getText().toString().trim())) {
            return edt_sip_h323.getText().toString() + "@" + edt_sip_h323_ip.getText().toString();
        } else {
            return edt_sip_h323.getText().toString() + ":" + edt_sip_h323_password.getText().toString() + "@" + edt_sip_h323_ip.getText().toString();
        }
    }

    /**
     * Same as getSipAddress except the password is joined with a dot, as name.pw@server.
     */
    public String getH323Address() {
        if (StringUtils.isEmpty(edt_sip_h323_password.getText().toString().trim())) {
            return edt_sip_h323.getText().toString() + "@" + edt_sip_h323_ip.getText().toString();
        } else {
            return edt_sip_h323.getText().toString() + "." + edt_sip_h323_password.getText().toString() + "@" + edt_sip_h323_ip.getText().toString();
        }
    }

    private void setInputStyle(Context context, ConfigBean bean) {
        bean.setNeedSoftKeyboard(true);

        // The listener returns true for every action, so the default handling is skipped; only the
        // done action hides the keyboard.
        edt_sip_h323_password.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyBoard();
            }
            return true;
        });
    }

    @Override
    public int setLayoutRes() {
        return R.layout.sip_h323;
    }

    @Override
    public void showKeyBoard() {
        Tool.showKeyBoard(edt_sip_h323);
    }

    @Override
    public void hideKeyBoard() {
        Tool.hideKeyBoard(edt_sip_h323);
    }

    public void setEdt_sip_h323(String str) {
        // The null check makes these setters do nothing when called before findViews has bound the
        // fields.
        if (edt_sip_h323 != null) {
            edt_sip_h323.setText(str);
        }
    }

    public void setEdt_sip_h323_ip(String str) {
        if (edt_sip_h323_ip != null) {
            edt_sip_h323_ip.setText(str);
        }
    }

    public void setEdt_sip_h323_password(String str) {
        if (edt_sip_h323_password != null) {
            edt_sip_h323_password.setText(str);
        }
    }
}
