/*
 * There are two ways to create one: the public constructor carries the service's message, and
 * causeByException wraps another exception.
 */
package bingo.sso.client.android;

/**
 * A login failed; the message is the service's error text.
 */
public class AuthenticationException extends SingleSignOnException {

    public AuthenticationException(String message) {
        super(message);
    }

    /**
     * Private, so wrapping always goes through causeByException.
     */
    private AuthenticationException(Throwable cause) {
        super(cause);
    }

    public static AuthenticationException causeByException(Throwable cause) {
        return new AuthenticationException(cause);
    }
}
