/*
 * Wraps one native participant object behind the Participant interface: the int field nativeThis
 * holds its handle, and each public method passes that handle as the first argument to a matching
 * private native method. Every getter and action checks the handle first and throws
 * AlreadyReleased once it is zero. release, called directly or from finalize, frees the native
 * side and zeroes the handle, after which every method except release and finalize throws.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.DVParticipantMediaMode;
import com.dallezo.mediaengine.DVParticipantMediaState;
import com.dallezo.mediaengine.DVParticipantReasonCode;
import com.dallezo.mediaengine.DVParticipantSelfVideoVisibility;
import com.dallezo.mediaengine.DVParticipantState;
import com.dallezo.mediaengine.DVParticipantVideoBroadcastState;
import com.dallezo.mediaengine.DVRecordingSessionState;
import com.dallezo.mediaengine.Participant;

/**
 * Participant implementation object
 */
public class ParticipantImpl implements Participant {
    /**
     * A zero value means there is no native object to act on; any nonzero value is handed
     * unchanged to every native call, so the field is written by nothing in this class except
     * release.
     */
    public int nativeThis;
    
    /**
     * Runs when the garbage collector reclaims the object, so a participant that was never
     * released still frees its native side; after an explicit release this finds a zero handle and
     * does nothing.
     */
    public void finalize()
    {
        release();
    }
    
    public void release()
    {
        // The guard makes release idempotent: a second call, or the finalize that follows an
        // explicit release, sees zero and skips nativeRelease.
        if(nativeThis != 0) {
            nativeRelease(nativeThis);
            // Zeroing after the native free means later calls throw AlreadyReleased instead of
            // passing a handle whose native object is gone.
            nativeThis = 0;
        }
    }
    
    public String getID()
    {
        // The zero check here is the pattern every accessor and action below repeats before
        // touching native code.
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetID(nativeThis);
    }

