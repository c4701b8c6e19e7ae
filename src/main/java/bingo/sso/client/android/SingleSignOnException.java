/*
 * Root of the sign-on exception family, with a message form and a cause-wrapping form.
 */
package bingo.sso.client.android;

/**
 * Base of the sign-on errors. Unchecked: the handlers throw its subclasses from methods that
 * declare another one.
 */
public class SingleSignOnException extends RuntimeException {

    public SingleSignOnException(String message) {
        super(message);
    }

    /**
     * Takes over the cause's message as its own, so the cause must not be null.
     */
    public SingleSignOnException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
