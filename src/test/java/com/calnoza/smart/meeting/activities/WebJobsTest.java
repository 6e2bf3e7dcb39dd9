/*
 * These Robolectric tests drive the meeting app's screens through their real entry points. A QR
 * image is decoded into a web-view launch, and page calls are sent through the JavaScript bridge.
 * They also cover the crop view's touch handling, the photo picker across a recreation, and one
 * pick, crop, upload and return flow against a local MeetingServer. The helpers qr, page, call and
 * touch build the inputs. Tests share process-wide state: the stored user token, the static
 * Pictures.path, and system properties that route HTTP through the server.
 */
package com.calnoza.smart.meeting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.MotionEvent;
import android.view.View;

import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.TestApp;
import com.calnoza.smart.meeting.js.JsBridge;
import com.calnoza.smart.meeting.mediahelper.cropwindow.CropImageView;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.calnoza.smart.meeting.standin.MeetingServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    /**
     * Encodes the text as a 200x200 QR matrix and copies each module into a bitmap pixel by pixel,
     * black where the module is set and white elsewhere. decodeImage then gets an ordinary image
     * rather than a matrix. m.get(x, y) reads column x of row y, matching setPixel's order.
     */
    static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    @Test
    public void scannedUrlOpensInWebViewWithToken() throws Exception {
        // The token holds a space so the expected URL can show how it is encoded when appended.
        new MyPref_(RuntimeEnvironment.getApplication()).userToken().put("t 1");
        CaptureActivity_ capture = Robolectric.buildActivity(CaptureActivity_.class).setup().get();
        capture.decodeImage(qr("https://www.meeting.example/join?room=42"));
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(CommonWebViewActivity_.class.getName(), next.getComponent().getClassName());
        // The existing query is kept, and the token is added after an ampersand with its space
        // form-encoded as a plus, so "t 1" becomes token=t+1.
        assertEquals("https://www.meeting.example/join?room=42&token=t+1", next.getStringExtra("method"));
        // The scanner hands off to the web screen and closes itself.
        assertTrue(capture.isFinishing());

        // a code that leads to another host opens without the user's token
        CaptureActivity_ again = Robolectric.buildActivity(CaptureActivity_.class).setup().get();
        // This host starts with the meeting domain's labels but belongs to other.example. The test
        // shows that such a near match gets the URL passed on unchanged.
        again.decodeImage(qr("https://meeting.example.other.example/join"));
        assertEquals("https://meeting.example.other.example/join", shadowOf(again).getNextStartedActivity().getStringExtra("method"));
    }

    /** The web view's page, loaded again with the page callbacks a device's engine gives. */
    static ShadowWebView page(com.calnoza.smart.meeting.js.JsWebView wv) {
        // Page-load callbacks are switched on before the reload. The reload, run by idling the
        // main looper, then goes through the activity's WebViewClient as a load on a device would.
        ShadowWebView page = shadowOf((android.webkit.WebView) wv.getView());
        page.performSuccessfulPageLoadClientCallbacks();
        wv.reload();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** A page's call through the bridge object the web view registered. */
    static void call(ShadowWebView page, String fn, String params) {
        ((JsBridge) page.getJavascriptInterface("IFMH5JSBridge")).postMessage(
                "{\"functionName\":\"" + fn + "\",\"functionParams\":" + params + ",\"callBackFunction\":\"cb\"}");
        // The bridge's work runs on the main thread, so idling lets it finish before the caller
        // asserts. params is spliced in as raw JSON, and "cb" is the callback name the replies
        // use, as in javascript:cb(...) below.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pageCallsReachTheWebActivity() {
        Intent i = CommonWebViewActivity_.intent(RuntimeEnvironment.getApplication()).title("T").method("orders/1").get();
        CommonWebViewActivity_ web = Robolectric.buildActivity(CommonWebViewActivity_.class, i).setup().get();
        ShadowWebView page = page(web.wv_page);
        // The relative method "orders/1" is resolved against the API root before loading.
        assertEquals("https://api.meeting.example/orders/1", page.getLastLoadedUrl());
        call(page, "callSetNaviTitle", "{\"title\":\"Orders\"}");
        assertEquals("Orders", web.myTitleBar.getmTitleTextView().getText().toString());
        call(page, "callToast", "{\"text\":\"Saved\"}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        web.wv_page.loadUrl("https://other.example/");  // a link followed to another host
        ShadowLooper.idleMainLooper();
        // While the page shows another host, callClose leaves the activity open.
        call(page, "callClose", "{}");
        assertTrue(!web.isFinishing());
        web.wv_page.loadUrl("https://api.meeting.example/orders/2");
        ShadowLooper.idleMainLooper();
        // Back on the API host, the same call finishes the activity.
        call(page, "callClose", "{}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void historyPageGetsErrorForEmptyTitle() {
        Intent i = HistoryWebViewActivity_.intent(RuntimeEnvironment.getApplication()).method("https://www.meeting.example/x").get();
        HistoryWebViewActivity_ web = Robolectric.buildActivity(HistoryWebViewActivity_.class, i).setup().get();
        ShadowWebView page = page(web.wv_page);
        call(page, "callSetNaviTitle", "{\"title\":\"\"}");
        // An empty title is answered through cb with code 5002, status 0 and empty data.
        assertEquals("javascript:cb({\"code\":5002,\"status\":0,\"data\":\"\"})", page.getLastEvaluatedJavascript());
        call(page, "callPlayVideo", "{}");
        // callPlayVideo without parameters is answered with code 0 and an error message as data.
        assertEquals("javascript:cb({\"code\":0,\"status\":0,\"data\":\"参数不正确\"})", page.getLastEvaluatedJavascript());
        call(page, "noSuchCall", "{}");  // an unknown name is logged and ignored
        assertTrue(!web.isFinishing());
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are both 0 and meta state is 0. The event goes straight to
        // onTouchEvent, skipping dispatch and any touch listeners.
        v.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void cropFrameStaysInsideThePicture() {
        // The view is laid out at exactly the bitmap's 300x200 size, so view and picture
        // coordinates coincide.
        CropImageView v = new CropImageView(RuntimeEnvironment.getApplication());
        v.setImageBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        v.layout(0, 0, 300, 200);
        touch(v, MotionEvent.ACTION_DOWN, 150, 100);
        touch(v, MotionEvent.ACTION_MOVE, 400, 100);  // dragged past the right edge
        // A drag of +250 from the centre would push the frame past the right edge. Clamping its
        // right side at 300 leaves left at 300 - 200 = 100, since the starting frame is 200 wide.
        assertEquals(100, v.cropRect.left, 0.5);
        touch(v, MotionEvent.ACTION_DOWN, 299, 199);  // the lower right corner
        // Grabbing the corner and moving by -100 on each axis pulls the right edge from 300 to
        // about 200. With left still at 100, the cropped image is 100 wide.
        touch(v, MotionEvent.ACTION_MOVE, 199, 99);
        assertEquals(100, v.getCroppedImage().getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // as the start command runs
    public void cropScreenOpensAPictureInRealGraphics() throws Exception {
        // A real 300x200 PNG on disk, so the activity decodes it from imagePath in native
        // graphics.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "n.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent i = CropPhotoActivity_.intent(RuntimeEnvironment.getApplication()).imagePath(picture.getPath()).get();
        CropPhotoActivity_ crop = Robolectric.buildActivity(CropPhotoActivity_.class, i).setup().get();
        // The initial frame is 200 wide, the length of the picture's shorter side.
        assertEquals(200, crop.cut_cropimg.getCroppedImage().getWidth());
    }

    @Test
    public void cameraPhotoReachesTheCropAfterThePickerIsRecreated() {
        // With CAMERA granted, checkPermissions can go straight on to start the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ActivityController<SelectProfilePhotoActivity_> picker = Robolectric.buildActivity(SelectProfilePhotoActivity_.class).setup();
        picker.get().checkPermissions();  // what the camera cell's tap calls
        // Read before the recreation, to compare with what the new instance reports.
        String photo = picker.get().mImageFilePath;
        Intent camera = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        picker.recreate();  // the system took the picker down while the camera app ran
        // 1111 is the camera request code. The data is null because the photo lives in the file
        // the picker chose, not in the result.
        picker.get().onActivityResult(1111, Activity.RESULT_OK, null);
        // The recreated picker still sends the same path to the crop screen, so mImageFilePath is
        // carried across recreation.
        assertEquals(photo, shadowOf(picker.get()).getNextStartedActivity().getStringExtra("imagePath"));
    }

    /** The device's picture store, holding one picture. */
    public static class Pictures extends ContentProvider {
        /**
         * Robolectric builds the provider itself, so the test hands the file path over through
         * this static field before registering it.
         */
        static String path;
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One fixed row keyed by column name. Map.of rejects null values, so path must be set
            // before any query, and SIZE is read from the file on each call.
            Map<String, Object> row = Map.of(Media._ID, 7, Media.DATA, path, Media.BUCKET_ID, "b1",
                    Media.BUCKET_DISPLAY_NAME, "Camera", Media.DISPLAY_NAME, "p.png", Media.DATE_TAKEN, 1L,
                    Media.SIZE, new File(path).length(), Media.LATITUDE, 0.0, Media.LONGITUDE, 0.0);
            MatrixCursor c = new MatrixCursor(projection);
            // Values are emitted in the caller's projection order; a column missing from the row
            // map gets null.
            c.addRow(java.util.Arrays.stream(projection).map(row::get).toArray());
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        TestApp.await(done);
    }

    @Test
    public void pickedPhotoIsCroppedUploadedAndReturned() throws Exception {
        MeetingServer server = MeetingServer.start();
        // the upload SDK needs a host name: it reaches the stand-in as an HTTP proxy
        int port = Integer.parseInt(server.rootUrl.replaceAll(".*:(\\d+)/", "$1"));
        // The upload endpoint uses a name under .test. The proxy settings below send its requests
        // to the local server instead of DNS.
        System.setProperty("meeting.ossEndpoint", "http://oss.meeting.test/");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        android.app.Application app = RuntimeEnvironment.getApplication();
        MyRestClient_ rest = new MyRestClient_(app);
        rest.sendEmailVerification("ann@example.com", 1);
        Map<String, Object> user = new HashMap<>(Map.of("userEmail", "ann@example.com", "userName", "Ann", "password", "secret1"));
        // The verification code is read back from the server the mail request went to, so
        // registration can pass.
        user.put("captcha", server.verificationCode("ann@example.com"));
        ((MyApplication) app).userDAO.insertOrUpdate(rest.register(user).getData());

        File picture = new File(app.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Pictures.path = picture.getPath();
        // "media" is MediaStore's authority, so the picker's picture queries reach Pictures.
        Robolectric.setupContentProvider(Pictures.class, "media");

        SelectProfilePhotoActivity_ pick = Robolectric.buildActivity(SelectProfilePhotoActivity_.class).setup().get();
        // The adapter fills in the background; the wait ends when both entries are present.
        await(() -> pick.myAdapter.getItemCount() == 2);  // the camera entry, then the picture
        pick.recyclerView.measure(0, 0);
        // Measuring and laying out makes the RecyclerView create child views; child 1 is the
        // picture after the camera cell.
        pick.recyclerView.layout(0, 0, 900, 900);
        pick.recyclerView.getChildAt(1).performClick();
        Intent toCrop = shadowOf(pick).getNextStartedActivity();
        assertEquals(picture.getPath(), toCrop.getStringExtra("imagePath"));

        CropPhotoActivity_ crop = Robolectric.buildActivity(CropPhotoActivity_.class, toCrop).setup().get();
        Bitmap square = crop.cut_cropimg.getCroppedImage();
        // The 300x200 picture gives a 200x200 crop, a square the size of its shorter side.
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        // Index 2 of the title bar's children is the right-hand text.
        crop.myTitleBar.getChildAt(2).performClick();  // the right text: done
        await(crop::isFinishing);
        Intent result = shadowOf(crop).getResultIntent();
        // 3333 is the crop screen's result code for a finished upload.
        assertEquals(3333, shadowOf(crop).getResultCode());
        String url = result.getStringExtra("imagePath");
        assertTrue(url, url.startsWith("http://uploads.oss.example/usermaterial/"));
        // The object key is the part after the upload host; reading it from the server root below
        // proves the bytes were stored.
        String key = url.substring("http://uploads.oss.example/".length());
        try (java.io.InputStream in = new java.net.URL(server.rootUrl + key).openStream()) {
            assertTrue(in.readAllBytes().length > 0);  // the upload reached the store
        }

        // The crop result is fed back to the picker, which passes the same code and URL on as its
        // own result.
        shadowOf(pick).receiveResult(toCrop, 3333, result);
        assertEquals(3333, shadowOf(pick).getResultCode());
        assertEquals(url, shadowOf(pick).getResultIntent().getStringExtra("imagePath"));
        System.clearProperty("http.proxyHost");
        server.stop();
    }
}
