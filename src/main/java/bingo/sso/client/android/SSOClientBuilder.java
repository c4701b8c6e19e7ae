/*
 * Assembles a ready SSOClient: configuration gathered through setters is copied in, then each
 * handler is constructed with the new client. The servlet path defaults to "/v2". The header value
 * is fetched by reflection from an optional HTTP client class; when that class or method is absent
 * or the call fails, the client keeps a null header. Subclasses can override createLoginHandler to
 * supply a different LoginHandler.
 */
package bingo.sso.client.android;

import bingo.sso.client.android.login.LoginHandler;
import bingo.sso.client.android.logout.LogoutHandler;
import bingo.sso.client.android.token.LoginTicketIssuer;
import bingo.sso.client.android.token.ServiceTicketIssuer;
import bingo.sso.client.android.token.TokenRefresher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class SSOClientBuilder {
    protected String clientId;
    protected String clientSecret;
    protected String ssoBaseEndpoint;
    /**
     * SSOClient.getSsoProviderPath appends this to the base endpoint, e.g. base B gives "B/v2".
     */
    protected String ssoServletPath="/v2";

    protected String versionCode;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public SSOClientBuilder setSsoBaseEndpoint(String ssoBaseEndpoint) {
        this.ssoBaseEndpoint = ssoBaseEndpoint;
        return this;
    }

    public SSOClientBuilder setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public SSOClientBuilder setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
        return this;
    }

    /**
     * 利用Java反射来实现解耦
     */
    private String getHeaderValue() {
        String headValue = null;
        try {
            // The class is looked up by name at run time, so this code compiles without it; invoke
            // passes cls as the receiver, which is ignored for a static method; only the four
            // checked exceptions below are caught, each leaving null.
            Class cls = Class.forName("com.quaviro.sled.httpclient.HttpRequestClient");
            Method staticMethod = cls.getDeclaredMethod("buildHeaderValue");
            JSONObject object = (JSONObject) staticMethod.invoke(cls);
            headValue = object.toString();

        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch(IllegalAccessException e){
        } catch (InvocationTargetException e) {
        }
        return headValue;
    }

    /**
     * 初始化SSOClient
     */
    public SSOClient build(){
        SSOClient ssoClient = new SSOClient();
        ssoClient.setSsoBaseEndpoint(this.ssoBaseEndpoint);
        ssoClient.setSsoServletPath(this.ssoServletPath);
        ssoClient.setClientId(this.clientId);
        ssoClient.setClientSecret(this.clientSecret);
        // The login handler is created before the version code and header value are assigned on
        // the client, while the other four handlers are created after them.
        ssoClient.setLoginHandler(createLoginHandler(ssoClient));
        ssoClient.setVersionCode(versionCode);
        String jmtcpStr = getHeaderValue();
        // When the lookup returned null the setter is skipped, leaving the client's header field
        // null.
        if(jmtcpStr != null) {
            ssoClient.setSsoHeaderValue(jmtcpStr);
        }
        ssoClient.setTokenRefresher(new TokenRefresher(ssoClient));
        ssoClient.setLogoutHandler(new LogoutHandler(ssoClient));
        ssoClient.setLoginTicketIssuer(new LoginTicketIssuer(ssoClient));
        ssoClient.setServiceTicketIssuer(new ServiceTicketIssuer(ssoClient));
        return ssoClient;
    }

    protected LoginHandler createLoginHandler(SSOClient ssoClient) {
        return new LoginHandler(ssoClient);
    }

    /**
     * 设值ssoServletPath
     */
    public void setSsoServletPath(String ssoServletPath) {
        this.ssoServletPath = ssoServletPath;
    }
}
