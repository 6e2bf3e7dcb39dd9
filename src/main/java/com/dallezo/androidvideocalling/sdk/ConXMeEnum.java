package com.dallezo.androidvideocalling.sdk;

import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;
import com.dallezo.androidvideocalling.logic.service.MediaEngineController;

/**
 * Public enums the SDK reports to callers, each with a translator from media engine codes.
 */
public class ConXMeEnum {

    /**
     * Describes the current/last failed status of a meeting
     */
    public enum MeetingStatus {
        IDLE,            // not in a meeting and idle
        CONNECTING,      // phone call in progress, ringing
        IN_MEETING,      // in an active meeting
        ENDED;           // active or dropped meeting is ended, give reason

        /**
         * Helper translates raw media engine call state to MeetingStatus enum
         */
        public static MeetingStatus translateStateCode(CallProperties.CallState callState) {
            // A null call state throws NullPointerException from the switch.
            switch (callState) {
                case CALL_STATE_PENDING:
                    return CONNECTING;
                // UPDATING still counts as IN_MEETING, so a renegotiation during the call does not
                // change the reported status.
                case CALL_STATE_UPDATING:
                case CALL_STATE_ESTABLISHED:
                    return IN_MEETING;
                case CALL_STATE_FINISHED:
                case CALL_STATE_FAILURE:
                    return ENDED;
            }

            // States not listed above, including any added to CallState later, are reported as
            // IDLE.
            return IDLE;
        }
    }

    /**
     * Describes the meeting join statuses
     */
    public enum MeetingReasonCode {
        SUCCESS,           // meeting success (connected or ended)
        UNKNOWN,           // an unknown failure
        STILL_ACTIVE,      // the remote side is busy
        INVITE_REJECTED,   // remote host explicitly rejected the invite
        INVITE_FAILED,     // remote host failed for an unknown or technical reason
        WRONG_ROOM_NUMBER, // the remote/destination number is wrong
        NO_CONNECTION,     // dropped - no connection to remote host
        INVITE_TIMEOUT,    // dropped - host did not sent a response to initial invite
        NETWORK_PROBLEM;   // dropped by local host due to network problems

        /**
         * Helper translates raw media engine call error code to MeetingReasonCode enum
         */
        public static MeetingReasonCode translateErrorCode(CallProperties.CallFinishedErrorCode callFinishedErrorCode) {
            // A null error code throws NullPointerException from the switch.
            switch (callFinishedErrorCode) {
                case CALL_FINISHED_ERROR_CODE_SUCCESS:
                    return SUCCESS;
                case CALL_FINISHED_ERROR_CODE_UNKNOWN:
                    return UNKNOWN;
                case CALL_FINISHED_ERROR_CODE_BUSY:
                    return STILL_ACTIVE;
                // A locked conference and a conference with no free resources both map to
                // INVITE_FAILED, so callers cannot tell them apart.
                case CALL_FINISHED_ERROR_CODE_CONFERENCE_IS_LOCKED:
                case CALL_FINISHED_ERROR_CODE_CONFERENCE_NO_FREE_RESOURCES:
                    return INVITE_FAILED;
                case CALL_FINISHED_ERROR_CODE_DECLINED:
                    return INVITE_REJECTED;
                case CALL_FINISHED_ERROR_CODE_VIDEO_NUMBER_NOT_FOUND:
                    return WRONG_ROOM_NUMBER;
                case CALL_FINISHED_ERROR_CODE_NO_CONNECTION:
                    return NO_CONNECTION;
                case CALL_FINISHED_ERROR_TERMINATED_DUE_TO_NETWORK_PROBLEM:
                    return NETWORK_PROBLEM;
                case CALL_FINISHED_ERROR_CODE_INVITE_TIMEOUT:
                    return INVITE_TIMEOUT;
            }
            // Codes not listed above fall back to UNKNOWN.
            return UNKNOWN;
        }
    }

    /**
     * Describes available languages support by ConXMe SDK
     */
    public enum Language {
        ENGLISH,
        CHINESE
    }

    /**
     * Describes the ConXMe SDK initialization statuses
     */
    public enum InitializationStatus {
        SUCCESS,
        FAILED,
        LICENSE_EXPIRED,
        LICENSE_INVALID,
        UNKNOWN;  // an unknown failure

        /**
         * Helper translates raw media engine field failure codes into enum for SDK
         *
         * @param code source initialization failure code
         * @return InitializationStatus
         */
        public static InitializationStatus translateInitializationCode(MediaEngineController.MECInitializationFailureCode code) {
            // A null code throws NullPointerException from the switch.
            switch (code) {
                case MEC_FAILURE_LICENSE_EXPIRED:
                    return FAILED;
                case MEC_FAILURE_LICENSE_INVALID:
                    return FAILED;
                case MEC_FAILURE_UNKNOWN:
                    return UNKNOWN;
            }
            // Codes not listed above fall through to SUCCESS.
            return SUCCESS;

        }
    }
}
