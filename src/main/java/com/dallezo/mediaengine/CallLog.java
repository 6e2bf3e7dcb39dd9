package com.dallezo.mediaengine;

public interface CallLog extends MediaEngineObject {
}
