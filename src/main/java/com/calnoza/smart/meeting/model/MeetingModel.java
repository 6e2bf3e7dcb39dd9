package com.calnoza.smart.meeting.model;

import org.parceler.Parcel;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

//实体
@Parcel
@ToString
@Getter
@Setter
public class MeetingModel {

    /**
     * Fields stay package-private and a no-argument constructor must exist, because
     * MeetingModel$$Parcelable reads and writes them directly. Only id, type, duration and
     * createTime can be null; the primitive fields default to 0.
     */
    Long id;
    /**
     * Zoom用户id
     */
    String zoomUserId;
    /**
     * 会议主题
     */
    String topic;
    /**
     * 会议主题(重命名)
     */
    String topicRename;
    /**
     * 会议类型
     */
    Integer type;
    /**
     * 会议开始时间
     */
    long startTime;
    /**
     * 会议时区
     */
    String timezone;
    /**
     * 会议持续时长
     */
    Integer duration;
    /**
     * 会议密码
     */
    String password;
    /**
     * 参会者开启视频
     */
    int settingParticipantVideo;
    /**
     * 使用个人会议ID
     */
    int settingUsePmi;
    /**
     * 允许与会者在主持人之前加入
     */
    int settingJoinBeforeHost;
    /**
     * 自动录制
     */
    String settingAutoRecording;
    /**
     * 重复会议设置 0-无重复 1-每天 2-每周 3-每月
     */
    int recurrenceType;
    /**
     * 结束时间
     */
    long recurrenceEndDateTime;
    /**
     * zoom会议ID
     */
    String zoomMeetingId;
    /**
     * zoom会议启动的url
     */
    String appUrl;
    /**
     * zoom会议创建时间
     */
    Long createTime;
    /**
     * zoom会议实例唯一码
     */
    String zoomMeetingUid;

}
