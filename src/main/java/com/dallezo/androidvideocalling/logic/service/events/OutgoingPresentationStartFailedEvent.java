package com.dallezo.androidvideocalling.logic.service.events;

/**
 * Event is fired
 * when share files into Outgoing presentation failed
 */
public class OutgoingPresentationStartFailedEvent extends ServiceEvent {

    public ErrorCode errorCode;


    public OutgoingPresentationStartFailedEvent(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return this.errorCode;
    }


    /**
     * Why the outgoing presentation could not start: loading failed or memory ran out.
     */
    public static enum ErrorCode {
        ERROR_CODE_LOAD_FAILED,
        ERROR_CODE_OUT_OF_MEMORY
    }

}
