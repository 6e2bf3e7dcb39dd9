/*
 * Runs a single meeting session for the app: startMeeting and joinMeeting check the connection and
 * make their REST call off the UI thread, then pass the reply to afterScheduleMeeting or
 * afterQueryRoomByNo on the UI thread. Those methods copy the returned Meeting into a start or
 * join parameter object and hand it to zoomHelper. zoomHelper reports status changes through a
 * callback. Entering the meeting calls inMeeting, which registers the member and announces a start
 * or join event over the app's socket, and leaving calls leaveMeeting. The singleton shares
 * activity, user, meeting and ssType across calls, so setActivity must come before any flow that
 * shows dialogs or toasts. The socket methods read the user last loaded by startMeeting,
 * joinMeeting or toJoin.
 */
package com.calnoza.smart.meeting.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.activities.ContactActivity_;
import com.calnoza.smart.meeting.dao.JoinHistoryDao;
import com.calnoza.smart.meeting.dao.JoinHistoryPO;
import com.calnoza.smart.meeting.dao.UserPO;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.leo.commontools.LoadingUtil;
import com.leo.commontools.MD5Utils;
import com.leo.commontools.SmsUtil;
import com.leo.commontools.ToastUtils;
import com.leo.commontools.UUID;
import com.leo.model.BaseModelJson;
import com.leo.model.Meeting;
import com.leo.model.ScheduleMeeting;
import com.leo.model.enums.ResultCodeEnum;
import com.leo.model.enums.ServiceTypeEnum;
import com.leo.zoomhelper.JoinMeetingParam;
import com.leo.zoomhelper.MeetingParam;
import com.leo.zoomhelper.StartMeetingParam;
import com.leo.zoomhelper.ZoomHelper;
import com.leo.zoomhelper.activities.BaseInMeetingActivity;
import com.leo.zoomhelper.enums.CommonMeetingStatusEnum;
import com.leo.zoomhelper.enums.JoinMeetingTypeEnum;
import com.leo.zoomhelper.enums.MeetingEngineEnum;
import com.leo.zoomhelper.enums.SocketEventEnum;
import com.leo.zoomhelper.model.SocketModel;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.util.StringUtils;

/**
 * 会议帮助类
 */
@EBean(scope = EBean.Scope.Singleton)
public class MeetingHelp {

    @App
    public MyApplication app;
    /**
     * Not injected: afterInject fills it from ZoomHelper.instance(), so it stays null until
     * injection has finished.
     */
    public ZoomHelper zoomHelper;
    @RestService
    public MyRestClient myRestClient;

    @Pref
    public MyPref_ pref;

    @Bean
    public MyErrorHandler myErrorHandler;

    @SystemService
    public ClipboardManager clipboardManager;

    /**
     * 上下文
     */
    public Activity activity;

    @Bean
    public JoinHistoryDao joinHistoryDao;

    /**
     * Cached user. It is refreshed by startMeeting, toJoin and joinMeeting (logged in, empty
     * nickname); inMeeting, leaveMeeting and meetingEnd read it without reloading.
     */
    public UserPO user;

    /**
     * 会议室信息
     */
    public Meeting meeting;

    /**
     * 会议类型
     */
    public String ssType;

    @Bean
    public MyBackgroundTask myBackgroundTask;

    /**
     * Runs once after the fields are injected. It fetches the shared zoomHelper and routes errors
     * from every myRestClient call to myErrorHandler.
     */
    @AfterInject
    public void afterInject() {
        zoomHelper = ZoomHelper.instance();
        myRestClient.setRestErrorHandler(myErrorHandler);
    }

    /**
     * 开始会议
     */
    @Background
    public void startMeeting(ScheduleMeeting start, boolean isNotify) {
        // When the app's connection is down, no REST call is made; a reconnect is requested and
        // the network-error toast is posted instead.
        if (app.isConnected()) {
            user = app.getUserPO();
            // An empty topic is replaced by the whose_meeting string formatted with the user's
            // name.
            if (StringUtils.isEmpty(start.getSsTopic())) {
                start.setSsTopic(activity.getString(R.string.whose_meeting, user.getUserName()));
            }
            // isNotify picks the notify endpoint instead of scheduleMeeting. Either reply, which
            // may be null, goes to afterScheduleMeeting on the UI thread.
            afterScheduleMeeting(isNotify ? myRestClient.notify(start) : myRestClient.scheduleMeeting(start), start);
        } else {
            app.reconnect(); //没有连接重新连接
            showErrorMessage();
        }
    }

