// Stand-in for the Zoom SDK's internal meeting UI: com.belrozo.videobox.confapp.CmmUser (not served by Maven).
package com.belrozo.videobox.confapp;

/**
 * A user in the meeting. The plain engine knows only this device's user, on computer audio.
 */
public class CmmUser {

    private final boolean host;

    public CmmUser(boolean host) {
        this.host = host;
    }

    public boolean isHost() {
        return host;
    }

    public boolean isCoHost() {
        return false;
    }

    public boolean isBOModerator() {
        return false;
    }

    public boolean isH323User() {
        return false;
    }

    public CmmAudioStatus getAudioStatusObj() {
        return new CmmAudioStatus(0);
    }
}
