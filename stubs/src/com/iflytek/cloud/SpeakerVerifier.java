// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeakerVerifier), not served by any
// registry. Voice-print (text password, "pwdt" 1) from settings, system properties read at each
// call:
//   standin.voice.passwords  the password phrases the cloud hands out (comma-separated); unset:
//                            getPasswordList completes with an error and no list;
//   standin.voice.speaker    whose voice is heard (an auth_id); unset: listening ends in
//                            SpeechError 10118 (no speech);
//   standin.voice.words      what that voice reads (compared with "ptxt"; err 11607 if it differs).
// Training ("sst" train) takes rgn 5 rounds per auth_id, then keeps the voice print for the run;
// training again gives error 10121 (model exists). Verification ("sst" verify) passes when the
// voice is the one trained for the auth_id. Callbacks run on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeakerVerifier {
    private static final int ROUNDS = 5;
    private static SpeakerVerifier verifier;
    /** auth_id -> rounds trained; auth_id -> {voice, vid} once trained (the cloud's store). */
    private static final Map<String, Integer> rounds = new HashMap<String, Integer>();
    private static final Map<String, String[]> models = new HashMap<String, String[]>();
    private final Map<String, String> params = new HashMap<String, String>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The listener is ignored and onInit never arrives here, unlike the SDK, which calls it once
     * the engine has started.
     */
    public static synchronized SpeakerVerifier createVerifier(Context context, InitListener listener) {
        verifier = new SpeakerVerifier();
        return verifier;
    }

    public static SpeakerVerifier getVerifier() {
        return verifier;
    }

    /** "params" with null clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null)
            params.clear();
        else
            params.put(key, value);
        return true;
    }

    public void getPasswordList(final SpeechListener l) {
        final String list = System.getProperty("standin.voice.passwords", "");
        main.post(new Runnable() {
            @Override
            public void run() {
                if (list.isEmpty()) {
                    l.onCompleted(new SpeechError(10114, "no password list"));
                    return;
                }
                try {
                    JSONArray pwd = new JSONArray();
                    for (String p : list.split(","))
                        pwd.put(p.trim());
                    l.onBufferReceived(new JSONObject().put("sst", "download").put("txt_pwd", pwd).toString().getBytes("UTF-8"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                l.onCompleted(null);
            }
        });
    }

    public int startListening(final VerifierListener l) {
        final String voice = System.getProperty("standin.voice.speaker", "");
        final String words = System.getProperty("standin.voice.words", "");
        final String sst = params.get("sst"), authId = params.get("auth_id"), ptxt = params.get("ptxt");
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onBeginOfSpeech();
                if (voice.isEmpty()) {
                    l.onEndOfSpeech();
                    l.onError(new SpeechError(SpeechError.NO_SPEECH, "no speech"));
                    return;
                }
                byte[] data = words.getBytes();
                // Volume is reported once, from the byte count of the words, where the SDK reports
                // it repeatedly while it records.
                l.onVolumeChanged(Math.min(30, data.length), data);
                l.onEndOfSpeech();
                VerifierResult r = new VerifierResult();
                r.rgn = ROUNDS;
                synchronized (models) {
                    String[] model = models.get(authId);
                    if ("train".equals(sst)) {
                        if (model != null) {
                            l.onError(new SpeechError(10121, "model exists"));
                            return;
                        }
                        Integer done = rounds.get(authId);
                        r.suc = done == null ? 0 : done;
                        if (!words.equals(ptxt)) {
                            r.err = 11607;
                        } else if (++r.suc == ROUNDS) {
                            r.vid = UUID.randomUUID().toString();
                            models.put(authId, new String[]{voice, r.vid});
                            rounds.remove(authId);
                        } else {
                            rounds.put(authId, r.suc);
                        }
                    } else if (model == null) {
                        l.onError(new SpeechError(11610, "no voice print for " + authId));
                        return;
                    } else if (!words.equals(ptxt)) {
                        r.ret = -1;
                        r.err = 11607;
                    } else if (!voice.equals(model[0])) {
                        r.ret = -1;
                    } else {
                        r.vid = model[1];
                        // A passing verification always scores 100 here; the SDK's score comes
                        // from comparing the recorded voice.
                        r.score = 100;
                    }
                }
                l.onResult(r);
            }
        });
        return 0;
    }

    public void cancel() {
        main.removeCallbacksAndMessages(null);
    }
}
