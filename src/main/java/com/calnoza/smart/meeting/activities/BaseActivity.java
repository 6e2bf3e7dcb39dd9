/*
 * Common base that hides the soft keyboard when finishing and splits setup into an empty
 * afterInject hook and an afterView step that forwards to the abstract afterBaseView.
 */
package com.calnoza.smart.meeting.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.calnoza.smart.meeting.prefs.MyPref_;
import com.leo.commontools.KeyboardUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Filled in by the generated subclass's init_ before any views exist.
     */
    @Pref
    public MyPref_ pref;

    @AfterInject
    public void afterInject() {
    }


    @AfterViews
    public void afterView() {
        afterBaseView();
    }

    public abstract void afterBaseView();

    /**
     * 结束当前Activity时
     */
    @Override
    public void finish() {
        //如果当前Activity有软键盘则隐藏
        KeyboardUtils.hideSoftInput(this);
        super.finish();
    }
}
