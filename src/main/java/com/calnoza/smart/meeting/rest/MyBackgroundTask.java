/*
 * Singleton bean for shared network and sharing work. Its background methods call MyRestClient
 * and, on a successful reply, store the result (through UserDAO, or in the application's room
 * list). They then post a string event on the Otto bus from the UI thread; failed or null replies
 * are dropped without notice. saveCompany writes the selected account id before triggering a user
 * reload, and getRooms reads that id. The WeChat share is built on a background thread, while the
 * QQ share runs on the UI thread.
 */
package com.calnoza.smart.meeting.rest;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDAO;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.utils.MeetingHelp;
import com.leo.commontools.ToastUtils;
import com.leo.model.Account;
import com.leo.model.BaseModelJson;
import com.leo.model.Room;
import com.leo.model.User;
import com.leo.model.enums.ResultCodeEnum;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * Work shared by the screens: reloading the user and the organisation's rooms, saving a new
 * organisation, and sharing to WeChat and QQ. Results reach the screens through Otto.
 */
@EBean(scope = EBean.Scope.Singleton)
public class MyBackgroundTask {

    @Pref
    public MyPref_ pre;
    @App
    public MyApplication app;
    @Bean
    public MyErrorHandler myErrorHandler;
    @Bean
    public OttoBus ottoBus;
    @Bean
    public UserDAO userDAO;
    @Bean
    public MeetingHelp meetingHelp;
    @RootContext
    public Context context;
    @RestService
    public MyRestClient myRestClient;

    public IUiListener qZoneShareListener;

    @AfterInject
    public void afterInject() {
        // Every call on the shared client now goes through MyErrorHandler.
        myRestClient.setRestErrorHandler(myErrorHandler);
        // Shows a toast on completion or error and ignores cancel.
        qZoneShareListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                showToast(R.string.submit_success);
            }

            @Override
            public void onError(UiError uiError) {
                showToast(R.string.net_error);
            }

            @Override
            public void onCancel() {
            }
        };
    }

    /**
     * REUSE runs the post directly when already on the UI thread and queues it otherwise, so
     * subscribers always get events on the main thread.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void notifyUI(String json) {
        ottoBus.post(json);
    }

    @UiThread
    public void showToast(int msgId) {
        ToastUtils.showToast(context, msgId);
    }

    /**
     * Reloads the user and their organisations, then tells the screens.
     */
    @Background
    public void getUserInfo() {
        BaseModelJson<User> json = myRestClient.getUserInfo();
        // A failed or null reply leaves the stored user unchanged and sends no event.
        if (json != null && json.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            userDAO.insertOrUpdate(json.getData());
            // Subscribers receive the plain string "switch_company" as the event.
            notifyUI("switch_company");
        }
    }

    /**
     * Reloads the rooms of the selected organisation into the app's cache, then tells the screens.
     */
    @Background
    public void getRooms() {
        // Uses the stored accountId, which is 0 when no organisation has been chosen.
        BaseModelJson<List<Room>> json = myRestClient.getMeetingRooms(pre.accountId().get());
        if (json != null && json.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            app.setRoomList(json.getData());
            notifyUI("refresh");
        }
    }

    /**
     * Records a member of the meeting on the service.
     */
    public void addJoinMember(Map<String, String> map) {
        // Runs on BackgroundExecutor and ignores the reply.
        BackgroundExecutor.execute(() -> myRestClient.addJoinMember(map));
    }

    /**
     * Makes a newly created or joined organisation the selected one and reloads the user with it.
     */
    public void saveCompany(Account account, Activity activity) {
        if (account != null) {
            // The id is stored before getUserInfo starts, so anything reading accountId during the
            // reload sees the new organisation. A null account changes nothing.
            pre.accountId().put(account.getAccountId());
            getUserInfo();
        }
    }

    @Background
    public void createWxShare(int scene, String webUrl, String title, String description, String imgUrl, boolean isLocalUrl, String path) {
        // Without WeChat installed, only a toast is shown.
        if (!app.iWXApi.isWXAppInstalled()) {
            showToast(R.string.no_wechat);
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (imgUrl != null) {
            try {
                // A local path is decoded from disk, and any other URL is fetched over the
                // network, which is why this runs in the background. A failure is only logged, and
                // the share goes out without a thumbnail.
                msg.setThumbImage(isLocalUrl ? BitmapFactory.decodeFile(imgUrl) : BitmapFactory.decodeStream(new URL(imgUrl).openStream()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // scene is passed to the WeChat SDK unchanged and chooses where the message goes.
        req.scene = scene;
        app.iWXApi.sendReq(req);
    }

    @UiThread
    public void shareToQQ(Activity context, IUiListener listener, String url, String title, String content, String imgUrl, boolean isLocalUrl) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", url);
        // isLocalUrl decides whether imgUrl is sent as a local image path or as a web image URL.
        params.putString(isLocalUrl ? "imageLocalUrl" : "imageUrl", imgUrl);
        // The share's result reaches listener.
        Tencent.createInstance("YOUR_QQ_APP_ID", context).shareToQQ(context, params, listener);
    }
}
