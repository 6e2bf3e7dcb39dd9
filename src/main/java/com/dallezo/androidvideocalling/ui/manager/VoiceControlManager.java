/*
 * Couples a speech recognizer for voice input with a text-to-speech engine for output, behind one
 * initialize, start, stop, speak and deinitialize API. Initialization has two steps: the output
 * provider starts first, and only when it reports success is the input provider initialized on the
 * main thread through the shared handler. Every input-provider call is posted to that handler, and
 * deinitialize clears its queue before dropping both providers. Callers must wait for
 * InitListener.onInitSuccess before starting input or speaking, because those methods return
 * silently while initialized is false.
 */
package com.dallezo.androidvideocalling.ui.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;

import com.dallezo.androidvideocalling.logic.voicecommunication.IVoiceInputProvider;
import com.dallezo.androidvideocalling.logic.voicecommunication.IVoiceOutputProvider;
import com.dallezo.androidvideocalling.logic.voicecommunication.SpeechRecognizerProvider;
import com.dallezo.androidvideocalling.logic.voicecommunication.TextToSpeechProvider;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoiceControlManager {

    public static final Logger LOG = LoggerFactory.getLogger(VoiceControlManager.class);

    public static final int RECOGNIZER_MAX_RESULTS = 3;
    public static final String RECOGNIZER_LANGUAGE = "en";

    /**
     * Handler on the main looper, so every recognizer call runs on the main thread whichever
     * thread calls this class.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public IVoiceInputProvider voiceInputProvider;
    public IVoiceOutputProvider voiceOutputProvider;

    /**
     * Written only by the init callbacks and by deinitialize; it becomes true only after both
     * providers have initialized successfully.
     */
    public boolean initialized;

    public boolean isInitialized() {
        return initialized;
    }

    public synchronized void initialize(final InitListener listener, final Context context) {

        LOG.debug("initialize");

        // A call after a successful init does nothing, but a call while an earlier init is still
        // pending is not blocked here and creates fresh providers.
        if (isInitialized()) {
            LOG.debug("Already initialized, skip");
            return;
        }

        voiceInputProvider = new SpeechRecognizerProvider();
        voiceOutputProvider = new TextToSpeechProvider();
        // Snapshot of the provider made by this call, compared later to detect that deinitialize
        // or a newer initialize replaced it before the posted step ran.
        final IVoiceInputProvider inputProvider = voiceInputProvider;

        final IVoiceOutputProvider.InitListener outputInitListener = new IVoiceOutputProvider.InitListener() {

            @Override
            public void onInitSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (voiceInputProvider != inputProvider) {
                            LOG.debug("Deinitialized before voice provider init, skip");
                            return;
                        }
                        LOG.debug("Start voice provider init");

                        initialized = voiceInputProvider.initialize(context);

                        LOG.debug("Voice provider initialized -> " + initialized);
                        if (initialized) {
                            listener.onInitSuccess();
                        }
                        else {
                            // Input init failed after output init succeeded, so the output engine
                            // is released before the failure is reported.
                            voiceOutputProvider.deinitialize();
                            listener.onInitFailed();
                        }
                    }
                });
            }

            @Override
            public void onInitFailed() {
                LOG.error("Voice output init failed");

                initialized = false;
                listener.onInitFailed();
            }
        };

        voiceOutputProvider.initialize(context, outputInitListener);
    }

    public synchronized void startVoiceInput(final InputListener inputListener) {

        LOG.debug("startVoiceInput");

        if (!isInitialized()) {
            LOG.error("Voice communication not initialized");
            return;
        }

        if (inputListener == null) {
            LOG.error("Input listener cannot be NULL");
            return;
        }

        // Listening starts on the main thread, and the inner listener passes the recognizer's
        // result list unchanged to the caller.
        handler.post(new Runnable() {
            @Override
            public void run() {
                voiceInputProvider.startListening(new IVoiceInputProvider.Listener() {
                    @Override
                    public void onVoiceInputResults(List<String> results) {
                        LOG.debug("onVoiceInputResults received");
                        inputListener.onInputResults(results);
                    }
                }, prepareRecognizerIntent());
            }
        });
    }

    public synchronized void stopVoiceInput() {
        // Posted like startVoiceInput, so a stop queued after a start runs after it on the main
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                voiceInputProvider.stopListening();
            }
        });
    }

    public synchronized void speakText(String text) {

        LOG.debug("startVoiceInput");
        LOG.debug("speakText -> " + text);

        if (!isInitialized()) {
            LOG.error("Voice communication not initialized");
            return;
        }

        // Speech goes straight to the output provider on the calling thread; only the input side
        // goes through the handler.
        voiceOutputProvider.speak(text);
    }

    private Intent prepareRecognizerIntent() {

        // Intent creation and data preparation
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Requests English, the web-search language model and at most RECOGNIZER_MAX_RESULTS
        // alternatives for the list passed to onInputResults.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, RECOGNIZER_LANGUAGE);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, RECOGNIZER_MAX_RESULTS);
        return intent;
    }

    public synchronized void deinitialize() {

        LOG.debug("deinitialize");

        // A null token removes every queued callback, so a pending init step, start or stop cannot
        // run against providers that are about to be nulled.
        handler.removeCallbacksAndMessages(null);

        // Providers are shut down only after a full successful init; a pending init is abandoned
        // by the nulling below and the check in the posted init step.
        if (isInitialized()) {
            voiceInputProvider.deinitialize();
            voiceOutputProvider.deinitialize();
        }

        voiceOutputProvider = null;
        voiceInputProvider = null;
        initialized = false;
    }

    public interface InitListener {
        void onInitSuccess();

        void onInitFailed();
    }

    public interface InputListener {
        void onInputResults(List<String> results);
    }
}
