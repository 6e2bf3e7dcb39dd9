package com.dallezo.mediaengine;

import android.view.Surface;

public interface WindowHandles extends MediaEngineObject {
    void add(Surface windowHandle);
    void removeAll();
}
