// Stand-in for the native engine's networking settings and SIP registration (behind NetworkingImpl
// and SIPRegistrationImpl): keeps the settings the app applies. The network is this device's
// (EndpointStandin follows it); registering needs only an address of record, as the stand-in has no registrar to ask.
package com.dallezo.mediaengine.standin;

import com.dallezo.mediaengine.DVNetworkingReasonCode;
import com.dallezo.mediaengine.DVNetworkingState;
import com.dallezo.mediaengine.DVSIPCompatibilityMode;
import com.dallezo.mediaengine.DVSIPProxyMode;
import com.dallezo.mediaengine.DVSIPRegistrationReasonCode;
import com.dallezo.mediaengine.DVSIPRegistrationState;
import com.dallezo.mediaengine.DVSIPSecureTransport;
import com.dallezo.mediaengine.DVSIPTransport;
import com.dallezo.mediaengine.Networking;
import com.dallezo.mediaengine.SIPRegistration;

/** The setters take boxed values so that a null argument leaves its setting unchanged. */
final class NetworkingStandin {
    final Networking self = Standin.of(Networking.class, this);
    final SIPRegistration registration = Standin.of(SIPRegistration.class, new Registration());
    final EndpointStandin endpoint;

    DVSIPCompatibilityMode sipCompatibilityMode = DVSIPCompatibilityMode.DVCM_Standard;
    boolean h323Enabled;
    int rtpFirstPort, rtpLastPort, maximumRTPPacketSize;
    byte audioTOS, videoTOS, rtcpTOS;
    boolean favorPrimaryVideo, enableLifeSizeDualVideo;
    int mediaEncryptionPolicy;
    String sipDisplayName = "";
    int preferredSIPPort, maximumSIPRequestSizeForUDP;
    DVSIPTransport sipTransport = DVSIPTransport.DVSIPT_Both;
    int preferredSecureSIPPort;
    DVSIPSecureTransport secureSIPTransport = DVSIPSecureTransport.DVSIPST_Disabled;
    boolean enableBestEffortIncomingTLS, enableBestEffortOutgoingTLS;
    DVSIPProxyMode sipProxyMode = DVSIPProxyMode.DVSPM_NoProxy;
    String sipProxy = "", alternativeSIPProxy = "", sipProxyUser = "", sipProxyPassword = "";
    boolean sipProxyDomainCallsOnly, sipProxyEnabled;

    NetworkingStandin(EndpointStandin endpoint) {
        this.endpoint = endpoint;
    }

    static <T> T or(T value, T current) {
        return value != null ? value : current;
    }

    DVNetworkingState getState() {
        return endpoint.networkUp ? DVNetworkingState.NetworkActive : DVNetworkingState.NetworkDown;
    }

    DVNetworkingReasonCode getReasonCode() {
        return endpoint.networkUp ? DVNetworkingReasonCode.DVN_Success : DVNetworkingReasonCode.DVN_NoNetworkConnections;
    }

    /** Without a SIP stack there is no address to be reached at. */
    String getContactURL() {
        return "";
    }

    String getSecureContactURL() {
        return "";
    }

    DVSIPCompatibilityMode getSIPCompatibilityMode() {
        return sipCompatibilityMode;
    }

    void setSIPCompatibilityMode(DVSIPCompatibilityMode mode) {
        sipCompatibilityMode = mode;
    }

    boolean getH323Enabled() {
        return h323Enabled;
    }

    void setH323Enabled(boolean enabled) {
        h323Enabled = enabled;
    }

    int getRTPFirstPort() {
        return rtpFirstPort;
    }

    int getRTPLastPort() {
        return rtpLastPort;
    }

    byte getAudioTOS() {
        return audioTOS;
    }

    byte getVideoTOS() {
        return videoTOS;
    }

    byte getRtcpTOS() {
        return rtcpTOS;
    }

    int getMaximumRTPPacketSize() {
        return maximumRTPPacketSize;
    }

