package com.dallezo.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

/**
 * This adapter class provides default implementations of the methods from the CallEventListener interface.
 */
public class CallEventAdapter extends EventAdapter implements CallEventListener {

    /**
     * Constructs a CallEventAdapter object.
     *
     * @param activity Activity on whose thread events will be occurring
     */
    public CallEventAdapter(Activity activity) {
        super((activity));
    }

    /**
     * Constructs a CallEventAdapter object.
     *
     * @param view View, belonging to an activity, on whose thread events will be occuring
     */
    public CallEventAdapter(View view) {
        super(view);
    }

    /**
     * Constructs a CallEventAdapter object.
     *
     * @param handler on whose thread events will be occurring
     */
    public CallEventAdapter(Handler handler) {
        super(handler);
    }

    /**
     * Every callback is empty, so subclasses override only the ones they need. A method added to
     * CallEventListener needs an empty override here, or this concrete class stops compiling.
     */
    @Override
    public void onCallState(Call call, DVCallState state, DVCallMode mode, DVCallMode nextMode, DVCallReasonCode reasonCode, int sipResultCode) {
    }

    @Override
    public void onUpdatedInfo(Call call, CallInfo callInfo) {
    }

    @Override
    public void onUpdatedFECCState(Call call) {
    }

    @Override
    public void onIncomingVRCPMessage(Call call, String xml) {
    }

    /**
     * The incoming and outgoing presentation callbacks share one state type and one reason code
     * type.
     */
    @Override
    public void onIncomingPresentationState(Call call, DVPresentationState state, DVPresentationReasonCode reasonCode) {
    }

    @Override
    public void onOutgoingPresentationState(Call call, DVPresentationState state, DVPresentationReasonCode reasonCode) {
    }

    @Override
    public void onTransferOffered(Call call, String endPoint, String displayName) {
    }
}
