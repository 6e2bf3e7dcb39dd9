/*
 * Carries a single meeting URI string, stored as given and returned unchanged by getMeetingURI.
 */
package com.dallezo.androidvideocalling.logic.service.events;

public class MeetingInvitationEvent extends ServiceEvent {

    public String meetingURI;


    public MeetingInvitationEvent(String meetingURI) {
        this.meetingURI = meetingURI;
    }


    public String getMeetingURI() {
        return meetingURI;
    }

}
