/*
 * Meeting screen that adds speech subtitles, SIP/H323 calling and a traffic readout to
 * BaseInMeetingActivity. onCreate registers with ottoBus, adds socketListener to the application
 * and asks the server through meetingHelp to start recognition; recognised text comes back through
 * socketListener and is appended on the UI thread by notifyChanged. Meeting audio handed to
 * resample is forwarded to the application only when it is not silent. onDestroy stops the timer,
 * closes recognition, removes the listener and unregisters from the bus, so each step of onCreate
 * has a matching undo.
 */
package com.calnoza.smart.meeting.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.view.video.VideoView;
import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.ChatMessageAdapter;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.calnoza.smart.meeting.utils.MeetingHelp;
import com.calnoza.smart.meeting.wedgit.LeaveAlertDialog;
import com.calnoza.smart.meeting.wedgit.SIPHolder;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.config.ConfigBean;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.leo.commontools.ToastUtils;
import com.leo.model.Room;
import com.leo.model.SipH323;
import com.leo.model.enums.MeetingRoomStatusEnum;
import com.leo.zoomhelper.MeetingParam;
import com.leo.zoomhelper.activities.BaseInMeetingActivity;
import com.leo.zoomhelper.enums.JoinMeetingTypeEnum;
import com.leo.zoomhelper.enums.SocketEventEnum;
import com.leo.zoomhelper.model.SocketModel;
import com.leo.zoomhelper.resample.VolumeUtils;
import com.squareup.otto.Subscribe;
import com.zhangke.websocket.SimpleListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * 自定义的Zoom会议界面：实时字幕（中/英）、SIP/H323呼叫、离开或结束会议、流量显示
 */
@EActivity
public class InMeetingActivity extends BaseInMeetingActivity {

    /**
     * Read in onCreate for the openTraffic flag that decides whether the traffic timer is started.
     */
    @Pref
    public MyPref_ pref;
    @App
    public MyApplication app;
    @Bean
    public ChatMessageAdapter chatMessageAdapter;
    @Bean
    public MyErrorHandler myErrorHandler;
    @Bean
    public MyBackgroundTask myBackgroundTask;
    @Bean
    public OttoBus ottoBus;
    @Bean
    public MeetingHelp meetingHelp;
    /**
     * Gets myErrorHandler in afterInject, so REST failures go through that handler rather than the
     * client's default.
     */
    @RestService
    public MyRestClient myRestClient;

    @ViewById
    public RecyclerView recyclerView;
    /**
     * txt_Chinese's checked state chooses the recognition language: checked means Chinese,
     * unchecked means English.
     */
    @ViewById
    public RadioButton txt_Chinese, txt_English;
    @ViewById
    public VideoView videoView;
    @ViewById
    public LinearLayout ll_words;
    /**
     * img_sip is shown only when meetingHelp.canSipH323 is true; img_collapse_expend is selected
     * while the subtitles are collapsed.
     */
    @ViewById
    public ImageView img_collapse_expend, img_sip;

    /**
     * Stays null unless openTraffic is set, which is why onDestroy checks it before cancelling.
     */
    public Timer trafficTimer;

    /**
     * 字幕：会议中的语音识别结果
     */
    public SimpleListener socketListener = new SimpleListener() {
        @Override
        public <T> void onMessage(String message, T data) {
            // Only voiceMessage events with non-null text pass; any other message or data type is
            // ignored.
            if (data instanceof SocketModel && SocketEventEnum.voiceMessage.getValue().equals(((SocketModel) data).getEvent())
                    && ((SocketModel) data).getText() != null) {
                notifyChanged((SocketModel) data);
            }
        }
    };

    /**
     * Runs once the fields are injected and before any view exists, so the error handler is in
     * place before the first REST call.
     */
    public void afterInject() {
        myRestClient.setRestErrorHandler(myErrorHandler);
    }

