package com.dallezo.mediaengine;

import android.view.Surface;

public interface Call extends MediaEngineObject {

    /**
     * Sets whether remote offer should be used for the next invite attempts.
     *
     * @param useRemoteOffer
     */
    void setUseRemoteOffer(boolean useRemoteOffer);

    /**
     * Gets the value indicating whether the next invite attempt will use the
     * remote offer.
     *
     * @return true if the remote offer will used for next invite attempt; otherwise, false.
     */
    boolean getUseRemoteOffer();

    /**
     * Adds an event listener for this object.
     *
     * @param listener the listener to be added.
     */
    void addEventListener(CallEventListener listener);

    /**
     * Removes an event listener from this object.
     *
     * @param listener the listener to be removed.
     */
    void removeEventListener(CallEventListener listener);

    /**
     * Re-declares remove from MediaEngineObject on this interface.
     */
    @Override
    void remove();

    String getConversationID();

    String getOriginalCallID();

    Call getPreviousCall();

    String getCallID();

    /**
     * CallEventListener.onCallState delivers this state together with the current and next mode,
     * the reason code and the SIP result code.
     */
    DVCallState getState();

    CallInfo getCallInfo();

    boolean getLyncEmergencyCall();

    IncomingPresentation getIncomingPresentation();

    OutgoingPresentation getOutgoingPresentation();

    boolean getH323Call();

    FECCManager getFECCManager();

    /**
    *  Invite.Initiates a call.
    */
    void invite();

    /**
    *  Re-Invite.
    */
    void reinvite();

    /**
    *  Hangup the call.
    */
    void hangup();

    /**
    *  Answer an incoming call.
    */
    void answer();

    /**
    *  Refuse an incoming call.
    */
    void refuse();

    /**
    *  Puts the call on hold.
    */
    void hold();

    /**
    *  Resumes a held call.
    */
    void resume();

    /**
    *  Accepts a transfer of a call.
    *
    * @return
    */
    Call acceptTransfer();

    /**
    *  Rejects a transfer of a call.
    */
    void rejectTransfer();

    /**
    *  Performs a dual transfer of two calls.
    *
    * @param anotherCall The other call to transfer.
    * @param anotherCallDisplayName The display name to be optionally used with the other call.
    * @param transferTargetURL The transfer target URL for the transfer.
    * @param targetDisplayName The display name to be optionally used with the transfer target.
    */
    Call dualTransfer(String anotherCall, String anotherCallDisplayName, String transferTargetURL, String targetDisplayName);


    String getTransferTargetURL();

    String getTransferTargetDisplayName();

    /**
     * Set of bits identifying the modes to be offered in INVITES, UPDATES,
     * and re-INVITES. If a participant includes the value of AudioMode_Secure,
     * then the signaling server provided by DeviceID_ActivAgent must
     * terminate at the gatekeeper in the signaling server's media path.
     *
     * @return
     */
    int getAllowedAudioMode();

    /**
     * Set of bits identifying the modes to be offered in INVITES, UPDATES,
     * and re-INVITES. If a participant includes the value of AudioMode_Secure,
     * then the signaling server provided by DeviceID_ActivAgent must
     * terminate at the gatekeeper in the signaling server's media path.
     *
     * @param value
     */
    void setAllowedAudioMode(int value);

    int getAllowedVideoMode();

    void setAllowedVideoMode(int value);

    /**
     * Negotiated results, as opposed to the configured preferred, minimum and maximum limits
     * declared below.
     */
    int getNegotiatedReceiveBitrate();

    int getNegotiatedTransmitBitrate();

    /**
     * The maximum transmit bitrate to use for the call, in kilo-bits per second.
     *
     * @return
     */
    int getMaximumTransmitBitrate();

    /**
     * The maximum transmit bitrate to use for the call, in kilo-bits per second.<br>
     * For an outgoing call, the participant can use this property to specify that it will start with bitrates up it to
     * the value specified by this property number.<br>
     * For an incoming call, the participant should use this property to specify that it accepts a bitrate up to the
     * value specified by this property number and to protect itself against bandwidth flooding.
     *
     * @param value
     */
    void setMaximumTransmitBitrate(int value);

    /**
     * Gets the minimum transmit bitrate to use for the call. This applies only when dynamic bandwidth is on
     * (UseDynamicBandwidth = true), and RequestedTransmitBitrate > MinTransmitBitrate.
     * When a participant is making an outgoing call, it can use this property to specify that it will start with the
     * channel bitrate offered in RequestedTransmitBitrate. If it cannot support that rate it should start negotiating
     * with the other endpoint(s), with attempts to raise its transmit rate until the bitrate that would be below this property number,
     * in which case the participant should abort and release the call.
     *
     * @return
     */
    int getMinimumTransmitBitrate();

    /**
     * Sets the minimum transmit bitrate to use for the call. This applies only when dynamic bandwidth is on
     * (UseDynamicBandwidth = true), and RequestedTransmitBitrate > MinTransmitBitrate.
     * When a participant is making an outgoing call, it can use this property to specify that it will start with the
     * channel bitrate offered in RequestedTransmitBitrate. If it cannot support that rate it should start negotiating
     * with the other endpoint(s), with attempts to raise its transmit rate until the bitrate that would be below this property number,
     * in which case the participant should abort and release the call.
     *
     * @param value
     */
    void setMinimumTransmitBitrate(int value);

