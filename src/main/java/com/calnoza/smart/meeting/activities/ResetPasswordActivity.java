/*
 * Declares an activity with no layout whose after-view hook does nothing.
 */
package com.calnoza.smart.meeting.activities;

import org.androidannotations.annotations.EActivity;

@EActivity
public class ResetPasswordActivity extends BaseActivity {

    @Override
    public void afterBaseView() {

    }
}
