/*
 * Lets the user crop a local image and returns the upload location of the crop to the caller.
 * afterBaseView decodes the file, fits the crop container to the free screen area while keeping
 * the image's aspect ratio, and wires the title-bar actions. The right action crops the image,
 * encodes it and passes the bytes to upload, which runs off the main thread. upload builds the
 * storage client on first use, with short-lived credentials fetched over REST, and on success
 * passes the object location to updateUserInfo on the main thread.
 */
package com.calnoza.smart.meeting.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDAO;
import com.calnoza.smart.meeting.mediahelper.cropwindow.CropImageView;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.leo.commontools.Bitmap2byte;
import com.leo.commontools.CommonTools;
import com.leo.commontools.LoadingUtil;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.BaseModelJson;
import com.leo.model.enums.ResultCodeEnum;
import com.leo.statusbar.flyn.Eyes;

import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * Shows the image at imagePath in a crop view, uploads the cropped result to the "calnoza" bucket
 * under "usermaterial/", and returns the object URL as the "imagePath" extra with result code
 * 3333.
 */
@EActivity(R.layout.activity_crop_photo)
public class CropPhotoActivity extends BaseActivity {

    @Extra
    public String imagePath;
    @ViewById
    public CropImageView cut_cropimg;
    @ViewById
    public MyTitleBar myTitleBar;

    @ViewById
    public FrameLayout img_parent_layout;
    @RestService
    public MyRestClient myRestClient;
    @Bean
    public MyErrorHandler myErrorHandler;
    @Bean
    public UserDAO userDao;

    /**
     * Default endpoint; getOSSToken uses it only when the system property "meeting.ossEndpoint" is
     * not set.
     */
    public static final String ENDPOINT = "https://oss-cn-shenzhen.aliyuncs.com/";
    /**
     * Created by getOSSToken on the first upload and reused by later uploads from the same
     * activity instance.
     */
    public OSS oss;
    /**
     * Holds the decoded file at first and the cropped image after the right title action;
     * onDestroy() recycles whichever one it holds at that point.
     */
    public Bitmap bitmap = null;


    @Override
    public void afterBaseView() {

        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);

        // Registered before any REST call, so errors from the credential request made inside
        // getOSSToken's provider go through myErrorHandler.
        myRestClient.setRestErrorHandler(myErrorHandler);

        myTitleBar.setLeftTextOnClickListener((view) -> {
            // Goes through onBackPressed, so the left action also finishes with result code 3333
            // and no data.
            onBackPressed();
        });
        myTitleBar.setRightTextOnClickListener((view) -> {
            // The overlay stays up until one of the upload callbacks dismisses it, on success or
            // on failure.
            LoadingUtil.showLoading(this);
            bitmap = cut_cropimg.getCroppedImage();
            // Cropping and encoding run here on the main thread; the @Background annotation moves
            // only the upload onto a background thread.
            upload(Bitmap2byte.bitmap2NormalBytes(bitmap));
        });

        // calculateBitmap reads this bitmap's width and height right away, so the decode must
        // finish first.
        bitmap = BitmapFactory.decodeFile(imagePath);

