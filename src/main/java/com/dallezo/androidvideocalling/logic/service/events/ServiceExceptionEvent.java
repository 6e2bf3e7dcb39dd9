package com.dallezo.androidvideocalling.logic.service.events;

/**
 * Event to signal uncaught exception of the service
 */
public class ServiceExceptionEvent extends ServiceEvent {

    /**
     * Set from the constructor's isCritical argument and read through isCritical().
     */
    public boolean mIsCritical;


    public ServiceExceptionEvent(boolean isCritical) {
        this.mIsCritical = isCritical;
    }


    public boolean isCritical() {
        return this.mIsCritical;
    }

}
