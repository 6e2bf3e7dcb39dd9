/*
 * Acts as the process-wide hub: after injection it starts crash reporting, logging, speech, the X5
 * web core, the WeChat API and activity tracking, then opens one shared WebSocket connection. The
 * socket listener keeps isConnected current, announces the user online on each connect, and reacts
 * to server events by answering heartbeats, posting a removal event on the bus or reloading rooms
 * through the background task. Screens share its cached state: the room list, meeting number,
 * password, invite code and the logged-in UserPO, which is read lazily from the DAO by the stored
 * unique id. The traffic helpers turn per-uid byte counters into per-call deltas.
 */
package com.calnoza.smart.meeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hss01248.dialog.ActivityStackManager;
import com.hss01248.dialog.DialogsMaintainer;
import com.hss01248.dialog.StyledDialog;
import com.calnoza.smart.meeting.dao.AccountPO;
import com.calnoza.smart.meeting.dao.UserDAO;
import com.calnoza.smart.meeting.dao.UserPO;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask;
import com.calnoza.smart.meeting.utils.MeetingHelp;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.leo.commontools.LoadingUtil;
import com.leo.commontools.TimeUtils;
import com.leo.commontools.UUID;
import com.leo.model.Room;
import com.leo.model.enums.MeetingRoomStatusEnum;
import com.leo.model.enums.RoleTypeEnum;
import com.leo.model.enums.RoomLevelEnum;
import com.leo.model.enums.ServiceTypeEnum;
import com.leo.zoomhelper.enums.SocketEventEnum;
import com.leo.zoomhelper.model.SocketModel;
import com.leo.zoomhelper.socket.AppResponseDispatcher;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.zhangke.websocket.SimpleListener;
import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.WebSocketManager;
import com.zhangke.websocket.WebSocketSetting;
import com.zhangke.websocket.dispatcher.MainThreadResponseDelivery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.StringUtils;

@EApplication
public class MyApplication extends Application {

    @Bean
    public OttoBus ottoBus;
    @Pref
    public MyPref_ pref;
    @Bean
    public UserDAO userDAO;
    @Bean
    public MyBackgroundTask myBackgroundTask;
    @Bean
    public MeetingHelp meetingHelp;

    /**
     * Written only by the internal socket listener: true after onConnected, false after
     * onDisconnect. reconnect() reads it to skip reconnecting a live socket.
     */
    public boolean isConnected;
    public IWXAPI iWXApi;
    public WebSocketManager manager;
    public WebSocketSetting setting;
    /**
     * Built lazily by the first sendMessage(SocketModel) with HTML escaping off, so characters
     * such as < and & go out unescaped in the JSON.
     */
    public Gson gson;
    public String meetingNo;
    public String password;
    public String inviteCode;
    public UserPO userPO;
    /**
     * Replaced wholesale by setRoomList. getRoomListByStatus filters it but returns the same Room
     * objects and changes their check and manager flags.
     */
    public List<Room> roomList;//会议室列表

    /*流量统计*/
    public long lastestUp;//上传字节
    public long lastestDown;//下载字节

