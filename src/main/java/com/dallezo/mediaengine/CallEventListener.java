/*
 * Callbacks for one call: state with current and next mode, reason and SIP result code, updated
 * info, transfer offers, presentation states in each direction, FECC changes and VRCP XML.
 */
package com.dallezo.mediaengine;

public interface CallEventListener extends EventListener {
    void onCallState(Call call, DVCallState state, DVCallMode mode, DVCallMode nextMode, DVCallReasonCode reasonCode, int sipResultCode);
    void onUpdatedInfo(Call call, CallInfo callInfo);
    void onTransferOffered(Call call, String endPoint, String displayName);
    void onIncomingPresentationState(Call call, DVPresentationState state, DVPresentationReasonCode reasonCode);
    void onOutgoingPresentationState(Call call, DVPresentationState state, DVPresentationReasonCode reasonCode);
    void onUpdatedFECCState(Call call);
    void onIncomingVRCPMessage(Call call, String xml);
}
