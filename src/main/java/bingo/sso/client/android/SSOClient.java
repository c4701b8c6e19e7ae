/*
 * Facade an app uses for single sign-on. Login, token refresh, logout and ticket issuing are each
 * forwarded to a handler object, while endpoint URLs are built by appending fixed paths and
 * URL-encoded query values to the base endpoint. Handlers and settings are injected through
 * setters, normally by SSOClientBuilder.build(), which passes this instance into each handler.
 * Calling a delegating method before its handler is set throws NullPointerException.
 */
package bingo.sso.client.android;

import bingo.sso.client.android.login.LoginHandler;
import bingo.sso.client.android.logout.LogoutHandler;
import bingo.sso.client.android.token.LoginTicketIssuer;
import bingo.sso.client.android.token.ServiceTicketIssuer;
import bingo.sso.client.android.token.TokenRefresher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SSOClient {
    private String clientId;
    private String clientSecret;    
    private String ssoBaseEndpoint;
    private LoginHandler loginHandler;
    private TokenRefresher tokenRefresher;
    private LogoutHandler logoutHandler;
    private LoginTicketIssuer loginTicketIssuer;
    private ServiceTicketIssuer serviceTicketIssuer;

    private String ssoServletPath;
    private String ssoProviderPath;
    private String ssoHeaderValue;

    /**
     * Free-form version string copied from the builder; this class only stores and returns it.
     */
    private String versionCode;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public Authentication login(Credentials credentials) throws AuthenticationException {
        return loginHandler.login(credentials);
    }

    public Token refreshTokenExpires(Token token) throws TokenException {
        return tokenRefresher.refreshTokenExpires(token);
    }

    public void logout(Token token) throws LogoutException {
        logoutHandler.logout(token);
    }

    /**
     * 得到授权码认证端点
     */
    public String getAuthorizationCodeAuthEndpoint(String authorizationCode){
        // The base endpoint is used as given, so one ending in "/" yields "//authcode"; for code
        // "a b&c" the query becomes ?code=a+b%26c, since URLEncoder turns a space into + and &
        // into %26.
        String authCodeAuthEndpoint = getSsoBaseEndpoint()+ "/authcode/auth";
        try {
            authCodeAuthEndpoint=authCodeAuthEndpoint+"?code="+ URLEncoder.encode(authorizationCode, "UTF-8");
            return authCodeAuthEndpoint;
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run;
            // wrapping the exception in an unchecked one spares callers a throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * 得到特殊密钥凭证获取端点
     */
    public String getAppSpecifiedSecretIssueEndpoint(){
        // Plain concatenation, with no encoding and no query string.
        String appSpecifiedSecretIssueEndpoint = getSsoBaseEndpoint()+ "/appspecifiedsecret";
        return appSpecifiedSecretIssueEndpoint;
    }

    public String issueLoginTicket(Token token)throws TokenException{
        // Unwraps the token's id and goes through the String overload, so both overloads reach the
        // issuer the same way; a null token throws NullPointerException here.
        return issueLoginTicket(token.getId());
    }

    /**
     * 签发登录凭据签
     */
    public String issueLoginTicket(String tokenStr) throws TokenException{
        return loginTicketIssuer.issueLoginTicket(tokenStr);
    }

    /**
     * 得到登录凭据登录端点
     */
    public String getLoginTicketLoginEndpoint(String loginTicket,String returnUrl){
        String loginTicketLoginEndpoint = getSsoBaseEndpoint()+ "/signon/login";
        try {
            // Each value is encoded separately and joined with &; note the mixed key styles
            // login_ticket and returnUrl, which must match the server exactly; a null ticket or
            // URL makes URLEncoder.encode throw NullPointerException.
            loginTicketLoginEndpoint = loginTicketLoginEndpoint +"?login_ticket="+URLEncoder.encode(loginTicket,"UTF-8") +"&returnUrl="+URLEncoder.encode(returnUrl,"UTF-8");
            return loginTicketLoginEndpoint;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public String issueServiceTicket(Token token) throws TokenException {
        return serviceTicketIssuer.issueServiceTicket(token);
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * These setters return this for chaining, while those for servlet path, header value and
     * version code return void.
     */
    public SSOClient setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public SSOClient setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
        return this;
    }

    public String getSsoBaseEndpoint() {
        return ssoBaseEndpoint;
    }

    public SSOClient setSsoBaseEndpoint(String ssoBaseEndpoint) {
        this.ssoBaseEndpoint = ssoBaseEndpoint;
        return this;
    }

    public SSOClient setLoginHandler(LoginHandler loginHandler) {
        this.loginHandler = loginHandler;
        return this;
    }

    public SSOClient setTokenRefresher(TokenRefresher tokenManager) {
        this.tokenRefresher = tokenManager;
        return this;
    }

    public SSOClient setLogoutHandler(LogoutHandler logoutHandler) {
        this.logoutHandler = logoutHandler;
        return this;
    }

    public SSOClient setLoginTicketIssuer(LoginTicketIssuer loginTicketIssuer){
        this.loginTicketIssuer = loginTicketIssuer;
        return this;
    }

    public SSOClient setServiceTicketIssuer(ServiceTicketIssuer serviceTicketIssuer){
        this.serviceTicketIssuer = serviceTicketIssuer;
        return this;
    }

    public String getSsoServletPath() {
        return ssoServletPath;
    }

    public void setSsoServletPath(String ssoServletPath) {
        this.ssoServletPath = ssoServletPath;
    }

    /**
     * Concatenates base endpoint and servlet path on the first call and caches the result, e.g.
     * base B with "/v2" gives "B/v2"; later changes to either field are not reflected, so set both
     * before the first call.
     */
    public String getSsoProviderPath(){
        if(ssoProviderPath == null){
            ssoProviderPath = ssoBaseEndpoint+ ssoServletPath;
        }

        return ssoProviderPath;
    }

    /**
     * Stays null unless the builder's reflective lookup produced a value.
     */
    public String getSsoHeaderValue() {
        return ssoHeaderValue;
    }

    public void setSsoHeaderValue(String ssoHeaderValue) {
        this.ssoHeaderValue = ssoHeaderValue;
    }
}
