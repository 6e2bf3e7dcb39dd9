/*
 * Record of one call in the call log: parties, type, start, accept and end times with the end
 * reason, and signaling, RTP and media details as separate objects. Only the sync-pending flag and
 * the metadata can be set, and deleteFromCallLog drops the entry.
 */
package com.dallezo.mediaengine;

import java.util.Date;

public interface CallInfo extends MediaEngineObject {
    String getCallID();
    DVCallType getType();
    String getRemoteDisplayName();
    String getRemoteURL();
    String getRemoteContact();
    String getLocalDisplayName();
    String getLocalURL();
    Date getStartTime();
    Date getAcceptTime();
    Date getEndTime();
    DVCallReasonCode getEndReasonCode();
    CallSignalingInfo getSignalingInfo();
    CallRTPInfo getRTPInfo();
    CallMediaInfo getMediaInfo();
    void deleteFromCallLog();
    String getPreviousCallID();
    boolean getRemoteSupportsTransfer();
    boolean getSynchronizationPending();
    void setSynchronizationPending(boolean pSynchronizationPending);
    String getMetaData();
    void setMetaData(String metaData);
    boolean getSecured();
}
