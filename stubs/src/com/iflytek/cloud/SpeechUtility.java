// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechUtility), not served by any
// registry. The cloud login ("appid=..."); the stand-in engines need none.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
