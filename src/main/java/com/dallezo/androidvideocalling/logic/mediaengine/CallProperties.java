/*
 * Keeps a mutable snapshot of one call's state and turns the media engine's DV* states, reason
 * codes, SIP status codes and bitmasks into the app's own enums and flags. setCallProperties is
 * the main update path: it translates the engine state, works out a termination reason, stores the
 * raw call mode and video-mode mask, and sets the hold flag and peer type. The presentation flags,
 * call ID and SIP warning message have their own setters, and setCallProperties never touches
 * them, so they keep their values across updates. The copy constructor takes a field-by-field
 * snapshot, and the getters work out their answers from the stored raw values each time they are
 * called.
 */
package com.dallezo.androidvideocalling.logic.mediaengine;

import androidx.annotation.Nullable;

import com.dallezo.mediaengine.DVCallMode;
import com.dallezo.mediaengine.DVCallReasonCode;
import com.dallezo.mediaengine.DVCallState;
import com.dallezo.mediaengine.DVMediaMode;
import com.dallezo.mediaengine.DVPresentationState;
import com.dallezo.mediaengine.DVRemotePeerType;

public class CallProperties {
    /** Call state */
    public CallState callState;
    /** Call termination reason */
    public CallFinishedErrorCode callFinishedErrorCode;
    /** Returns on hold state of the call*/
    public boolean isOnHold;
    /** Represents mode of the call */
    public DVCallMode callMode;
    /** Returns if the call has video */
    public boolean hasVideo;
    /** Returns if the call has audio */
    public boolean hasAudio;
    /** Returns call remote peer type */
    public RemotePeerType remotePeerType;
    /** Media mode of the video */
    public int videoMode = DVMediaMode.DVMM_INVALID;
    /** Incoming content state*/
    public boolean isIncomingPresentationActive;
    /** Outgoing content state*/
    public boolean isOutgoingPresentationActive;
    /** Outgoing content starting state*/
    public boolean isOutgoingPresentationStarting;
    /** sip invite warning message */
    public String sipInviteWarningMessage;
    /** identifier of the call */
    public String callID;
    /** Recording is in progress */
    public boolean isRecordingInProgress;
    
    /**
     * Leaves every enum field null. Each state check compares with ==, so a fresh object reports
     * false from isCallFinished, isCallFailed, isCallEstablished and isCallAlive.
     */
    public CallProperties() {
        
    }

    /**
     * @param callProperties which this object will clone
     */
    public CallProperties(@Nullable CallProperties callProperties) {
        // A null source leaves the copy at its defaults, with videoMode still DVMM_INVALID.
        // Otherwise every field is copied by assignment; enums and Strings are immutable, so later
        // changes to either object do not show in the other.
        if (callProperties != null){
            this.callState = callProperties.callState;
            this.callFinishedErrorCode = callProperties.callFinishedErrorCode;
            this.callMode = callProperties.callMode;
            this.isOnHold = callProperties.isOnHold;
            this.hasAudio = callProperties.hasAudio;
            this.hasVideo = callProperties.hasVideo;
            this.remotePeerType = callProperties.remotePeerType;
            this.isIncomingPresentationActive = callProperties.isIncomingPresentationActive;
            this.isOutgoingPresentationActive = callProperties.isOutgoingPresentationActive;
            this.isOutgoingPresentationStarting = callProperties.isOutgoingPresentationStarting;
            this.callID = callProperties.callID;
            this.videoMode = callProperties.videoMode;
            this.sipInviteWarningMessage = callProperties.sipInviteWarningMessage;
            this.isRecordingInProgress = callProperties.isRecordingInProgress;
        }
    }
    
    /*====================================================================================================================================================*/
    // CALL MEDIA TYPE ENUM
    public enum CallMediaType {    
        CALL_MEDIA_TYPE_AUDIO_ONLY,
        CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION,
        CALL_MEDIA_TYPE_PRESENTATION_ONLY;    
        
