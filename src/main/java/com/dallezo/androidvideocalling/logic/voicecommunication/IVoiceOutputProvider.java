/*
 * Speech output contract in which initialization reports success or failure through InitListener
 * instead of a return value.
 */
package com.dallezo.androidvideocalling.logic.voicecommunication;

import android.content.Context;

/**
 * Text to speech.
 */
public interface IVoiceOutputProvider {
    void initialize(Context context, InitListener initListener);

    void deinitialize();

    void speak(String text);

    interface InitListener {
        void onInitSuccess();

        void onInitFailed();
    }
}
