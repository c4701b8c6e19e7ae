// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.RecognizerResult), not served by any registry. One dictation result: JSON
// {"sn":n,"ls":last,"ws":[{"cw":[{"w":word}]}...]}.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