        CallMediaType() {
        }
    }
    /*====================================================================================================================================================*/
    // MEDIA MODES ENUM
    public enum MediaMode {    
        INVALID,
        INACTIVE,
        RECVONLY,
        SENDONLY,
        SENDRECV,
    }
    /*====================================================================================================================================================*/
    // CALL STATE ENUM
    public enum CallState {    
        /**
         * Incoming or outgoing call is being set up
         */
        CALL_STATE_PENDING,
        /**
         * Incoming/outgoing call was established
         */
        CALL_STATE_ESTABLISHED,
        /**
         * Call has finished
         */
        CALL_STATE_FINISHED,
        /**
         * ongoing call is being updated (media mode negotiation)
         */
        CALL_STATE_UPDATING,
        /**
         * call has failed
         */
        CALL_STATE_FAILURE;
    }
    
    /*====================================================================================================================================================*/
    //
    // CALL TERMINATION ERROR CODE
    //
    /*====================================================================================================================================================*/
    public enum CallFinishedErrorCode {    
        /**
         * SUCCESS is also what translateCallFinishedErrorCode returns for any call that has not
         * finished, so this value alone does not mean the call ended.
         */
        CALL_FINISHED_ERROR_CODE_SUCCESS,
        CALL_FINISHED_ERROR_CODE_UNKNOWN,
        CALL_FINISHED_ERROR_CODE_BUSY,
        CALL_FINISHED_ERROR_CODE_DECLINED,
        CALL_FINISHED_ERROR_CODE_CONFERENCE_IS_LOCKED,
        CALL_FINISHED_ERROR_CODE_CONFERENCE_NO_FREE_RESOURCES,
        CALL_FINISHED_ERROR_CODE_VIDEO_NUMBER_NOT_FOUND,
        CALL_FINISHED_ERROR_CODE_NO_CONNECTION,
        CALL_FINISHED_ERROR_CODE_INVITE_TIMEOUT,
        CALL_FINISHED_ERROR_OUTGOING_PRESENTATION,
        CALL_FINISHED_ERROR_TERMINATED_DUE_TO_NETWORK_PROBLEM;    
        
        CallFinishedErrorCode() {
        }
    }
    
    /*====================================================================================================================================================*/
    //
    // 
    //
    /*====================================================================================================================================================*/
    public static final int kWellKnownSipWarningCodes_ConferenceFocus = 399;
    public static final String kWellKnownSipWarningMessages_ConferenceIsLocked   = "Conference is locked";
    public static final String kWellKnownSipWarningMessages_NoFreeResources      = "No free resources";
    
    
    /**
     * Both C3 engine peer types map to PEER_C3CONFERENCE, and every other engine peer type maps to
     * PEER_UNKNOWN.
     */
    public enum RemotePeerType {    
        PEER_C3CONFERENCE,
        PEER_UNKNOWN;    
        
        RemotePeerType() {
        }
    }

    /*====================================================================================================================================================*/
    //
    // 
    //
    /*====================================================================================================================================================*/
    public static CallState translateCallState(DVCallState callState) {
        CallState retVal;
        
        // A switch on a null enum throws NullPointerException, so callState must be non-null here
        // and in setCallProperties.
        switch (callState) {
            // Idle counts as pending, together with every outgoing and incoming setup stage.
            case DVCS_IDLE:
            case DVCS_CALL_PREPARING:
            case DVCS_CALL_INVITING:
            case DVCS_CALL_RINGING:
            case DVCS_RECV_RINGING:
            case DVCS_RECV_PREPARING:
            case DVCS_RECV_ACCEPTING:
                retVal= CallState.CALL_STATE_PENDING;
            break;
            
            // Transfer states report ESTABLISHED, so isCallEstablished and isCallAlive stay true
            // while a transfer is offered, accepted or in progress.
            case DVCS_ESTABLISHED:
            case DVCS_TRANSFER_OFFERED:
            case DVCS_TRANSFER_ACCEPTED:
            case DVCS_TRANSFER_IN_PROGRESS:
                retVal= CallState.CALL_STATE_ESTABLISHED;
                break;

            case DVCS_FINISHED:
                retVal= CallState.CALL_STATE_FINISHED;
                break;
            
            // Mode negotiation maps to UPDATING. isCallAlive counts that as alive, but
            // isCallEstablished and isAudioOnly return false until the state goes back to
            // ESTABLISHED.
            case DVCS_MODE_PREPARING:
            case DVCS_MODE_OFFERING:
            case DVCS_MODE_REPLYING:
                retVal= CallState.CALL_STATE_UPDATING;
                break;
            // Any engine state not listed above becomes FAILURE, including any value added to
            // DVCallState later.
            default:
                retVal= CallState.CALL_STATE_FAILURE;            
        }
        
        return retVal;
    }

