/*
 * Reports a SIP registration state together with a SipRegistrationErrorCode, both EndpointHelper
 * types stored as passed. The two travel in one event so a receiver can read the error code
 * alongside the state; the constructor places no restriction on which combinations appear.
 */
package com.dallezo.androidvideocalling.logic.service.events;

import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;

public class SIPRegistrationStateChangedEvent extends ServiceEvent {

    public EndpointHelper.SipRegistrationState sipRegistrationState;
    public EndpointHelper.SipRegistrationErrorCode sipRegistrationErrorCode;


    public SIPRegistrationStateChangedEvent(EndpointHelper.SipRegistrationState sipRegistrationState,
                                            EndpointHelper.SipRegistrationErrorCode sipRegistrationErrorCode) {
        this.sipRegistrationState = sipRegistrationState;
        this.sipRegistrationErrorCode = sipRegistrationErrorCode;
    }


    public EndpointHelper.SipRegistrationState getSipRegistrationState() {
        return sipRegistrationState;
    }

    public EndpointHelper.SipRegistrationErrorCode getSipRegistrationErrorCode() {
        return sipRegistrationErrorCode;
    }

}
