/*
 * Debug switches for echo and noise suppression, AGC and echo cancellation alone, plus readings of
 * background level and input loudness.
 */
package com.dallezo.mediaengine;

public interface DebugMediaControls extends MediaEngineObject {
    boolean getEchoSuppression();
    void setEchoSuppression(boolean value);
    boolean getNoiseSuppression();
    void setNoiseSuppression(boolean value);
    boolean getAGC();
    void setAGC(boolean value);
    boolean getJustEchoCancellation();
    void setJustEchoCancellation(boolean value);
    int getAverageBackgroundLevel();
    DVInputLoudnessState getLoudnessState();
}
