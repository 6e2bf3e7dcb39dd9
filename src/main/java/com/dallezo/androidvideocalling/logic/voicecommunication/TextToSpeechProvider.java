/*
 * Wraps the platform TextToSpeech engine behind the voice-output interface. initialize constructs
 * the engine and returns at once. The engine reports readiness later through a callback, which
 * sets the initialized flag and tells the caller's InitListener whether it succeeded or failed.
 * deinitialize shuts the engine down and clears both fields, so initialize can run again.
 */
package com.dallezo.androidvideocalling.logic.voicecommunication;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides text-to-speech functionality via TextToSpeech.
 */
public class TextToSpeechProvider implements IVoiceOutputProvider {

    public static final Logger LOG = LoggerFactory.getLogger(TextToSpeechProvider.class);

    public boolean initialized;

    public TextToSpeech textToSpeech;

    private boolean isInitialized() {
        return initialized;
    }

    @Override
    public void initialize(Context context, final InitListener initListener) {
        LOG.debug("initialize");

        if (isInitialized()) {
            LOG.debug("Already initialized, skip");
            return;
        }

        TextToSpeech.OnInitListener onInitListener = new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Only TextToSpeech.SUCCESS counts as ready; any other status keeps the flag false
                // and reports failure.
                if (status == TextToSpeech.SUCCESS) {
                    LOG.debug("TextToSpeech initialized");
                    initialized = true;
                    initListener.onInitSuccess();
                } else {
                    LOG.error("TextToSpeech init failed, status=" + status);
                    initialized = false;
                    initListener.onInitFailed();
                }
            }
        };
        // The engine starts binding here, but it is not usable until onInit reports success.
        textToSpeech = new TextToSpeech(context, onInitListener);
    }

    @Override
    public void deinitialize() {
        LOG.debug("deinitialize");

        // This releases the engine and clears the initialized flag.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        textToSpeech = null;
        initialized = false;
    }

    @Override
    public void speak(String text) {
        LOG.debug("speak");

        // The four-argument speak with an utterance id exists from LOLLIPOP onward; older versions
        // use the three-argument form. QUEUE_FLUSH drops any utterance still queued or playing, so
        // each call replaces the previous one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }
}
