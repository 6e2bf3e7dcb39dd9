// Stand-in for the native media engine library's Java entry point (com.dallezo.mediaengine.MediaEngineLibrary,
// which loads libmediaengine and creates its MediaEngineImpl): creates the pure-Java engine of
// com.dallezo.mediaengine.standin instead.
package com.dallezo.mediaengine;

import android.content.Context;

import com.dallezo.mediaengine.standin.Engine;

public final class MediaEngineLibrary {
    private MediaEngineLibrary() {
    }

    public static MediaEngine createMediaEngine(Context context) {
        return Engine.create(context);
    }

    /** Where the native crash handler would write its dumps; this engine has no native code to crash. */
    public static void setBreakpadPath(String path) {
    }
}
