// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechRecognizer), not served by any
// registry. Dictation: what is "heard" is the system property standin.speech.words, read when
// listening starts; on stopListening it is answered as the session's one, final result (sn 1)
// in the SDK's JSON, one "ws" entry per space-separated word. With the property unset or empty
// the answer is SpeechError 10118 (no speech). Callbacks run on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private String words;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    /**
     * Every key and value is ignored and true returned, so engine, language, sample rate, VAD
     * timeouts and audio path change nothing here; the SDK applies them to the session.
     */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener l) {
        listener = l;
        words = System.getProperty("standin.speech.words", "").trim();
        final byte[] data = words.getBytes();
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onBeginOfSpeech();
                if (data.length > 0)
                    l.onVolumeChanged(Math.min(30, data.length), data);
            }
        });
        return 0;
    }

    public boolean isListening() {
        // Stays true until stopListening is called; nothing here ends the session on silence the
        // way the SDK does after vad_eos.
        return listener != null;
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        final String heard = words;
        listener = null;
        if (l == null)
            return;
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onEndOfSpeech();
                if (heard.isEmpty()) {
                    l.onError(new SpeechError(SpeechError.NO_SPEECH, "no speech"));
                    return;
                }
                try {
                    JSONArray ws = new JSONArray();
                    for (String w : heard.split("\\s+"))
                        ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", w).put("sc", 0))));
                    l.onResult(new RecognizerResult(new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString()), true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
