/*
 * Collects free-text feedback, shows a live character count and sends the text to the REST
 * service. btn_submit rejects an empty field and otherwise calls feedback, which runs off the main
 * thread and passes the response to afterFeedback on the main thread. A success response shows a
 * toast and closes the screen; any other outcome shows a toast and keeps the screen open.
 */
package com.calnoza.smart.meeting.activities;

import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.leo.commontools.CommonTools;
import com.leo.commontools.LoadingUtil;
import com.leo.commontools.ToastUtils;
import com.leo.model.BaseModel;
import com.leo.model.enums.ResultCodeEnum;
import com.leo.statusbar.flyn.Eyes;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @ViewById
    public EditText advice;
    @ViewById
    public TextView num;
    /**
     * Format string with one integer slot, filled with the current text length.
     */
    @StringRes
    public String numcount;

    @RestService
    public MyRestClient myRestClient;
    @Bean
    public MyErrorHandler myErrorHandler;

    @Override
    public void afterBaseView() {

        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);

        myRestClient.setRestErrorHandler(myErrorHandler);
    }


    @AfterTextChange(R.id.advice)
    public void afterEditChange(Editable s, TextView tv) {
        // The counter updates only below 1000 characters; at 1000 or more it keeps the last value
        // it showed.
        if (tv.getText().length() < 1000) {
            num.setText(String.format(numcount, tv.getText().length()));
        }
    }

    @Click
    public void btn_submit() {
        if (CommonTools.checkEditTextIsEmpty(advice)) {
            ToastUtils.showToast(this, R.string.please_input_content);
        } else {
            feedback();
        }
    }

    @Background
    public void feedback() {
        // Capacity 2 holds the single "ssUserTopic" entry.
        Map<String, Object> params = new HashMap<>(2);
        params.put("ssUserTopic", advice.getText().toString());

        // Blocking call; afterFeedback reports a null result with the no-network message.
        BaseModel base = myRestClient.addUserFeedBack(params);
        afterFeedback(base);
    }

    @UiThread
    public void afterFeedback(BaseModel base) {
        // Dismissed on every outcome, including a null response.
        LoadingUtil.dismissLoading(FeedbackActivity.this);
        if (base == null) {
            ToastUtils.showToast(this, R.string.no_net);
            return;
        }
        if (base.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            ToastUtils.showToast(this, R.string.submit_success);
            finish();
        } else {
            // Shows the server's message as it is, and the screen stays open so the text can be
            // sent again.
            ToastUtils.showToast(FeedbackActivity.this, base.getErrMsg());
        }
    }
}
