// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechListener), not served by any registry. Callbacks of a request to the
// cloud (here the voice-print password list).
package com.iflytek.cloud;

import android.os.Bundle;

public interface SpeechListener {
    void onEvent(int eventType, Bundle params);

    void onBufferReceived(byte[] buffer);

    void onCompleted(SpeechError error);
}
