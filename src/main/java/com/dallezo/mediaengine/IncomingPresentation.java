/*
 * Incoming presentation: the Surface it draws into, its state and reason, and a way to stop it.
 */
package com.dallezo.mediaengine;

import android.view.Surface;

public interface IncomingPresentation extends MediaEngineObject {
    Surface getVideoWindowHandle();
    void setVideoWindowHandle(Surface videoWindowHandle);
    DVPresentationReasonCode getReasonCode();
    DVPresentationState getPresentationState();
    void stopPresentation();
}
