/*
 * Wraps Android's TextToSpeech in a lazily created singleton that speaks text in Chinese and
 * passes utterance progress to one registered SpeechCallback. init builds the engine on the
 * application context, and the engine later reports its status to onInit. onInit picks a locale,
 * sets rate and pitch, and reports the outcome through the InitCallback. speak acts only once
 * initialized is true. release shuts the engine down and clears the singleton, so the next
 * getInstance creates a fresh manager.
 */
package cn.zenrilia.calendar.google.speech;

import app.core.log.Logger;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;

public class SpeechManager {

    /**
     * Null until init runs; a second init shuts the previous engine down and replaces it.
     */
    private TextToSpeech tts;
    /**
     * True only after onInit succeeds with a Chinese locale; it gates speak and makes a repeated
     * init return early.
     */
    private boolean initialized = false;
    private static SpeechManager instance;
    /**
     * Read at event time by the progress listener and by stop; it may stay null, and is set
     * independently of init.
     */
    private SpeechCallback callback;

    public interface InitCallback {
        void onResult(boolean success);
    }

    public interface SpeechCallback {
        void onStart();

        void onDone();

        void onError();
    }

    private SpeechManager() {
    }

    /**
     * After release has nulled instance, this creates a new, uninitialized manager.
     */
    public static SpeechManager getInstance() {
        if (instance == null) {
            instance = new SpeechManager();
        }
        return instance;
    }

    public void setCallback(SpeechCallback callback) {
        this.callback = callback;
    }

    /**
     * Clears initialized first, so speak on a reference kept by a caller does nothing once the
     * engine is shut down.
     */
    public void release() {
        initialized = false;
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        instance = null;
    }

    /**
     * Runs as the engine's init listener. The InitCallback receives false for a non-SUCCESS
     * status, for no usable Chinese locale, or when an exception is thrown.
     */
    private void onInit(InitCallback callback, int status) {
        try {
            Logger.d("text speech init status, " + status);
            if (status == TextToSpeech.SUCCESS) {
                initialized = true;
                // Use the first available Chinese locale; without one speech stays disabled
                if (tts.isLanguageAvailable(Locale.CHINA) >= TextToSpeech.LANG_AVAILABLE) {
                    tts.setLanguage(Locale.CHINA);
                } else if (tts.isLanguageAvailable(Locale.CHINESE) >= TextToSpeech.LANG_AVAILABLE) {
                    tts.setLanguage(Locale.CHINESE);
                } else if (tts.isLanguageAvailable(Locale.SIMPLIFIED_CHINESE)
                        >= TextToSpeech.LANG_AVAILABLE) {
                    tts.setLanguage(Locale.SIMPLIFIED_CHINESE);
                } else if (tts.isLanguageAvailable(Locale.TRADITIONAL_CHINESE)
                        >= TextToSpeech.LANG_AVAILABLE) {
                    tts.setLanguage(Locale.TRADITIONAL_CHINESE);
                } else {
                    initialized = false;
                }
                if (initialized) {
                    // On Android's scale 1.0 is normal, so 0.9 gives slightly slower, lower
                    // speech.
                    tts.setSpeechRate(0.9f);
                    tts.setPitch(0.9f);
                }
            }
        } catch (Exception e) {
            Logger.e("init text to speech failed " + e.getMessage());
            // Resets the flag even if it was already set to true before the exception, so callers
            // see failure.
            initialized = false;
        }
        if (callback != null) {
            callback.onResult(initialized);
        }
    }

    /**
     * Returns without calling the InitCallback when already initialized. The listener below is
     * registered right after construction, before the engine finishes initializing.
     */
    public void init(Context context, InitCallback callback) {
        if (initialized) {
            Logger.d("Speech Manager has already init!");
            return;
        }
        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(context.getApplicationContext(), status -> onInit(callback, status));
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

            @Override
            public void onStart(String s) {
                // Checks the field on each event rather than capturing it, so a later setCallback
                // takes effect for utterances already queued.
                if (SpeechManager.this.callback != null) {
                    SpeechManager.this.callback.onStart();
                }
            }

            @Override
            public void onDone(String s) {
                if (SpeechManager.this.callback != null) {
                    SpeechManager.this.callback.onDone();
                }
            }

            @Override
            public void onError(String s) {
                if (SpeechManager.this.callback != null) {
                    SpeechManager.this.callback.onError();
                }
            }
        });
    }

    public boolean isSpeaking() {
        return tts != null && tts.isSpeaking();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void speak(String content) {
        // Before init completes, or after a failed init, the text is silently dropped.
        if (tts != null && initialized) {
            if (tts.isSpeaking()) {
                tts.stop();
            }
            // An utterance id is required for the progress listener to be called
            HashMap<String, String> map = new HashMap<>();
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");
            // QUEUE_FLUSH discards anything still queued. Every utterance uses the same id, and
            // the listener ignores the id anyway.
            tts.speak(content, TextToSpeech.QUEUE_FLUSH, map);
        }
    }

    public void stop() {
        Logger.d("stop text speech, isSpeaking: " + isSpeaking());
        // onDone is sent here only when speech was actually playing.
        if (isSpeaking()) {
            // tts is non-null here because isSpeaking checks it.
            tts.stop();
            if (callback != null) {
                callback.onDone();
            }
        }
    }
}