    void setRTPDefaults(Integer firstPort, Integer lastPort, Integer maximumPacketSize, Integer audioTOS, Integer videoTOS, Integer rtcpTOS) {
        rtpFirstPort = or(firstPort, rtpFirstPort);
        rtpLastPort = or(lastPort, rtpLastPort);
        maximumRTPPacketSize = or(maximumPacketSize, maximumRTPPacketSize);
        this.audioTOS = or(audioTOS, (int) this.audioTOS).byteValue();
        this.videoTOS = or(videoTOS, (int) this.videoTOS).byteValue();
        this.rtcpTOS = or(rtcpTOS, (int) this.rtcpTOS).byteValue();
    }

    boolean getFavorPrimaryVideo() {
        return favorPrimaryVideo;
    }

    boolean getEnableLifeSizeDualVideo() {
        return enableLifeSizeDualVideo;
    }

    void setDualVideo(Boolean enableLifeSizeDualVideo, Boolean favorPrimaryVideo) {
        this.enableLifeSizeDualVideo = or(enableLifeSizeDualVideo, this.enableLifeSizeDualVideo);
        this.favorPrimaryVideo = or(favorPrimaryVideo, this.favorPrimaryVideo);
    }

    int getMediaEncryptionPolicy() {
        return mediaEncryptionPolicy;
    }

    void setMediaEncryptionPolicy(int policy) {
        mediaEncryptionPolicy = policy;
    }

    String getSIPDisplayName() {
        return sipDisplayName;
    }

    int getPreferredSIPPort() {
        return preferredSIPPort;
    }

    DVSIPTransport getSIPTransport() {
        return sipTransport;
    }

    int getMaximumSIPRequestSizeForUDP() {
        return maximumSIPRequestSizeForUDP;
    }

    /** The transport comes as its DVSIPTransport value, as the native setter takes it. */
    void setSIPSettings(String displayName, Integer port, Integer transport, Integer maximumSIPRequestSizeForUDP) {
        sipDisplayName = or(displayName, sipDisplayName);
        preferredSIPPort = or(port, preferredSIPPort);
        for (DVSIPTransport t : DVSIPTransport.values()) {
            if (transport != null && t.GetValue() == transport) sipTransport = t;
        }
        this.maximumSIPRequestSizeForUDP = or(maximumSIPRequestSizeForUDP, this.maximumSIPRequestSizeForUDP);
    }

    int getPreferredSecureSIPPort() {
        return preferredSecureSIPPort;
    }

    DVSIPSecureTransport getSecureSIPTransport() {
        return secureSIPTransport;
    }

    boolean getEnableBestEffortIncomingTLS() {
        return enableBestEffortIncomingTLS;
    }

    boolean getEnableBestEffortOutgoingTLS() {
        return enableBestEffortOutgoingTLS;
    }

    void setSecureSIPSettings(Integer port, Integer transport, Boolean bestEffortIncomingTLS, Boolean bestEffortOutgoingTLS) {
        preferredSecureSIPPort = or(port, preferredSecureSIPPort);
        for (DVSIPSecureTransport t : DVSIPSecureTransport.values()) {
            if (transport != null && t.GetValue() == transport) secureSIPTransport = t;
        }
        enableBestEffortIncomingTLS = or(bestEffortIncomingTLS, enableBestEffortIncomingTLS);
        enableBestEffortOutgoingTLS = or(bestEffortOutgoingTLS, enableBestEffortOutgoingTLS);
    }

    DVSIPProxyMode getSIPProxyMode() {
        return sipProxyMode;
    }

    String getSIPProxy() {
        return sipProxy;
    }

    String getAlternativeSIPProxy() {
        return alternativeSIPProxy;
    }

    String getSIPProxyUser() {
        return sipProxyUser;
    }

    String getSIPProxyPassword() {
        return sipProxyPassword;
    }

    boolean getSIPProxyDomainCallsOnly() {
        return sipProxyDomainCallsOnly;
    }

    void setSIPProxy(DVSIPProxyMode mode, String proxy, String alternativeProxy, String user, String password, Boolean domainCallsOnly, Boolean enableProxy) {
        sipProxyMode = or(mode, sipProxyMode);
        sipProxy = or(proxy, sipProxy);
        alternativeSIPProxy = or(alternativeProxy, alternativeSIPProxy);
        sipProxyUser = or(user, sipProxyUser);
        sipProxyPassword = or(password, sipProxyPassword);
        sipProxyDomainCallsOnly = or(domainCallsOnly, sipProxyDomainCallsOnly);
        sipProxyEnabled = or(enableProxy, sipProxyEnabled);
    }