    @AfterInject
    public void afterInject() {
        // Crash reporting starts only in non-debug builds.
        if (!BuildConfig.DEBUG) {
            //腾讯Bugly
            CrashReport.initCrashReport(getApplicationContext(), BuildConfig.BUGGLY_ID, false);
        }
        /*Logger日志选项*/
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Ties Logger output to the build type: every priority is dropped when DEBUG is
                // false.
                return BuildConfig.DEBUG;
            }
        });
        //讯飞语音
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        //日志
        Setting.setShowLog(BuildConfig.DEBUG);

        //初始化QbSdk，加载x5浏览
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

        //微信
        iWXApi = WXAPIFactory.createWXAPI(this, BuildConfig.WX_APP_ID, false);
        iWXApi.unregisterApp();
        iWXApi.registerApp(BuildConfig.WX_APP_ID);
        StyledDialog.init(this);
        // Keeps ActivityStackManager's stack matched to live activities: each is added on create
        // and removed on destroy, and DialogsMaintainer is told about pauses.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityStackManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
                DialogsMaintainer.onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Dismisses any loading indicator tied to the activity before it leaves the stack.
                LoadingUtil.dismissLoading(activity);
                ActivityStackManager.getInstance().removeActivity(activity);
            }
        });
        //websocket
        initWebSocket();
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * websocket重新连接
     */
    public void reconnect() {
        // Builds a manager on first use with a 30000 connect timeout and no
        // MainThreadResponseDelivery. Unlike initWebSocket, it does not call start(), so the
        // internal listener and network receiver are not added on this path.
        if (manager == null) {
            setting = new WebSocketSetting();
            // A system property named meeting.socketUrl overrides the built-in SOCKET_URL. Both
            // socket paths read it the same way.
            setting.setConnectUrl(System.getProperty("meeting.socketUrl", BuildConfig.SOCKET_URL));
            setting.setConnectTimeout(30000);
            setting.setConnectionLostTimeout(50);
            setting.setReconnectFrequency(10000000);
            setting.setResponseProcessDispatcher(new AppResponseDispatcher());
            setting.setProcessDataOnBackground(true);
            setting.setReconnectWithNetworkChanged(true);
            manager = WebSocketHandler.init(setting);
        }
        // Skips the call when the listener has already reported a live connection.
        if (!isConnected)
            manager.reconnect();
    }

    /**
     * 初始化websocket连接
     */
    public void initWebSocket() {
        // The null guard makes this idempotent. addListener, removeListener and both sendMessage
        // overloads call it whenever manager is null, and only the first call builds and starts
        // the socket.
        if (manager == null) {
            WebSocketSetting setting = new WebSocketSetting();
            setting.setConnectUrl(System.getProperty("meeting.socketUrl", BuildConfig.SOCKET_URL));
            setting.setConnectTimeout(15000);
            setting.setConnectionLostTimeout(50);
            setting.setReconnectFrequency(10000000);
            setting.setResponseProcessDispatcher(new AppResponseDispatcher());
            setting.setProcessDataOnBackground(true);
            setting.setResponseDelivery(new MainThreadResponseDelivery());
            setting.setReconnectWithNetworkChanged(true);
            manager = WebSocketHandler.init(setting);
            //启动服务
            start();
        }
    }

    private void start() {
        WebSocketHandler.registerNetworkChangedReceiver(this);
        // The listener is added before manager.start(), so the first onConnected reaches it.
        manager.addListener(new SimpleListener() {

            @Override
            public void onConnected() {
                Log.e("onConnected", "onConnected: .");
                isConnected = true;
                //初始化时就发送上线信息
                sendEventSocket(SocketEventEnum.online);
                //如果在会议中，要发送会议信息
                if (meetingHelp.getIsInMeeting()) {
                    meetingHelp.inMeeting(meetingHelp.isHost());
                }
            }

            @Override
            public <T> void onMessage(String manifest, T data) {
                Log.e("onMessage", manifest);


                if (data instanceof SocketModel) {
                    SocketModel socketModel = (SocketModel) data;
                    if (socketModel.getEvent() != null) {
                        SocketEventEnum socketEventEnum = SocketEventEnum.getSocketEventEnum(socketModel.getEvent());
                        switch (socketEventEnum) {
                            case online:
                                /*校准时间*/
                                TimeUtils.setTime(socketModel.getSystemTime());
                                break;
                            case heart:
                                // Answers each server heartbeat with a heartbeat model.
                                MyApplication.this.sendMessage(SocketModel.heartSocketModel());
                                break;
                            case outTheCompany:
                                // The removal action is posted only outside a meeting. During a
                                // meeting the event is ignored.
                                if (!meetingHelp.getIsInMeeting())
                                    ottoBus.post("action_be_removed");
                                break;
                            case refreshRoomList:
                                //重新获取获得会议室列表
                                myBackgroundTask.getRooms();
                                break;
                            case meetingleave:
                                //重新获取获得会议室列表
                                myBackgroundTask.getRooms();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onDisconnect() {
                Log.e("onDisconnect", "onDisconnect: .");
                // Cleared on any disconnect, so a later reconnect() call will try again.
                isConnected = false;
            }
        });
        manager.start();
    }

    /**
     * 添加回调
     */
    public void addListener(SocketListener listener) {
        // Creates the socket if needed, so a listener can be added even while manager is still
        // null.
        if (manager == null) {
            initWebSocket();
        }
        manager.addListener(listener);
    }

    /**
     * 去掉回调
     */
    public void removeListener(SocketListener listener) {
        if (manager == null) {
            initWebSocket();
        }
        manager.removeListener(listener);
    }

    /**
     * 发送事件通知
     */
    public void sendEventSocket(SocketEventEnum eventEnum) {
        String sendId, userId, userName;
        // A non-empty stored token marks a logged-in user, whose ids and name come from UserPO and
        // its AccountPO. Otherwise the sender is the value from UUID.getWIFI_MAC_ADDRESS, the name
        // is the device brand, and the user id is "0".
        if (!StringUtils.isEmpty(pref.userToken().get())) {
            sendId = String.valueOf(getUserPO().getUserId());
            userId = String.valueOf(getUserPO().getAccountPO().getAccountId());
            userName = getUserPO().getUserName();
        } else {
            sendId = UUID.getWIFI_MAC_ADDRESS(MyApplication.this);
            userName = Build.BRAND;
            userId = "0";
        }
        SocketModel model = new SocketModel(sendId, userId, eventEnum);
        model.setUserName(userName);
        Map<String, String> extMap = new HashMap<>();
        // Every event carries equipmentSource "1" in its extra parameters.
        extMap.put("equipmentSource", "1");
        model.setExtParam(extMap);
        Log.e("socketModel", model.toString());
        sendMessage(model);
    }

    /**
     * 发送json
     */
    public void sendMessage(SocketModel model) {
        if (manager == null) {
            initWebSocket();
        }
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.disableHtmlEscaping();
            gson = builder.create();
        }
        manager.send(gson.toJson(model));
    }

    /**
     * 发送byte数组
     */
    public void sendMessage(byte[] data) {
        if (manager == null) {
            initWebSocket();
        }
        manager.send(data);
    }


    /*-----------------------------------------会议室列表-部分-----------------------------------------*/
    public void setRoomList(List<Room> roomList) {
        this.roomList = roomList;
    }

    /**
     * Returns a new list, which is empty when there is no room list, user or account. Each room's
     * check flag is reset first, even for rooms left out. With ALL, admins see every room, while
     * others see only rooms with ssIsDelete 0 or of FREE level. Any other status needs a matching
     * room status and ssIsDelete 0. Then a null or NORMAL service type accepts the room; any other
     * type requires its key to equal ssSipH323.
     */
    public List<Room> getRoomListByStatus(MeetingRoomStatusEnum status, ServiceTypeEnum serviceType) {
        List<Room> rooms = new ArrayList<>();
        if (roomList != null && getUserPO() != null) {
            AccountPO accountPO = getUserPO().getAccountPO();
            if (accountPO != null) {
                boolean isAdmin = accountPO.getRoleType() == RoleTypeEnum.ADMIN.getKey();
                for (Room room : roomList) {
                    room.setCheck(false);
                    if (status == MeetingRoomStatusEnum.ALL) {
                        if ((isAdmin || room.getSsIsDelete() == 0 || room.getSsType() == RoomLevelEnum.FREE.getKey())) {//非管理员只显示未删除或免费的会议室
                            // Only the ALL branch sets the manager flag, and only on the rooms it
                            // adds.
                            room.setManager(isAdmin);
                            rooms.add(room);
                        }
                    } else {
                        if (status.getKey() == room.getSsRoomStatus() && room.getSsIsDelete() == 0) {
                            if (serviceType == null || serviceType == ServiceTypeEnum.NORMAL || serviceType.getKey() == room.getSsSipH323()) {//若条件不为空,只添加符合参数的
                                rooms.add(room);
                            }
                        }
                    }
                }
            }
        }
        return rooms;
    }

    /*-----------------------------------------流量显示统计-----------------------------------------*/
    public String getUpRxBytes() {
        // Reads the uid's transmit counter and converts it to KB by integer division. UNSUPPORTED
        // becomes 0.
        long upRxBytes = (TrafficStats.getUidTxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED) ?
                0 : (TrafficStats.getUidTxBytes(getApplicationInfo().uid) / 1024);//转为KB
        // Delta against the previous call: if lastestUp is 1000 and the counter now reads 3048,
        // the result is 2048 KB, shown as "2.0 MB". When the previous value is zero, the delta is
        // 0.
        long networkSpeedKb = upRxBytes - (lastestUp == 0 ? upRxBytes : lastestUp);
        lastestUp = upRxBytes;
        return getDownBytesStr(networkSpeedKb);
    }

    public String getDownTxBytes() {
        // Same scheme as the upload path, but on the receive counter and lastestDown.
        long downTxBytes = (TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED) ?
                0 : (TrafficStats.getUidRxBytes(getApplicationInfo().uid) / 1024);//转为KB
        long networkSpeedKb = downTxBytes - (lastestDown == 0 ? downTxBytes : lastestDown);
        lastestDown = downTxBytes;
        return getDownBytesStr(networkSpeedKb);
    }

    @SuppressLint("DefaultLocale")
    private String getDownBytesStr(long networkSpeedKb) {
        String downByteStr;
        // Examples: 2048 gives "2.0 MB"; 1010 falls in the second branch as "0.99 MB"; 500 gives
        // "500 KB"; a negative delta stays in KB.
        if (networkSpeedKb > 1024) {
            downByteStr = String.format("%.1f MB", networkSpeedKb / 1024f);
        } else if (networkSpeedKb > 1000) {
            downByteStr = String.format("%.2f MB", networkSpeedKb / 1024f);
        } else {
            downByteStr = String.format("%.0f KB", (float) networkSpeedKb);
        }
        return downByteStr;
    }

    /*-----------------------------------------入会信息-----------------------------------------*/
    public String getMeetingNo() {
        return meetingNo;
    }

    public void setMeetingNo(String meetingNo) {
        this.meetingNo = meetingNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    /*邀请码*/
    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /*-----------------------------------------登录的用户信息-----------------------------------------*/
    public UserPO getUserPO() {
        // Loaded from the DAO by the stored unique id and cached. If no row matches, the field
        // stays null and the next call queries again.
        if (userPO == null)
            userPO = userDAO.queryForId(pref.uniqueId().get());
        return userPO;
    }

    public void refreshUserPO() {
        // Forces a fresh read, replacing any cached instance.
        userPO = userDAO.queryForId(pref.uniqueId().get());
    }

    public void setUserPO(UserPO userPO) {
        this.userPO = userPO;
        // Caches and persists in one step, so getUserPO returns this object without a query.
        userDAO.updateUser(userPO);
    }
}
