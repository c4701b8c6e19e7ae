/*
 * Ends an SSO session by posting the token's id in logout mode, together with the client id,
 * client secret and jmtcp header value, to the provider path held by the SSOClient. The reply body
 * is parsed into a map before the status is inspected, so error replies can report their error
 * field.
 */
package bingo.sso.client.android.logout;

import bingo.sso.client.android.AuthenticationException;
import bingo.sso.client.android.LogoutException;
import bingo.sso.client.android.SSOClient;
import bingo.sso.client.android.Token;
import bingo.sso.client.android.utils.HttpClientUtils;
import bingo.sso.client.android.utils.OpenIdUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

public class LogoutHandler {
	protected SSOClient ssoClient;

	public LogoutHandler(SSOClient ssoClient) {
		this.ssoClient = ssoClient;
	}

	/**
	 * Returns normally on a 200 reply whose mode is ok, and also on any status other than 200, 400
	 * or 500; a null token fails with NullPointerException before any request is sent.
	 */
	public void logout(Token token) throws LogoutException {
		try {
			String tokenId = token.getId();
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("openid.mode", "logout");
			parameters.put("openid.ex.client_id", ssoClient.getClientId());
			parameters.put("openid.ex.client_secret", ssoClient.getClientSecret());
			parameters.put("jmtcp", ssoClient.getSsoHeaderValue());
			parameters.put("openid.ex.token", tokenId);
			HttpResponse httpResponse = HttpClientUtils.post(ssoClient.getSsoProviderPath(), parameters);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			InputStream inputStream = httpResponse.getEntity().getContent();
			Map<?, ?> map = OpenIdUtils.parseResult(inputStream);
			if (statusCode == HttpURLConnection.HTTP_OK) {
				String mode = (String) map.get("mode");
				// A 200 reply with any mode but ok, including a missing mode, is treated as an
				// error.
				if (!"ok".equals(mode)) {
					throw new AuthenticationException("Not support mode :" + mode);
				}
			} else if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST || statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				String error = (String) map.get("error");
				throw new AuthenticationException(error);
			}

		} catch (ClientProtocolException e) {
			throw LogoutException.causeByException(e);
		} catch (IOException e) {
			throw LogoutException.causeByException(e);
		}

	}
}
