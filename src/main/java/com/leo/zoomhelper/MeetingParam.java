/*
 * Carries everything needed to enter a meeting, with Lombok @Data supplying accessors for the
 * plain fields. Three getters are written by hand, and each derives its result from
 * meetingSetUpDTO when that object is set. Its ssSipH323 string selects SIP, H323 or NONE, which
 * then picks the address format and forces the service type to H323_SIP. Without meetingSetUpDTO,
 * the type is NONE, the address is null and the stored serviceType is returned. These getters
 * never read the stored h323OrSipAddress or joinMeetingTypeEnum fields.
 */
package com.leo.zoomhelper;

import android.app.Activity;
import android.text.TextUtils;

import com.leo.model.SipH323;
import com.leo.model.enums.ServiceTypeEnum;
import com.leo.zoomhelper.enums.JoinMeetingTypeEnum;
import com.leo.zoomhelper.enums.MeetingEngineEnum;

import lombok.Data;

/**
 * 入会参数
 */
@Data
public class MeetingParam {
    /**
     * 当前界面
     */
    public Activity activity;

    /**
     * 用户昵称
     */
    public String nickName;

    /**
     * H323地址 和sip地址
     */
    public String h323OrSipAddress;

    /**
     * 房间号(ssRoomCode)
     */
    public String ssRoomCode;

    /**
     * 会议号
     */
    public String meetingNumber;

    /**
     * 服务类型
     */
    public ServiceTypeEnum serviceType;

    /**
     * sip或者H323类型
     */
    public JoinMeetingTypeEnum joinMeetingTypeEnum;

    /**
     * 使用引擎
     */
    public MeetingEngineEnum engine;

    public String ssMeetingId;

    /**
     * 是否结束之前的会议，重新开始
     */
    public boolean toFinish;

    /**
     * 是否需要去除音频
     */
    public boolean no_audio;

    /**
     * 是否需要去除视频
     */
    public boolean no_video;

    /**
     * 是否自动入会
     */
    public boolean isAutoJoin;

    public String roomCode;

    /**
     * 服务器地址
     */
    public String address;

    /**
     * 会议密码
     */
    public String conxPassword;

    /**
     * SIP/H.323 入会配置
     */
    public SipH323 meetingSetUpDTO;

    /**
     * 入会密码
     */
    public String password;

    /**
     * With room code R, password P and host H, SIP gives "R:P@H" and H.323 gives "R.P@H". With an
     * empty or null password, both give "R@H".
     */
    public String getH323OrSipAddress() {
        if (this.meetingSetUpDTO != null) {
            if (JoinMeetingTypeEnum.SIP == getJoinMeetingTypeEnum()) {
                return TextUtils.isEmpty(this.meetingSetUpDTO.getSsSipH323Password()) ? this.meetingSetUpDTO.getSsSipH323RoomCode() + "@" + this.meetingSetUpDTO.getSsSipH323Ip() :
                        this.meetingSetUpDTO.getSsSipH323RoomCode() + ":" + this.meetingSetUpDTO.getSsSipH323Password() + "@" + this.meetingSetUpDTO.getSsSipH323Ip();
            } else if (JoinMeetingTypeEnum.H323 == getJoinMeetingTypeEnum()) {
                return TextUtils.isEmpty(this.meetingSetUpDTO.getSsSipH323Password()) ? this.meetingSetUpDTO.getSsSipH323RoomCode() + "@" + this.meetingSetUpDTO.getSsSipH323Ip() :
                        this.meetingSetUpDTO.getSsSipH323RoomCode() + "." + this.meetingSetUpDTO.getSsSipH323Password() + "@" + this.meetingSetUpDTO.getSsSipH323Ip();
            }
        }
        // Reached both when meetingSetUpDTO is null and when its type resolves to NONE.
        return null;
    }

    public JoinMeetingTypeEnum getJoinMeetingTypeEnum() {
        if (this.meetingSetUpDTO != null) {
            // Matching is exact and case-sensitive, so values such as "sip" or "H323" fall through
            // to NONE.
            if ("SIP".equals(this.meetingSetUpDTO.getSsSipH323())) {
                return JoinMeetingTypeEnum.SIP;
            } else if ("H.323".equals(this.meetingSetUpDTO.getSsSipH323())) {
                return JoinMeetingTypeEnum.H323;
            }
        }
        return JoinMeetingTypeEnum.NONE;
    }

    /**
     * 获取服务类型
     */
    public ServiceTypeEnum getServiceType() {
        if (this.meetingSetUpDTO != null) {
            // Any SIP or H.323 setup overrides whatever serviceType was set directly.
            if ("SIP".equals(meetingSetUpDTO.getSsSipH323()) ||
                    "H.323".equals(meetingSetUpDTO.getSsSipH323())) {
                return ServiceTypeEnum.H323_SIP;
            }
        }
        // Without a recognised SIP/H.323 setup, the stored field is returned unchanged, and that
        // includes null.
        return this.serviceType;
    }
}
