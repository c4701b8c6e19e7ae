/*
 * Joins the recognised words of one speech dictation result into a single string.
 */
package com.quaviro.sled.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the dictation result of the speech recogniser.
 */
public class JsonParser {

    /**
     * The words of one result {"sn":n,"ls":last,"ws":[{"cw":[{"w":word},...]},...]} joined, each
     * word its first candidate; "" when the text is not such a result.
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            // Each element of ws is one word slot and cw holds its candidates, of which only the
            // first w is taken; for ws [{cw:[{w:"he"}]},{cw:[{w:"llo"}]}] the result is "hello".
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            // A malformed result is only logged, and any words appended before the failure are
            // still returned.
            e.printStackTrace();
        }
        return ret.toString();
    }
}