    /*====================================================================================================================================================*/
    //
    // 
    //
    /*====================================================================================================================================================*/
    public static CallFinishedErrorCode translateCallFinishedErrorCode(com.dallezo.mediaengine.CallInfo callInfo, DVCallState callState, DVCallReasonCode callReasonCode, int statusCode) {
        // Starts at SUCCESS and only changes when the translated state is FINISHED. A call in
        // PENDING, ESTABLISHED, UPDATING or FAILURE therefore always comes back SUCCESS, whatever
        // its reason or status.
        CallFinishedErrorCode retVal = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_SUCCESS;

        // Calls translateCallState again so that both methods use the same grouping; only
        // DVCS_FINISHED gets past this test.
        if (translateCallState(callState) == CallState.CALL_STATE_FINISHED) {
            // The reason code is checked first, and the SIP status code only matters for
            // InviteFailed and the network-loss reasons. Because the comparisons use ==, a null
            // reason falls through to UNKNOWN instead of throwing.
            if (callReasonCode == DVCallReasonCode.DVCRC_Success) 
            {
                retVal = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_SUCCESS;
            } else if(callReasonCode == DVCallReasonCode.DVCRC_InviteFailed) {
                // 
                // details might be communicated by the SIP signaling info warning
                //

                switch (statusCode) {
                // SIP final response codes are grouped into user-facing reasons. 486 and 600 both
                // report BUSY, and 603 and 401 report DECLINED.
                case 486:      // Busy here
                case 600:      // Busy everywhere
                    retVal = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_BUSY;
                    break;
                    
                case 603:      // Decline
                case 401:      // Unauthorized
                
                    retVal = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_DECLINED;

                    // Only reached for 603 and 401, and callInfo must be non-null here. With
                    // warning code 399 the message text is compared exactly and case-sensitively
                    // against the two known strings. Any other text, or a null message, keeps
                    // DECLINED.
                    if (callInfo.getSignalingInfo().getSIPInviteWarningCode() == kWellKnownSipWarningCodes_ConferenceFocus) {
                        // The warning message is read only after the warning code has matched 399.
                        // With any other warning code, 603 and 401 stay DECLINED whatever the
                        // message says.
                        String sipInviteWarningMessage = callInfo.getSignalingInfo().getSIPInviteWarningMessage();
                        if (kWellKnownSipWarningMessages_ConferenceIsLocked.equals(sipInviteWarningMessage)) {
                            retVal = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_CONFERENCE_IS_LOCKED;
                        } else if (kWellKnownSipWarningMessages_NoFreeResources.equals(sipInviteWarningMessage)) {
                            retVal = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_CONFERENCE_NO_FREE_RESOURCES;
                        }
                    }
                    break;

                // Worked case: reason InviteFailed with status 404 gives VIDEO_NUMBER_NOT_FOUND,
                // and so do 604 and 483.
                case 404:      // Not Found
                case 604:      // Does not exist anywhere
                case 483:      // Too many hops
                    retVal = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_VIDEO_NUMBER_NOT_FOUND;
                    break;
                    
                // Status 403 maps to CALL_FINISHED_ERROR_OUTGOING_PRESENTATION, the name used as
                // it stands.
                case 403:      // Forbidden
                    retVal = CallFinishedErrorCode.CALL_FINISHED_ERROR_OUTGOING_PRESENTATION;
                    break;
                    
                // Any other status, including 0 or a code not listed, gives UNKNOWN.
                default:
                    retVal = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_UNKNOWN;
                    break;
                }
            } else if (   (callReasonCode == DVCallReasonCode.DVCRC_NoConnection    )
                       || (callReasonCode == DVCallReasonCode.DVCRC_DNSLookupFailed ) 
                       || (callReasonCode == DVCallReasonCode.DVCRC_ICEProbingFailed)
                       || (callReasonCode == DVCallReasonCode.DVCRC_NoMediaFlow     ) )
             {
                retVal = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_NO_CONNECTION;
                // 200 OK: the call had been set up before the connection was lost
                if (statusCode == 200) {
                    retVal = CallFinishedErrorCode.CALL_FINISHED_ERROR_TERMINATED_DUE_TO_NETWORK_PROBLEM;
                }
             }
            else if (callReasonCode == DVCallReasonCode.DVCRC_InviteTimeout)
            {
                retVal = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_INVITE_TIMEOUT;
            } else {
                retVal = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_UNKNOWN;
            }
        }
        
        return retVal;
    }

