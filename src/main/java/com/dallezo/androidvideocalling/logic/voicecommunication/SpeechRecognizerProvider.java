/*
 * Wraps the platform SpeechRecognizer behind the voice-input interface. initialize creates one
 * recognizer from the given context and attaches a single internal callback object. startListening
 * stores the caller's listener and begins a recognition pass, and the callback forwards the final
 * matches to that stored listener. The initialized flag gates the calls: startListening and
 * stopListening log an error and do nothing until initialize has succeeded. stopListening clears
 * the listener before stopping, so any result that arrives afterwards is only logged.
 */
package com.dallezo.androidvideocalling.logic.voicecommunication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides speech recognition functionality via SpeechRecognizer.
 */
public class SpeechRecognizerProvider implements IVoiceInputProvider {

    public static final Logger LOG = LoggerFactory.getLogger(SpeechRecognizerProvider.class);

    public SpeechRecognizer recognizer;
    public RecognitionListener recognitionListener;
    public Listener listener;

    public boolean initialized;

    public SpeechRecognizerProvider() {
        // The callback object is built once here and attached to every recognizer that initialize
        // creates, so a deinitialize/initialize cycle keeps the same forwarding logic.
        recognitionListener = new VoiceRecognitionListener();
    }

    private boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean initialize(Context context) {
        LOG.debug("initialize");

        if (isInitialized()) {
            LOG.debug("Already initialized, skip");
            return true;
        }
        // When no recognition service exists, initialize returns false and leaves the flag false,
        // so later start and stop calls are rejected.
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            LOG.error("Speech recognition service is not available");
            return false;
        }

        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(recognitionListener);

        LOG.debug("Speech recognizer prepared");

        initialized = true;

        return true;
    }

    @Override
    public void deinitialize() {
        LOG.debug("deinitialize");

        // destroy runs only on a recognizer that was created. The field and flag are reset in
        // every case so that a later initialize builds a fresh recognizer.
        if (isInitialized()) {
            recognizer.destroy();
        }
        recognizer = null;

        initialized = false;
    }

    @Override
    public void startListening(Listener listener, Intent recognizerIntent) {
        LOG.debug("startListening");

        if (!isInitialized()) {
            LOG.error("Not initialized, failed");
            return;
        }

        // Each call replaces the stored listener, so only the most recent caller receives results.
        this.listener = listener;

        recognizer.startListening(recognizerIntent);
    }

    @Override
    public void stopListening() {
        LOG.debug("stopListening");

        if (!isInitialized()) {
            LOG.error("Not initialized, failed");
            return;
        }

        // Cleared before stopping, so a final result delivered after this point is not forwarded.
        listener = null;

        recognizer.stopListening();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Internal classes

    private class VoiceRecognitionListener implements RecognitionListener {

        @Override
        public void onReadyForSpeech(Bundle params) {
            LOG.debug("RecognitionListener onReadyForSpeech");
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            LOG.debug("RecognitionListener onError -> " + error);
        }

        @Override
        public void onResults(Bundle results) {
            LOG.debug("RecognitionListener onResults");

            // The recognizer's candidate transcriptions are passed on to the listener as a whole
            // list.
            ArrayList<String> matches = results
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            LOG.info("Matches -> " + matches.toString());

            if (listener != null) {
                listener.onVoiceInputResults(matches);
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            LOG.debug("RecognitionListener onEvent, type -> " + eventType);
        }
    };
}
