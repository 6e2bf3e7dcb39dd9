package com.dallezo.androidvideocalling.logic.mediaengine;

/**
 * Represents Call Information for an ongoing call.
 *
 */
public class CallInfo{
    
    /** Contact string for the remote peer*/
    public String remoteContact;
    /** Display name of the remote peer*/
    public String remoteDisplayName;
    /** URL of the remote peer*/
    public String remoteURL;

    /**
     * All three values are stored as given, with no null checks. The fields are public, so they
     * can also be changed after construction, and each getter returns the current reference.
     */
    public CallInfo(String remoteContact, String remoteDisplayName, String remoteURL) {
        this.remoteContact = remoteContact;
        this.remoteDisplayName = remoteDisplayName;
        this.remoteURL = remoteURL;
    }

    
    /**
     * 
     * @return Contact string for the remote peer
     */
    public String getRemoteContact() {
        return remoteContact;
    }

    /**
     * 
     * @return Display name of the remote peer, if available
     */
    public String getRemoteDisplayName() {
        return remoteDisplayName;
    }

    /**
     * 
     * @return URL of the remote peer
     */
    public String getRemoteURL() {
        return remoteURL;
    }
    
    
}
