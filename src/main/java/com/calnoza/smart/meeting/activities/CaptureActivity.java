/*
 * Scans codes with the camera and opens any decoded text containing "http" in
 * CommonWebViewActivity, then closes the scanner. Pages that JsBridge.isOwnPage accepts get the
 * stored user token added as a query parameter. Results without "http" only trigger the beep and
 * vibration, and the scanner stays open.
 */
package com.calnoza.smart.meeting.activities;

import android.graphics.Bitmap;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import com.google.zxing.Result;
import com.google.zxing.client.android.AutoScannerView;
import com.google.zxing.client.android.BaseCaptureActivity;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.js.JsBridge;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.leo.statusbar.flyn.Eyes;

import java.net.URLEncoder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.StringUtils;

@EActivity(R.layout.activity_capture)
public class CaptureActivity extends BaseCaptureActivity {

    @Pref
    public MyPref_ pref;

    @ViewById
    public SurfaceView preview_view;

    @ViewById
    public AutoScannerView autoscanner_view;


    @AfterViews
    public void afterView() {
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.title_color), false);
    }

    @Override
    public SurfaceView getSurfaceView() {
        // Falls back to a direct lookup when the injected view has not been bound yet.
        return preview_view == null ? (SurfaceView) findViewById(R.id.preview_view) : preview_view;
    }

    @Override
    public void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        playBeepSoundAndVibrate(true, true);

        String result = rawResult.getText();
        // isEmpty is true for both null and "", so a blank scan is ignored.
        if (!StringUtils.isEmpty(result) && result.contains("http")) {
            //只有本应用自己的页面才带上用户令牌
            if (JsBridge.isOwnPage(result)) {
                // Chooses the separator from the existing query: "page?a=1" becomes
                // "page?a=1&token=…", while "page" becomes "page?token=…".
                if (result.contains("?")) {
                    // The token is URL-encoded so any reserved characters in it cannot break the
                    // query string.
                    result = result.concat("&token=").concat(URLEncoder.encode(pref.userToken().get()));
                } else {
                    result = result.concat("?token=").concat(URLEncoder.encode(pref.userToken().get()));
                }
            }
            CommonWebViewActivity_.intent(this).title(" ").method(result).start();
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after super.onResume(), so the overlay gets the cameraManager the
        // base class holds at that point.
        autoscanner_view.setCameraManager(cameraManager);
    }
}