    /**
     * Starts at PEER_UNKNOWN, and the switch has no default branch, so unlisted peer types keep
     * that value. A null argument throws NullPointerException in the switch.
     */
    public static RemotePeerType translateRemotePeerType(DVRemotePeerType remotePeerType) {
        RemotePeerType retVal= RemotePeerType.PEER_UNKNOWN;
        
        switch (remotePeerType) {
            case DV_REMOTE_PEER_C3C_CONFERENCE:
            case DV_REMOTE_PEER_C3_CONNECT:
                retVal= RemotePeerType.PEER_C3CONFERENCE;
            break;
        }
        
        return retVal;
    }

    /**
     * True for either local or remote hold, and false for every other mode and for null. Whether
     * the hold was local or remote is kept separately in callMode.
     */
    public static boolean translateIsOnHold(DVCallMode callMode) {
        boolean retVal= false;
        
        retVal= (callMode == DVCallMode.DVCM_REMOTE_HOLD || callMode == DVCallMode.DVCM_LOCAL_HOLD);
        
        return retVal;
    }

    /**
     * STOPPING still counts as active, so the flag stays true until the engine reports a state
     * past stopping. A null state gives false.
     */
    public static boolean translateIsPresentationActive(DVPresentationState state) {
        return state == DVPresentationState.DVPS_ACTIVE || state == DVPresentationState.DVPS_STOPPING;
    }

    /**
     * The starting set and the active set do not overlap, so setOutgoingPresentationState never
     * sets both flags true.
     */
    public static boolean translateIsPresentationStarting(DVPresentationState state) {
        return state == DVPresentationState.DVPS_STARTING;
    }

    /**
     * Builds a short one-line form for logs, leaving out callMode, audio, presentation, video
     * mode, call ID and the warning message. Example:
     * "callState=CALL_STATE_ESTABLISHED;errorCode=CALL_FINISHED_ERROR_CODE_SUCCESS;onHold=false;hasVideo=true;remotePeer=PEER_UNKNOWN".
     * A null field prints as "null".
     */
    public String printCallProperties() {
        StringBuilder sb= new StringBuilder();
        
        sb.append("callState="); sb.append(callState);sb.append(";");
        sb.append("errorCode="); sb.append(callFinishedErrorCode);sb.append(";");
        sb.append("onHold=");    sb.append(isOnHold);sb.append(";");
        sb.append("hasVideo=");  sb.append(hasVideo);sb.append(";");
        sb.append("remotePeer=");sb.append(remotePeerType);
        
        return sb.toString();
    }

