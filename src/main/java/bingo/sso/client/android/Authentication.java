/*
 * Mutable bean filled through setters. Only the tokens, mode and eCode can be read back here;
 * principal, service ticket and app secret are stored with setters alone.
 */
package bingo.sso.client.android;

/**
 * The result of a login: the response mode, the tokens and tickets the sign-on service issued and
 * its extended status code.
 */
public class Authentication {
    /**
     * Has a setter but no getter in this class.
     */
    private Principal principal;
    private Token token;
    /**
     * Access and refresh tokens are kept apart from token; each stays null until its own setter is
     * called.
     */
    private Token accessToken;
    private Token refreshToken;
    private String mode;
    private String eCode;
    private ServiceTicket serviceTicket;
    private AppSpecifiedSecret appSpecifiedSecret;

    public void setPrincipal(Principal principal) {
        this.principal = principal;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public Token getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(Token accessToken) {
        this.accessToken = accessToken;
    }

    public Token getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(Token refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String geteCode() {
        return eCode;
    }

    public void seteCode(String eCode) {
        this.eCode = eCode;
    }

    public void setServiceTicket(ServiceTicket serviceTicket) {
        this.serviceTicket = serviceTicket;
    }

    public void setAppSpecifiedSecret(AppSpecifiedSecret appSpecifiedSecret) {
        this.appSpecifiedSecret = appSpecifiedSecret;
    }
}
