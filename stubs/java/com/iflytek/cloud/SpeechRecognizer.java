// Stand-in for iFlytek's speech recognizer. There is no microphone here: every session
// begins and then ends with "no speech" (error 10118), delivered on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final int NO_SPEECH = 10118;

    private final Map<String, String> params = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecognizerListener current;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        current = listener;
        listener.onBeginOfSpeech();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finish(listener);
            }
        });
        return 0;
    }

    public void stopListening() {
        final RecognizerListener listener = current;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finish(listener);
            }
        });
    }

    public void cancel() {
        current = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    // Ends the session once, unless it was cancelled or replaced meanwhile.
    private void finish(RecognizerListener listener) {
        if (current != listener) {
            return;
        }
        current = null;
        listener.onEndOfSpeech();
        listener.onError(new SpeechError(NO_SPEECH));
    }
}
