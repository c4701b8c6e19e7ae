/*
 * Immutable pair of a token id and its expiry, read through getters. Being Serializable, these two
 * fields are what is written when it travels.
 */
package bingo.sso.client.android;

import java.io.Serializable;

/**
 * A token the sign-on service issued, with its expiry as the service gave it. Serializable so it
 * can travel in an intent extra.
 */
public class Token implements Serializable {
    private final String id;
    private final long expires;

    public Token(String id, long expires) {
        this.id = id;
        this.expires = expires;
    }

    public String getId() {
        return id;
    }

    public long getExpires() {
        return expires;
    }
}
