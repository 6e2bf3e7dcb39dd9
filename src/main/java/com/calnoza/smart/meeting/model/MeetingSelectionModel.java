/*
 * Extends SelectionModel with a meeting and preformatted display strings for date, hour and
 * minutes, morning or afternoon and meeting number, plus an isStartEnable value.
 */
package com.calnoza.smart.meeting.model;

import com.leo.model.SelectionModel;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MeetingSelectionModel extends SelectionModel {

    private MeetingModel meetingInfoDTO;
    private String dateDescription;
    private String hourAndMints;
    private String morningAndAfternoon;
    private String meetingNumber;
    private Integer isStartEnable;

}
