/*
 * Wraps a native custom video layout behind an int handle, forwarding each call with that handle
 * to a native method after checking that the handle is not 0. Callers read the logical width and
 * height, then add, remove or edit panes by their x and y position and call apply. Pane calls
 * carry only coordinates, sizes, a source and a participant, and this class stores no pane state,
 * so any record of panes lives behind the handle. release frees the handle, and finalize calls
 * release as a fallback.
 */
package com.dallezo.mediaengine.impl;

public class CustomVideoLayoutImpl
        implements com.dallezo.mediaengine.CustomVideoLayout {

    public int nativeThis;

    public void finalize() {
        release();
    }

    public void release() {
        if (nativeThis != 0) {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

    public int getLogicalWidth() {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeGetLogicalWidth(nativeThis);
    }

    public int getLogicalHeight() {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeGetLogicalHeight(nativeThis);
    }

    public void addPane(
            com.dallezo.mediaengine.DVCustomVideoLayoutVideoSource source,
            com.dallezo.mediaengine.Participant pParticipant, int x, int y,
            int width, int height) {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        // Coordinates and sizes reach the native side with no range or null check in Java, and
        // source and pParticipant are passed as given.
        nativeAddPane(nativeThis, source, pParticipant, x, y, width, height);
    }

    public void removePane(int x, int y) {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        // A pane is named here only by its x and y, so removal passes those two values and no size
        // or participant.
        nativeRemovePane(nativeThis, x, y);
    }

    public void editPane(int srcX, int srcY, int destX, int destY, int width,
            int height) {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        // srcX and srcY pick the existing pane by position; destX, destY, width and height are
        // forwarded unchanged, with no range check in Java.
        nativeEditPane(nativeThis, srcX, srcY, destX, destY, width, height);
    }

    public void apply() {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        nativeApply(nativeThis);
    }

    private native void nativeRelease(int objectRef);

    private native int nativeGetLogicalWidth(int objectRef);

    private native int nativeGetLogicalHeight(int objectRef);

    private native void nativeAddPane(int objectRef,
            com.dallezo.mediaengine.DVCustomVideoLayoutVideoSource source,
            com.dallezo.mediaengine.Participant pParticipant, int x, int y,
            int width, int height);

    private native void nativeRemovePane(int objectRef, int x, int y);

    private native void nativeEditPane(int objectRef, int srcX, int srcY,
            int destX, int destY, int width, int height);

    private native void nativeApply(int objectRef);
}