    final class Registration {
        String addressOfRecord = "", registrarURL = "", registrarUser = "", registrarPassword = "";
        int registrationTimeout, failedRegistrationRetryTimeout, refreshPeriod;
        boolean enabled, bypassProxyForRegistration;
        DVSIPRegistrationState state = DVSIPRegistrationState.DV_RegistrationDisabled;
        DVSIPRegistrationReasonCode reasonCode = DVSIPRegistrationReasonCode.DVSR_Success;
        int sipResponseCode;

        void setSIPRegistration(String addressOfRecord, String registrarURL, String registrarUser, String registrarPassword,
                                Integer registrationTimeout, Integer failedRegistrationRetryTimeout, Integer refreshPeriod,
                                Boolean enabled, Boolean bypassProxyForRegistration, String msSecurityTokenServiceURI,
                                String clientCertificateSubject, String clientCertificateKey) {
            this.addressOfRecord = or(addressOfRecord, this.addressOfRecord);
            this.registrarURL = or(registrarURL, this.registrarURL);
            this.registrarUser = or(registrarUser, this.registrarUser);
            this.registrarPassword = or(registrarPassword, this.registrarPassword);
            this.registrationTimeout = or(registrationTimeout, this.registrationTimeout);
            this.failedRegistrationRetryTimeout = or(failedRegistrationRetryTimeout, this.failedRegistrationRetryTimeout);
            this.refreshPeriod = or(refreshPeriod, this.refreshPeriod);
            this.bypassProxyForRegistration = or(bypassProxyForRegistration, this.bypassProxyForRegistration);
            this.enabled = or(enabled, this.enabled);
            register();
        }

        void enable() {
            enabled = true;
            register();
        }

        void disable() {
            enabled = false;
            register();
        }

        /** Brings the state in line with the settings and reports each change to the endpoint's listeners. */
        void register() {
            if (!enabled) {
                setState(DVSIPRegistrationState.DV_RegistrationDisabled, DVSIPRegistrationReasonCode.DVSR_Success, 0);
            } else if (addressOfRecord.isEmpty()) {
                setState(DVSIPRegistrationState.DV_NotRegistered, DVSIPRegistrationReasonCode.DVSR_AORNotDefined, 0);
            } else if (state != DVSIPRegistrationState.DV_Registered) {
                setState(DVSIPRegistrationState.DV_Registering, DVSIPRegistrationReasonCode.DVSR_Success, 0);
                setState(DVSIPRegistrationState.DV_Registered, DVSIPRegistrationReasonCode.DVSR_Success, 200);
            }
        }

        void setState(DVSIPRegistrationState state, DVSIPRegistrationReasonCode reasonCode, int sipResponseCode) {
            if (state == this.state && reasonCode == this.reasonCode) return;
            this.state = state;
            this.reasonCode = reasonCode;
            this.sipResponseCode = sipResponseCode;
            Standin.fire(endpoint.listeners, l -> l.onSIPRegistrationState(state, reasonCode, sipResponseCode, null, ""));
        }

        DVSIPRegistrationState getState() {
            return state;
        }

        DVSIPRegistrationReasonCode getReasonCode() {
            return reasonCode;
        }

        int getSIPResponseCode() {
            return sipResponseCode;
        }

        String getSIPAddressOfRecord() {
            return addressOfRecord;
        }

        String getSIPRegistrarURL() {
            return registrarURL;
        }

        String getSIPRegistrarUser() {
            return registrarUser;
        }

        String getSIPRegistrarPassword() {
            return registrarPassword;
        }

        int getRegistrationTimeout() {
            return registrationTimeout;
        }

        int getFailedRegistrationRetryTimeout() {
            return failedRegistrationRetryTimeout;
        }

        int getRefreshPeriod() {
            return refreshPeriod;
        }

        boolean getBypassProxyForRegistration() {
            return bypassProxyForRegistration;
        }

        boolean getIsEnabled() {
            return enabled;
        }
    }
}