    @Override
    protected int getLayout() {
        // Layout resource handed to BaseInMeetingActivity instead of an @EActivity layout value.
        return R.layout.activity_in_meeting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything below reads recyclerView, txt_Chinese and img_sip, so it relies on the views
        // being bound once the base onCreate returns.
        super.onCreate(savedInstanceState);
        ottoBus.register(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(chatMessageAdapter);
        // Fills the subtitle list with whatever the adapter already holds before new messages
        // arrive.
        chatMessageAdapter.loadData();
        // The listener is added before recognition is opened, so the first results already have a
        // receiver.
        app.addListener(socketListener);
        // Recognition starts in whichever language the radio button shows on entry; later changes
        // go through txt_Chinese.
        openSpeech(txt_Chinese.isChecked());
        img_sip.setVisibility(meetingHelp.canSipH323() ? View.VISIBLE : View.GONE);
        // The automatic call runs 1.5 s later on the UI thread through joinSipOrH323MeetingDelay,
        // not immediately.
        if (meetingHelp.autoJoin()) {
            joinSipOrH323MeetingDelay();
        }
        // When traffic display is on, setBytes runs at once and then every 1000 ms on the Timer's
        // own thread; setBytes moves the title update to the UI thread.
        if (pref.openTraffic().get()) {
            trafficTimer = new Timer();
            trafficTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    setBytes();
                }
            }, 0, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        if (trafficTimer != null) {
            trafficTimer.cancel();
        }
        // Sends aliNlsClose with the same meeting number and uid used to open recognition, so the
        // server stops it for this meeting.
        meetingHelp.sendMessage(speechSocketModel(SocketEventEnum.aliNlsClose));
        app.removeListener(socketListener);
        ottoBus.unregister(this);
        super.onDestroy();
    }

    /**
     * 离开或结束会议
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back never leaves directly; the dialog decides,
        // and its end callback runs meetingEnd on a background thread.
        LeaveAlertDialog dialog = new LeaveAlertDialog();
        dialog.setEndCallback(this::meetingEnd);
        dialog.show(getSupportFragmentManager(), LeaveAlertDialog.TAG);
    }

    /**
     * 开启语音识别，isChinese: 中文或英文
     */
    public void openSpeech(boolean isChinese) {
        SocketModel socketModel = speechSocketModel(SocketEventEnum.aliNlsOpen);
        Map<String, String> extParam = new HashMap<>(1);
        extParam.put("language", isChinese ? "zh" : "en");
        socketModel.setExtParam(extParam);
        meetingHelp.sendMessage(socketModel);
    }

    /**
     * Only the meeting number, the meeting uid and the event are set; the other constructor
     * arguments are left null.
     */
    private SocketModel speechSocketModel(SocketEventEnum eventEnum) {
        return new SocketModel(null, null, meetingHelp.getMeetingNo(), null, meetingHelp.getMeetingUid(), eventEnum);
    }

    /**
     * Subtitles already shown are cleared because they belong to the old language, then
     * recognition is reopened; unchecking Chinese means English.
     */
    @CheckedChange
    public void txt_Chinese(boolean isChecked) {
        chatMessageAdapter.replaceData(Collections.emptyList());
        openSpeech(isChecked);
    }

    /**
     * 字幕收起/展开
     */
    @Click
    public void fl_collapse_expend() {
        // If the subtitles are visible they are hidden and the icon is marked selected; otherwise
        // they are shown and the icon is unselected.
        boolean collapse = ll_words.getVisibility() == View.VISIBLE;
        ll_words.setVisibility(collapse ? View.GONE : View.VISIBLE);
        img_collapse_expend.setSelected(collapse);
    }

    /**
     * 字幕盖在视频上，触摸交给视频
     */
    @Touch
    public void recyclerView(View view, MotionEvent event) {
        // The subtitle list lies over the video, so each touch on it is also passed to videoView.
        videoView.dispatchTouchEvent(event);
    }

