/*
 * Message-only sign-on exception; unchecked like its base, so callers need not declare it.
 */
package bingo.sso.client.android;

/**
 * The sign-on service refused a token.
 */
public class TokenException extends SingleSignOnException {

    public TokenException(String message) {
        super(message);
    }
}
