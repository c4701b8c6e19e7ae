/*
 * Can only be built by wrapping a cause through causeByException, since the constructor is
 * private.
 */
package bingo.sso.client.android;

/**
 * A logout request failed.
 */
public class LogoutException extends SingleSignOnException {

    private LogoutException(Throwable cause) {
        super(cause);
    }

    public static LogoutException causeByException(Throwable cause) {
        return new LogoutException(cause);
    }
}
