/*
 * Immutable holder of a secret string and its expiry value, set only by the constructor, with no
 * accessors.
 */
package bingo.sso.client.android;

/**
 * The secret the sign-on service issues for this app, with its expiry.
 */
public class AppSpecifiedSecret {
    private final String secret;
    private final long expires;

    public AppSpecifiedSecret(String secret, long expires) {
        this.secret = secret;
        this.expires = expires;
    }
}