    /**
     * See {@link com.dallezo.mediaengine.DVMediaMode}
     */
    public static MediaMode translateMediaMode(int mode) {
        // Tests the flags in the order SENDRECV, SENDONLY, RECVONLY, INACTIVE. The first flag
        // whose bits are all present in mode wins, so a mask that matches more than one flag
        // reports the earliest. A mask that matches none gives INVALID.
        MediaMode retVal;        
        if ((mode & DVMediaMode.DVMM_SENDRECV) == DVMediaMode.DVMM_SENDRECV) {
            retVal= MediaMode.SENDRECV;
            return retVal;
        }
        if ((mode & DVMediaMode.DVMM_SENDONLY) == DVMediaMode.DVMM_SENDONLY) {
            retVal= MediaMode.SENDONLY;
            return retVal;
        }
        if ((mode & DVMediaMode.DVMM_RECVONLY) == DVMediaMode.DVMM_RECVONLY) {
            retVal= MediaMode.RECVONLY;
            return retVal;
        }
        if ((mode & DVMediaMode.DVMM_INACTIVE) == DVMediaMode.DVMM_INACTIVE) {
            retVal= MediaMode.INACTIVE;
            return retVal;
        }
        retVal= MediaMode.INVALID;
        return retVal;
    }
    
    /*===================================================================================================================
    [Getters]
    ===================================================================================================================*/
    /**
     * see {@link CallState}
     * @return States of the call
     */
    public boolean isCallFinished() {
        // FAILURE and FINISHED are separate states, so a failed call is not reported as finished,
        // and the reverse also holds.
        return callState== CallState.CALL_STATE_FINISHED;
    }
    
    /**
     * see {@link CallState}
     * @return States of the call
     */
    public boolean isCallFailed() {
        return callState== CallState.CALL_STATE_FAILURE;
    }
    
    /**
     * see {@link CallState}
     * @return States of the call
     */
    public boolean isCallEstablished() {
        return callState== CallState.CALL_STATE_ESTABLISHED;
    }
    
    /**
     * see {@link CallState}
     * @return States of the call
     */
    public boolean isCallAlive() {
        // Excludes FINISHED, FAILURE and a null state.
        return (   callState== CallState.CALL_STATE_PENDING
                || callState== CallState.CALL_STATE_ESTABLISHED
                || callState== CallState.CALL_STATE_UPDATING);
    }
    
    /**
     * 
     * @return is call an audio only call
     */
    public boolean isAudioOnly() {
        // Only true in ESTABLISHED. A call without video that is still PENDING or UPDATING returns
        // false.
        return (   callState== CallState.CALL_STATE_ESTABLISHED && !hasVideo);
    }
    
    /*---------------------------------------------------------------------------------------------------------------
     * Media Properties
     *---------------------------------------------------------------------------------------------------------------*/
    /**
     * 
     * @return MediaMode of the video, see {@link MediaMode}
     */
    public MediaMode getVideoMode() {
        // The raw mask is decoded on every call, so setting videoMode directly or copying it
        // through the constructor is enough to change the result.
        return translateMediaMode(videoMode);
    }
    
    /**
     * True when the SENDRECV or RECVONLY bits are present. It reads only videoMode, so it can
     * disagree with the hasVideo field, which is stored as given.
     */
    public boolean hasIncomingVideo() {
        boolean retVal= false;
        
        if ( (videoMode &DVMediaMode.DVMM_SENDRECV) == DVMediaMode.DVMM_SENDRECV ) {
            retVal= true;

        } else {
            if ( (videoMode &DVMediaMode.DVMM_RECVONLY) == DVMediaMode.DVMM_RECVONLY ) {
                retVal= true;
            }
        }
        
        return retVal;
    }
    
    /**
     * Mirrors hasIncomingVideo, but tests SENDONLY in place of RECVONLY.
     */
    public boolean hasOutgoingVideo() {
        boolean retVal= false;
        
        if ( (videoMode &DVMediaMode.DVMM_SENDRECV) == DVMediaMode.DVMM_SENDRECV ) {
            retVal= true;

        } else {
            if ( (videoMode &DVMediaMode.DVMM_SENDONLY) == DVMediaMode.DVMM_SENDONLY ) {
                retVal= true;
            }
        }
        
        return retVal;
    }
    public CallState getCallState() {
        return callState;
    }

