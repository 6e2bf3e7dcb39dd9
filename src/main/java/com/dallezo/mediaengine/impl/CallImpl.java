/*
 * Wraps a native call object behind the Call interface, using the integer handle in nativeThis to
 * identify the native side. Almost every public method copies that handle into a local, throws
 * AlreadyReleased when it is 0, and otherwise forwards its arguments to a private native method of
 * matching name. release and finalize clear the handle, and after that the guarded methods fail.
 * Listener registration lives purely in Java, in a copy-on-write list. The private fire methods
 * walk that list and hand each callback to EventDispatchHelper as a Runnable. No property value is
 * cached on the Java side, so every getter asks native code afresh and every setter writes
 * straight through.
 */
package com.dallezo.mediaengine.impl;

import android.view.Surface;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.CallEventListener;
import com.dallezo.mediaengine.CallInfo;
import com.dallezo.mediaengine.Certificate;
import com.dallezo.mediaengine.DTMFDigit;
import com.dallezo.mediaengine.DTMFTransmissionMode;
import com.dallezo.mediaengine.DVCallMode;
import com.dallezo.mediaengine.DVCallReasonCode;
import com.dallezo.mediaengine.DVCallState;
import com.dallezo.mediaengine.DVPresentationReasonCode;
import com.dallezo.mediaengine.DVPresentationState;
import com.dallezo.mediaengine.DVRemotePeerType;
import com.dallezo.mediaengine.FECCManager;
import com.dallezo.mediaengine.IncomingPresentation;
import com.dallezo.mediaengine.OutgoingPresentation;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implementation of JNI call
 */
public class CallImpl implements Call {
    /**
     * Runs when the garbage collector finalizes the object, so a native call the owner never
     * released is still freed. Because release checks for 0, this does nothing if the owner
     * already called release.
     */
    @Override
    public void finalize() {
        release();
    }
    /**
     * Calling this more than once is harmless: the first call passes the handle to nativeRelease
     * and then stores 0, so every later call, including the one from finalize, sees 0 and returns
     * without touching native code. The field is cleared only after nativeRelease returns, so if
     * nativeRelease throws, the handle stays set.
     */
    @Override
    public void release() {
        // The field is read once into a local so that the test and the native call use the same
        // value; reading the field twice would let a concurrent release change it between the
        // check and the call.
        int nativeThis = this.nativeThis;
        if (nativeThis != 0) {
            nativeRelease(nativeThis);
            this.nativeThis = 0;
        }
    }

