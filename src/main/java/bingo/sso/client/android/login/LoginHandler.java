/*
 * Signs a user in against the SSO provider. It posts the credentials' fields along with the client
 * id, the client secret, the jmtcp header value and, when both are set, the shared random code and
 * page key. The response body is parsed into a map, and a 200 reply goes through
 * parseAuthentication. That method builds the result object through the createAuthentication hook,
 * fills it in staticParseAuthentication and then hands it to the parseExtendAttributes hook.
 * Subclasses may override those two hooks, while the static pair lets other code parse a response
 * map without a handler instance.
 */
package bingo.sso.client.android.login;

import android.text.TextUtils;
import android.util.Log;

import bingo.sso.client.android.AppSpecifiedSecret;
import bingo.sso.client.android.Authentication;
import bingo.sso.client.android.AuthenticationException;
import bingo.sso.client.android.Credentials;
import bingo.sso.client.android.Principal;
import bingo.sso.client.android.SSOClient;
import bingo.sso.client.android.ServiceTicket;
import bingo.sso.client.android.Token;
import bingo.sso.client.android.utils.HttpClientUtils;
import bingo.sso.client.android.utils.OpenIdUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

/**
 * <p>
 * <b>登陆处理器</b><br>
 * 用来处理用户登陆操作
 * </p>
 *
 */
public class LoginHandler {
    /**
     * Supplies the client id, secret, header value and provider path for every request; it is set
     * once by the constructor.
     */
    protected SSOClient ssoClient;

    /**
     * <p>
     * 构造器
     * </p>
     */
    public LoginHandler(SSOClient ssoClient) {
        this.ssoClient = ssoClient;
    }

