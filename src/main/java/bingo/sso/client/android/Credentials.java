/*
 * Abstract base; each kind of credential decides which name-value pairs it contributes.
 */
package bingo.sso.client.android;

import java.util.Map;

/**
 * A user's proof of identity; credentialsToMap gives the form fields the login request carries.
 */
public abstract class Credentials {

    public abstract Map<String, String> credentialsToMap();
}