    /**
     * Every action below uses the same guard: a handle of 0, whether never assigned or cleared by
     * release, raises AlreadyReleased instead of reaching native code. A new CallImpl starts with
     * 0, so nothing works until other code stores a handle.
     */
    @Override
    public void invite() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeInvite(nativeThis);
    }

    /**
     * Returns nothing, so the effect of answering can only be seen through later getters such as
     * getState or through listener events.
     */
    @Override
    public void answer() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeAnswer(nativeThis);
    }

    /**
     * Like answer and hangup, this takes no arguments; any failure has to surface from native
     * code, because nothing is checked here beyond the handle.
     */
    @Override
    public void refuse() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeRefuse(nativeThis);
    }

    @Override
    public void hangup() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeHangup(nativeThis);
    }

    /**
     * hold and resume are separate native calls with no Java-side state, so calling resume without
     * a prior hold is not rejected here.
     */
    @Override
    public void hold() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeHold(nativeThis);
    }

    @Override
    public void resume() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeResume(nativeThis);
    }

    @Override
    public void reinvite() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeReinvite(nativeThis);
    }

    /**
     * The DTMFDigit is passed to native code unchanged; a null digit is not rejected on this side.
     */
    @Override
    public void sendDTMFTone(DTMFDigit digit) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeSendDTMFTone(nativeThis, digit);
    }

    @Override
    public void remove() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeRemove(nativeThis);
    }

    /**
     * Both strings go to native code as given, with no null or empty check made on this side.
     */
    @Override
    public void transfer(String targetURL, String targetDisplayName) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeTransfer(nativeThis, targetURL, targetDisplayName);
    }

    /**
     * Unlike transfer, this returns a Call, and it is returned directly from the native method
     * with no wrapping or null check.
     */
    @Override
    public Call dualTransfer(String targetURL1, String targetDisplayName1, String targetURL2, String targetDisplayName2) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeDualTransfer(nativeThis, targetURL1, targetDisplayName1, targetURL2, targetDisplayName2);
    }

    /**
     * Returns whatever Call object the native method produces; the Java side neither records it
     * nor links it to this call.
     */
    @Override
    public Call acceptTransfer() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeAcceptTransfer(nativeThis);
    }

    @Override
    public void rejectTransfer() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeRejectTransfer(nativeThis);
    }

    /**
     * showHistoryInfo is a boxed Boolean, so null is a legal argument from Java and is forwarded
     * to native code as null rather than as false.
     */
    @Override
    public void redirect(String targetURL, Boolean showHistoryInfo) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeRedirect(nativeThis, targetURL, showHistoryInfo);
    }

    /**
     * The outgoing message is forwarded as is. Incoming messages are read through
     * getIncomingVRCPMessage and announced by fireOnIncomingVRCPMessage.
     */
    @Override
    public void sendVRCPMessage(String message) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeSendVRCPMessage(nativeThis, message);
    }

    /**
     * Iteration in the fire methods runs over a snapshot of this copy-on-write list. A callback
     * that adds or removes listeners therefore causes no ConcurrentModificationException, and a
     * listener added during a loop misses that event. Each change copies the backing array, which
     * suits a list that changes rarely but is read on every event. The field is public, so code
     * can also change it directly without going through addEventListener.
     */
    public CopyOnWriteArrayList<CallEventListener> listeners = new CopyOnWriteArrayList<CallEventListener>();

    /**
     * toString uses this getter, so the handle guard here also governs whether the object can be
     * printed.
     */
    @Override
    public String getCallID() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetCallID(nativeThis);
    }

    @Override
    public String getOriginalCallID() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetOriginalCallID(nativeThis);
    }

    @Override
    public String getConversationID() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetConversationID(nativeThis);
    }

    /**
     * State, mode, next mode and reason code are each fetched by a separate native call, so
     * reading them one after another does not give a consistent snapshot. The onCallState event
     * carries all five values together.
     */
    @Override
    public DVCallState getState() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetState(nativeThis);
    }

    @Override
    public DVCallMode getMode() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetMode(nativeThis);
    }

    @Override
    public DVCallMode getNextMode() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetNextMode(nativeThis);
    }

    @Override
    public DVCallReasonCode getReasonCode() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetReasonCode(nativeThis);
    }

    /**
     * Returned as a plain int from native code; no mapping or range check is applied here.
     */
    @Override
    public int getSIPResultCode() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetSIPResultCode(nativeThis);
    }

    @Override
    public boolean getHasAudio() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetHasAudio(nativeThis);
    }

    @Override
    public boolean getHasVideo() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetHasVideo(nativeThis);
    }

    /**
     * This getter, getVideoMode and the allowed-mode getters and setters all pass raw ints; this
     * class gives the numbers no meaning.
     */
    @Override
    public int getAudioMode() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetAudioMode(nativeThis);
    }

    @Override
    public int getVideoMode() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetVideoMode(nativeThis);
    }

    /**
     * The Certificate object comes straight from native code, and no null check is made here.
     */
    @Override
    public Certificate getRemoteCertificate() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetRemoteCertificate(nativeThis);
    }

    @Override
    public boolean getLyncEmergencyCall() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetLyncEmergencyCall(nativeThis);
    }

    @Override
    public boolean getH323Call() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetH323Call(nativeThis);
    }

    @Override
    public DVRemotePeerType getRemotePeerType() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetRemotePeerType(nativeThis);
    }

    /**
     * Each call asks native code again; listeners receive the same kind of object through
     * fireOnUpdatedInfo.
     */
    @Override
    public CallInfo getCallInfo() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetCallInfo(nativeThis);
    }

    @Override
    public boolean getUseRemoteOffer() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetUseRemoteOffer(nativeThis);
    }

    /**
     * Every setter has the same shape: the value goes to native code with no range or consistency
     * check and is not stored on the Java side. The matching getter therefore reports whatever
     * native code keeps, which may differ from what was set.
     */
    @Override
    public void setUseRemoteOffer(boolean value) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeSetUseRemoteOffer(nativeThis, value);
    }

    @Override
    public boolean getAllowAudio() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetAllowAudio(nativeThis);
    }

    @Override
    public void setAllowAudio(boolean value) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeSetAllowAudio(nativeThis, value);
    }

    @Override
    public boolean getAllowVideo() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetAllowVideo(nativeThis);
    }

    @Override
    public void setAllowVideo(boolean value) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeSetAllowVideo(nativeThis, value);
    }

    @Override
    public boolean getOfferVideo() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetOfferVideo(nativeThis);
    }

    @Override
    public void setOfferVideo(boolean value) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeSetOfferVideo(nativeThis, value);
    }

    @Override
    public boolean getAcceptVideo() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetAcceptVideo(nativeThis);
    }

    @Override
    public void setAcceptVideo(boolean value) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeSetAcceptVideo(nativeThis, value);
    }

    @Override
    public boolean getOfferPresentation() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetOfferPresentation(nativeThis);
    }

    @Override
    public void setOfferPresentation(boolean value) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeSetOfferPresentation(nativeThis, value);
    }

    @Override
    public boolean getAcceptPresentation() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetAcceptPresentation(nativeThis);
    }

    @Override
    public void setAcceptPresentation(boolean value) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeSetAcceptPresentation(nativeThis, value);
    }

    @Override
    public boolean getUseDynamicBandwidth() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetUseDynamicBandwidth(nativeThis);
    }

    @Override
    public void setUseDynamicBandwidth(boolean value) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeSetUseDynamicBandwidth(nativeThis, value);
    }

    @Override
    public int getAllowedAudioMode() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetAllowedAudioMode(nativeThis);
    }

    /**
     * The int goes through unchecked, so any value, including a negative one, reaches native code.
     */
    @Override
    public void setAllowedAudioMode(int value) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeSetAllowedAudioMode(nativeThis, value);
    }

    @Override
    public int getAllowedVideoMode() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetAllowedVideoMode(nativeThis);
    }

    @Override
    public void setAllowedVideoMode(int value) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeSetAllowedVideoMode(nativeThis, value);
    }

    @Override
    public DTMFTransmissionMode getDTMFTransmitMode() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetDTMFTransmitMode(nativeThis);
    }

    @Override
    public void setDTMFTransmitMode(DTMFTransmissionMode value) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeSetDTMFTransmitMode(nativeThis, value);
    }

    @Override
    public int getMaximumReceiveBitrate() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetMaximumReceiveBitrate(nativeThis);
    }

    /**
     * Java enforces no ordering between the maximum, preferred and minimum bitrates. For example,
     * setting a maximum of 100 while the preferred rate is 500 reaches native code unchanged.
     */
    @Override
    public void setMaximumReceiveBitrate(int value) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeSetMaximumReceiveBitrate(nativeThis, value);
    }

    @Override
    public int getPreferredReceiveBitrate() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetPreferredReceiveBitrate(nativeThis);
    }

    @Override
    public void setPreferredReceiveBitrate(int value) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeSetPreferredReceiveBitrate(nativeThis, value);
    }

    @Override
    public int getMaximumTransmitBitrate() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetMaximumTransmitBitrate(nativeThis);
    }

    @Override
    public void setMaximumTransmitBitrate(int value) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeSetMaximumTransmitBitrate(nativeThis, value);
    }

    @Override
    public int getMinimumTransmitBitrate() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetMinimumTransmitBitrate(nativeThis);
    }

    /**
     * The minimum is not compared with getMaximumTransmitBitrate here, so a minimum above the
     * maximum is forwarded as is.
     */
    @Override
    public void setMinimumTransmitBitrate(int value) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeSetMinimumTransmitBitrate(nativeThis, value);
    }

    /**
     * The negotiated rates have only getters, unlike the limits above, which have setters; both
     * values are read fresh from native code on every call.
     */
    @Override
    public int getNegotiatedTransmitBitrate() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetNegotiatedTransmitBitrate(nativeThis);
    }

    @Override
    public int getNegotiatedReceiveBitrate() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetNegotiatedReceiveBitrate(nativeThis);
    }

    @Override
    public String getTransferTargetURL() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetTransferTargetURL(nativeThis);
    }

    @Override
    public String getTransferTargetDisplayName() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetTransferTargetDisplayName(nativeThis);
    }

    /**
     * Returns the Call object produced by native code without any caching, so two calls may or may
     * not yield the same Java instance.
     */
    @Override
    public Call getPreviousCall() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetPreviousCall(nativeThis);
    }

    @Override
    public IncomingPresentation getIncomingPresentation() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetIncomingPresentation(nativeThis);
    }

    /**
     * Like the incoming counterpart, the presentation object is fetched fresh from native code on
     * every call; state changes for each direction reach listeners through their own fire method.
     */
    @Override
    public OutgoingPresentation getOutgoingPresentation() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetOutgoingPresentation(nativeThis);
    }

    @Override
    public String getIncomingVRCPMessage() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetIncomingVRCPMessage(nativeThis);
    }

    /**
     * Returns an Android Surface from native code. setVideoWindowHandle passes a Surface the other
     * way, and a null Surface is not rejected on either path.
     */
    @Override
    public Surface getVideoWindowHandle() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetVideoWindowHandle(nativeThis);
    }

    @Override
    public void setVideoWindowHandle(Surface value) {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeSetVideoWindowHandle(nativeThis, value);
    }

    /**
     * The manager comes from native code; changes to its state reach listeners as
     * onUpdatedFECCState, which carries no data of its own.
     */
    @Override
    public FECCManager getFECCManager() {
        int nativeThis = this.nativeThis;
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetFECCManager(nativeThis);
    }

    /**
     * There is no handle guard here, so listeners can still be added or removed after release.
     * Adding the same listener twice stores it twice, and it then receives every event twice.
     */
    @Override
    public void addEventListener(CallEventListener listener) {
        listeners.add(listener);
    }

    /**
     * CopyOnWriteArrayList.remove drops only the first equal entry, so a listener added twice
     * needs two removals; removing a listener that is absent does nothing.
     */
    @Override
    public void removeEventListener(CallEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * For each listener in the snapshot, this wraps the callback in a Runnable and passes it,
     * together with the listener, to EventDispatchHelper.dispatchCallback. Whether the callback
     * runs immediately or later is up to that helper. The parameters are final so the anonymous
     * Runnable can capture them.
     */
    private void fireOnCallState(final DVCallState state, final DVCallMode mode, final DVCallMode nextMode, final DVCallReasonCode reasonCode, final int sipResultCode) {
        for (final CallEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                @Override
                public void run() {
                    // CallImpl.this names the enclosing call; a plain this here would refer to the
                    // Runnable.
                    listener.onCallState(CallImpl.this, state, mode, nextMode, reasonCode, sipResultCode);
                }
            });
        }
    }

    /**
     * Uses the same dispatch pattern, passing one CallInfo instance unchanged to every listener,
     * so all listeners share that object.
     */
    private void fireOnUpdatedInfo(final CallInfo callInfo) {
        for (final CallEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                @Override
                public void run() {
                    listener.onUpdatedInfo(CallImpl.this, callInfo);
                }
            });
        }
    }

    /**
     * The two strings are captured when the event is fired, so a listener sees exactly these
     * values even if the call's transfer getters report something else later.
     */
    private void fireOnTransferOffered(final String targetURL, final String targetDisplayName) {
        for (final CallEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                @Override
                public void run() {
                    listener.onTransferOffered(CallImpl.this, targetURL, targetDisplayName);
                }
            });
        }
    }

    /**
     * The incoming and outgoing presentation events take the same argument types but call
     * different listener methods, which is what lets a listener tell the direction apart.
     */
    private void fireOnIncomingPresentationState(final DVPresentationState state, final DVPresentationReasonCode reasonCode) {
        for (final CallEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                @Override
                public void run() {
                    listener.onIncomingPresentationState(CallImpl.this, state, reasonCode);
                }
            });
        }
    }

    /**
     * This mirrors fireOnIncomingPresentationState except that it calls
     * onOutgoingPresentationState.
     */
    private void fireOnOutgoingPresentationState(final DVPresentationState state, final DVPresentationReasonCode reasonCode) {
        for (final CallEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                @Override
                public void run() {
                    listener.onOutgoingPresentationState(CallImpl.this, state, reasonCode);
                }
            });
        }
    }

    /**
     * Carries only the call itself, so a listener has to read details through getFECCManager. That
     * call throws AlreadyReleased if the call has been released by the time the callback runs.
     */
    private void fireOnUpdatedFECCState() {
        for (final CallEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                @Override
                public void run() {
                    listener.onUpdatedFECCState(CallImpl.this);
                }
            });
        }
    }

    /**
     * The message string is captured when the event is fired and is handed to each listener
     * unchanged.
     */
    private void fireOnIncomingVRCPMessage(final String message) {
        for (final CallEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                @Override
                public void run() {
                    listener.onIncomingVRCPMessage(CallImpl.this, message);
                }
            });
        }
    }

    /**
     * Delegates to getCallID, so printing or logging a released or never-initialised CallImpl
     * throws AlreadyReleased instead of returning text.
     */
    @Override
    public String toString() {
        return this.getCallID();
    }

    /**
     * Each native method receives the handle as an explicit int argument rather than reading the
     * field, so the Java wrapper decides which handle value is used.
     */
    private native void nativeRelease(int nativeThis);

    private native void nativeInvite(int nativeThis);

    private native void nativeAnswer(int nativeThis);

    private native void nativeRefuse(int nativeThis);

    private native void nativeHangup(int nativeThis);

    private native void nativeHold(int nativeThis);

    private native void nativeResume(int nativeThis);

    private native void nativeReinvite(int nativeThis);

    private native void nativeSendDTMFTone(int nativeThis, DTMFDigit tone);

    private native void nativeRemove(int nativeThis);

    private native void nativeTransfer(int nativeThis, String targetURL, String targetDisplayName);

    /**
     * Declared to return a Call; dualTransfer passes that result straight to its caller.
     */
    private native Call nativeDualTransfer(int nativeThis, String targetURL1, String targetDisplayName1, String targetURL2, String targetDisplayName2);

    private native Call nativeAcceptTransfer(int nativeThis);

    private native void nativeRejectTransfer(int nativeThis);

    /**
     * Declared with a boxed Boolean to match redirect, so null can cross into native code.
     */
    private native void nativeRedirect(int nativeThis, String targetURL, Boolean showHistoryInfo);

    private native void nativeSendVRCPMessage(int nativeThis, String message);

    private native String nativeGetCallID(int nativeThis);

    private native String nativeGetOriginalCallID(int nativeThis);

    private native String nativeGetConversationID(int nativeThis);

    private native DVCallState nativeGetState(int nativeThis);

    private native DVCallMode nativeGetMode(int nativeThis);

    private native DVCallMode nativeGetNextMode(int nativeThis);

    private native DVCallReasonCode nativeGetReasonCode(int nativeThis);

    private native int nativeGetSIPResultCode(int nativeThis);

    private native boolean nativeGetHasAudio(int nativeThis);

    private native boolean nativeGetHasVideo(int nativeThis);

    private native int nativeGetAudioMode(int nativeThis);

    private native int nativeGetVideoMode(int nativeThis);

    private native Certificate nativeGetRemoteCertificate(int nativeThis);

    private native boolean nativeGetLyncEmergencyCall(int nativeThis);

    private native boolean nativeGetH323Call(int nativeThis);

    private native DVRemotePeerType nativeGetRemotePeerType(int nativeThis);

    private native CallInfo nativeGetCallInfo(int nativeThis);

    private native boolean nativeGetUseRemoteOffer(int nativeThis);

    private native void nativeSetUseRemoteOffer(int nativeThis, boolean value);

    private native boolean nativeGetAllowAudio(int nativeThis);

    private native void nativeSetAllowAudio(int nativeThis, boolean value);

    private native boolean nativeGetAllowVideo(int nativeThis);

    private native void nativeSetAllowVideo(int nativeThis, boolean value);

    private native boolean nativeGetOfferVideo(int nativeThis);

    private native void nativeSetOfferVideo(int nativeThis, boolean value);

    private native boolean nativeGetAcceptVideo(int nativeThis);

    private native void nativeSetAcceptVideo(int nativeThis, boolean value);

    private native boolean nativeGetOfferPresentation(int nativeThis);

    private native void nativeSetOfferPresentation(int nativeThis, boolean value);

    private native boolean nativeGetAcceptPresentation(int nativeThis);

    private native void nativeSetAcceptPresentation(int nativeThis, boolean value);

    private native boolean nativeGetUseDynamicBandwidth(int nativeThis);

    private native void nativeSetUseDynamicBandwidth(int nativeThis, boolean value);

    private native int nativeGetAllowedAudioMode(int nativeThis);

    private native void nativeSetAllowedAudioMode(int nativeThis, int value);

    private native int nativeGetAllowedVideoMode(int nativeThis);

    private native void nativeSetAllowedVideoMode(int nativeThis, int value);

    private native DTMFTransmissionMode nativeGetDTMFTransmitMode(int nativeThis);

    private native void nativeSetDTMFTransmitMode(int nativeThis, DTMFTransmissionMode value);

    private native int nativeGetMaximumReceiveBitrate(int nativeThis);

    private native void nativeSetMaximumReceiveBitrate(int nativeThis, int value);

    private native int nativeGetPreferredReceiveBitrate(int nativeThis);

    private native void nativeSetPreferredReceiveBitrate(int nativeThis, int value);

    private native int nativeGetMaximumTransmitBitrate(int nativeThis);

    private native void nativeSetMaximumTransmitBitrate(int nativeThis, int value);

    private native int nativeGetMinimumTransmitBitrate(int nativeThis);

    private native void nativeSetMinimumTransmitBitrate(int nativeThis, int value);

    private native int nativeGetNegotiatedTransmitBitrate(int nativeThis);

    private native int nativeGetNegotiatedReceiveBitrate(int nativeThis);

    private native String nativeGetTransferTargetURL(int nativeThis);

    private native String nativeGetTransferTargetDisplayName(int nativeThis);

    private native Call nativeGetPreviousCall(int nativeThis);

    private native IncomingPresentation nativeGetIncomingPresentation(int nativeThis);

    private native OutgoingPresentation nativeGetOutgoingPresentation(int nativeThis);

    private native String nativeGetIncomingVRCPMessage(int nativeThis);

    private native Surface nativeGetVideoWindowHandle(int nativeThis);

    /**
     * Takes an Android Surface, or null, exactly as passed to setVideoWindowHandle.
     */
    private native void nativeSetVideoWindowHandle(int nativeThis, Surface value);

    private native FECCManager nativeGetFECCManager(int nativeThis);

    /**
     * Handle to the native call object, where 0 means there is none. This class only ever writes 0
     * to it, in release, so a usable value must be stored by other code. Because the field is
     * public, it can be read or overwritten from anywhere.
     */
    public int nativeThis;

}