    /**
     * Returns a URI associated with this participant.
     * @return participant URI
     */
    public String getURI()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetURI(nativeThis);
    }
    
    /**
     * Returns call ID associated with this participant
     * @return call ID
     */
    public String getCallID()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetCallID(nativeThis);
    }

    public String getDisplayName()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetDisplayName(nativeThis);    
    }
    
    /**
     * Checks if this participant is the owning user
     * @return true if it's the owning user
     */
    public boolean getIsSelf()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetIsSelf(nativeThis);
    }

    public DVParticipantState getState()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetState(nativeThis);
    }
    
    public DVParticipantMediaState getMediaState()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetMediaState(nativeThis);
    }

    public DVParticipantMediaMode getMediaMode()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetMediaMode(nativeThis);
    }
    
    public DVParticipantReasonCode getReasonCode()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetReasonCode(nativeThis);
    }
    
    /**
     * The code comes back as a raw int from native code with no mapping or range check in Java.
     */
    public int getSIPResultCode()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetSIPResultCode(nativeThis);
    }

    /**
     * The raw int from native code is returned as is; isActionAllowed asks native code about one
     * action value instead of reading this int in Java.
     */
    public int getAllowedActions()
    { 
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetAllowedActions(nativeThis); 
    }
    
    public DVParticipantSelfVideoVisibility getSelfVideoVisibility()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetSelfVideoVisibility(nativeThis);
    }
    
    public DVParticipantVideoBroadcastState getVideoBroadcastState()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoBroadcastState(nativeThis);
    }

    public String getVideoLayout()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoLayout(nativeThis);
    }
    
    public boolean getIsMaintenance()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetIsMaintenance(nativeThis);
    }

    public boolean getIsHighPriority()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetIsHighPriority(nativeThis);
    }
    
    public DVRecordingSessionState getRecordingState()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetRecordingState(nativeThis);
    }

    /**
     * hold, resume, hangup, mute, unmute and remove each forward one call with no arguments beyond
     * the handle and return nothing, so any outcome must be read back through the getters.
     */
    public void hold()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeHold(nativeThis);
    }

    public void resume()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeResume(nativeThis);
    }

    public void hangup()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeHangup(nativeThis);
    }
    
    public void mute()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeMute(nativeThis);
    }
    
    public void unmute()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeUnmute(nativeThis);
    }

    public void remove()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeRemove(nativeThis);
    }
    
    /**
     * hideSelfVideo and showSelfVideo pair with getSelfVideoVisibility, which reads the state back
     * from native code.
     */
    public void hideSelfVideo()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeHideSelfVideo(nativeThis);
    }
    
    public void showSelfVideo()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeShowSelfVideo(nativeThis);
    }
    
    public void startVideoBroadcast()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeStartVideoBroadcast(nativeThis);
    }
    
    public void stopVideoBroadcast()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeStopVideoBroadcast(nativeThis);
    }

    /**
     * The layout string goes to native code unchanged; Java does no null or format check.
     */
    public void modifyVideoLayout(String layout)
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeModifyVideoLayout(nativeThis, layout);
    }
    
    public boolean isActionAllowed(int action)
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        // The action value goes to native code unchanged and the boolean comes straight back.
        return nativeIsActionAllowed(nativeThis, action);
    }

    public void enableTagging(boolean enable)
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeEnableTagging(nativeThis, enable);
    }

    /**
     * Data and screen coordinates are forwarded as four separate ints in the order dataX, dataY,
     * screenX, screenY; Java does no scaling or bounds check.
     */
    public void click(int dataX, int dataY, int screenX, int screenY)
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeClick(nativeThis, dataX, dataY, screenX, screenY);
    }

    /**
     * Neither the pane index nor the layout string is checked here; both pass straight through
     * with the handle.
     */
    public void modifyVideoLayoutPane(int pane, String layout)
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeModifyVideoLayoutPane(nativeThis, pane, layout);
    }

    /**
     * Sends notification mute request
     */
    public void muteNotification(boolean disable, boolean block)
    {
        // Both flags are forwarded unchanged; the guard above still throws AlreadyReleased first
        // when the handle is zero.
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeMuteNotification(nativeThis, disable, block);
    }

    /**
     * Returns a string rep.
     */
    public String toString()
    {
        // Because this goes through getID, converting a released participant to a string, for
        // example in a log message, throws AlreadyReleased rather than returning text.
        return getID();
    }

    /* Internal */
    private native void nativeRelease(int thiz);
    /**
     * Each native method takes the handle as an int named thiz, and each public method above calls
     * exactly one of them.
     */
    private native String nativeGetID(int thiz);
    private native String nativeGetURI(int thiz);
    private native String nativeGetCallID(int thiz);
    private native String nativeGetDisplayName(int thiz);
    private native boolean nativeGetIsSelf(int thiz);
    private native DVParticipantState nativeGetState(int thiz);
    private native DVParticipantMediaState nativeGetMediaState(int thiz);
    private native DVParticipantMediaMode nativeGetMediaMode(int thiz);
    private native DVParticipantReasonCode nativeGetReasonCode(int thiz);
    private native int nativeGetSIPResultCode(int thiz);
    private native int nativeGetAllowedActions(int thiz);
    private native DVParticipantSelfVideoVisibility nativeGetSelfVideoVisibility(int thiz);
    private native DVParticipantVideoBroadcastState nativeGetVideoBroadcastState(int thiz);
    private native String nativeGetVideoLayout(int thiz);
    private native boolean nativeGetIsMaintenance(int thiz);
    private native boolean nativeGetIsHighPriority(int thiz);
    private native DVRecordingSessionState nativeGetRecordingState(int thiz);
    private native void nativeHold(int thiz);
    private native void nativeResume(int thiz);
    private native void nativeHangup(int thiz);
    private native void nativeMute(int thiz);
    private native void nativeUnmute(int thiz);
    private native void nativeRemove(int thiz);
    private native void nativeHideSelfVideo(int thiz);
    private native void nativeShowSelfVideo(int thiz);
    private native void nativeStartVideoBroadcast(int thiz);
    private native void nativeStopVideoBroadcast(int thiz);
    private native void nativeModifyVideoLayout(int thiz, String layout);
    private native boolean nativeIsActionAllowed(int thiz, int action);
    private native void nativeEnableTagging(int thiz, boolean enable);
    private native void nativeClick(int thiz, int dataX, int dataY, int screenX, int screenY);
    private native void nativeModifyVideoLayoutPane(int thiz, int pane, String layout);
    private native void nativeMuteNotification(int thiz, boolean disable, boolean block);
}
