/*
 * Trades an SSO token for a service ticket id by posting the token id in service_ticket_setup mode
 * with the client credentials and jmtcp header value to the provider path. It returns the id only
 * for a 200 reply in ok mode and throws for every other outcome.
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

public class ServiceTicketIssuer {
	protected SSOClient ssoClient;

	public ServiceTicketIssuer(SSOClient ssoClient) {
		this.ssoClient = ssoClient;
	}

	public String issueServiceTicket(Token token) throws TokenException {
		String serviceTicketId = null;
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("openid.mode", "service_ticket_setup");
			parameters.put("openid.ex.client_id", this.ssoClient.getClientId());
			parameters.put("openid.ex.client_secret", this.ssoClient.getClientSecret());
			parameters.put("jmtcp", this.ssoClient.getSsoHeaderValue());
			parameters.put("openid.ex.token", token.getId());
			HttpResponse httpResponse = HttpClientUtils.post(this.ssoClient.getSsoProviderPath(), parameters);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			InputStream inputStream = httpResponse.getEntity().getContent();
			Map<?, ?> map = OpenIdUtils.parseResult(inputStream);
			// An invalid token is the one case reported as TokenException, so callers can tell it
			// apart from protocol or server errors, which all become SingleSignOnException.
			if (statusCode == HttpURLConnection.HTTP_OK) {
				String mode = (String) map.get("mode");
				if ("ok".equals(mode)) {
					// This is null if the ok reply lacks ex.service_ticket.
					serviceTicketId = (String) map.get("ex.service_ticket");
				} else if ("token_invalid".equals(mode)) {
					throw new TokenException("Token is invalid!");
				} else {
					throw new SingleSignOnException("Not support mode :" + mode);
				}
			} else if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST || statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				// 400 and 500 pass on the server's error text; any other status gets a generic
				// message.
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
		return serviceTicketId;
	}
}
