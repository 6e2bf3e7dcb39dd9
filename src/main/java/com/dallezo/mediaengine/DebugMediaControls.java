package com.dallezo.mediaengine;

public interface DebugMediaControls extends MediaEngineObject {
}
