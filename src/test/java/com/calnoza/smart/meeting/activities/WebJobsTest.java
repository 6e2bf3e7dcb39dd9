package com.calnoza.smart.meeting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.calnoza.smart.meeting.prefs.MyPref_;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import com.calnoza.smart.meeting.js.JsBridge;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    @Test
    public void scannedUrlOpensInWebViewWithToken() throws Exception {
        new MyPref_(RuntimeEnvironment.getApplication()).userToken().put("t 1");
        CaptureActivity_ capture = Robolectric.buildActivity(CaptureActivity_.class).setup().get();
        capture.decodeImage(qr("https://meet.example/join?room=42"));
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(CommonWebViewActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("https://meet.example/join?room=42&token=t+1", next.getStringExtra("method"));
        assertTrue(capture.isFinishing());
    }

    static ShadowWebView page(com.calnoza.smart.meeting.js.JsWebView wv) {
        return shadowOf((android.webkit.WebView) wv.getView());
    }

    /** A page's call through the bridge object the web view registered. */
    static void call(ShadowWebView page, String fn, String params) {
        ((JsBridge) page.getJavascriptInterface("IFMH5JSBridge")).postMessage(
                "{\"functionName\":\"" + fn + "\",\"functionParams\":" + params + ",\"callBackFunction\":\"cb\"}");
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pageCallsReachTheWebActivity() {
        Intent i = CommonWebViewActivity_.intent(RuntimeEnvironment.getApplication()).title("T").method("orders/1").get();
        CommonWebViewActivity_ web = Robolectric.buildActivity(CommonWebViewActivity_.class, i).setup().get();
        ShadowWebView page = page(web.wv_page);
        assertEquals("https://api.meeting.example/orders/1", page.getLastLoadedUrl());
        call(page, "callSetNaviTitle", "{\"title\":\"Orders\"}");
        assertEquals("Orders", web.myTitleBar.getmTitleTextView().getText().toString());
        call(page, "callToast", "{\"text\":\"Saved\"}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        call(page, "callClose", "{}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void historyPageGetsErrorForEmptyTitle() {
        Intent i = HistoryWebViewActivity_.intent(RuntimeEnvironment.getApplication()).method("https://h.example/x").get();
        HistoryWebViewActivity_ web = Robolectric.buildActivity(HistoryWebViewActivity_.class, i).setup().get();
        ShadowWebView page = page(web.wv_page);
        call(page, "callSetNaviTitle", "{\"title\":\"\"}");
        assertEquals("javascript:cb({\"code\":5002,\"status\":0,\"data\":\"\"})", page.getLastEvaluatedJavascript());
        call(page, "callPlayVideo", "{}");
        assertEquals("javascript:cb({\"code\":0,\"status\":0,\"data\":\"参数不正确\"})", page.getLastEvaluatedJavascript());
    }
}
