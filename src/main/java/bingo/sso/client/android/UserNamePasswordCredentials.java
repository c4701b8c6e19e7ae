/*
 * Username and password credentials that flatten into a string map for a login request. The
 * constructor URL-encodes both values with UTF-8, extra parameters live in a lazily created map,
 * and three flags set through fluent mark methods each add an openid.ex.get_* key with the value
 * "y" when true.
 */
package bingo.sso.client.android;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UserNamePasswordCredentials extends Credentials {
    protected String username;
    protected String password;
    protected boolean getAppSpecifiedSecret = false;
    protected boolean getServiceTicket = false;
    protected boolean getOauthAccessToken=false;
    protected Map<String, String> parameters;

    public UserNamePasswordCredentials(String username, String password) {
        try {
            // Encoded once here, e.g. "a b" becomes "a+b"; a null username or password throws
            // NullPointerException.
            this.username = URLEncoder.encode(username, "UTF-8");
            this.password = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public UserNamePasswordCredentials markGetAppSpecifiedSecret(boolean getAppSpecifiedSecret){
        this.getAppSpecifiedSecret= getAppSpecifiedSecret;
        return this;
    }

    public UserNamePasswordCredentials markGetServiceTicket(boolean getServiceTicket){
        this.getServiceTicket = getServiceTicket;
        return this;
    }

    public UserNamePasswordCredentials markGetOauthAccessToken(boolean getOauthAccessToken){
        this.getOauthAccessToken = getOauthAccessToken;
        return this;
    }

    public String getParameter(String name){
        return getParameters().get(name);
    }

    public void setParameter(String name,String value){
        getParameters().put(name,value);
    }

    public Map<String,String> getParameters(){
        if(parameters==null){
            parameters=new HashMap<String, String>();
        }
        return parameters;
    }

    /**
     * Stores the map as given; passing null makes the next getParameters call create an empty one.
     */
    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    @Override
    public Map<String, String> credentialsToMap() {
        Map<String, String> result = new HashMap<String, String>();
        // Copying into a new map leaves the stored parameters untouched by the puts below.
        result.putAll(getParameters());

        // The fixed keys are written after the extra parameters, so they overwrite any extra
        // parameter with the same name.
        result.put("credential_type", "password");
        result.put("username", this.username);
        result.put("password", this.password);
        if (getAppSpecifiedSecret){
            result.put(Constants.OPENID_EX_GET_SPEC_SECRET,"y");
        }
        if(getServiceTicket){
            result.put(Constants.OPENID_EX_GET_SERVICE_TICKET,"y");
        }

        if(getOauthAccessToken){
            result.put(Constants.OPENID_EX_GET_OAUTH_ACCESS_TOKEN,"y");
        }

        return result;
    }

    /**
     * Unlike the constructor, these setters store the value without URL-encoding, so the map
     * carries whatever form is passed in.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