    /**
     * The preferred receive bitrate to use for the call, in kilo-bits per second.<br>
     * For an outgoing call, the participant can use this property to specify that it wants to start with a given
     * channel bandwidth. If the outgoing call succeeds with this particular value,
     * the participant should consider the call as a success.
     *
     * @param value
     */
    void setPreferredReceiveBitrate(int value);

    /**
     * The preferred receive bitrate to use for the call, in kilo-bits per second.<br>
     * For an outgoing call, the participant can use this property to specify that it wants to start with a given
     * channel bandwidth. If the outgoing call succeeds with this particular value,
     * the participant should consider the call as a success.
     *
     * @return
     */
    int getPreferredReceiveBitrate();

    /**
     * The maximum receive bitrate to use for the call, in kilo-bits per second.
     *
     * @param value
     */
    void setMaximumReceiveBitrate(int value);

    /**
     * Kilobits per second, matching setMaximumReceiveBitrate.
     */
    int getMaximumReceiveBitrate();

    /**
     * Indicates if an endpoint that supports video would like to attempt a video connection. If the call succeeds
     * without video, the call is still regarded as a success.
     *
     * @return
     */
    boolean getOfferVideo();

    /**
     * Indicates if an endpoint that supports video would like to attempt a video connection. If the call succeeds
     * without video, the call is still used as a success.
     *
     * @param value
     */
    void setOfferVideo(boolean value);

    /**
     * Indicates whether a call should be accepted to a video conference. If it is set to false the participant will only receive in the audio of the call.
     *
     * @return
     */
    boolean getAcceptVideo();

    /**
     * Indicates whether a call should be accepted to a video conference. If it is set to false the call will only have audio.
     *
     * @param value
     */
    void setAcceptVideo(boolean value);

    /**
     * Indicates whether an endpoint that supports presentation will try and send presentation; if the call succeeds
     * without presentation, it is still used as a success.
     *
     * @return
     */
    boolean getOfferPresentation();

    /**
     * Indicates whether an endpoint that supports presentation will try and send presentation; if the call succeeds without presentation, it is still used as a success.
     *
     * @param value
     */
    void setOfferPresentation(boolean value);

    /**
     * Indicates whether this call should have a presentation receive channel associated with it.
     *
     * @return
     */
    boolean getAcceptPresentation();

    /**
     * Indicates whether this call should have a presentation receive channel associated with it.
     *
     * @param value
     */
    void setAcceptPresentation(boolean value);

    /**
     * Indicates whether audio is allowed for the call.
     *
     * @return
     */
    boolean getAllowAudio();

    /**
     * Sets whether audio is allowed for the call.
     *
     * @param value
     */
    void setAllowAudio(boolean value);

    /**
     * Indicates whether video is allowed for the call.
     *
     * @return
     */
    boolean getAllowVideo();

    /**
     * Sets whether video is allowed for the call.
     *
     * @param value
     */
    void setAllowVideo(boolean value);

    /**
     * Indicates if the call should enable dynamic bandwidth. When enabled:<br>
     * 	1. The participant should use RequestedTransmitBitrate (if provided) as the bandwidth for an outgoing call; if that call fails, it may try a minimum bandwidth of MinTransmitBitrate.<br>
     * 	2. The participant should select a bandwidth for an incoming call that is at least MinTransmitBitrate and no more than RequestedTransmitBitrate.
     * @return boolean
     */
    boolean getUseDynamicBandwidth();

    /**
     * Indicates if the call should enable dynamic bandwidth. When enabled:<br>
     * 	1. The participant should use RequestedTransmitBitrate (if provided) as the bandwidth for an outgoing call; if that call fails, it may try a minimum bandwidth of MinTransmitBitrate.<br>
     * 	2. The participant should select a bandwidth for an incoming call that is at least MinTransmitBitrate and no more than RequestedTransmitBitrate.
     * @param value
     */
    void setUseDynamicBandwidth(boolean value);

    /**
     * The current mode of the call
     *
     * @return
     */
    DVCallMode getMode();

    /**
     * The next mode of the call
     *
     * @return
     */
    DVCallMode getNextMode();

    /**
     * The current call audio mode of the call
     *
     * @return
     */
    int getAudioMode();

    /**
     * The current call video mode of the call
     *
     * @return
     */
    int getVideoMode();

    /**
     * Sends a DTMF tone.
     *
     * @param value
     */
    void sendDTMFTone(DTMFDigit value);

    DTMFTransmissionMode getDTMFTransmitMode();

    void setDTMFTransmitMode(DTMFTransmissionMode value);

    /**
     * Reports what the call has, as distinct from getAllowAudio and getAllowVideo, which are
     * settings.
     */
    boolean getHasAudio();

    boolean getHasVideo();

    Certificate getRemoteCertificate();

    DVCallReasonCode getReasonCode();

    int getSIPResultCode();

    DVRemotePeerType getRemotePeerType();

    /**
     * Send VRCP message through the dialog.  Sending is done through SIP Info messages.
     *
     * @param vrcpAsXml
     */
    void sendVRCPMessage(String vrcpAsXml);

    /**
     * Returns a string of XML concerning the VRCP message.
     *
     * @return VRCP mesage as XML
     */
    String getIncomingVRCPMessage();

    Surface getVideoWindowHandle();

    void setVideoWindowHandle(Surface value);

    /**
     * Transfers the call
     *
     * @param endPoint the endpoint identifier of the transfer target
     * @param displayName
     */
    void transfer(String endPoint, String displayName);

    /**
     * Initiates a redirect of a Call
     *
     * @param sipRedirectNumber the Redirect number
     * @param force
     */
    void redirect(String sipRedirectNumber, Boolean force);
}
