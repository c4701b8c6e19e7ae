// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechError), not served by any registry. An error code and its text.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** No speech was heard. */
    public static final int NO_SPEECH = 10118;
    private final int code;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(" + code + ")" : getMessage();
    }

    @Override
    public String toString() {
        return getPlainDescription(true);
    }
}
