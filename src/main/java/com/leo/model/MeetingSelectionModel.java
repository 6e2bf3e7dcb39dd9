/*
 * Holds one meeting entry for a selection list: the ScheduleMeeting it wraps, three preformatted
 * text fields for its date and time, and an Integer isStartEnable, on top of what SelectionModel
 * supplies. Its fields are public and also reachable through plain setters and getters. toString
 * reads every value through those getters.
 */
package com.leo.model;

public class MeetingSelectionModel extends SelectionModel {

    public ScheduleMeeting meetingInfoDTO;

    public String dateDescription;
    public String hourAndMints;
    public String morningAndAfternoon;
    /**
     * Boxed Integer rather than int, so it can be null when never set.
     */
    public Integer isStartEnable;

    public void setDateDescription(String dateDescription) {
        this.dateDescription = dateDescription;
    }

    public void setHourAndMints(String hourAndMints) {
        this.hourAndMints = hourAndMints;
    }

    public void setIsStartEnable(Integer isStartEnable) {
        this.isStartEnable = isStartEnable;
    }

    public void setMeetingInfoDTO(ScheduleMeeting meetingInfoDTO) {
        this.meetingInfoDTO = meetingInfoDTO;
    }

    public void setMorningAndAfternoon(String morningAndAfternoon) {
        this.morningAndAfternoon = morningAndAfternoon;
    }

    @Override
    public String toString() {
        // String concatenation turns any null field into the text "null", so this never throws on
        // unset fields; a non-null meetingInfoDTO contributes its own toString.
        return "MeetingSelectionModel(meetingInfoDTO=" + this.getMeetingInfoDTO() + ", dateDescription=" + this.getDateDescription() + ", hourAndMints=" + this.getHourAndMints() + ", morningAndAfternoon=" + this.getMorningAndAfternoon() + ", isStartEnable=" + this.getIsStartEnable() + ")";
    }

    public ScheduleMeeting getMeetingInfoDTO() {
        return this.meetingInfoDTO;
    }

    public String getDateDescription() {
        return this.dateDescription;
    }

    public String getHourAndMints() {
        return this.hourAndMints;
    }

    public String getMorningAndAfternoon() {
        return this.morningAndAfternoon;
    }

    public Integer getIsStartEnable() {
        return this.isStartEnable;
    }
}