    /**
     * 设置Zoom域名
     *
     * @param zoomDomain
     */
    public void setZoomDomain(String zoomDomain) {
        zoomHelper.setZoomDomain(zoomDomain);
    }

    /**
     * 结束通话
     */
    public void endCall(BaseInMeetingActivity inMeetingActivity) {
        zoomHelper.endCall(inMeetingActivity);
    }

    /**
     * 加入H323或SIP会议
     *
     * @param joinMeetingTypeEnum
     */
    public void joinSipOrH323Meeting(String noOrIp, JoinMeetingTypeEnum joinMeetingTypeEnum, ZoomHelper.JoinSipOrH323Listener joinSipOrH323Listener) {
        zoomHelper.joinSipOrH323Meeting(noOrIp, joinMeetingTypeEnum, joinSipOrH323Listener);
    }

    @UiThread
    public void afterScheduleMeeting(BaseModelJson<Meeting> result, ScheduleMeeting meeting) {
        // A null reply is treated as no network: loading is dismissed, the no_net toast is shown,
        // and nothing is started.
        if (result == null) {//为空
            LoadingUtil.dismissLoading(activity);
            ToastUtils.showToast(activity, R.string.no_net);
            return;
        }
        //创建会议室信息成功
        if (result.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            // Stores the returned meeting in the field so getters and later steps can read it.
            this.meeting = result.getData();
            StartMeetingParam startMeetingParam = new StartMeetingParam();
            startMeetingParam.setActivity(activity);
            // Inside this method the unqualified name meeting is the ScheduleMeeting argument,
            // which shadows the field. Service type, mic, video and toFinish therefore come from
            // the request, while ids, engine, room code and passwords come from result.getData().
            startMeetingParam.setServiceType(ServiceTypeEnum.getServiceType(meeting.getJoinMeetingType()));
            startMeetingParam.setMeetingNumber(String.valueOf(result.getData().getZoomMeetingId()));
            startMeetingParam.setNickName(user.getUserName());
            // Host credentials are set only when the reply carries a third-party user object;
            // otherwise token, zoomId and access token stay unset.
            if (result.getData().getThirdMeetingUserDTO() != null) {
                startMeetingParam.setToken(result.getData().getThirdMeetingUserDTO().getZoomToken());
                startMeetingParam.setZoomId(result.getData().getThirdMeetingUserDTO().getZoomId());
                startMeetingParam.setZoomAccessToken(result.getData().getThirdMeetingUserDTO().getZak());
            }
            // An openMicro or openVideo of 0 starts with that device off; any other value leaves
            // it on.
            startMeetingParam.setNo_audio(meeting.getOpenMicro() == 0);
            startMeetingParam.setNo_video(meeting.getOpenVideo() == 0);
            startMeetingParam.setSsRoomCode(result.getData().getSsRoomCode());
            startMeetingParam.setSsMeetingId(result.getData().getSsMeetingId());
            startMeetingParam.setToFinish(meeting.isToFinish());
            startMeetingParam.setEngine(MeetingEngineEnum.getMeetingEngineEnum(result.getData().getEngine()));
            // The reply's password is passed both as conxPassword and as password.
            startMeetingParam.setConxPassword(result.getData().getPassword());
            startMeetingParam.setRoomCode(result.getData().getRoomCode());
            startMeetingParam.setAddress(result.getData().getAddress());
            startMeetingParam.setPassword(result.getData().getPassword());
            startMeetingParam.setMeetingSetUpDTO(result.getData().getMeetingSetUpDTO());
            // Only the in-meeting and leave states are handled. ssType is set before
            // inMeeting(true) so the start event can carry it, and invite clicks go to
            // onMeetingInvitation.
            zoomHelper.startMeeting(startMeetingParam, cmse -> {
                if (cmse == CommonMeetingStatusEnum.COMMON_MEETING_STATUS_INMEETING) {
                    ssType = result.getData().getSsType() + "";
                    inMeeting(true);
                } else if (cmse == CommonMeetingStatusEnum.COMMON_MEETING_STATUS_LEAVE) {
                    leaveMeeting();
                }
            }, this::onMeetingInvitation);
        } else {
            // A non-success code dismisses loading and shows the server's own error message.
            LoadingUtil.dismissLoading(activity);
            ToastUtils.showToast(activity, result.getErrMsg());
        }
    }


