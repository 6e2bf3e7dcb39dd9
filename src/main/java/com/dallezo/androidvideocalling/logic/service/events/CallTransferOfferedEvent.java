package com.dallezo.androidvideocalling.logic.service.events;

/**
 * The event appears if this client received notification that
 * call should be transferred to another contact.
 */
public class CallTransferOfferedEvent extends ServiceEvent {

    /**
     * Address the call should be transferred to, kept with its display name; both are stored as
     * given.
     */
    public String targetURL;
    public String targetDisplayName;

    public CallTransferOfferedEvent(String targetURL, String targetDisplayName) {
        this.targetURL = targetURL;
        this.targetDisplayName = targetDisplayName;
    }

    public String getTargetURL() {
        return this.targetURL;
    }

    public String getTargetDisplayName() {
        return this.targetDisplayName;
    }

}
