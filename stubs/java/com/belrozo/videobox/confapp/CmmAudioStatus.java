// Stand-in for the Zoom SDK's internal meeting UI: com.belrozo.videobox.confapp.CmmAudioStatus (not served by Maven).
package com.belrozo.videobox.confapp;

public class CmmAudioStatus {

    /** 0 computer audio (VoIP), 1 telephone. */
    private final long audioType;

    public CmmAudioStatus(long audioType) {
        this.audioType = audioType;
    }

    public long getAudiotype() {
        return audioType;
    }
}
