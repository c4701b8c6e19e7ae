/*
 * Immutable holder of the ticket id, fixed at construction.
 */
package bingo.sso.client.android;

/**
 * A service ticket issued with a login.
 */
public class ServiceTicket {
    private final String id;

    public ServiceTicket(String id) {
        this.id = id;
    }
}
