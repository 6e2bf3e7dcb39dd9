/*
 * Settings-style screen wired by AndroidAnnotations: afterBaseView colours the status bar and
 * writes the version once the views are bound, and each @Click method handles the view whose id
 * matches its name.
 */
package com.calnoza.smart.meeting.activities;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnoza.smart.meeting.BuildConfig;
import com.calnoza.smart.meeting.R;
import com.leo.statusbar.flyn.Eyes;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 关于我们: shows the app version and leads to feedback, the store page and the privacy policy.
 */
@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    @StringRes
    public String pri;
    @ViewById
    public TextView txt_version;

    @Override
    public void afterBaseView() {
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        // Prefixes the build's version name with V, so a version name of 1.2.0 is shown as V1.2.0.
        txt_version.setText("V".concat(BuildConfig.VERSION_NAME));
    }

    @Click
    public void txt_feedback() {
        FeedbackActivity_.intent(this).start();
    }

    @Click
    public void txt_to_comment() {
        // Opens this app's page in an installed app store; without one nothing happens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Click
    public void txt_about() {
        // Opens the fixed agreement page in CommonWebViewActivity_, passing the page address
        // through the builder's method extra and pri as the title.
        CommonWebViewActivity_.intent(this)
                .title(pri)
                .method("http://admin.meeting.example/admin/agreement/toAgreement.html")
                .start();
    }
}
