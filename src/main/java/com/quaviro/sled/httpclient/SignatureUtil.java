/*
 * Signs a request url: signature builds the parameter text and appends timestamp, nonce and
 * signature as query parameters, and getSignature computes the hash the server compares. Both
 * sides must sort and join the same values, so any change in key order, separators or null
 * handling changes every signature.
 */
package com.quaviro.sled.httpclient;

import com.quaviro.http.RequestContext;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Request signature: the server checks the query parameters timestamp, nonce and signature,
 * where signature is the SHA-1 hex of the sorted, joined values it was made from.
 */
public class SignatureUtil {

    /**
     * Adds timestamp, nonce and signature to the url; the signature covers the token, both new
     * values and every request parameter ("key=value", sorted by key, joined with "&").
     */
    public static String signature(String url, String token, Map<String, Object> params) {
        // Milliseconds since the epoch as decimal text, also sent in the url so the server can
        // hash the same text.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // First eight characters of a random UUID, so two requests in the same millisecond still
        // differ.
        String nonce = UUID.randomUUID().toString().substring(0, 8);
        StringBuilder joined = new StringBuilder();
        // TreeMap orders entries by key, e.g. {b=2, a=1} gives "a=1&b=2"; a null value is appended
        // as "null".
        for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
            if (joined.length() > 0) joined.append('&');
            joined.append(e.getKey()).append('=').append(e.getValue());
        }
        url = RequestContext.appendQueryParam(url, "timestamp", timestamp);
        url = RequestContext.appendQueryParam(url, "nonce", nonce);
        return RequestContext.appendQueryParam(url, "signature",
                getSignature(token, timestamp, nonce, joined.toString()));
    }

    /**
     * SHA-1 hex of the values sorted and joined; a null value counts as "".
     */
    public static String getSignature(String... values) {
        String[] sorted = new String[values.length];
        for (int i = 0; i < values.length; i++) sorted[i] = values[i] == null ? "" : values[i];
        // The values themselves are sorted, so token, timestamp, nonce and parameter text are
        // hashed in the lexical order of their strings, whichever argument each one was.
        Arrays.sort(sorted);
        StringBuilder sb = new StringBuilder();
        try {
            // Values are concatenated with no separator and hashed as UTF-8; each digest byte
            // becomes two lowercase hex digits, e.g. 0x0a gives "0a", for 40 characters in all.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(String.join("", sorted).getBytes("UTF-8")))
                sb.append(String.format("%02x", b & 0xFF));
        } catch (Exception e) {
            // Java requires SHA-1 and UTF-8 to be present, so this only turns the checked
            // exceptions into an unchecked one.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
