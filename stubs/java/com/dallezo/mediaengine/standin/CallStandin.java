// Stand-in for a native engine call (behind CallImpl) with its info (CallInfoImpl,
// CallSignalingInfoImpl) and presentation channels (IncomingPresentationImpl,
// OutgoingPresentationImpl). The far end answers at once with the media the call offers and
// never presents; no media flows, so there are no media or RTP statistics.
package com.dallezo.mediaengine.standin;

import android.view.Surface;

import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.CallEventListener;
import com.dallezo.mediaengine.CallInfo;
import com.dallezo.mediaengine.CallMediaInfo;
import com.dallezo.mediaengine.CallRTPInfo;
import com.dallezo.mediaengine.CallSignalingInfo;
import com.dallezo.mediaengine.DTMFDigit;
import com.dallezo.mediaengine.DVCallMode;
import com.dallezo.mediaengine.DVCallReasonCode;
import com.dallezo.mediaengine.DVCallState;
import com.dallezo.mediaengine.DVMediaMode;
import com.dallezo.mediaengine.DVPresentationReasonCode;
import com.dallezo.mediaengine.DVPresentationState;
import com.dallezo.mediaengine.DVRemotePeerType;
import com.dallezo.mediaengine.GeneralException;
import com.dallezo.mediaengine.IncomingPresentation;
import com.dallezo.mediaengine.OutgoingPresentation;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

final class CallStandin {
    final Call self = Standin.of(Call.class, this);
    final CallInfo info = Standin.of(CallInfo.class, new Info());
    final IncomingPresentation incomingPresentation = Standin.of(IncomingPresentation.class, new Incoming());
    final Outgoing outgoing = new Outgoing();
    final OutgoingPresentation outgoingPresentation = Standin.of(OutgoingPresentation.class, outgoing);
    final List<CallEventListener> listeners = new CopyOnWriteArrayList<>();
    final EndpointStandin endpoint;
    final String callID = UUID.randomUUID().toString();
    final String remoteURL;
    /** Sent by a far end that calls in (Engine.callIn); the focus of an outgoing call sends none. */
    String remoteDisplayName = "";

    DVCallState state = DVCallState.DVCS_IDLE;
    DVCallMode mode = DVCallMode.DVCM_IDLE;
    DVCallReasonCode reasonCode = DVCallReasonCode.DVCRC_Success;
    int sipResultCode;
    boolean offerVideo = true, acceptVideo = true, offerPresentation = true;
    int allowedVideoMode = DVMediaMode.DVMM_ANYMODE;
    boolean hasVideo;
    int videoMode = DVMediaMode.DVMM_INVALID;
    int maximumTransmitBitrate, minimumTransmitBitrate, preferredReceiveBitrate, maximumReceiveBitrate;
    Surface videoWindowHandle;
    ConferenceStandin conference;

    CallStandin(EndpointStandin endpoint, String remoteURL) {
        this.endpoint = endpoint;
        this.remoteURL = remoteURL;
    }

    void addEventListener(CallEventListener listener) {
        listeners.add(listener);
    }

    void removeEventListener(CallEventListener listener) {
        listeners.remove(listener);
    }

    String getCallID() {
        return callID;
    }

    DVCallState getState() {
        return state;
    }

    DVCallMode getMode() {
        return mode;
    }

    DVCallReasonCode getReasonCode() {
        return reasonCode;
    }

    int getSIPResultCode() {
        return sipResultCode;
    }

    DVRemotePeerType getRemotePeerType() {
        return DVRemotePeerType.DV_REMOTE_PEER_UNKNOWN;
    }

    CallInfo getCallInfo() {
        return info;
    }

    IncomingPresentation getIncomingPresentation() {
        return incomingPresentation;
    }

    OutgoingPresentation getOutgoingPresentation() {
        return outgoingPresentation;
    }

    void setState(DVCallState state, DVCallMode mode, DVCallReasonCode reasonCode, int sipResultCode) {
        this.state = state;
        this.mode = mode;
        this.reasonCode = reasonCode;
        this.sipResultCode = sipResultCode;
        Standin.fire(listeners, l -> l.onCallState(self, state, mode, mode, reasonCode, sipResultCode));
    }

    boolean isEstablished() {
        return state == DVCallState.DVCS_ESTABLISHED;
    }

    /** The far end takes video when it is offered and accepted, sending it back as the allowed mode lets it. */
    void negotiate() {
        hasVideo = offerVideo && acceptVideo;
        videoMode = !hasVideo ? DVMediaMode.DVMM_INVALID
                : (allowedVideoMode & DVMediaMode.DVMM_SENDRECV) != 0 ? DVMediaMode.DVMM_SENDRECV
                : (allowedVideoMode & DVMediaMode.DVMM_RECVONLY) != 0 ? DVMediaMode.DVMM_RECVONLY
                : DVMediaMode.DVMM_INACTIVE;
    }

    void invite() {
        if (state != DVCallState.DVCS_IDLE) throw new GeneralException("Call " + callID + " is " + state);
        setState(DVCallState.DVCS_CALL_INVITING, DVCallMode.DVCM_IDLE, DVCallReasonCode.DVCRC_StillActive, 0);
        negotiate();
        setState(DVCallState.DVCS_ESTABLISHED, DVCallMode.DVCM_ACTIVE, DVCallReasonCode.DVCRC_Success, 200);
        conference = new ConferenceStandin(this);
        Standin.fire(endpoint.listeners, l -> l.onCalledIntoConference(conference.self, self));
    }

    /** Answers a call that rings here (see Engine.callIn): it is set up with the media it offers. */
    void answer() {
        if (state != DVCallState.DVCS_RECV_RINGING) throw new GeneralException("Call " + callID + " is " + state);
        negotiate();
        setState(DVCallState.DVCS_ESTABLISHED, DVCallMode.DVCM_ACTIVE, DVCallReasonCode.DVCRC_Success, 200);
    }

