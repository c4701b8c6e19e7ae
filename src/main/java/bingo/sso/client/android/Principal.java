/*
 * Immutable wrapper of one identity string, fixed in the constructor.
 */
package bingo.sso.client.android;

/**
 * The signed-in user's identity as the sign-on service names it.
 */
public class Principal {
    private final String identity;

    public Principal(String identity) {
        this.identity = identity;
    }
}
