/*
 * Extends a token's lifetime by posting its id in token_refresh mode with the client credentials
 * and jmtcp header value, then builds a new Token from the id and expiry in the reply. Only the
 * input token's id is read, and callers use the returned Token. Error handling matches
 * ServiceTicketIssuer: token_invalid becomes TokenException, and other failures become
 * SingleSignOnException.
 */
package bingo.sso.client.android.token;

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

public class TokenRefresher {
	protected SSOClient ssoClient;

	public TokenRefresher(SSOClient ssoClient) {
		this.ssoClient = ssoClient;
	}

	public Token refreshTokenExpires(Token token) throws TokenException {
		Token refreshedToken = null;
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("openid.mode", "token_refresh");
			parameters.put("openid.ex.client_id", this.ssoClient.getClientId());
			parameters.put("openid.ex.client_secret", this.ssoClient.getClientSecret());
			parameters.put("jmtcp", this.ssoClient.getSsoHeaderValue());
			parameters.put("openid.ex.token", token.getId());
			HttpResponse httpResponse = HttpClientUtils.post(this.ssoClient.getSsoProviderPath(), parameters);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			InputStream inputStream = httpResponse.getEntity().getContent();
			Map<?, ?> map = OpenIdUtils.parseResult(inputStream);
			if (statusCode == HttpURLConnection.HTTP_OK) {
				String mode = (String) map.get("mode");
				if ("ok".equals(mode)) {
					// The new Token takes its id from the reply, not from the input token.
					String tokenId = (String) map.get("ex.token");
					// ex.token_expires must be a numeric string; a missing or non-numeric value
					// throws NumberFormatException, which is not among the caught types and so
					// reaches the caller unwrapped.
					long tokenExpres = Long.parseLong((String) map.get("ex.token_expires"));
					refreshedToken = new Token(tokenId, tokenExpres);
				} else if ("token_invalid".equals(mode)) {
					throw new TokenException("Token is invalid!");
				} else {
					throw new SingleSignOnException("Not support mode :" + mode);
				}
			} else if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST || statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				String error = (String) map.get("error");
				throw new SingleSignOnException(error);
			} else {
				throw new SingleSignOnException("Unknow exception!");
			}
		} catch (ClientProtocolException e) {
			throw new SingleSignOnException(e);
		} catch (IOException e) {
			throw new SingleSignOnException(e);
		}
		return refreshedToken;
	}
}