    /**
     * 通过用户的登陆凭证,执行登陆操作<br>
     * <hr>
     * 1.调用方式:POST<br>
     * <br>
     * 2.请求参数(除登陆凭证外):<br>
     * <table border='1' cellspacing='0'><tr><th>名称</th><th>描述</th></tr>
     * <tr><td>openid.mode</td><td>checkid_setup</td></tr>
     * <tr><td>openid.ex.client_id</td><td>系统ID</td></tr>
     * <tr><td>openid.ex.client_secret</td><td>系统密钥</td></tr>
     * <tr><td>jmtcp</td><td>SSO请求头值</td></tr>
     * <tr><td>randomCode</td><td>随机码(与pageKey同时存在时才提交)</td></tr>
     * <tr><td>pageKey</td><td>页面密钥(与randomCode同时存在时才提交)</td></tr>
     * </table>
     * <br>
     * 3.响应参数:<br>
     * <table border='1' cellspacing='0'><tr><th>名称</th><th>描述</th></tr>
     * <tr><td>mode</td><td>协议模式，如果是'ok'表示成功响应，如果是'fail'表示错误响应</td></tr>
     * <tr><td>error</td><td>错误信息</td></tr>
     * <tr><td>identity</td><td>用户身份</td></tr>
     * <tr><td>ex.token</td><td>令牌</td></tr>
     * <tr><td>ex.token_expires</td><td>令牌过期时间</td></tr>
     * <tr><td>ex.service_ticket</td><td>服务令牌</td></tr>
     * <tr><td>ex.spec_secret</td><td>为应用特定的安全密钥</td></tr>
     * <tr><td>ex.spec_secret_expires</td><td>应用特定安全密钥的过期时间</td></tr>
     * <tr><td>ex.oauth_refresh_token</td><td>OAuth刷新令牌</td></tr>
     * <tr><td>ex.oauth_access_token</td><td>OAuth访问令牌</td></tr>
     * <tr><td>ex.oauth_access_token_expires</td><td>OAuth访问令牌过期时间</td></tr>
     * <tr><td>ex.E_CODE</td><td>扩展状态码</td></tr>
     * </table>
     * <br>
     * 4.异常情况:<br>
     * 状态码为400或500时，以响应中的error抛出AuthenticationException<br>
     * 
     * @throws AuthenticationException
     */
    public Authentication login(Credentials credentials) throws AuthenticationException {
		try {
            // The protocol fields are put into the map returned by credentialsToMap, so a
            // credential key with the same name is replaced by the value below.
            Map<String, String> parameters = credentials.credentialsToMap();
            parameters.put("openid.mode", "checkid_setup");
            parameters.put("openid.ex.client_id", this.ssoClient.getClientId());
            parameters.put("openid.ex.client_secret", this.ssoClient.getClientSecret());
            parameters.put("jmtcp", this.ssoClient.getSsoHeaderValue());
            // The two values are sent only as a pair; TextUtils.isEmpty treats null as empty,
            // which covers PAGE_KEY before anything assigns it.
            if(!TextUtils.isEmpty(CommonParams.RANDOM_CODE)&&!TextUtils.isEmpty(CommonParams.PAGE_KEY)){
            	parameters.put("randomCode", CommonParams.RANDOM_CODE);
            	parameters.put("pageKey", CommonParams.PAGE_KEY);
            }
            HttpResponse httpResponse = HttpClientUtils.post(this.ssoClient.getSsoProviderPath(), parameters);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            InputStream inputStream = httpResponse.getEntity().getContent();
            // The body is parsed before the status check so that 400 and 500 replies can still
            // yield their error field.
            Map<?, ?> map = OpenIdUtils.parseResult(inputStream);
            Authentication authentication = null;
            // Only 200 produces a result; a status other than 200, 400 or 500 leaves
            // authentication null, and that null is returned to the caller.
            if (statusCode == HttpURLConnection.HTTP_OK) {
            	authentication = this.parseAuthentication(map);
            } else if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST || statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                // If the reply has no error key, the exception carries a null message.
                String error = (String) map.get("error");
                throw new AuthenticationException(error);
            }
            return authentication;
		} catch (ClientProtocolException e) {
            throw AuthenticationException.causeByException(e);
        } catch (IOException e) {
            throw AuthenticationException.causeByException(e);
        }
    }

    /**
     * <p>
     * 解析登陆结果
     * </p>
     * 
     * @throws AuthenticationException
     */
    protected Authentication parseAuthentication(Map<?, ?> map) throws AuthenticationException {
		// createAuthentication runs first so a subclass can supply its own Authentication subtype,
		// which receives the standard fields before parseExtendAttributes reads extra keys.
		Authentication authentication = staticParseAuthentication(createAuthentication(), map);
		parseExtendAttributes(authentication, map);
		return authentication;
    }
    /**
     * The default hook returns a plain Authentication through the static factory.
     */
    protected Authentication createAuthentication() {
		return staticCreateAuthentication();
	}
    /**
     * The static form lets code without a handler pair it with staticParseAuthentication.
     */
    public static Authentication staticCreateAuthentication(){
    	return new Authentication();
    }
    /**
     * In "ok" mode, ex.token_expires must be a numeric string, and so must
     * ex.oauth_access_token_expires when ex.oauth_access_token is present. A null or non-numeric
     * value makes Long.parseLong throw, and the generic catch below wraps that error.
     */
    public static Authentication staticParseAuthentication(Authentication authentication,
			Map<?, ?> map) throws AuthenticationException{
		try {
			String mode = (String) map.get("mode");// 响应模式
			// Logs the mode at debug level under the DEBUG tag on every parse.
			Log.d("DEBUG", "responseData mode: "+mode);
			if ("ok".equals(mode)) {
				String identity = (String) map.get("identity");// 身份Id
				String token = (String) map.get("ex.token");// 令牌
				String tokenExpires = (String) map.get("ex.token_expires");// 令牌过期时间
				String serviceTicket = (String) map.get("ex.service_ticket");// 服务票据
				String appSpecifiedSecret = (String) map.get("ex.spec_secret");
				String appSpecifiedSecretExpires = (String) map.get("ex.spec_secret_expires");
				String refreshToken = (String) map.get("ex.oauth_refresh_token");
				String accessToken = (String) map.get("ex.oauth_access_token");
				String accessTokenExpires = (String) map.get("ex.oauth_access_token_expires");
				// The extended status code is optional and copied as is, so it may be null.
				String E_CODE = (String)map.get("ex.E_CODE");
				authentication.setPrincipal(new Principal(identity));
				authentication.setToken(new Token(token, Long.parseLong(tokenExpires)));
				
				// The access token is optional; without it, setAccessToken is not called and its
				// expiry is never parsed.
				if (accessToken != null) {
					authentication.setAccessToken(new Token(accessToken, Long.parseLong(accessTokenExpires)));
				}
				// The refresh token is always set, even when ex.oauth_refresh_token is absent (its
				// id is then null), and its expiry is a fixed constant rather than a value read
				// from the map.
				authentication.setRefreshToken(new Token(refreshToken, -1702967296L));
				authentication.setMode(mode);
				authentication.seteCode(E_CODE);
				if (serviceTicket != null) {
					authentication.setServiceTicket(new ServiceTicket(serviceTicket));
				}
				// When ex.spec_secret is present, ex.spec_secret_expires must also parse as a
				// long, or the generic catch wraps the failure.
				if (appSpecifiedSecret != null) {
					authentication.setAppSpecifiedSecret(new AppSpecifiedSecret(appSpecifiedSecret, Long.parseLong(appSpecifiedSecretExpires)));
				}
			} else if ("fail".equals(mode)) {
				String error = (String) map.get("error");
				throw new AuthenticationException(error);
			} else {
				throw new AuthenticationException("Not support mode :" + mode);
			}

		} catch (AuthenticationException e) {
			throw e;
		} catch (Exception e) {
			throw AuthenticationException.causeByException(e);
		}
		return authentication;
	}
    /**
     * Empty hook called after the standard fields are set; subclasses override it to read further
     * keys from the same map.
     */
    protected void parseExtendAttributes(Authentication authentication, Map<?, ?> map) {

	}
}