    @Click
    public void img_sip() {
        // The dialog offers both SIP and H323 and is pre-filled with the room code, IP and
        // password from the meeting's setup when one exists.
        SIPHolder holder = new SIPHolder(this);
        holder.setFirstButtonText(JoinMeetingTypeEnum.SIP.getValue());
        holder.setSecondButtonText(JoinMeetingTypeEnum.H323.getValue());
        holder.setShowFirst(true);
        holder.setShowSecond(true);
        SipH323 sipH323 = meetingHelp.getMeetingParam().getMeetingSetUpDTO();
        if (sipH323 != null) {
            holder.setEdt_sip_h323(sipH323.getSsSipH323RoomCode());
            holder.setEdt_sip_h323_ip(sipH323.getSsSipH323Ip());
            holder.setEdt_sip_h323_password(sipH323.getSsSipH323Password());
        }
        ConfigBean bean = StyledDialog.buildCustom(holder);
        bean.listener = new MyDialogListener() {
            @Override
            public void onGetInput(CharSequence input1, CharSequence input2) {
                // input1 is the address; input2 equal to "1" means SIP, any other value means
                // H323.
                joinSipOrH323Meeting(input1.toString(), "1".equals(input2) ? JoinMeetingTypeEnum.SIP : JoinMeetingTypeEnum.H323);
            }

            @Override
            public void onFirst() {
            }

            @Override
            public void onSecond() {
            }
        };
        bean.show();
    }

    public void joinSipOrH323Meeting(String address, JoinMeetingTypeEnum type) {
        // The shared meeting parameters are pointed at this activity before joining; a failed join
        // shows a toast, a successful one shows nothing.
        meetingHelp.getMeetingParam().setActivity(this);
        meetingHelp.joinSipOrH323Meeting(address, type, isJoinSuccess -> {
            if (!isJoinSuccess) {
                ToastUtils.showToast(this, R.string.zm_alert_join_failed);
            }
        });
    }

    /**
     * 自动呼叫会议设置的SIP/H323设备
     */
    @UiThread(delay = 1500)
    public void joinSipOrH323MeetingDelay() {
        MeetingParam param = meetingHelp.getMeetingParam();
        joinSipOrH323Meeting(param.getH323OrSipAddress(), param.getJoinMeetingTypeEnum());
    }

    /**
     * 流量显示
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void setBytes() {
        // REUSE runs the update directly when already on the UI thread and posts it otherwise;
        // with 120 and 340 the title reads ↑120  ↓340.
        setTitle("↑" + app.getUpRxBytes() + "  ↓" + app.getDownTxBytes());
    }

    @UiThread
    public void notifyChanged(SocketModel messageEvent) {
        // Appends one message and scrolls to the last index, which is at least 0 because the list
        // has just grown.
        chatMessageAdapter.addData(Collections.singletonList(messageEvent));
        recyclerView.scrollToPosition(chatMessageAdapter.getData().size() - 1);
    }

    /**
     * 会议音频（16位PCM），有声音时发给服务器识别
     */
    @Background(id = "resample", serial = "resample")
    public void resample(byte[] bytes) {
        if (VolumeUtils.calculateVolume(bytes, 16) > 0) {
            app.sendMessage(bytes);
        }
    }

    @Background
    public void meetingEnd() {
        meetingHelp.meetingEnd();
    }

    /**
     * 会议室列表刷新后，本会议的会议室已空闲：会议已在别处结束
     */
    @Subscribe
    public void endMeeting(String action) {
        // On a refresh event, every room whose code equals this meeting's number and whose status
        // is IDLE makes meetingHelp end the call; a null room list or any other event does
        // nothing.
        if ("refresh".equals(action) && app.roomList != null) {
            for (Room room : app.roomList) {
                if (room.getSsMeetingRoomCode().equals(meetingHelp.getMeetingNo())
                        && room.getSsRoomStatus() == MeetingRoomStatusEnum.IDLE.getKey()) {
                    meetingHelp.endCall(this);
                }
            }
        }
    }
}
