/*
 * Holds the settings for a video-calling media engine: an H.323 switch, SIP compatibility,
 * transport, proxy and registration options, codec and bitrate choices, the RTP port range, and
 * per-stream packet marking values. Each setting is a public field with a default and a plain
 * get/set pair, so direct field access and the accessors read and write the same storage. Four
 * getME methods translate this class's own enums into the matching com.dallezo.mediaengine enums,
 * logging and returning null for a value they do not map. Two private helpers scan the device's
 * MediaCodecList for the first encoder of a given MIME type. Nothing here validates values or
 * synchronizes access.
 */
package com.dallezo.androidvideocalling.logic.mediaengine;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.dallezo.mediaengine.DVSIPCompatibilityMode;
import com.dallezo.mediaengine.DVSIPProxyMode;
import com.dallezo.mediaengine.DVSIPSecureTransport;
import com.dallezo.mediaengine.DVSIPTransport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaEngineConfiguration
{
    /**
     * Shared by all instances; in this class it is used only by the four conversion methods to
     * warn about an enum value that has no case.
     */
    public static final Logger LOG = LoggerFactory.getLogger(MediaEngineConfiguration.class);

    /**
     * Each constant is mapped by getMECompatibilityMode to one DVSIPCompatibilityMode; a constant
     * added here without a case there makes that method warn and return null.
     */
    public enum SIPCompatibilityMode
    {
        SIP_COMPATIBILITY_STANDARD,
        SIP_COMPATIBILITY_LYNC,
        SIP_COMPATIBILITY_PRESENTATION_ONLY,
    }

    /**
     * Converted by getMESIPSTransport; the default for new instances is SIPS_TRANSPORT_TLSV10.
     */
    public enum SIPSecureTransportType
    {
        SIPS_TRANSPORT_DISABLED,
        SIPS_TRANSPORT_TLSV10,
        SIPS_TRANSPORT_SSLV23,
    }

    /**
     * Converted by getMESIPTransport; new instances start with SIP_TRANSPORT_BOTH.
     */
    public enum SIPTransportType
    {
        SIP_TRANSPORT_BOTH,
        SIP_TRANSPORT_UDP,
        SIP_TRANSPORT_TCP,
    }

    /**
     * Converted by getMESIPProxyMode; new instances start with SIP_PROXY_AUTO, and the proxy host
     * and credential fields below are stored whatever mode is chosen.
     */
    public enum SIPProxyMode
    {
        SIP_PROXY_NONE,
        SIP_PROXY_CONFIGURED,
        SIP_PROXY_AUTO,
    }

    /**
     * The initializers below are the only defaults, since the constructor sets nothing; a fresh
     * instance carries exactly these values.
     */
    public boolean h323Enabled = false;

    public SIPCompatibilityMode sipCompatibilityMode = SIPCompatibilityMode.SIP_COMPATIBILITY_STANDARD;
    public boolean enableDualVideo = true;
    public boolean favorPrimaryVideo = true;

    public SIPSecureTransportType sipsTransport = SIPSecureTransportType.SIPS_TRANSPORT_TLSV10;
    /**
     * Both SIP ports start at 0 and the setters accept any int, negative or above 65535 included;
     * what 0 means is left to whatever reads the value.
     */
    public int sipsPort = 0;
    public boolean enableBestEffortIncomingTLS = true;
    public boolean enableBestEffortOutgoingTLS = true;
    /**
     * String settings start as empty strings rather than null, but the setters store whatever they
     * get, null included, so readers cannot count on a non-null value after a set.
     */
    public String sipDisplayName = "";
    public int sipPort = 0;
    public SIPTransportType sipTransport = SIPTransportType.SIP_TRANSPORT_BOTH;
    /**
     * Defaults to 1300; accepted as any int with no check against rtpMaximumPacketSize or any
     * other limit.
     */
    public int maximumSipRequestSizeForUDP = 1300;
    public SIPProxyMode sipProxyMode = SIPProxyMode.SIP_PROXY_AUTO;
    public String sipProxyHost = "";
    public String sipProxyHostAlternative = "";
    public String sipProxyUser = "";
    /**
     * Held as an ordinary String and handed back unchanged by getSIPProxyPassword, like the
     * registration password below.
     */
    public String sipProxyPassword = "";
    public boolean sipProxyDomainCallsOnly = false;

    public boolean isSIPRegistrationEnabled = false;
    public String sipRegistrationAOR = "";
    public String sipRegistrationURL = "";
    public String sipRegistrationLogin = "";
    public String sipRegistrationPassword = "";
    /**
     * The three registration timings default to 3600, 2 * 60 = 120 and 15 * 60 = 900; no relation
     * between them, such as refresh period below timeout, is enforced here.
     */
    public int sipRegistrationTimeout = 3600;
    public int sipRegistrationFailedRegistrationRetryTimeout = 2 * 60;
    public int sipRegistrationRefreshPeriod = 15 * 60;
    public boolean sipRegistrationBypassProxyForRegistration = false;

    public String sipDeviceToken = "";

    public boolean enableVideoFEC = true;
    public boolean alwaysSendVideoFEC = false;
    public boolean enableAllAudioCodecs = true;
    public boolean enableAllVideoCodecs = true;
    /**
     * Codec lists are stored and returned verbatim; this class neither parses them nor checks
     * their format, and they start empty.
     */
    public String offeredAudioCodecs = "";
    public String offeredVideoCodecs = "";
    public boolean startCallsWithVideoMuteOn = true;

	/**
	 * Maximum receive, preferred receive and maximum transmit bitrates all default to 720 and
	 * minimum transmit to 0; nothing keeps preferred at or below maximum or minimum at or below
	 * maximum.
	 */
	public int maximumReceiveBitrate = 720;
	public int preferredReceiveBitrate = 720;
	public int maximumTransmitBitrate = 720;
    public int minimumTransmitBitrate = 0;
    /**
     * Default RTP range runs from 60000 to 64999; the setters do not check that first is at most
     * last or that either fits in a port number.
     */
    public int firstRTPPort = 60000;
    public int lastRTPPort = 64999;

    /**
     * Marking values for audio, video and RTCP are plain ints, 184, 136 and 136 by default, with
     * no masking to a byte range.
     */
    public int rtpAudioTOS = 184;
    public int rtpVideoTOS = 136;
    public int rtpRtcpTOS = 136;
    public int rtpMaximumPacketSize = 1400;
    /**
     * Stored and returned as an unvalidated int defaulting to 43; its meaning is not defined in
     * this class.
     */
    public int mediaEncryptionPolicy = 43;

    /**
     * Does no work; all state comes from the field initializers above.
     */
    public MediaEngineConfiguration()
    {
    }

    /**
     * This and every accessor pair after it are plain reads and writes of the matching field, with
     * no validation, copying, logging or change notification.
     */
    public boolean getH323Enabled()
    {
        return h323Enabled;
    }

    public void setH323Enabled(final boolean h323Enabled)
    {
        this.h323Enabled = h323Enabled;
    }

    public SIPCompatibilityMode getSIPCompatibilityMode()
    {
        return sipCompatibilityMode;
    }

    public void setSIPCompatibilityMode(final SIPCompatibilityMode sipCompatibilityMode)
    {
        this.sipCompatibilityMode = sipCompatibilityMode;
    }

    public boolean getEnableDualVideo()
    {
        return enableDualVideo;
    }

    public void setEnableDualVideo(final boolean enableDualVideo)
    {
        this.enableDualVideo = enableDualVideo;
    }

    public boolean getFavorPrimaryVideo()
    {
        return favorPrimaryVideo;
    }

    public void setFavorPrimaryVideo(final boolean favorPrimaryVideo)
    {
        this.favorPrimaryVideo = favorPrimaryVideo;
    }

    public SIPSecureTransportType getSIPSTransport()
    {
        return sipsTransport;
    }

    public void setSIPSTransport(final SIPSecureTransportType sipsTransport)
    {
        this.sipsTransport = sipsTransport;
    }

    public int getSIPSPort()
    {
        return sipsPort;
    }

    public void setSIPSPort(final int sipsPort)
    {
        this.sipsPort = sipsPort;
    }

    public boolean getEnableBestEffortIncomingTLS()
    {
        return enableBestEffortIncomingTLS;
    }

    public void setEnableBestEffortIncomingTLS(final boolean enableBestEffortIncomingTLS)
    {
        this.enableBestEffortIncomingTLS = enableBestEffortIncomingTLS;
    }

    public boolean getEnableBestEffortOutgoingTLS()
    {
        return enableBestEffortOutgoingTLS;
    }

    public void setEnableBestEffortOutgoingTLS(final boolean enableBestEffortOutgoingTLS)
    {
        this.enableBestEffortOutgoingTLS = enableBestEffortOutgoingTLS;
    }

    public String getSIPDisplayName()
    {
        return sipDisplayName;
    }

    public void setSIPDisplayName(final String sipDisplayName)
    {
        this.sipDisplayName = sipDisplayName;
    }

    public int getSIPPort()
    {
        return sipPort;
    }

    public void setSIPPort(final int sipPort)
    {
        this.sipPort = sipPort;
    }

    public SIPTransportType getSIPTransport()
    {
        return sipTransport;
    }

    public void setSIPTransport(final SIPTransportType sipTransport)
    {
        this.sipTransport = sipTransport;
    }

    public int getMaximumSipRequestSizeForUDP()
    {
        return maximumSipRequestSizeForUDP;
    }

    public void setMaximumSipRequestSizeForUDP(final int maximumSipRequestSizeForUDP)
    {
        this.maximumSipRequestSizeForUDP = maximumSipRequestSizeForUDP;
    }

    public SIPProxyMode getSIPProxyMode()
    {
        return sipProxyMode;
    }

    public void setSIPProxyMode(final SIPProxyMode sipProxyMode)
    {
        this.sipProxyMode = sipProxyMode;
    }

    public String getSIPProxyHost()
    {
        return sipProxyHost;
    }

    public void setSIPProxyHost(final String sipProxyHost)
    {
        this.sipProxyHost = sipProxyHost;
    }

    public String getSIPProxyHostAlternative()
    {
        return sipProxyHostAlternative;
    }

    public void setSIPProxyHostAlternative(final String sipProxyHostAlternative)
    {
        this.sipProxyHostAlternative = sipProxyHostAlternative;
    }

    public String getSIPProxyUser()
    {
        return sipProxyUser;
    }

    public void setSIPProxyUser(final String sipProxyUser)
    {
        this.sipProxyUser = sipProxyUser;
    }

    public String getSIPProxyPassword()
    {
        return sipProxyPassword;
    }

    public void setSIPProxyPassword(final String sipProxyPassword)
    {
        this.sipProxyPassword = sipProxyPassword;
    }

    public boolean getSIPProxyDomainCallsOnly()
    {
        return sipProxyDomainCallsOnly;
    }

    public void setSIPProxyDomainCallsOnly(final boolean sipProxyDomainCallsOnly)
    {
        this.sipProxyDomainCallsOnly = sipProxyDomainCallsOnly;
    }

    public boolean getIsSIPRegistrationEnabled()
    {
        return isSIPRegistrationEnabled;
    }

    public void setIsSIPRegistrationEnabled(final boolean isSIPRegistrationEnabled)
    {
        this.isSIPRegistrationEnabled = isSIPRegistrationEnabled;
    }

    public String getSIPRegistrationAOR()
    {
        return sipRegistrationAOR;
    }

    public void setSIPRegistrationAOR(final String sipRegistrationAOR)
    {
        this.sipRegistrationAOR = sipRegistrationAOR;
    }

    public String getSIPRegistrationURL()
    {
        return sipRegistrationURL;
    }

    public void setSIPRegistrationURL(final String sipRegistrationURL)
    {
        this.sipRegistrationURL = sipRegistrationURL;
    }

    public String getSIPRegistrationLogin()
    {
        return sipRegistrationLogin;
    }

    public void setSIPRegistrationLogin(final String sipRegistrationLogin)
    {
        this.sipRegistrationLogin = sipRegistrationLogin;
    }

    public String getSIPRegistrationPassword()
    {
        return sipRegistrationPassword;
    }

    public void setSIPRegistrationPassword(final String sipRegistrationPassword)
    {
        this.sipRegistrationPassword = sipRegistrationPassword;
    }

    public int getSIPRegistrationTimeout()
    {
        return sipRegistrationTimeout;
    }

    public void setSIPRegistrationTimeout(final int sipRegistrationTimeout)
    {
        this.sipRegistrationTimeout = sipRegistrationTimeout;
    }

    public int getSIPRegistrationFailedRegistrationRetryTimeout()
    {
        return sipRegistrationFailedRegistrationRetryTimeout;
    }

    public void setSIPRegistrationFailedRegistrationRetryTimeout(final int sipRegistrationFailedRegistrationRetryTimeout)
    {
        this.sipRegistrationFailedRegistrationRetryTimeout = sipRegistrationFailedRegistrationRetryTimeout;
    }

    public int getSIPRegistrationRefreshPeriod()
    {
        return sipRegistrationRefreshPeriod;
    }

    public void setSIPRegistrationRefreshPeriod(final int sipRegistrationRefreshPeriod)
    {
        this.sipRegistrationRefreshPeriod = sipRegistrationRefreshPeriod;
    }

    public boolean getSIPRegistrationBypassProxyForRegistration()
    {
        return sipRegistrationBypassProxyForRegistration;
    }

    public void setSIPRegistrationBypassProxyForRegistration(final boolean sipRegistrationBypassProxyForRegistration)
    {
        this.sipRegistrationBypassProxyForRegistration = sipRegistrationBypassProxyForRegistration;
    }

    public String getSipDeviceToken()
    {
        return sipDeviceToken;
    }

    public void setSipDeviceToken(final String sipDeviceToken)
    {
        this.sipDeviceToken = sipDeviceToken;
    }

    public boolean getEnableVideoFEC()
    {
        return enableVideoFEC;
    }

    public void setEnableVideoFEC(final boolean enableVideoFEC)
    {
        this.enableVideoFEC = enableVideoFEC;
    }

    public boolean getAlwaysSendVideoFEC()
    {
        return alwaysSendVideoFEC;
    }

    public void setAlwaysSendVideoFEC(final boolean alwaysSendVideoFEC)
    {
        this.alwaysSendVideoFEC = alwaysSendVideoFEC;
    }

    public boolean getEnableAllAudioCodecs()
    {
        return enableAllAudioCodecs;
    }

    public void setEnableAllAudioCodecs(final boolean enableAllAudioCodecs)
    {
        this.enableAllAudioCodecs = enableAllAudioCodecs;
    }

    public boolean getEnableAllVideoCodecs()
    {
        return enableAllVideoCodecs;
    }

    public void setEnableAllVideoCodecs(final boolean enableAllVideoCodecs)
    {
        this.enableAllVideoCodecs = enableAllVideoCodecs;
    }

    public String getOfferedAudioCodecs()
    {
        return offeredAudioCodecs;
    }

    public void setOfferedAudioCodecs(final String offeredAudioCodecs)
    {
        this.offeredAudioCodecs = offeredAudioCodecs;
    }

    public String getOfferedVideoCodecs()
    {
        return offeredVideoCodecs;
    }

    public void setOfferedVideoCodecs(final String offeredVideoCodecs)
    {
        this.offeredVideoCodecs = offeredVideoCodecs;
    }

    public int getMaximumReceiveBitrate()
    {
        return maximumReceiveBitrate;
    }

    public void setMaximumReceiveBitrate(final int maximumReceiveBitrate)
    {
        this.maximumReceiveBitrate = maximumReceiveBitrate;
    }

    public int getPreferredReceiveBitrate()
    {
        return preferredReceiveBitrate;
    }

    public void setPreferredReceiveBitrate(final int preferredReceiveBitrate)
    {
        this.preferredReceiveBitrate = preferredReceiveBitrate;
    }

    public int getMaximumTransmitBitrate()
    {
        return maximumTransmitBitrate;
    }

    public void setMaximumTransmitBitrate(final int maximumTransmitBitrate)
    {
        this.maximumTransmitBitrate = maximumTransmitBitrate;
    }

    public int getMinimumTransmitBitrate()
    {
        return minimumTransmitBitrate;
    }

    public void setMinimumTransmitBitrate(final int minimumTransmitBitrate)
    {
        this.minimumTransmitBitrate = minimumTransmitBitrate;
    }

    public boolean getStartCallsWithVideoMuteOn()
    {
        return startCallsWithVideoMuteOn;
    }

    public void setStartCallsWithVideoMuteOn(final boolean startCallsWithVideoMuteOn)
    {
        this.startCallsWithVideoMuteOn = startCallsWithVideoMuteOn;
    }

    public int getFirstRTPPort()
    {
        return firstRTPPort;
    }

    public void setFirstRTPPort(final int firstRTPPort)
    {
        this.firstRTPPort = firstRTPPort;
    }

    public int getLastRTPPort()
    {
        return lastRTPPort;
    }

    public void setLastRTPPort(final int lastRTPPort)
    {
        this.lastRTPPort = lastRTPPort;
    }

    public int getRTPAudioTOS()
    {
        return rtpAudioTOS;
    }

    public void setRTPAudioTOS(final int rtpAudioTOS)
    {
        this.rtpAudioTOS = rtpAudioTOS;
    }

    public int getRTPVideoTOS()
    {
        return rtpVideoTOS;
    }

    public void setRTPVideoTOS(final int rtpVideoTOS)
    {
        this.rtpVideoTOS = rtpVideoTOS;
    }

    public int getRTPRtcpTOS()
    {
        return rtpRtcpTOS;
    }

    public void setRTPRtcpTOS(final int rtpRtcpTOS)
    {
        this.rtpRtcpTOS = rtpRtcpTOS;
    }

    public int getRTPMaximumPacketSize()
    {
        return rtpMaximumPacketSize;
    }

    public void setRTPMaximumPacketSize(final int rtpMaximumPacketSize)
    {
        this.rtpMaximumPacketSize = rtpMaximumPacketSize;
    }

    public int getMediaEncryptionPolicy()
    {
        return mediaEncryptionPolicy;
    }

    public void setMediaEncryptionPolicy(final int mediaEncryptionPolicy)
    {
        this.mediaEncryptionPolicy = mediaEncryptionPolicy;
    }

    /**
     * Converts sipCompatibilityMode by a switch, for example the default
     * SIP_COMPATIBILITY_STANDARD yields DVCM_Standard. If the field was set to null, switching on
     * it throws NullPointerException before any case or the warning runs.
     */
    public DVSIPCompatibilityMode getMECompatibilityMode()
    {
        DVSIPCompatibilityMode result = null;

        switch (sipCompatibilityMode) {
        case SIP_COMPATIBILITY_LYNC:
            result = DVSIPCompatibilityMode.DVCM_LyncServer;
            break;
        case SIP_COMPATIBILITY_STANDARD:
            result = DVSIPCompatibilityMode.DVCM_Standard;
            break;
        case SIP_COMPATIBILITY_PRESENTATION_ONLY:
            result = DVSIPCompatibilityMode.DVCM_PresentationOnly;
            break;
        // Reached only for a constant with no case; the warning is logged and the caller receives
        // null rather than an exception.
        default:
            LOG.warn("getMECompatibilityMode(): Unhandled value of sipCompatibilityMode=" + sipCompatibilityMode);
            break;
        }

        return result;
    }

    /**
     * Converts sipsTransport the same way; the default SIPS_TRANSPORT_TLSV10 becomes
     * DVSIPST_TLSv10, and SIPS_TRANSPORT_DISABLED maps to a real DVSIPST_Disabled value, not to
     * null.
     */
    public DVSIPSecureTransport getMESIPSTransport()
    {
        DVSIPSecureTransport result = null;

        switch (sipsTransport) {
        case SIPS_TRANSPORT_DISABLED:
            result = DVSIPSecureTransport.DVSIPST_Disabled;
            break;
        case SIPS_TRANSPORT_TLSV10:
            result = DVSIPSecureTransport.DVSIPST_TLSv10;
            break;
        case SIPS_TRANSPORT_SSLV23:
            result = DVSIPSecureTransport.DVSIPST_SSLv23;
            break;
        // Null here means an unmapped constant, distinct from the explicit disabled value above.
        default:
            LOG.warn("getMESIPSTransport(): Unhandled value of sipsTransport=" + sipsTransport);
            break;
        }

        return result;
    }

    /**
     * Converts sipProxyMode; the default SIP_PROXY_AUTO becomes DVSPM_UseAutomaticProxy, and
     * SIP_PROXY_NONE maps to DVSPM_NoProxy rather than to null.
     */
    public DVSIPProxyMode getMESIPProxyMode()
    {
        DVSIPProxyMode result = null;

        switch (sipProxyMode) {
        case SIP_PROXY_NONE:
            result = DVSIPProxyMode.DVSPM_NoProxy;
            break;
        case SIP_PROXY_CONFIGURED:
            result = DVSIPProxyMode.DVSPM_UseConfiguredProxy;
            break;
        case SIP_PROXY_AUTO:
            result = DVSIPProxyMode.DVSPM_UseAutomaticProxy;
            break;
        default:
            LOG.warn("getMESIPProxyMode(): Unhandled value of sipProxyMode=" + sipProxyMode);
            break;
        }

        return result;
    }

    /**
     * Converts sipTransport; the default SIP_TRANSPORT_BOTH becomes DVSIPT_Both, and a null field
     * throws NullPointerException at the switch.
     */
    public DVSIPTransport getMESIPTransport()
    {
        DVSIPTransport result = null;

        switch (sipTransport) {
        case SIP_TRANSPORT_BOTH:
            result = DVSIPTransport.DVSIPT_Both;
            break;
        // Cases are listed TCP before UDP, unlike the enum declaration; an enum switch matches by
        // constant, so the order has no effect.
        case SIP_TRANSPORT_TCP:
            result = DVSIPTransport.DVSIPT_TCP;
            break;
        case SIP_TRANSPORT_UDP:
            result = DVSIPTransport.DVSIPT_UDP;
            break;
        default:
            LOG.warn("getMESIPTransport(): Unhandled value of sipTransport=" + sipTransport);
            break;
        }

        return result;
    }

    /**
     * Despite the name, returns the MediaCodecInfo itself, not a name string. Codecs are examined
     * in the index order MediaCodecList reports, so the result is the first matching encoder in
     * that order, which may differ between devices.
     */
    private MediaCodecInfo getH264AVCName() {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            // Decoders are skipped so only encoders can match.
            if (!codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                // The MIME type is compared ignoring case, so a codec listing "VIDEO/AVC" also
                // matches; the first hit returns at once and later codecs are never examined.
                if (types[j].equalsIgnoreCase("video/avc")) {
                    return codecInfo;
                }
            }
        }

        // Null when no encoder lists the type, which callers must handle before using the result.
        return null;
    }

    /**
     * Same scan as getH264AVCName with a different MIME type: walks the codec list in index order,
     * skips decoders, and returns the first encoder whose supported types include
     * "audio/mp4a-latm" ignoring case, or null if none does.
     */
    private MediaCodecInfo getAACName() {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                // Matching ends the scan at once, so when several encoders support this type only
                // the earliest listed one is returned.
                if (types[j].equalsIgnoreCase("audio/mp4a-latm")) { 
                    return codecInfo;
                }
            }
        }

        return null;
    }
}