    /**
     * 会议邀请
     *
     * @param meetingNo
     */
    private void onMeetingInvitation(String meetingNo) {
        // Item order matters: onItemClick maps position 0 to the createWxShare call, 1 to
        // contacts, 2 to SMS, and 3 or any other position to copy.
        List<String> item = new ArrayList<>();
        item.add(activity.getString(R.string.share_to_wechat));
        item.add(activity.getString(R.string.contact));
        item.add(activity.getString(R.string.send_message));
        item.add(activity.getString(R.string.copy));
        StyledDialog.buildBottomItemDialog(item, activity.getString(R.string.cancel), new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // The share text is built at click time from zoomHelper's current meeting number
                // and password, not from the meetingNo argument. All four options send this same
                // text.
                String content = String.format("https://meeting.example/wap/#/add-meeting?num=%1s&password=%2s", getMeetingNo(), getMeetingPassword());
                if (position == 0) {
                    //分享到微信
                    myBackgroundTask.createWxShare(1, content, activity.getString(R.string.app_name), activity.getString(R.string.share_content, getMeetingNo()), null, true, "");
                } else if (position == 1) {
                    //联系人
                    ContactActivity_.intent(activity).shareURL(content).start();
                } else if (position == 2) {
                    //发送短信
                    SmsUtil.startSms(activity, null, content);
                } else {
                    //复制到剪贴板
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, content));
                    ToastUtils.showToast(activity, R.string.copy_success);
                }
            }
        }).setCancelable(true, true).show();
    }

    /**
     * 入会
     */
    public void inMeeting(boolean isStart) {
        String accountID;
        String personId;
        String name;
        String token;
        // A non-empty stored token means logged in, and the identity comes from the cached user.
        // Otherwise the Wi-Fi MAC from UUID serves as both token and personId, with account "0"
        // and the device brand as name.
        if (!StringUtils.isEmpty(pref.userToken().get())) {
            //登录状态
            token = user.getUserToken();
            accountID = String.valueOf(user.getAccountPO().getAccountId());
            personId = String.valueOf(user.getUserId());
            name = user.getUserName();
        } else {
            token = UUID.getWIFI_MAC_ADDRESS(app);
            personId = token;
            accountID = "0";
            name = Build.BRAND;
        }

        // Registers the participant with the server in the background, keyed by the meeting uid
        // and the token chosen above.
        Map<String, String> map = new HashMap<>(2);
        map.put("ssMeetingId", getMeetingUid());
        map.put("token", token);
        myBackgroundTask.addJoinMember(map);

        // isStart picks meetingstart or meetingjoin as the event type; the meeting number and uid
        // come from zoomHelper.
        SocketModel socketModel = new SocketModel(personId, accountID, getMeetingNo(),
                name, getMeetingUid(), isStart ? SocketEventEnum.meetingstart : SocketEventEnum.meetingjoin);
        Map<String, String> extParam = new HashMap<>(2);
        //0：ios，1：安卓
        extParam.put("equipmentSource", "1");
        // ssType is added only for a start, from the value the status callback in
        // afterScheduleMeeting stored. A join sends just equipmentSource.
        if (isStart) {//开会加会议类型
            extParam.put("ssType", ssType);
        }
        socketModel.setExtParam(extParam);
        sendMessage(socketModel);
    }

    /**
     * 离开会议
     */
    private void leaveMeeting() {
        String accountID;
        String personId;
        String name;
        // When logged in, accountID is the MD5 of the user token concatenated with the account id,
        // and personId is the account id. When logged out, accountID is the Wi-Fi MAC and personId
        // is "0".
        if (!StringUtils.isEmpty(pref.userToken().get())) {
            //登录状态
            personId = String.valueOf(user.getAccountPO().getAccountId());
            accountID = MD5Utils.md5(user.getUserToken() + user.getAccountPO().getAccountId());
            name = user.getUserName();
        } else {
            accountID = UUID.getWIFI_MAC_ADDRESS(app);
            personId = "0";
            name = Build.BRAND;
        }
        // Broadcasts meetingleave, then refreshes the room list through getRooms.
        sendMessage(new SocketModel(accountID, personId, getMeetingNo(),
                name, getMeetingUid(), SocketEventEnum.meetingleave));
        myBackgroundTask.getRooms();
    }

    /**
     * 会议结束
     */
    @Background
    public void meetingEnd() {
        String accountID;
        String personId;
        String name;
        // Uses the same identity rules as leaveMeeting.
        if (!StringUtils.isEmpty(pref.userToken().get())) {
            //登录状态
            personId = String.valueOf(user.getAccountPO().getAccountId());
            accountID = MD5Utils.md5(user.getUserToken() + user.getAccountPO().getAccountId());
            name = user.getUserName();
        } else {
            accountID = UUID.getWIFI_MAC_ADDRESS(app);
            personId = "0";
            name = Build.BRAND;
        }
        Map<String, String> map = new HashMap<>(2);
        map.put("ssMeetingId", getMeetingUid());
        // Tells the server the meeting identified by its uid has ended, then broadcasts
        // meetingend. The method runs in the background so this REST call stays off the UI thread.
        myRestClient.meetingEnd(map);
        sendMessage(new SocketModel(accountID, personId, getMeetingNo(),
                name, getMeetingUid(), SocketEventEnum.meetingend));
    }

    /**
     * 发送消息
     *
     * @param socketModel
     */
    public void sendMessage(SocketModel socketModel) {
        // Every outgoing socket model is logged at error level before the app sends it.
        Logger.e("socketModel==" + socketModel);
        app.sendMessage(socketModel);
    }


    /**
     * 加入会议
     *
     * @param noOrUid
     * @param nickName
     * @param password
     */
    @Background
    public void joinMeeting(String noOrUid, String nickName, String password, boolean noVideo, boolean noAudio, boolean finish) {
        // Uses the same connection check as startMeeting: when offline, it reconnects and shows
        // the error toast without querying.
        if (app.isConnected()) {
            //登录状态,并且昵称为空，以登录账号名作为昵称
            if (StringUtils.isEmpty(nickName) && !StringUtils.isEmpty(pref.userToken().get())) {
                // When logged in with an empty nickname, the user is reloaded and its name is
                // used. When logged out with an empty nickname, the device brand is used. A
                // non-empty nickname is kept as given.
                user = app.getUserPO();
                nickName = user.getUserName();
            } else if (StringUtils.isEmpty(nickName)) {
                //昵称为空，以当前设备品牌作为昵称
                nickName = Build.BRAND;
            }
            // Clears the app's stored meeting number and password before the lookup, so no earlier
            // meeting's values remain set during this join.
            app.setMeetingNo(null);
            app.setPassword(null);
            // noOrUid is sent unchanged to queryRoomByNo. The reply, which may be null, goes to
            // afterQueryRoomByNo on the UI thread together with the resolved nickname.
            afterQueryRoomByNo(myRestClient.queryRoomByNo(noOrUid), nickName, password, noVideo, noAudio, finish);
        } else {
            app.reconnect(); //没有连接重新连接
            showErrorMessage();
        }
    }

    @UiThread
    public void showErrorMessage() {
        ToastUtils.showToast(activity, R.string.net_error);
    }

    @UiThread
    public void afterQueryRoomByNo(BaseModelJson<Meeting> result, String nickName, String password, boolean noVideo, boolean noAudio, boolean finish) {
        // Loading is dismissed first in every outcome, unlike afterScheduleMeeting, which
        // dismisses it only on failure.
        LoadingUtil.dismissLoading(activity);
        if (result == null) {//为空
            ToastUtils.showToast(activity, R.string.no_net);
            return;
        }
        //查询会议室信息成功
        if (result.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            this.meeting = result.getData();
            // The room code and nickname are written to join history as soon as the lookup
            // succeeds, before any password check, so an entry is kept even if the password is
            // later rejected.
            joinHistoryDao.createOrUpdate(JoinHistoryPO.builder().meetingNO(this.meeting.getSsRoomCode()).meetingName(nickName).build());
            //密码不为空且输入的密码不等于会议密码
            if (!StringUtils.isEmpty(this.meeting.getPassword()) && !this.meeting.getPassword().equals(password)) {
                //弹出密码输入框
                StyledDialog.buildMdInput(activity.getString(R.string.tip), activity.getString(R.string.please_fill_in_join_password), "", activity.getString(R.string.confirm), activity.getString(R.string.cancel),
                        new MyDialogListener() {
                            @Override
                            public void onGetInput(CharSequence input1, CharSequence input2) {
                                super.onGetInput(input1, input2);
                                // The typed input must equal the room password exactly. For
                                // example, with room password 1234, a passed password of null or
                                // 123 opens this dialog, and typing 1234 shows loading and joins;
                                // a passed 1234 skips the dialog entirely. A mismatch only shows a
                                // toast.
                                if (meeting.getPassword().equals(input1.toString())) {
                                    LoadingUtil.showLoading(activity);
                                    toJoin(nickName, noVideo, noAudio, finish);
                                } else {
                                    ToastUtils.showToast(activity, R.string.incorrect_password);
                                }
                            }

                            @Override
                            public void onFirst() {
                            }

                            @Override
                            public void onSecond() {
                            }
                        }).show();
            } else {
                //直接加入
                toJoin(nickName, noVideo, noAudio, finish);
            }

        } else {
            // A non-success code shows the server's error message.
            ToastUtils.showToast(activity, result.getErrMsg());
        }
    }

    /**
     * 加入
     *
     * @param nickName
     */
    private void toJoin(String nickName, boolean noVideo, boolean noAudio, boolean finish) {
        // Reloads the user so inMeeting and leaveMeeting have it on every join path, including one
        // where joinMeeting did not load it.
        user = app.getUserPO();
        JoinMeetingParam joinMeetingParam = new JoinMeetingParam();
        joinMeetingParam.setActivity(activity);
        joinMeetingParam.setJoinMeetingTypeEnum(JoinMeetingTypeEnum.NONE);
        joinMeetingParam.setMeetingNumber(String.valueOf(this.meeting.getZoomMeetingId()));
        joinMeetingParam.setNickName(nickName);
        joinMeetingParam.setNo_audio(noAudio);
        joinMeetingParam.setNo_video(noVideo);
        joinMeetingParam.setSsRoomCode(this.meeting.getSsRoomCode());
        // The room's own password is passed, not the typed input; it is also used as conxPassword.
        joinMeetingParam.setPassword(this.meeting.getPassword());
        joinMeetingParam.setSsMeetingId(meeting.getSsMeetingId());
        joinMeetingParam.setToFinish(finish);
        joinMeetingParam.setEngine(MeetingEngineEnum.getMeetingEngineEnum(this.meeting.getEngine()));
        joinMeetingParam.setConxPassword(this.meeting.getPassword());
        joinMeetingParam.setRoomCode(this.meeting.getRoomCode());
        joinMeetingParam.setAddress(this.meeting.getAddress());
        // Entering the meeting reports a join through inMeeting(false), so no ssType is sent.
        zoomHelper.joinMeeting(joinMeetingParam, cmse -> {
            if (cmse == CommonMeetingStatusEnum.COMMON_MEETING_STATUS_INMEETING) {
                inMeeting(false);
            } else if (cmse == CommonMeetingStatusEnum.COMMON_MEETING_STATUS_LEAVE) {
                leaveMeeting();
            }
        }, this::onMeetingInvitation);
    }

    /**
     * 设置上下文
     *
     * @param activity activity
     */
    public void setActivity(Activity activity) {
        // Every dialog, toast and parameter object uses this activity; destroy sets it back to
        // null.
        this.activity = activity;
    }


    /**
     * 是否在会议中
     *
     * @return 是否正在会议中
     */
    public boolean getMeetingStatus() {
        return zoomHelper.getMeetingStatus();
    }

    /**
     * 是否在会议中
     *
     * @return
     */
    public boolean getIsInMeeting() {
        return zoomHelper.getIsInMeeting();
    }


    /**
     * 是否主持人
     *
     * @return boolean
     */
    public boolean isHost() {
        return zoomHelper.isHost();
    }

    /**
     * 获取开会或加入会议时的会议号
     *
     * @return string
     */
    public String getMeetingNo() {
        // onMeetingInvitation, inMeeting, leaveMeeting and meetingEnd all read this value, so they
        // use whatever meeting zoomHelper currently holds.
        return zoomHelper.getMeetingNo();
    }

    /**
     * 获取密码
     *
     * @return 会议密码
     */
    public String getMeetingPassword() {
        return zoomHelper.getMeetingPassword();
    }

    /**
     * 获取会议uuid
     *
     * @return 会议uuid
     */
    public String getMeetingUid() {
        // This uid is the ssMeetingId sent to addJoinMember and meetingEnd and carried in every
        // socket event.
        return zoomHelper.getMeetingUid();
    }

    /**
     * 获取会议参数
     *
     * @return 会议参数
     */
    public MeetingParam getMeetingParam() {
        return zoomHelper.getMeetingParam();
    }

    /**
     * 是否可以H323\SIP呼叫
     *
     * @return boolean
     */
    public boolean canSipH323() {
        return zoomHelper.canSipH323();
    }

    /**
     * 是否自动入会
     *
     * @return boolean
     */
    public boolean autoJoin() {
        return zoomHelper.autoJoin();
    }


    /**
     * 当前会议ID
     *
     * @return
     */
    public String getCurrentMeetingID() {
        return zoomHelper.getCurrentMeetingID();
    }

    /**
     * 释放ZOOM实例
     */
    public void destroy() {
        // Clears the activity first, then releases zoomHelper. setActivity must be called again
        // before the next flow; afterInject does not run again.
        activity = null;
        zoomHelper.destroy();
    }
}
