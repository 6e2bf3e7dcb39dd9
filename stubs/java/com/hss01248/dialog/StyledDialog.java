// Stand-in for hss01248 DialogUtil's com.hss01248.dialog.StyledDialog (not served by Maven).
package com.hss01248.dialog;

import android.content.Context;

import com.hss01248.dialog.adapter.SuperLvHolder;
import com.hss01248.dialog.config.ConfigBean;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.List;

/**
 * Builds dialogs: each build* gives a ConfigBean to adjust, then show() it.
 */
public class StyledDialog {

    public static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * A list of items at the bottom with a bottom button (bottomTxt) that closes it.
     */
    public static ConfigBean buildBottomItemDialog(List<? extends CharSequence> words, CharSequence bottomTxt, MyItemDialogListener listener) {
        ConfigBean bean = new ConfigBean();
        bean.type = ConfigBean.TYPE_BOTTOM_ITEMS;
        bean.words = words;
        bean.bottomTxt = bottomTxt;
        bean.itemListener = listener;
        return bean;
    }

    /**
     * An alert with an OK (first) and a Cancel (second) button.
     */
    public static ConfigBean buildIosAlert(CharSequence title, CharSequence msg, MyDialogListener listener) {
        ConfigBean bean = new ConfigBean();
        bean.type = ConfigBean.TYPE_IOS_ALERT;
        bean.title = title;
        bean.msg = msg;
        bean.listener = listener;
        return bean;
    }

    /**
     * A text input with hint1 (hint2 is for a second input this dialog does not show) and two
     * buttons: firstTxt hands the text to onGetInput, then calls onFirst.
     */
    public static ConfigBean buildMdInput(CharSequence title, CharSequence hint1, CharSequence hint2, CharSequence firstTxt, CharSequence secondTxt, MyDialogListener listener) {
        ConfigBean bean = new ConfigBean();
        bean.type = ConfigBean.TYPE_MD_INPUT;
        bean.title = title;
        bean.hint1 = hint1;
        bean.hint2 = hint2;
        bean.text1 = firstTxt;
        bean.text2 = secondTxt;
        bean.listener = listener;
        return bean;
    }

    /**
     * A dialog whose body and buttons are the holder's; its buttons use the bean's listener.
     */
    public static ConfigBean buildCustom(SuperLvHolder<ConfigBean> holder) {
        ConfigBean bean = new ConfigBean();
        bean.type = ConfigBean.TYPE_CUSTOM;
        bean.holder = holder;
        return bean;
    }
}