    public CallFinishedErrorCode getCallFinishedErrorCode() {
        return callFinishedErrorCode;
    }

    public boolean isOnHold() {
        return isOnHold;
    }

    /**
     * Reads the raw callMode, while isOnHold returns the stored flag. The two only agree when both
     * fields were written by setCallProperties, since both are public.
     */
    public boolean isOnLocalHold() {
        return callMode == DVCallMode.DVCM_LOCAL_HOLD;
    }

    public boolean isOnRemoteHold() {
        return callMode == DVCallMode.DVCM_REMOTE_HOLD;
    }


    public boolean isHasVideo() {
        return hasVideo;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public RemotePeerType getRemotePeerType() {
        return remotePeerType;
    }

    public boolean isIncomingPresentationActive() {
        return isIncomingPresentationActive;
    }


    public boolean isOutgoingPresentationActive() {
        return isOutgoingPresentationActive;
    }


    public boolean isOutgoingPresentationStarting() {
        return isOutgoingPresentationStarting;
    }

    public String getSipInviteWarningMessage() {
        return sipInviteWarningMessage;
    }

    public void setSipInviteWarningMessage(String sipInviteWarningMessage) {
        this.sipInviteWarningMessage = sipInviteWarningMessage;
    }

    /**
     * A presentation that is still starting does not count here.
     */
    public boolean isAnyPresentationActive() {
        return  isIncomingPresentationActive()
              || isOutgoingPresentationActive();
    }

    public String getCallID() {
        return callID;
    }

    /**
     * Sets current presentation state
     * @param state presentation state
     */
    public void setIncomingPresentationActive(DVPresentationState state) {
        // Incoming presentation has no starting flag, so only the active flag is set here.
        this.isIncomingPresentationActive = translateIsPresentationActive(state);
    }

    /**
     * Both outgoing flags come from one state. For example, DVPS_STARTING gives active false and
     * starting true, and DVPS_STOPPING gives active true and starting false.
     */
    public void setOutgoingPresentationState(DVPresentationState state){
        this.isOutgoingPresentationActive = translateIsPresentationActive(state);
        this.isOutgoingPresentationStarting = translateIsPresentationStarting(state);
    }

    /*===================================================================================================================
    [Setters]
    ===================================================================================================================*/
    public void setCallProperties(com.dallezo.mediaengine.CallInfo callInfo,
                                  DVCallState callState,
                                  DVCallMode callMode,
                                  DVCallReasonCode callReasonCode,
                                  int   statusCode,
                                  DVRemotePeerType remotePeerType,
                                  boolean hasVideo,
                                  int videoMode,
                                  boolean hasAudio) {
        
        // The state is translated first, but the error code below gets the raw engine state and
        // translates it again, so the two always agree. This method leaves the presentation flags,
        // callID and sipInviteWarningMessage as they were.
        this.callState= translateCallState(callState);
        // callInfo is only dereferenced for a finished InviteFailed call with status 603 or 401.
        // On every other path it may be null.
        this.callFinishedErrorCode= translateCallFinishedErrorCode(callInfo, callState, callReasonCode, statusCode);
        this.callMode = callMode;
        // The raw callMode is kept above so that isOnLocalHold and isOnRemoteHold can still tell
        // which side holds, since this flag merges the two.
        this.isOnHold = translateIsOnHold(callMode);
        this.hasAudio = hasAudio;
        this.hasVideo= hasVideo; 
        this.remotePeerType= translateRemotePeerType(remotePeerType);
        // Stored as the raw engine bitmask, which getVideoMode, hasIncomingVideo and
        // hasOutgoingVideo decode when they are called.
        this.videoMode = videoMode;
    }

    /**
     * Sets current call identifier
     * @param stringValue value of the identifier
     */
    public void setCallID(String stringValue) {
        callID = stringValue;
    }
}
