/*
 * Starts or joins meetings through the Zoom SDK, initializing the SDK on demand and retrying the
 * call once initialization reports success. Starting a meeting first looks for a ZAK token cached
 * on the stored user. If none is cached, it fetches one over REST in the background, caches it and
 * starts the meeting on the UI thread. One meeting-status listener, replaced on every start or
 * join, hides the load dialog, records a join-history row and finishes the calling activity once
 * the meeting is live. When a SIP or H.323 type and address are given, that callback also dials
 * the room system out, using the shared isJoin, joinMeetingTypeEnum and addr fields that
 * cancelCallOutRoomSystem resets.
 */
package com.calnoza.smart.meeting.util;

import android.app.Activity;
import android.content.Context;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.activities.InMeetingActivity;
import com.calnoza.smart.meeting.dao.JoinHistory;
import com.calnoza.smart.meeting.dao.JoinHistoryDao;
import com.calnoza.smart.meeting.dao.UserDao;
import com.calnoza.smart.meeting.model.BaseModelJson;
import com.calnoza.smart.meeting.model.JoinMeetingTypeEnum;
import com.calnoza.smart.meeting.model.User;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.util.ConfLocalHelper;
import com.belrozo.videobox.util.PreferenceUtil;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.util.StringUtils;

import us.zoom.sdk.InviteRoomSystemHelper;
import us.zoom.sdk.InviteRoomSystemListener;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.RoomSystemDevice;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.StartMeetingParamsWithoutLogin;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * A single instance is shared across the app, so the listener and call-out fields below carry over
 * from one meeting to the next.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ZoomHelper {

    @RootContext
    Context context;

    @Pref
    MyPref_ pref;

    @Bean
    MyErrorHandler myErrorHandler;
    @RestService
    MyRestClient myRestClient;

    @Bean
    UserDao userDao;
    @Bean
    JoinHistoryDao joinHistoryDao;

    /**
     * Room-system type and address of the pending call-out. Each full startMeeting call overwrites
     * them (null when none was given), and cancelCallOutRoomSystem clears them.
     */
    private JoinMeetingTypeEnum joinMeetingTypeEnum;
    private String addr;
    /**
     * Set true once the call-out has been triggered. While it stays true, later in-meeting
     * callbacks record a plain history entry instead of dialling again. It is reset only by
     * cancelCallOutRoomSystem or when room-system invites are unsupported.
     */
    private boolean isJoin;
    /**
     * Used for the failure toast and for ending the call; it stays null until setInMeetingActivity
     * is called.
     */
    private InMeetingActivity inMeetingActivity;
    /**
     * Only one meeting listener is kept registered; each start or join removes the previous one
     * before adding its own.
     */
    private MeetingServiceListener meetingServiceListener;
    private InviteRoomSystemListener inviteRoomSystemListener;

    /**
     * Runs after all fields are injected, so every REST call made through the client reports
     * failures to the shared error handler.
     */
    @AfterInject
    void afterInject() {
        myRestClient.setRestErrorHandler(myErrorHandler);
    }

    /**
     * Initializes only when the SDK is not yet initialized; if it already is, the given listener
     * is never called.
     */
    public void initZoom(Context context, ZoomSDKInitializeListener listener) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (!zoomSDK.isInitialized()) {
            zoomSDK.initialize(context, "YOUR_SDK_KEY", "YOUR_SDK_SECRET", "zoom.us", listener);
        }
    }

    /**
     * The shorter overloads default isFinish to true and the call-out type and address to null.
     */
    public void startMeeting(Activity activity, String userId, String zoomToken, String meetingNo,
                             String displayName,
                             StartMeetingOptions opts) {
        startMeeting(activity, userId, zoomToken, meetingNo, displayName, opts, true, null, null);
    }

    public void startMeeting(Activity activity, String userId, String zoomToken, String meetingNo,
                             String displayName,
                             StartMeetingOptions opts, boolean isFinish) {
        startMeeting(activity, userId, zoomToken, meetingNo, displayName, opts, isFinish, null, null);
    }

    public void startMeeting(Activity activity, String userId, String zoomToken, String meetingNo, String displayName,
                             StartMeetingOptions opts,
                             JoinMeetingTypeEnum joinMeetingTypeEnum, String addr) {
        startMeeting(activity, userId, zoomToken, meetingNo, displayName, opts, true, joinMeetingTypeEnum, addr);
    }

    /**
     * Stores the call-out target in fields so the status callback can still read it after the
     * meeting goes live.
     */
    public void startMeeting(Activity activity, String userId, String zoomToken, String meetingNo, String displayName,
                             StartMeetingOptions opts, boolean isFinish,
                             JoinMeetingTypeEnum joinMeetingTypeEnum, String addr) {
        this.joinMeetingTypeEnum = joinMeetingTypeEnum;
        this.addr = addr;
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (zoomSDK.isInitialized()) {
            // 开会服务
            MeetingService meetingService = zoomSDK.getMeetingService();
            // The dialog stays up until the status callback fires or the token fetch fails.
            AndroidTool.showLoadDialog(activity, true);
            if (null != meetingService) {
                // Removing the old listener first keeps an earlier start or join from finishing
                // its stale activity or writing a second history row.
                if (meetingServiceListener != null) {
                    meetingService.removeListener(meetingServiceListener);
                }
                meetingServiceListener = (status, errorCode, internalErrorCode) -> {
                    AndroidTool.dismissLoadDialog();
                    // With isFinish false the callback only dismisses the dialog: the activity
                    // stays open and no history is written.
                    if (isFinish && status == MeetingStatus.MEETING_STATUS_INMEETING && errorCode == 0) {
                        // Example: a start with SIP and an address sets isJoin on the first
                        // in-meeting callback with errorCode 0 and dials out, and the call-out
                        // listener writes the history later. A start with no type writes a NONE
                        // entry immediately.
                        if (this.joinMeetingTypeEnum != null && !isJoin) {
                            isJoin = true;
                            joinSipOrH323Meeting(meetingService, this.joinMeetingTypeEnum, this.addr, displayName);
                        } else {
                            addHistory(meetingNo, displayName, JoinMeetingTypeEnum.NONE);
                        }
                        activity.finish();
                    }
                };
                meetingService.addListener(meetingServiceListener);
            }

            if (null != meetingService) {
                // These flags are written into the caller's own options object, so the caller sees
                // them changed after the call.
                opts.no_dial_out_to_phone = true;
                opts.no_dial_in_via_phone = true;
                opts.no_disconnect_audio = true;
                StartMeetingParamsWithoutLogin params = new StartMeetingParamsWithoutLogin();
                params.userId = userId;
                params.displayName = displayName;
                params.zoomToken = zoomToken;
                params.userType = 99;// 使用无注册登录的方式开启或加入会议时该值必须设置为99
                params.meetingNo = meetingNo;
                // The token lookup decides whether the meeting starts at once or after a network
                // round trip.
                getZakAtLocal(meetingService, params, opts);
            }
        } else {
            // The SDK is not ready, so initialize it and re-enter with the same arguments when
            // errorCode is 0. Any other code drops the request.
            initZoom(activity, (errorCode, internalErrorCode) -> {
                if (errorCode == 0) {
                    startMeeting(activity, userId, zoomToken, meetingNo, displayName, opts, isFinish, joinMeetingTypeEnum, addr);
                }
            });
        }
    }

    /**
     * The stored user id is saved as the owner only when this device is the meeting host;
     * otherwise an empty string is stored.
     */
    private void addHistory(String meetingNo, String displayName, JoinMeetingTypeEnum joinMeetingTypeEnum) {
        joinHistoryDao.createOrUpdate(new JoinHistory(meetingNo, displayName,
                ZoomSDK.getInstance().getInMeetingService().isMeetingHost() ? pref.userId().get() : "",
                joinMeetingTypeEnum.getKey()));
    }

    //取消呼叫
    public void cancelCallOutRoomSystem() {
        // The SDK cancel runs only when the SDK is initialized, but the call-out state and the
        // host leave-button flag are reset either way, so the next meeting can dial out again.
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (zoomSDK.isInitialized()) {
            // 开会服务
            zoomSDK.getMeetingService().getInviteRoomSystemHelper().cancelCallOutRoomSystem();
        }
        isJoin = false;
        PreferenceUtil.saveBooleanValue("no_leave_meeting_button_for_host", false);
        joinMeetingTypeEnum = null;
        addr = null;
    }

    /**
     * Dials the given address as a room system from inside the live meeting. The outcome arrives
     * asynchronously through the listener registered here.
     */
    private void joinSipOrH323Meeting(MeetingService meetingService, JoinMeetingTypeEnum joinMeetingTypeEnum, String joinAddr, String displayName) {
        if (meetingService.isInviteRoomSystemSupported()) {
            RoomSystemDevice roomSystemDevice = new RoomSystemDevice();
            InviteRoomSystemHelper inviteRoomSystemHelper = meetingService.getInviteRoomSystemHelper();
            // The previous listener is replaced rather than stacked, so each call-out status
            // change is handled once.
            if (inviteRoomSystemListener != null) {
                inviteRoomSystemHelper.removeEventListener(inviteRoomSystemListener);
            }
            inviteRoomSystemListener = new InviteRoomSystemListener() {
                @Override
                public void onParingRoomSystemResult(int i) {

                }

                @Override
                public void onCallOutRoomSystemStatusChanged(int status) {
                    // 1: 呼叫成功；3、4: 呼叫失败
                    if (status == 1) {
                        // Reads addr and the type from the fields at callback time, so the history
                        // row is keyed by the dialled address rather than the meeting number.
                        addHistory(addr, displayName, ZoomHelper.this.joinMeetingTypeEnum);
                        // This flag is cleared again in cancelCallOutRoomSystem.
                        PreferenceUtil.saveBooleanValue("no_leave_meeting_button_for_host", true);
                    } else if (status == 3 || status == 4) {
                        AndroidTool.showToast(inMeetingActivity, "加入失败");
                        // The in-meeting call is ended only when an activity has been registered.
                        if (inMeetingActivity != null) {
                            ConfMgr.getInstance().notifyConfLeaveReason(String.valueOf(1), true);
                            ConfLocalHelper.endCall(inMeetingActivity);
                        }
                    }
                }
            };
            inviteRoomSystemHelper.addEventListener(inviteRoomSystemListener);
            roomSystemDevice.setIp(joinAddr);
            if (joinMeetingTypeEnum == JoinMeetingTypeEnum.SIP) {
                roomSystemDevice.setDeviceType(2);
            } else if (joinMeetingTypeEnum == JoinMeetingTypeEnum.H323) {
                roomSystemDevice.setDeviceType(1);
            } else {
                roomSystemDevice.setDeviceType(3);
            }
            roomSystemDevice.setName(displayName);
            roomSystemDevice.setEncrypt(2);
            inviteRoomSystemHelper.callOutRoomSystem(roomSystemDevice);
        } else {
            // Without invite support the meeting is ended and isJoin is reset, so a later start
            // can try the call-out again.
            if (inMeetingActivity != null) {
                ConfMgr.getInstance().notifyConfLeaveReason(String.valueOf(1), true);
                ConfLocalHelper.endCall(inMeetingActivity);
            }
            isJoin = false;
        }
    }

    /**
     * Joins by number and password with no token. Once in the meeting, the status callback always
     * records a NONE history entry and finishes the activity.
     */
    public void joinMeeting(Activity activity, String meetingNo, String displayName, String psw,
                            JoinMeetingOptions opts) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (zoomSDK.isInitialized()) {
            // 开会服务
            MeetingService meetingService = zoomSDK.getMeetingService();
            AndroidTool.showLoadDialog(activity, true);
            if (null != meetingService) {
                if (meetingServiceListener != null) {
                    meetingService.removeListener(meetingServiceListener);
                }
                meetingServiceListener = (status, errorCode, internalErrorCode) -> {
                    AndroidTool.dismissLoadDialog();
                    if (status == MeetingStatus.MEETING_STATUS_INMEETING && errorCode == 0) {
                        addHistory(meetingNo, displayName, JoinMeetingTypeEnum.NONE);
                        activity.finish();
                    }
                };
                meetingService.addListener(meetingServiceListener);
            }

            if (null != meetingService) {
                opts.no_dial_out_to_phone = true;
                opts.no_dial_in_via_phone = true;
                opts.no_disconnect_audio = true;
                JoinMeetingParams params = new JoinMeetingParams();
                params.displayName = displayName;
                params.password = psw;
                params.meetingNo = meetingNo;
                meetingService.joinMeetingWithParams(activity, params, opts);
            }
        } else {
            // Same retry as for start: re-enter after a successful initialization, otherwise do
            // nothing.
            initZoom(activity, (errorCode, internalErrorCode) -> {
                if (errorCode == 0) {
                    joinMeeting(activity, meetingNo, displayName, psw, opts);
                }
            });
        }
    }

    /**
     * Uses the ZAK cached on the stored user; an empty or null ZAK takes the network path. If no
     * user row exists for the saved id, no meeting is started.
     */
    private void getZakAtLocal(MeetingService meetingService,
                               StartMeetingParamsWithoutLogin params, StartMeetingOptions opts) {
        User user = userDao.getUser(pref.userId().get());
        if (user != null) {
            String zak = user.getZak();
            if (StringUtils.isEmpty(zak)) {
                getZak(meetingService, params, opts);
            } else {
                params.zoomAccessToken = zak;
                meetingService.startMeetingWithParams(context, params, opts);
            }
        }
    }

    /**
     * Through the subclass this runs on a background thread, and its result is passed to afterZak,
     * which runs on the UI thread.
     */
    @Background
    public void getZak(MeetingService meetingService,
                       StartMeetingParamsWithoutLogin params, StartMeetingOptions opts) {
        BaseModelJson<String> json = myRestClient.getZak();
        afterZak(json, meetingService, params, opts);
    }

    @UiThread
    public void afterZak(BaseModelJson<String> json, MeetingService meetingService,
                         StartMeetingParamsWithoutLogin params, StartMeetingOptions opts) {
        // A null body is reported as a network failure.
        if (json == null) {
            AndroidTool.dismissLoadDialog();
            AndroidTool.showToast(context, R.string.no_net);
        } else if (json.getStatus() == 1) {
            // Status 1 is treated as success: the token is cached on the user, so the next start
            // skips the request.
            userDao.updateZak(pref.userId().get(), json.getData());
            params.zoomAccessToken = json.getData();
            meetingService.startMeetingWithParams(context, params, opts);
        } else {
            // Any other status shows the server's message and abandons the start.
            AndroidTool.dismissLoadDialog();
            AndroidTool.showToast(context, json.getErrMsg());
        }
    }

    /**
     * The in-meeting screen registers itself here so that a call-out failure can end its call.
     */
    public void setInMeetingActivity(InMeetingActivity inMeetingActivity) {
        this.inMeetingActivity = inMeetingActivity;
    }
}
