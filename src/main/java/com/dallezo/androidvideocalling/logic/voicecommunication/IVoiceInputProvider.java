/*
 * Speech recognition contract: initialize reports success as a boolean, startListening delivers
 * recognized phrases to the listener, and stopListening and deinitialize end the session.
 */
package com.dallezo.androidvideocalling.logic.voicecommunication;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Speech to text.
 */
public interface IVoiceInputProvider {
    boolean initialize(Context context);

    void deinitialize();

    void startListening(Listener listener, Intent recognizerIntent);

    void stopListening();

    interface Listener {
        void onVoiceInputResults(List<String> results);
    }
}
