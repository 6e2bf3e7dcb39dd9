/*
 * Available versus offered audio and video codecs, with both offered lists set together, plus
 * switches for video FEC, always sending FEC and G.729 Annex B.
 */
package com.dallezo.mediaengine;

public interface CodecSettings extends MediaEngineObject {
    String getAvailableAudioCodecs();
    String getAvailableVideoCodecs();
    String getOfferedAudioCodecs();
    String getOfferedVideoCodecs();
    boolean getEnableVideoFEC();
    boolean getAlwaysSendVideoFEC();
    boolean getOfferedG729AnnexB();
    void setOfferedCodecs(String audioCodecs, String videoCodecs);
    void setEnableVideoFEC(boolean fecEnabled);
    void setAlwaysSendVideoFEC(boolean fecEnabled);
    void setOfferedG729AnnexB(boolean b);
}
