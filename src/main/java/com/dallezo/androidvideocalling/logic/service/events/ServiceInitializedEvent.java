/*
 * Reports the result of service initialization as a success flag plus a
 * MediaEngineController.MECInitializationFailureCode. Both values are stored as passed, and the
 * constructor does not check that a failure code comes only with an unsuccessful result.
 */
package com.dallezo.androidvideocalling.logic.service.events;

import com.dallezo.androidvideocalling.logic.service.MediaEngineController;

/**
 * Event is fired
 * when service was initialized.
 */
public class ServiceInitializedEvent extends ServiceEvent {
    public boolean isSuccessful;
    public MediaEngineController.MECInitializationFailureCode mecInitializationFailureCode;


    public ServiceInitializedEvent(boolean isSuccessful, MediaEngineController.MECInitializationFailureCode mecInitializationFailureCode) {
        this.isSuccessful = isSuccessful;
        this.mecInitializationFailureCode = mecInitializationFailureCode;
    }


    public boolean isSuccessful() {
        return isSuccessful;
    }

    public MediaEngineController.MECInitializationFailureCode getFailureCode() {
        return mecInitializationFailureCode;
    }
}
