/*
 * Builds the request map for an identity credential login from a user id, special secret,
 * third-party id and client id. Chained mark methods set flags and setParameter collects extra
 * entries. credentialsToMap merges those extras before writing the fixed keys, so the fixed keys
 * take precedence.
 */
package bingo.sso.client.android.utils;

import bingo.sso.client.android.Credentials;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents identity credentials for a XunFei verification login
 *
 */
public class XunFeiVerifyCredentials extends Credentials {

	protected String userId;
	protected String specialSecret;
	protected Map<String, String> parameters;
	protected boolean getAppSpecifiedSecret = false;
	protected boolean getServiceTicket = false;
	protected boolean getOauthAccessToken = false;
	protected String thirdpartyId;
	protected String clientId;
	protected String type;
	public XunFeiVerifyCredentials(String userId, String specialSecret, String thirdpartyId, String clientId,String type) {
		this.userId = userId;
		this.specialSecret = specialSecret;
		this.thirdpartyId = thirdpartyId;
		this.clientId = clientId;
		this.type = type;
	}

	/**
	 * mark if get App specified secret(APS)
	 * 
	 * @param getAppSpecifiedSecret
	 * @return
	 */
	public XunFeiVerifyCredentials markGetAppSpecifiedSecret(boolean getAppSpecifiedSecret) {
		this.getAppSpecifiedSecret = getAppSpecifiedSecret;
		return this;
	}

	/**
	 * mark if get Service ticket(ST)
	 * 
	 * @param getServiceTicket
	 * @return
	 */
	public XunFeiVerifyCredentials markGetServiceTicket(boolean getServiceTicket) {
		this.getServiceTicket = getServiceTicket;
		return this;
	}

	/**
	 * mark if get Oauth Access Token(TOKEN)
	 * 
	 * @param getOauthAccessToken
	 * @return
	 */
	public XunFeiVerifyCredentials markGetOauthAccessToken(boolean getOauthAccessToken) {
		this.getOauthAccessToken = getOauthAccessToken;
		return this;
	}

	public String getParameter(String name) {
		return this.getParameters().get(name);
	}

	public void setParameter(String name, String value) {
		this.getParameters().put(name, value);
	}

	/**
	 * Creates the map on first use, so the parameter accessors work without a prior setParameters
	 * call.
	 */
	public Map<String, String> getParameters() {
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}
		
		return parameters;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	@Override
	public Map<String, String> credentialsToMap() {
		Map<String, String> result = new HashMap<String, String>();
		// Extras go in first, so fixed keys such as openid.mode and credential_type replace any
		// same-named extra.
		result.putAll(getParameters());
		// The client id goes in under an openid.ex key. A null clientId is stored as a null value,
		// since HashMap accepts nulls.
		result.put("openid.ex.client_id", clientId);
		result.put("credential_type", "identity");
		result.put("userid", userId);
		result.put("specialsecret", specialSecret);
		result.put("thirdpartyid", thirdpartyId);
		result.put("openid.mode", "checkid_setup");
		// The token key is always set to y here, so the map carries
		// openid.ex.get_oauth_access_token=y whether the flag is on or off. The flag check below
		// only repeats the same value.
		result.put("openid.ex.get_oauth_access_token", "y");

		// The app secret and service ticket keys appear only when their flags are true. For
		// example, markGetServiceTicket(true) adds openid.ex.get_service_ticket=y.
		if (getAppSpecifiedSecret) {
			result.put("openid.ex.get_spec_secret", "y");
		}

		if (getServiceTicket) {
			result.put("openid.ex.get_service_ticket", "y");
		}

		if (getOauthAccessToken) {
			result.put("openid.ex.get_oauth_access_token", "y");
		}

		return result;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSpecialSecret() {
		return specialSecret;
	}

	public void setSpecialSecret(String specialSecret) {
		this.specialSecret = specialSecret;
	}

	public String getThirdpartyId() {
		return thirdpartyId;
	}

	public void setThirdpartyId(String thirdpartyId) {
		this.thirdpartyId = thirdpartyId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

}
