// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.VerifierListener), not served by any registry. Callbacks of a voice-print
// training or verification, on the main thread.
package com.iflytek.cloud;

import android.os.Bundle;

public interface VerifierListener {
    void onVolumeChanged(int volume, byte[] data);

    void onResult(VerifierResult result);

    void onError(SpeechError error);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
