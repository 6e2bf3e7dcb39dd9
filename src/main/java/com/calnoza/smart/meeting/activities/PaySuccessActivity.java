/*
 * Screen wired by AndroidAnnotations: price comes from the launch intent, afterBaseView shows it
 * and sets the result, and btn_complete closes the screen.
 */
package com.calnoza.smart.meeting.activities;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnoza.smart.meeting.R;
import com.leo.statusbar.flyn.Eyes;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Confirms a completed payment with the amount paid. However it is left, it reports RESULT_OK,
 * which closes the pay screen behind it.
 */
@EActivity(R.layout.activity_pay_success)
public class PaySuccessActivity extends BaseActivity {

    /**
     * Filled from the intent's price extra before the views are set; stays null when the extra is
     * absent.
     */
    @Extra
    public String price;
    @ViewById
    public TextView txt_price;

    @Override
    public void afterBaseView() {
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        // With price 99.00 the text is ￥:99.00; a null price is formatted as ￥:null.
        txt_price.setText(String.format("￥:%s", price));
        // Set once when the view is ready, so both btn_complete and Back finish with RESULT_OK.
        setResult(RESULT_OK);
    }

    @Click
    public void btn_complete() {
        finish();
    }
}