        calculateBitmap(bitmap);
    }

    @Background
    public void upload(byte[] buffer) {

        // A random GUID-based name gives each crop its own object key under "usermaterial/", so
        // repeated crops do not reuse a key.
        String fname = CommonTools.getGuidRandom() + ".jpg";
        PutObjectRequest put = new PutObjectRequest("calnoza", "usermaterial/" + fname, buffer);

        // Only the first upload builds the client; the REST request for credentials happens inside
        // the provider, not in this call.
        if (oss == null) {
            getOSSToken();
        }

        // asyncPutObject returns at once, and the callbacks below run when the transfer ends.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                LoadingUtil.dismissLoading(CropPhotoActivity.this);
                // The location is built from the same key as the put request, so it names the
                // object just written.
                updateUserInfo("http://uploads.oss.example/" + "usermaterial/" + fname);
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                // On failure only the overlay is removed; the activity stays open, so the user can
                // press the right action again.
                LoadingUtil.dismissLoading(CropPhotoActivity.this);
            }
        });

    }


    /**
     * Builds the storage client around a credential provider that turns the app's REST token
     * response into a federation token.
     */
    private void getOSSToken() {
        OSSFederationCredentialProvider ossFederationCredentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                // Blocking REST call made from whatever thread asks the provider for credentials.
                BaseModelJson<Map<String, String>> result = myRestClient.getOSSToken();
                if (result == null) {
                    return null;
                }
                if (result.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
                    Map<String, String> map = result.getData();
                    // The map keys tempAk, tempSk and securityToken go straight into the token,
                    // and expiration is parsed as a long.
                    return new OSSFederationToken(
                            map.get("tempAk"),
                            map.get("tempSk"),
                            map.get("securityToken"),
                            Long.parseLong(map.get("expiration")));
                }
                return null;
            }
        };

        ClientConfiguration conf = new ClientConfiguration();
        // 30 * 60 * 1000 is 1,800,000 ms, so the connection timeout and the socket timeout are
        // thirty minutes each.
        conf.setConnectionTimeout(30 * 60 * 1000);
        conf.setSocketTimeout(30 * 60 * 1000);
        // At most two requests run at once, and a failed request is retried up to five times.
        conf.setMaxConcurrentRequest(2);
        conf.setMaxErrorRetry(5);

        // 获取oss的临时token
        oss = new OSSClient(CropPhotoActivity.this, System.getProperty("meeting.ossEndpoint", ENDPOINT), ossFederationCredentialProvider, conf);
    }

    @UiThread
    public void updateUserInfo(String public_id) {

        Intent intent = new Intent();
        intent.putExtra("imagePath", public_id);
        // onBackPressed sets the same code, so the caller tells success from cancel by whether the
        // "imagePath" extra is present.
        setResult(3333, intent);
        finish();
    }


    /**
     * 计算bitmap大小
     *
     * @param bitmap
     */
    private void calculateBitmap(Bitmap bitmap) {
        // The params object is changed in place, and the container ends up at most screenWidth by
        // parentHeight.
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) img_parent_layout.getLayoutParams();

        double statusbarHeight = CommonTools.getStatusBarHeight(this);

        // Height left for the image, for example 2000 - 140 - 60 = 1800 for a 2000-pixel display
        // with a 140-pixel title bar and a 60-pixel status bar.
        double parentHeight = getResources().getDisplayMetrics().heightPixels - myTitleBar.getHeight() - statusbarHeight;

        double screenWidth = getResources().getDisplayMetrics().widthPixels;

        // True when the free area is portrait or square; each branch below then fits the image's
        // aspect ratio inside that area.
        boolean isHeightMax = parentHeight >= screenWidth ? true : false;

        rlParams.width = (int) screenWidth;
        rlParams.height = (int) parentHeight;

        double bitmapWidth = bitmap.getWidth();
        double bitmapHeight = bitmap.getHeight();

        if (isHeightMax) {
            double xScale = bitmapWidth / bitmapHeight;
            //系数小于1 按照裁剪框比例缩小
            if (xScale < 1) {
                // Portrait image keeps the full height when it fits the width, e.g. 1000x2000 in
                // 1080x1800 gives a width of ceil(1800 * 0.5) = 900.
                if (xScale <= screenWidth / parentHeight) {
                    rlParams.width = (int) Math.ceil(parentHeight * bitmapWidth / bitmapHeight);
                } else {
                    // The image is too wide to use the full height, so the width stays at
                    // screenWidth and the height follows the ratio: 900x1000 in 1080x1800 gives
                    // ceil(1080 * 1000 / 900) = 1200.
                    rlParams.height = (int) Math.ceil(screenWidth * bitmapHeight / bitmapWidth);
                }
            }
            //系数等于1
            else if (xScale == 1) {
                // A square image in a portrait or square area gets a screenWidth square.
                rlParams.width = (int) screenWidth;
                rlParams.height = (int) screenWidth;
            }
            //系数大于1
            else {
                //宽按照裁剪框比例缩小
                if (xScale <= screenWidth / parentHeight) {
                    rlParams.width = (int) Math.ceil(parentHeight * bitmapWidth / bitmapHeight);
                }
                //宽按照屏幕宽比例缩小
                else {
                    rlParams.height = (int) Math.ceil(screenWidth * bitmapHeight / bitmapWidth);
                }

            }
        } else {
            // Here the free area is wider than it is tall.
            double xScale = bitmapWidth / bitmapHeight;
            //系数小于1 按照裁剪框比例缩小
            if (xScale < 1) {
                // A portrait image in a landscape area always fits by height: 500x1000 in
                // 1920x1000 gives a width of ceil(1000 * 0.5) = 500.
                rlParams.width = (int) Math.ceil(parentHeight * bitmapWidth / bitmapHeight);
            }
            //系数等于1
            else if (xScale == 1) {
                // A square image gets a parentHeight square.
                rlParams.width = (int) parentHeight;
                rlParams.height = (int) parentHeight;
            }
            //系数大于1
            else {
                //宽按照裁剪框比例缩小
                if (xScale <= screenWidth / parentHeight) {
                    // For example, 1500x1000 in 1920x1000: 1.5 <= 1.92, so the width is ceil(1000
                    // * 1.5) = 1500 and the full height is kept.
                    rlParams.width = (int) Math.ceil(parentHeight * bitmapWidth / bitmapHeight);
                }
                //宽按照屏幕宽比例缩小
                else {
                    // For example, 3000x1000 in 1920x1000: 3 > 1.92, so the height is ceil(1920 *
                    // 1000 / 3000) = 640 and the full width is kept.
                    rlParams.height = (int) Math.ceil(screenWidth * bitmapHeight / bitmapWidth);
                }
            }
        }

        // The image is set only after the container size has been worked out.
        cut_cropimg.setImageBitmap(bitmap);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, both after a successful upload and after back, so the screen
        // always leaves with the top_to_bottom animation.
        overridePendingTransition(R.anim.nothing_todo, R.anim.top_to_bottom);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRecycled check keeps the same bitmap from being recycled twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so a cancelled crop still reports
        // 3333, but with no intent data.
        setResult(3333);
        super.onBackPressed();
    }
}
