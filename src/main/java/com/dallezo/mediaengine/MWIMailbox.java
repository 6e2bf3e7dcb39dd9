/*
 * Message-waiting mailbox: settings, URI, state and reason, plus per-type waiting flags and
 * message counts.
 */
package com.dallezo.mediaengine;

public interface MWIMailbox extends MediaEngineObject {
    boolean getEnabled();
    String getPreferredMailboxURI();
    String getMailboxURI();
    DVMailboxState getState();
    DVMailboxStateReason getStateReason();
    void setMailboxSettings(boolean enabled, String mailboxURI);
    boolean isMessageWaiting(DVMessageType type);
    MessagesSummary getMessagesSummary(DVMessageType type);
}
