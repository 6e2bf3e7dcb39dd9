package com.dallezo.mediaengine;

public interface MicrosoftUCExtensions extends MediaEngineObject {
}