    void refuse() {
        if (state != DVCallState.DVCS_RECV_RINGING) throw new GeneralException("Call " + callID + " is " + state);
        setState(DVCallState.DVCS_FINISHED, DVCallMode.DVCM_IDLE, DVCallReasonCode.DVCRC_InviteRejected, 603);
    }

    void reinvite() {
        if (!isEstablished()) throw new GeneralException("Call " + callID + " is " + state);
        negotiate();
        setState(state, mode, DVCallReasonCode.DVCRC_Success, 200);
    }

    void hold() {
        if (!isEstablished()) throw new GeneralException("Call " + callID + " is " + state);
        setState(state, DVCallMode.DVCM_LOCAL_HOLD, DVCallReasonCode.DVCRC_Success, 200);
    }

    void resume() {
        if (!isEstablished()) throw new GeneralException("Call " + callID + " is " + state);
        setState(state, DVCallMode.DVCM_ACTIVE, DVCallReasonCode.DVCRC_Success, 200);
    }

    void hangup() {
        if (state == DVCallState.DVCS_FINISHED) return;
        outgoing.stopPresentation();
        setState(DVCallState.DVCS_FINISHED, DVCallMode.DVCM_IDLE, DVCallReasonCode.DVCRC_Success, sipResultCode);
        if (conference != null) conference.end();
    }

    /** The tone goes to the far end, which has no use for it. */
    void sendDTMFTone(DTMFDigit digit) {
        if (!isEstablished()) throw new GeneralException("Call " + callID + " is " + state);
    }

    /** A ringing call offers audio, and video as negotiated when it came in. */
    boolean getHasAudio() {
        return isEstablished() || state == DVCallState.DVCS_RECV_RINGING;
    }

    int getAudioMode() {
        return isEstablished() ? DVMediaMode.DVMM_SENDRECV : DVMediaMode.DVMM_INVALID;
    }

    boolean getHasVideo() {
        return hasVideo;
    }

    int getVideoMode() {
        return videoMode;
    }

    void setOfferVideo(boolean value) {
        offerVideo = value;
    }

    void setAcceptVideo(boolean value) {
        acceptVideo = value;
    }

    void setOfferPresentation(boolean value) {
        offerPresentation = value;
    }

    void setAllowedVideoMode(int value) {
        allowedVideoMode = value;
    }

    int getMaximumTransmitBitrate() {
        return maximumTransmitBitrate;
    }

    void setMaximumTransmitBitrate(int value) {
        maximumTransmitBitrate = value;
    }

    int getMinimumTransmitBitrate() {
        return minimumTransmitBitrate;
    }

    void setMinimumTransmitBitrate(int value) {
        minimumTransmitBitrate = value;
    }

    int getPreferredReceiveBitrate() {
        return preferredReceiveBitrate;
    }

    void setPreferredReceiveBitrate(int value) {
        preferredReceiveBitrate = value;
    }

    int getMaximumReceiveBitrate() {
        return maximumReceiveBitrate;
    }

    void setMaximumReceiveBitrate(int value) {
        maximumReceiveBitrate = value;
    }

    /** The far end takes whatever rate is asked for. */
    int getNegotiatedTransmitBitrate() {
        return isEstablished() ? maximumTransmitBitrate : 0;
    }

    int getNegotiatedReceiveBitrate() {
        return isEstablished() ? maximumReceiveBitrate : 0;
    }

    void setVideoWindowHandle(Surface surface) {
        videoWindowHandle = surface;
    }

    final class Info {
        final CallSignalingInfo signalingInfo = Standin.of(CallSignalingInfo.class, new Signaling());

        String getRemoteURL() {
            return remoteURL;
        }

        String getRemoteContact() {
            return remoteURL;
        }

        String getRemoteDisplayName() {
            return remoteDisplayName;
        }

        CallSignalingInfo getSignalingInfo() {
            return signalingInfo;
        }

        CallMediaInfo getMediaInfo() {
            return null;
        }

        CallRTPInfo getRTPInfo() {
            return null;
        }
    }

    /** The far end's answer carries no SIP Warning header. */
    static final class Signaling {
        int getSIPInviteWarningCode() {
            return 0;
        }

        String getSIPInviteWarningMessage() {
            return "";
        }
    }

    static final class Incoming {
        Surface videoWindowHandle;

        DVPresentationState getPresentationState() {
            return DVPresentationState.DVPS_INACTIVE;
        }

        void setVideoWindowHandle(Surface surface) {
            videoWindowHandle = surface;
        }
    }

    final class Outgoing {
        DVPresentationState state = DVPresentationState.DVPS_INACTIVE;

        DVPresentationState getPresentationState() {
            return state;
        }

        void setState(DVPresentationState state) {
            this.state = state;
            Standin.fire(listeners, l -> l.onOutgoingPresentationState(self, state, DVPresentationReasonCode.DVPR_Success));
        }

        void startImagePresentation() {
            if (!isEstablished() || !offerPresentation) throw new GeneralException("Call " + callID + " can't present");
            setState(DVPresentationState.DVPS_STARTING);
            setState(DVPresentationState.DVPS_ACTIVE);
        }

        void continueImagePresentation() {
            if (state != DVPresentationState.DVPS_ACTIVE) throw new GeneralException("No presentation to continue");
        }

        void stopPresentation() {
            if (state == DVPresentationState.DVPS_INACTIVE) return;
            setState(DVPresentationState.DVPS_STOPPING);
            setState(DVPresentationState.DVPS_INACTIVE);
        }
    }
}
