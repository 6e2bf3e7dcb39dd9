package com.dallezo.mediaengine;

public interface FECCManager extends MediaEngineObject {
}
