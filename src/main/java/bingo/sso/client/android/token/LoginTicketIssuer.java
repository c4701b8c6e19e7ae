/*
 * Trades an SSO token for a login ticket by posting the token id in login_ticket_setup mode with
 * the client id, client secret and jmtcp header value. Unlike the login and logout handlers, every
 * status other than 200 ends in an exception, and transport errors are wrapped in
 * SingleSignOnException.
 */
package bingo.sso.client.android.token;

import bingo.sso.client.android.AuthenticationException;
import bingo.sso.client.android.SSOClient;
import bingo.sso.client.android.SingleSignOnException;
import bingo.sso.client.android.Token;
import bingo.sso.client.android.TokenException;
import bingo.sso.client.android.utils.HttpClientUtils;
import bingo.sso.client.android.utils.OpenIdUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

public class LoginTicketIssuer {
	protected SSOClient ssoClient;

	public LoginTicketIssuer(SSOClient ssoClient) {
		this.ssoClient = ssoClient;
	}

	/**
	 * Convenience overload that reads only the token's id; a null token fails with
	 * NullPointerException here.
	 */
	public String issueLoginTicket(Token token) throws TokenException {
		return issueLoginTicket(token.getId());
	}

	public String issueLoginTicket(String tokenId) throws TokenException {
		String loginTicketId = null;
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("openid.mode", "login_ticket_setup");
			parameters.put("openid.ex.client_id", this.ssoClient.getClientId());
			parameters.put("openid.ex.client_secret", this.ssoClient.getClientSecret());
			parameters.put("jmtcp", this.ssoClient.getSsoHeaderValue());
			parameters.put("openid.ex.token", tokenId);
			HttpResponse httpResponse = HttpClientUtils.post(this.ssoClient.getSsoProviderPath(), parameters);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			InputStream inputStream = httpResponse.getEntity().getContent();
			Map<?, ?> map = OpenIdUtils.parseResult(inputStream);
			// A 200 ok reply returns ex.login_ticket, which is null if the key is absent;
			// token_invalid and any other mode raise AuthenticationException with a fixed message.
			if (statusCode == HttpURLConnection.HTTP_OK) {
				String mode = (String) map.get("mode");
				if ("ok".equals(mode)) {
					loginTicketId = (String) map.get("ex.login_ticket");
				} else if ("token_invalid".equals(mode)) {
					throw new AuthenticationException("Token is invalid!");
				} else {
					throw new AuthenticationException("Not support mode :" + mode);
				}
			} else if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST || statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				// 400 and 500 pass on the server's error text; any other status gets a generic
				// message.
				String error = (String) map.get("error");
				throw new AuthenticationException(error);
			} else {
				throw new AuthenticationException("Unknow exception!");
			}
		} catch (ClientProtocolException e) {
			throw new SingleSignOnException(e);
		} catch (IOException e) {
			throw new SingleSignOnException(e);
		}
		return loginTicketId;
	}
}
