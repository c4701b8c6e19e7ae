/*
 * Central HTTP and single-sign-on client: it turns configured endpoints into full URLs, sends
 * requests through HttpRequest, and keeps the session logged in. Login paths call the SSO library,
 * store the access, refresh and TGT tokens in SharedPrefManager, install the SSO cookie store into
 * HttpRequest and broadcast ACTION_UPDATE_TOKEN. Every request built by createRequestContext
 * carries a Bearer token and a "jmtcp" JSON header, and gets retryHandler and redirectHandler.
 * Those handlers react to a 401 or to a redirect to the login page by refreshing or re-logging in.
 * The static isAuthed flag, refreshTokenLock and the preventConcurrent counter are shared by all
 * of these paths.
 */
package com.quaviro.sled.httpclient;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import bingo.sso.client.android.Authentication;
import bingo.sso.client.android.AuthenticationException;
import bingo.sso.client.android.SSOClient;
import bingo.sso.client.android.SSOClientBuilder;
import bingo.sso.client.android.Token;
import bingo.sso.client.android.UserNamePasswordCredentials;
import bingo.sso.client.android.utils.HttpClientUtils;
import bingo.sso.client.android.utils.HttpUtils;
import bingo.sso.client.android.utils.UserIdPasswordCredentials;
import bingo.sso.client.android.utils.XunFeiVerifyCredentials;

import com.quaviro.AppGlobal;
import com.quaviro.BingoApplication;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.HttpRequest.HttpType;
import com.quaviro.http.RequestContext;
import com.quaviro.http.ResponseContext;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.authentication.LoginInfo;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.sled.util.SharedPrefManager;
import com.melvirex.util.ConvertUtil;
import com.quaviro.util.JsonUtil;
import com.quaviro.util.LogPrint;
import com.quaviro.util.Method;
import com.quaviro.util.OObject;
import com.quaviro.util.PathUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestClient {
	/**
	 * Once true, the login overloads return without a network call. Only a GetToken result equal
	 * to "ok" sets it. logout() and retryHandler's 401 path clear it so the next login really
	 * contacts the server.
	 */
	public static boolean isAuthed = false;
	public static String TAG = "HTTP";
	
	// 推送U推地址
	public static String ADDRESS_SERVICE = ParseConfig.getInstance()
			.getCfgString("pushAddress");
	/**
	 * Read from ParseConfig once, when the class is loaded. Changing the config later does not
	 * update these fields.
	 */
	public static String PUSH_ADDRESS = ParseConfig.getInstance().getCfgString("pushSite");
	public static int PUSH_PORT = ParseConfig.getInstance().getCfgInt("pushPort");

	
	/**
	 * Root for every relative service path: packUrl(String) and the doWebRequest overloads join
	 * service paths onto it, and the login, download and upload URLs below are built from it.
	 */
	public static String WEB_BASE_WITHOUT_AUTH_URL = ParseConfig.getInstance()
			.getCfgString("webservice");
	
	//授权登录
	public static String WEB_LOGIN_URL = WEB_BASE_WITHOUT_AUTH_URL
			+ "/themes/default/modules/common/login/login_sso2.jsp";
	/**
	 * getFileUrl appends an encoded file path to this prefix, then "&fileId=" and "&name="
	 * parameters.
	 */
	public static String WEB_FILEPATH_DOWNLOAD = WEB_BASE_WITHOUT_AUTH_URL
			+ "/component/upload.do?action=download&filepath=";
	public static String WEB_FILEPATH_UPLOAD = WEB_BASE_WITHOUT_AUTH_URL + "/component/upload.do";

	
	/**
	 * Used for the thirdparty endpoints, for the refresh-token URL in updateToken and as the base
	 * endpoint of every SSOClient built here.
	 */
	public static String SSO_BASE_ENDPOINT = ParseConfig.getInstance()
			.getCfgString("publicsso");
	//绑定账号
	public static final String BINDACCOUNT = SSO_BASE_ENDPOINT + "/thirdparty/list";
	public static final String CHECKACCOUNT = SSO_BASE_ENDPOINT + "/thirdparty/check";
	//dmz资讯平台地址
	public static final String WEB_NEWS_URL = ParseConfig.getInstance()
			.getCfgString("news");
	public final static String WEB_NEWS_PICTURE_URL = ParseConfig.getInstance().getCfgString("newsPicture");
	/**
	 * The path is appended with no separator, so the configured news value must already end with
	 * one. The trailing "?" lets callers append query parameters directly.
	 */
	public final static String WEB_NEWS_URL_FOR_HOT_TOPIC = WEB_NEWS_URL
			+ "getArticleImgsByChannelId.action?";
	public final static String WEB_NEWS_URL_FOR_NORMAL_TOPIC = WEB_NEWS_URL
			+ "channelPublishArticle.action?";
	
	public final static String WEB_CONSULT_URL = ParseConfig.getInstance()
			.getCfgString("nywIntf");
	
	public final static String WEB_CONSULT_URL_FOR_LIST = "/nyw/forpagelist";
	public final static String WEB_CONSULT_URL_FOR_DETAIL = "/intf/result_details.jsp";
	public final static String WEB_GUIDE_AFFAIRS_URL = ParseConfig.getInstance().getCfgString("affairsService");
	public final static String WEB_HANDLE_AFFAIRS_URL = ParseConfig.getInstance().getCfgString("affairsService");
	public final static String WEB_POLICE_TIPS_LIST_URL = ParseConfig.getInstance().getCfgString("policeTipsList");
	public final static String WEB_POLICE_TIPS_DETAILS_URL = ParseConfig.getInstance().getCfgString("policeTipsDetails");
	
	/**
	 * Both are passed to SignatureUtil.signature in doRequestCore. SIGNATURE_CLIENT_ID is also the
	 * client_id for the refresh-token grant and for the plain username/password SSO login.
	 */
	public static String SIGNATURE_TOKEN = ParseConfig.getInstance().getCfgString("signatureToken");
	public static String SIGNATURE_CLIENT_ID = ParseConfig.getInstance().getCfgString("signatureClientId");
	
	/**
	 * Serializes login(), updateRefreshToken() and the GetToken overloads when their flag is true.
	 * login() holds it while GetToken takes it again; Java monitors are reentrant, so this nesting
	 * does not block.
	 */
	protected static final Object refreshTokenLock = new Object();

	/**
	 * Takes the credentials from AuthManager's LoginInfo and returns at once if already
	 * authenticated. A failed login surfaces as AuthException from the overload it calls.
	 */
	public static boolean login() throws Exception {
		synchronized (refreshTokenLock) {
			if (isAuthed)
				return true;

			LoginInfo loginInfo = AuthManager.getLoginInfo();
			boolean result = login(loginInfo.getLoginId(), loginInfo.getPassWord());
			if (!result)
				throw new Exception("login fail！");
			return result;
		}
	}
	
	/**
	 * 更新刷新票
	 * 
	 * @return
	 * @throws Exception
	 */
	public static boolean updateRefreshToken() throws Exception {
		// Full re-login used when the refresh token is rejected. Credentials come first from
		// SharedPrefManager's saved name and password, and otherwise from AuthManager's LoginInfo.
		// It returns false only when neither source exists; every other outcome is true or an
		// AuthException.
		synchronized (refreshTokenLock) {
			LoginInfo loginInfo = AuthManager.getLoginInfo();
			try {

				SharedPrefManager sharedPrefManager = SharedPrefManager.getInstance(BingoApplication.getInstance());
				String loginName = sharedPrefManager.getLoginName();
				String loginPsw = sharedPrefManager.getLoginPassWord();
				if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPsw)) {
					Log.d("HXB", "!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(psw)");
					String result = GetToken(loginName, loginPsw);
					if (result != null && result.equals("ok")) {
						isAuthed = true;
						// Makes later HttpRequest calls send the cookies set during the SSO login.
						HttpRequest.setCookieStore(HttpClientUtils.cookieStore);
						return true;
					} else {
						throw new AuthException(result);
					}
				}else {
					if(loginInfo != null){
						if(!TextUtils.isEmpty(loginInfo.getPassWord())){
							String result = GetToken(loginInfo.getLoginId(), loginInfo.getPassWord());
							if (result != null && result.equals("ok")) {
								isAuthed = true;
								HttpRequest.setCookieStore(HttpClientUtils.cookieStore);
								return true;
							} else {
								throw new AuthException(result);
							}
						}else{
							// A LoginInfo without a password cannot re-authenticate, so it is
							// reported as an expired login, which the catch below treats as a
							// forced logout.
							Log.d("HXB", "登陆过期==密码为空");
							throw new AuthException("登陆过期，请重新登陆");
						}
					}else {
						return false;
					}
				}

			} catch (AuthException e) {
				Log.d("HXB", "登陆过期=="+e.getMessage());
				e.printStackTrace();
				final String errorMessage = e.getMessage();
				// Only an expired login, a wrong password or a locked account clears the stored
				// LoginInfo and logs out. Any other AuthException message is just rethrown.
				if (errorMessage.contains("登陆过期，请重新登陆") || errorMessage.contains("密码不正确")||errorMessage.contains("用户帐号已被锁定")) {
					AuthManager.setLoginInfo(null);
					// Logout and the toast are posted to the UI handler. The toast is skipped when
					// the current activity's simple name is LoginActivity, so a user already on
					// the login screen is not told twice.
					BingoApplication.uiHandler.post(new Runnable() {

						@Override
						public void run() {
							try {
								AuthManager.logout();
								if (BingoApplication.currentActivity != null
										&& !BingoApplication.currentActivity
												.getClass().getSimpleName()
												.equals("LoginActivity"))
									BingoApplication.getInstance().postToast(
											errorMessage, Toast.LENGTH_LONG);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}

				// Rethrown so updateToken and any retry handler see the failure instead of a false
				// result.
				throw e;
			}
		}
	}
	
	/**
	 * Defaults sync to true, which makes GetToken hold refreshTokenLock for the SSO call.
	 */
	public static boolean login(String loginId, String passWord)
			throws Exception {
		return login(loginId, passWord, true);
	}
	
	/**
	 * sync is passed on as GetToken's async flag: true takes refreshTokenLock, false does not.
	 * retryHandler passes false. Only an exact "ok" counts as success; any other mode, including
	 * null, becomes AuthException(mode).
	 */
	public static boolean login(String loginId, String passWord, boolean sync) throws Exception {
		if (!isAuthed) {

			String result = GetToken(loginId, passWord, sync);
			if (result != null && result.equals("ok")) {
				HttpRequest.setCookieStore(HttpClientUtils.cookieStore);
				isAuthed = true;
			} else {
				throw new AuthException(result);
			}
		}
		return isAuthed;
	}
	
	/**
	 * Third-party variant: the same flow through GetToken's five-credential overload, which calls
	 * ssoLogin with a UserIdPasswordCredentials.
	 */
	public static boolean login(String userId,String loginId,String thirdLoginType,String secret,String passWord, boolean sync) throws Exception {
		if (!isAuthed) {
			String result = GetToken(userId,loginId, thirdLoginType, secret, passWord, sync);
			if (result != null && result.equals("ok")) {
				HttpRequest.setCookieStore(HttpClientUtils.cookieStore);
				isAuthed = true;
			} else {
				throw new AuthException(result);
			}
		}
		return isAuthed;
	}
	
	/**
	 * Variant for ssoLoginXF credentials; it goes through GetTokenWithType, which never takes
	 * refreshTokenLock.
	 */
	public static boolean login(String userId,String loginId,String thirdLoginType,String secret,String appSecret) throws Exception {
		if (!isAuthed) {
			String result = GetTokenWithType(userId,loginId, thirdLoginType, secret, appSecret);
			if (result != null && result.equals("ok")) {
				HttpRequest.setCookieStore(HttpClientUtils.cookieStore);
				isAuthed = true;
			} else {
				throw new AuthException(result);
			}
		}
		return isAuthed;
	}

	/**
	 * 更新accessToken
	 * 
	 * @throws Exception
	 */
	public static boolean updateToken() throws Exception {
		
		// The refresh token stored by an earlier login; without one the method returns false and
		// makes no request.
		String refreshToken = SharedPrefManager.getInstance(BingoApplication.getInstance()).getRefreshToken().token;
		if (refreshToken != null) {
			// OAuth refresh_token grant sent as a GET. The token values are placed in the query
			// string as-is, without URL encoding.
			String shortNameUrl = SSO_BASE_ENDPOINT + "/oauth/2/token?client_id=%s&grant_type=refresh_token&refresh_token=%s";
			String url = String.format(shortNameUrl, SIGNATURE_CLIENT_ID, refreshToken);

			// The HttpUtils client is given the jmtcp header JSON as a string, the same data
			// createRequestContext sends as a header.
			DefaultHttpClient httpClient = HttpUtils.getHttpClient(buildHeaderValue().toString());

			String result = HttpUtils.doGetRequest(httpClient, url);

			// A null or empty body, or JSON with neither "error" nor "refresh_token", ends in
			// false.
			if(result!=null&&!result.equals("")) {
				JSONObject resultObj = new JSONObject(result);
				if (resultObj.has("error")) {
					// invalid_grant means the refresh token itself was rejected, so it falls back
					// to a full credential login. Other errors throw with the server's
					// error_description.
					if (resultObj.getString("error").equals("invalid_grant")) {
						return updateRefreshToken();
					} else {
						throw new AuthException(resultObj
								.getString("error_description"));
					}
				} else if (resultObj.has("refresh_token")) {
					// The new refresh token gets a fixed lifetime of 15 * 24 * 3600 * 1000 =
					// 1,296,000,000 ms, 15 days. The access token instead gets the server's
					// expires_in value, passed on unchanged.
					refreshToken = resultObj.getString("refresh_token");
					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveRefreshToken(refreshToken, 15 * 24 * 3600L * 1000L);

					String accessToken = resultObj.getString("access_token");
					long refreshTokenMaxAge = resultObj.getLong("expires_in");
					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveAccessToken(accessToken, refreshTokenMaxAge);

					// setPackage limits the token broadcast to receivers inside this app.
					Intent intent = new Intent(
							CommonStatic.ACTION_UPDATE_TOKEN);
					intent.setPackage(BingoApplication.getInstance().getPackageName());
					intent.putExtra("accessToken", accessToken);
					BingoApplication.getInstance()
							.sendBroadcast(intent);
					return true;

				}
			}
		}
		return false;

	}
	
	/**
	 * Local sign-out only; no server call is made. It clears the auth flag, the HttpRequest cookie
	 * store and the "access_token" entry in the "account" preferences, then drops WebView session
	 * cookies. The cookie steps are wrapped so a failure there does not stop the earlier steps
	 * from taking effect.
	 */
	public static void logout() {
		isAuthed = false;
		HttpRequest.setCookieStore(null);
		SharedPreferences sp = BingoApplication.getInstance().getSharedPreferences("account", Context.MODE_PRIVATE);
		sp.edit().remove("access_token").commit();
		try {
			CookieSyncManager.createInstance(BingoApplication.getInstance());  
			final CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);  
			cookieManager.removeSessionCookie();
	        CookieSyncManager.getInstance().sync(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every authenticated request starts here, so it always has the retry and redirect handlers,
	 * the Bearer token and the jmtcp header.
	 */
	public static RequestContext createRequestContext(){
		RequestContext req = new RequestContext();
		requestContextInitDefault(req);
		return req;
	}

	/**
	 * buildHeaderValue returns null when JSON building failed; the header is then left off instead
	 * of sending partial data.
	 */
	private static void buildDefaultHeaderValue(RequestContext requestContext){
		JSONObject headJson = buildHeaderValue();
		if(headJson == null) return ;
		try {
			requestContext.addHeader("jmtcp", headJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 封装jmtcp头部信息
	 * @return
	 */
	public static JSONObject buildHeaderValue(){
		// Client metadata for the server: version code, terminal type, coordinates, third-party
		// login type and the selected area. The area name is URL-encoded so non-ASCII text is
		// header-safe; for example "A B" becomes "A+B". With no selected area, areaId and areaName
		// are empty strings. Both isFirst branches write the same keys and values.
		JSONObject result = new JSONObject();
		try {
			result.put("versionNum", AppGlobal.versionCode);
			result.put("terminalType", CommonStatic.getTerminalType());
			result.put("longitude", Location.getLongitudeValue());
			result.put("latitude", Location.getLatitudeValue());
			result.put("thirdparty", SharedPrefManager.getInstance(BingoApplication.getInstance()).getThirdLoginType());
			
			Boolean isFirst = SharedPrefManager.getInstance(BingoApplication.getInstance()).getIsFirst();
			if(isFirst){
				AreaModel selectArea = Location.getSelectArea();
				result.put("areaId", selectArea == null?"":selectArea.getAreaId());
				String name = selectArea == null?"":selectArea.getName();
				try {
					name = URLEncoder.encode(name, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				result.put("areaName", name);
			}else{
				AreaModel selectArea = Location.getSelectArea();
				result.put("areaId", selectArea == null?"":selectArea.getAreaId());
				String name = selectArea == null?"":selectArea.getName();
				try {
					name = URLEncoder.encode(name, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				result.put("areaName", name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * Called by HttpRequest with the failed request and its response. It acts only on status 401
	 * and puts a fresh Authorization header on the same RequestContext. Every path that does not
	 * throw returns false.
	 */
	public final static Method.Func2E<RequestContext, ResponseContext, Boolean> retryHandler = new Method.Func2E<RequestContext, ResponseContext, Boolean>() {

		@Override
		public Boolean invoke(final RequestContext requestContext,
				ResponseContext responseContext) throws Exception {
			if (responseContext.getStatusCode() == 401) {
				String mResult = "";
				// The whole body is read line by line and joined without newlines, so JSON split
				// across lines still parses.
				BufferedReader in = new BufferedReader(new InputStreamReader(
						responseContext.getData()));
				String readLine = null;
				while ((readLine = in.readLine()) != null) {
					mResult += readLine;
				}
				if(!TextUtils.isEmpty(mResult)){
					try {
						JSONObject jbNews = new JSONObject(mResult);
						// A JSON body whose code is also 401 triggers a full re-login with the
						// user model's mobile number and the stored password. Otherwise the access
						// token is refreshed through updateToken.
						if(jbNews.has("code") && jbNews.getInt("code") ==401){
							LoginInfo loginInfo = AuthManager.getLoginInfo();
							if(loginInfo != null && loginInfo.getUserModel() != null){
								String acc = loginInfo.getUserModel().getMobile();
								String psw = loginInfo.getPassWord() ;
								
								// Cleared first because login() skips the network when isAuthed is
								// true. sync=false avoids taking refreshTokenLock at this point.
								isAuthed = false;
								if(HttpRequestClient.login(acc, psw, false)){
									String token = SharedPrefManager.getInstance(BingoApplication.getInstance()).getAccessToken().token;
									if (!TextUtils.isEmpty(token)) {//需要登陆
										requestContext.addHeader("Authorization","Bearer " + token);
									}
								}
							}
						}else{
							if (updateToken()) {
								String token = SharedPrefManager.getInstance(BingoApplication.getInstance()).getAccessToken().token;
								if (!TextUtils.isEmpty(token)) {//需要登陆
									requestContext
									.addHeader("Authorization", "Bearer " + token);
								}
							} else {
								// Thrown inside the try, so the catch turns this failure into a
								// plain false.
								throw new Exception("尝试验证失败。");
							}
						}
					} catch (Exception e) {
						return false ;
					}
					
				}else{
					if (updateToken()) {
						String token = SharedPrefManager.getInstance(BingoApplication.getInstance()).getAccessToken().token;
						if (!TextUtils.isEmpty(token)) {//需要登陆
							requestContext
							.addHeader("Authorization", "Bearer " + token);
						}
					} else {
						// With an empty body this exception is not caught here and leaves invoke.
						throw new Exception("尝试验证失败。");
					}
				}
				
			}
			return false;
		}

	};

	/**
	 * Login generation counter. Each GetTokenWithoutLock or GetTokenWithType call increments it
	 * and remembers its own value. If another login started in the meantime, the older one throws
	 * the login-timed-out message. Example: call A reads 5, call B raises it to 6, then A sees 5
	 * != 6 and throws.
	 */
	static long preventConcurrent = 0;
	/**
	 * A redirect whose Location starts with WEB_LOGIN_URL means the server session is gone. It
	 * logs out, logs in again and returns true; any other redirect returns false. getString on a
	 * missing Location header throws JSONException out of invoke.
	 */
	public final static Method.Func2E<RequestContext, ResponseContext, Boolean> redirectHandler = new Method.Func2E<RequestContext, ResponseContext, Boolean>() {

		@Override
		public Boolean invoke(RequestContext requestContext,
				ResponseContext responseContext) throws Exception {
			String newLocation = responseContext.getHeaders()
					.getString("Location");
			boolean isRedirectLogin = false;
			if (newLocation.startsWith(HttpRequestClient.WEB_LOGIN_URL)) {
				isRedirectLogin = true;
				HttpRequestClient.logout();
				HttpRequestClient.login();
			}
			return isRedirectLogin;
		}

	};

	/**
	 * Any failure reading the stored access token is swallowed, so the request still goes out,
	 * just without an Authorization header.
	 */
	public static void requestContextInitDefault(RequestContext requestContext) {
		requestContext.setRetryHandler(retryHandler);
		requestContext.setRedirectHandler(redirectHandler);
		String token;
		try {
			token = SharedPrefManager.getInstance(BingoApplication.getInstance()).getAccessToken().token;
			if (!TextUtils.isEmpty(token)) {// 需要登陆
				requestContext.addHeader("Authorization", "Bearer "
						+ token);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		buildDefaultHeaderValue(requestContext);
	}

	/**
	 * A new HttpRequest per call. Requests share state only through HttpRequest's static cookie
	 * store.
	 */
	public static HttpRequest createHttpClient() throws Exception {

		HttpRequest httpClient = new HttpRequest();
		return httpClient;
	}

	/**
	 * Unchecked, so the doRequestCore catch blocks wrap it in HttpRequestClientException like any
	 * other failure.
	 */
	public static class NetworkOnMainThreadException extends RuntimeException {

	}

	public static class AuthException extends Exception {
		public AuthException(String msg) {
			super(msg);
		}
	}

	protected static String GetToken(String username, String password) throws AuthException{
		return GetToken(username, password, true);
	}

	/**
	 * When async is true the SSO call runs while holding refreshTokenLock. When false it runs
	 * unlocked, which the retryHandler path relies on.
	 */
	protected static String GetToken(String username, String password, boolean async) throws AuthException{
		if(async) {
			synchronized (refreshTokenLock) {
				return GetTokenWithoutLock(username, password);
			}
		} else {
			return GetTokenWithoutLock(username, password);
		}
	}
	
	protected static String GetToken(String userId,String loginId,String thirdLoginType,String secret,String passWord, boolean async) throws AuthException{
		if(async) {
			synchronized (refreshTokenLock) {
				return GetTokenWithoutLock(userId,loginId, thirdLoginType, secret, passWord);
			}
		} else {
			return GetTokenWithoutLock(userId,loginId, thirdLoginType, secret, passWord);
		}
	}
	
	/**
	 * Third-party credential login. A mode that contains "ok" after trimming counts as success.
	 * Tokens are stored and broadcast only in that case, and the raw mode is returned for the
	 * caller's equals("ok") test.
	 */
	protected static String GetTokenWithoutLock(String userId,String loginId,String thirdLoginType,String secret,String passWord) throws AuthException {
		try {

			preventConcurrent++;
			long preventConcurrent_this = preventConcurrent;
			Authentication authentication = ssoLogin(userId,loginId, thirdLoginType, secret, passWord);
			
			String mode = authentication.getMode();
			if (mode != null && mode.trim().contains("ok")) {
					// Written before the concurrency check, so a login that is then rejected as
					// superseded still marks the session as third-party.
					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveIsThirdLogin(true);
				if (preventConcurrent_this != preventConcurrent) {
					throw new AuthException("本次登陆已超时!");
				}
				Token token = authentication.getAccessToken();
				Intent intent = new Intent(CommonStatic.ACTION_UPDATE_TOKEN);
				intent.setPackage(BingoApplication.getInstance().getPackageName());
				if (token != null) {
					intent.putExtra("accessToken", token);
					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveAccessToken(
							token.getId(), token.getExpires());

				}

				token = authentication.getRefreshToken();
				if (token != null) {
					intent.putExtra("refreshToken", token);
					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveRefreshToken(token.getId(),
							token.getExpires());

					// The TGT and the refresh-token-valid flag are updated only when a refresh
					// token came back.
					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveTgtToken(authentication.getToken().getId());
					SharedPrefManager.getInstance(BingoApplication.getInstance()).setRefreshTokenInvalid(false);
				}
				String eCode = authentication.geteCode();
				if (eCode != null)
					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveECode(eCode);
				BingoApplication.getInstance().sendBroadcast(intent);
			}
			return authentication.getMode();
		} catch (Exception e) {
			e.printStackTrace();
			final String errorMessage = e.getMessage();
			// A wrong password or a locked account clears the stored login and logs out on the UI
			// thread. Every failure, whatever its message, is rethrown as AuthException with the
			// original message.
			if (errorMessage.contains("密码不正确")||errorMessage.contains("用户帐号已被锁定")) {
				AuthManager.setLoginInfo(null);
				BingoApplication.uiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						try {
							AuthManager.logout();
							if(BingoApplication.currentActivity != null && !BingoApplication.currentActivity.getClass().getSimpleName().equals("LoginActivity"))
								BingoApplication.getInstance().postToast(errorMessage, Toast.LENGTH_LONG);
							
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				});
			}
			AuthException authException = new AuthException(e.getMessage());
			throw authException;
		}
	}
	
	/**
	 * Username/password login. Unlike the third-party paths it records isThirdLogin=false and
	 * third-login type "aa", which buildHeaderValue then sends as "thirdparty".
	 */
	protected static String GetTokenWithoutLock(String username, String password) throws AuthException {
		try {
			
			preventConcurrent ++;
			long preventConcurrent_this = preventConcurrent;
			Authentication authentication = ssoLogin(username,password);
			String mode = authentication.getMode();
			if(mode != null && mode.trim().contains("ok")) {
				SharedPrefManager.getInstance(BingoApplication.getInstance()).saveIsThirdLogin(false);
				SharedPrefManager.getInstance(BingoApplication.getInstance()).saveThirdLoginType("aa");
				if(preventConcurrent_this != preventConcurrent) {
					throw new AuthException("本次登陆已超时!");
				}
				Token token = authentication.getAccessToken();
				Intent intent = new Intent(CommonStatic.ACTION_UPDATE_TOKEN);
				intent.setPackage(BingoApplication.getInstance().getPackageName());
				if (token != null) {
					intent.putExtra("accessToken", token);
					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveAccessToken(
							token.getId(), token.getExpires());

				}

				token = authentication.getRefreshToken();
				if (token != null) {
					intent.putExtra("refreshToken", token);
					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveRefreshToken(token.getId(),
							token.getExpires());
					
					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveTgtToken(authentication.getToken().getId());
					SharedPrefManager.getInstance(BingoApplication.getInstance()).setRefreshTokenInvalid(false);
				}
				String eCode = authentication.geteCode();
				if(eCode != null)
					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveECode(eCode);
				BingoApplication.getInstance().sendBroadcast(intent);
			}
			return authentication.getMode();
		} catch (Exception e) {
			e.printStackTrace();
			final String errorMessage = e.getMessage();
			if(errorMessage.contains("密码不正确") || errorMessage.contains("用户帐号已被锁定")){
				AuthManager.setLoginInfo(null);
				BingoApplication.uiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						try {
							AuthManager.logout();
							if(BingoApplication.currentActivity != null && !BingoApplication.currentActivity.getClass().getSimpleName().equals("LoginActivity"))
							{}
							
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				});
			}
			AuthException authException = new AuthException(e.getMessage());
			throw authException;
		}

	}
	
	/**
	 * Same token handling as the third-party GetTokenWithoutLock, but it authenticates through
	 * ssoLoginXF and is never wrapped in refreshTokenLock.
	 */
	protected static String GetTokenWithType(String userId,String loginId,String thirdLoginType,String secret,String appSecret) throws AuthException {
		try {

			preventConcurrent++;
			long preventConcurrent_this = preventConcurrent;
			Authentication authentication = ssoLoginXF(userId,loginId, thirdLoginType, secret, appSecret);
			
			String mode = authentication.getMode();
			if (mode != null && mode.trim().contains("ok")) {
				SharedPrefManager.getInstance(BingoApplication.getInstance()).saveIsThirdLogin(true);
				if (preventConcurrent_this != preventConcurrent) {
					throw new AuthException("本次登陆已超时!");
				}
				Token token = authentication.getAccessToken();
				Intent intent = new Intent(CommonStatic.ACTION_UPDATE_TOKEN);
				intent.setPackage(BingoApplication.getInstance().getPackageName());
				if (token != null) {
					intent.putExtra("accessToken", token);
					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveAccessToken(
							token.getId(), token.getExpires());

				}

				token = authentication.getRefreshToken();
				if (token != null) {
					intent.putExtra("refreshToken", token);
					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveRefreshToken(token.getId(),
							token.getExpires());

					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveTgtToken(authentication.getToken().getId());
					SharedPrefManager.getInstance(BingoApplication.getInstance()).setRefreshTokenInvalid(false);
				}
				String eCode = authentication.geteCode();
				if (eCode != null)
					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveECode(eCode);
				BingoApplication.getInstance().sendBroadcast(intent);
			}
			return authentication.getMode();
		} catch (Exception e) {
			e.printStackTrace();
			final String errorMessage = e.getMessage();
			if (errorMessage.contains("密码不正确")||errorMessage.contains("用户帐号已被锁定")) {
				AuthManager.setLoginInfo(null);
				BingoApplication.uiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						try {
							AuthManager.logout();
							if(BingoApplication.currentActivity != null && !BingoApplication.currentActivity.getClass().getSimpleName().equals("LoginActivity"))
								BingoApplication.getInstance().postToast(errorMessage, Toast.LENGTH_LONG);
							
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				});
			}
			AuthException authException = new AuthException(e.getMessage());
			throw authException;
		}
	}
	
	/**
	 * 登陆
	 * 
	 * @param username
	 * @param password
	 * @return 认证结果
	 */
	protected static Authentication ssoLogin(String username, String password) {
		// Each login builds a new SSOClient. The marks ask the server for a service ticket, an
		// app-specific secret and an OAuth access token in one exchange; GetToken reads these back
		// from the Authentication.
		SSOClientBuilder builder = new SSOClientBuilder();
		builder.setClientId(SIGNATURE_CLIENT_ID)
				.setClientSecret("clientSecret").setSsoBaseEndpoint(SSO_BASE_ENDPOINT)
				.setVersionCode(String.valueOf(AppGlobal.versionCode));
		SSOClient ssoClient = builder.build();
		UserNamePasswordCredentials userNamePasswordCredentials = new UserNamePasswordCredentials(
				username, password);
		Authentication authentication = ssoClient.login(userNamePasswordCredentials
				.markGetServiceTicket(true)
				.markGetAppSpecifiedSecret(true)
				.markGetOauthAccessToken(true));
		return authentication;
	}

	
	/**
	 * Here passWord is given as the client id and secret as the client secret, and all five values
	 * also go into the credentials.
	 */
	protected static Authentication ssoLogin(String userId,String loginId, String thirdLoginType,String secret,String passWord) {
		SSOClientBuilder builder = new SSOClientBuilder();
		builder.setClientId(passWord)
				.setClientSecret(secret).setSsoBaseEndpoint(SSO_BASE_ENDPOINT)
				.setVersionCode(String.valueOf(AppGlobal.versionCode));
		SSOClient ssoClient = builder.build();
		UserIdPasswordCredentials userNamePasswordCredentials = new UserIdPasswordCredentials(
				userId,loginId, thirdLoginType, secret, passWord);
		Authentication authentication = ssoClient.login(userNamePasswordCredentials
				.markGetServiceTicket(true)
				.markGetAppSpecifiedSecret(true)
				.markGetOauthAccessToken(true));
		return authentication;
	}
	
	/**
	 * Client id is the secret argument, and no client secret is set on the builder.
	 */
	protected static Authentication ssoLoginXF(String userId,String loginId, String thirdLoginType,String secret,String appSecret) {
		SSOClientBuilder builder = new SSOClientBuilder();
		builder.setClientId(secret).setSsoBaseEndpoint(SSO_BASE_ENDPOINT)
				.setVersionCode(String.valueOf(AppGlobal.versionCode));
		SSOClient ssoClient = builder.build();
		XunFeiVerifyCredentials userNamePasswordCredentials = new XunFeiVerifyCredentials(
				userId,loginId, thirdLoginType, secret, appSecret);
		Authentication authentication = ssoClient.login(userNamePasswordCredentials
				.markGetServiceTicket(true)
				.markGetAppSpecifiedSecret(true)
				.markGetOauthAccessToken(true));
		return authentication;
	}
	
	/**
	 * Accepts either a JSON array, whose first object's filePath, diskId and name become
	 * download-URL parameters, or a plain string when parsing fails. A plain value without "://"
	 * keeps only the part before "||"; for example "a/b.jpg||x" becomes WEB_FILEPATH_DOWNLOAD +
	 * "a/b.jpg". Values containing "://" are returned unchanged.
	 */
	public static String getFileUrl(String fileJonString) {
		try {

			JSONArray jArray = new JSONArray(fileJonString);
			JSONObject jbNews = jArray.getJSONObject(0);

			// The single-argument URLEncoder.encode uses the platform default charset.
			String filePath = URLEncoder.encode(JsonUtil.getString(jbNews,
					"filePath", ""));
			String fileId = URLEncoder.encode(JsonUtil.getString(jbNews,
					"diskId", ""));
			String name = URLEncoder.encode(JsonUtil.getString(jbNews,
					"name", ""));
			fileJonString = HttpRequestClient.WEB_FILEPATH_DOWNLOAD + filePath + "&fileId=" +fileId+"&name="+name;
		} catch (Exception e) {
		}

		if (!TextUtils.isEmpty(fileJonString)
				&& fileJonString.indexOf("://") == -1) {
			return HttpRequestClient.WEB_FILEPATH_DOWNLOAD
					+ fileJonString.split("\\|\\|")[0];
		}
		return fileJonString;
	}

	public static String packUrl(String url) {
		if (!url.startsWith("http")) {
			url = packUrl(WEB_BASE_WITHOUT_AUTH_URL, url);
		}

		return url;
	}

	/**
	 * service must be non-empty because charAt(0) is read. One leading slash is dropped before
	 * PathUtil.combine. The backslash-to-slash replacement runs on the whole result, root
	 * included.
	 */
	public static String packUrl(String root, String service) {
		if (service.charAt(0) == '/') {
			service = service.substring(1, service.length());
		}
		if (!isStartWithHTTP(service)) {
			service = PathUtil.combine(root, service);
		}

		service = service.replace("\\", "/");
		return service;
	}

	/**
	 * Relative service path, GET with no body, default retries and signing.
	 */
	public static String doWebRequest(String service) throws Exception {
		return doRequestCore(false, packUrl(WEB_BASE_WITHOUT_AUTH_URL, service),
				HttpType.GET, null, null);
	}

	public static String doWebRequest(String service, HttpType type, Object data,
			Method.Action1E<RequestContext> initRequest) throws Exception {
		return doRequestCore(false, packUrl(WEB_BASE_WITHOUT_AUTH_URL, service),
				type, data, initRequest);
	}
	
	public static String doWebRequest(String service, HttpType type, Object data,
			Method.Action1E<RequestContext> initRequest, int retryCount,
			String loginFailedErrorCode, boolean isSsoRetry,
			OObject<ResponseContext> oORespnseContext, Boolean isSignature) throws HttpRequestClientException {
		return doRequestCore(false, packUrl(WEB_BASE_WITHOUT_AUTH_URL, service),
				type, data, initRequest, retryCount, loginFailedErrorCode,
				isSsoRetry, oORespnseContext, isSignature);
	}
	
	/**
	 * Defaults: retry count 3 and signing on, since a null isSignature counts as true.
	 */
	public static String doRequestCore(boolean needLoginETC, String service,
			HttpType type, Object data,
			Method.Action1E<RequestContext> initRequest) throws Exception {
		return doRequestCore(needLoginETC, service,
				type, data, initRequest, 3, null,
				false, null, null) ;
	}

	/**
	 * Shared request pipeline: build an authenticated context, set the content type, let
	 * initRequest adjust it, sign the URL, send with one retry on exception, and return the body
	 * text. Every failure leaves as HttpRequestClientException.
	 */
	public static String doRequestCore(boolean needLoginETC, String service,
			HttpType type, Object data,
			Method.Action1E<RequestContext> initRequest, int retryCount,
			String loginFailedErrorCode, boolean isSsoRetry,
			OObject<ResponseContext> oORespnseContext, Boolean isSignature) throws HttpRequestClientException {
		try{

			// Blocking network calls are refused on the main looper; the exception is then wrapped
			// by the catch below.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				throw new NetworkOnMainThreadException();
			}

			// Already-absolute URLs pass through packUrl unchanged, so callers may give either
			// form.
			String realUrl = packUrl(service);
			if(data != null) LogPrint.warning(TAG, "PARAM:" + data.toString());
			HttpRequest httpClient = createHttpClient();
			RequestContext requestContext = createRequestContext();
			requestContext.setRetryCount(retryCount);
			requestContext.setUrl(realUrl);
			requestContext.setType(type);
			requestContext.setData(data);
			// PUT and POST always declare JSON and add X-Requested-With. Other types get
			// "text/json" only when no Content-Type header exists yet.
			if (type == HttpType.PUT || type == HttpType.POST) {
				requestContext.addHeader("Content-Type", "application/json");
				requestContext.addHeader("X-Requested-With", "XMLHttpRequest");
			} else {
				if (!requestContext.getHeaders().has("Content-Type"))
					requestContext.addHeader("Content-Type", "text/json");
			}
			// Runs after the defaults, so it can override headers or the URL, and before signing,
			// so its URL changes are included in the signature.
			if (initRequest != null)
				initRequest.invoke(requestContext);

			// The signed parameter set is the URL's query parameters, plus client_id when absent,
			// plus body fields. Example: GET ".../list?page=1" with no data gives {page=1,
			// client_id=SIGNATURE_CLIENT_ID}, and client_id is appended to the URL before
			// SignatureUtil.signature rewrites it.
			if(isSignature == null || isSignature){
				String url = requestContext.getUrl();
				Map<String, Object> params = new HashMap<String, Object>();
				Map<String, String> urlParams = RequestContext.getUrlParams(url);
				if(urlParams != null) params.putAll(urlParams);
				
				if(!params.containsKey("client_id")){
					params.put("client_id", SIGNATURE_CLIENT_ID);
					url = RequestContext.appendQueryParam(url, "client_id", SIGNATURE_CLIENT_ID);
				}
				if(data != null){
					// Only a JSONObject, a Map or a List of StringFormItem adds body fields. Other
					// list items and other data types are left out of the signature.
					if(data instanceof JSONObject){
						JSONObject jData = (JSONObject) data;
						HashMap<String, Object> dataMap = ConvertUtil.jsonObjectToMap(jData);
						params.putAll(dataMap);
					}else if(data instanceof Map){
						Map<String, Object> dataMap = (Map<String, Object>)data;
						params.putAll(dataMap);
					}else if(data instanceof List){
						List<Object> dataList = (List<Object>) data;
						for(Object dataItem : dataList){
							if(dataItem instanceof StringFormItem){
								StringFormItem item = (StringFormItem)dataItem;
								params.put(item.getKey(), item.getValue());
							}
						}
					}
				}
				
				if(params.size() > 0){
					url = SignatureUtil.signature(url, SIGNATURE_TOKEN, params);
					requestContext.setUrl(url);
				}
			}

			ResponseContext responseContext = null;
			try {
				requestContext.setContentType("application/json;charset=utf-8");
				requestContext.setSkipSSL(false);
				responseContext = httpClient.request(requestContext);
			} catch (Exception e) {
				// One extra attempt, and only when the retry count is above zero; the count is
				// decremented first. An exception from the second attempt propagates.
				if (requestContext.getRetryCount() > 0) {
					requestContext.setRetryCount(requestContext
							.getRetryCount() - 1);
					responseContext = httpClient.request(requestContext);
				} else {
					throw e;
				}
			}
			// Filled before the status check, so callers can inspect a failed response's headers
			// and status.
			if(oORespnseContext != null) {
				oORespnseContext.set(responseContext);
			}
			int httpCode = responseContext.getStatusCode();
			Log.i(TAG, "STATUSCODE:" + httpCode) ;
			LogPrint.debug(TAG, "STATUSCODE:" + httpCode);
			String result = null ;
			try {
				// A body that cannot be read leaves result null; the success check below still
				// decides the outcome.
				result = responseContext.getResponseText();
			} catch (Exception e) {
				e.printStackTrace() ;
			}
			if (!TextUtils.isEmpty(result)) {
				LogPrint.debug(TAG, "RESPONSE:" + result);
			}
			// Non-success status carries the code and body, with a generic network-error message
			// from the inner exception.
			if (!responseContext.isSuccess()) {
				throw new HttpRequestClientException(httpCode, result, new Exception("网络异常。"));
			}

			return result;
		} catch (AuthenticationException e) {
			e.printStackTrace() ;
			throw new HttpRequestClientException(e);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			String errorString = "内存不足，请关闭其他应用再试..." ;
			BingoApplication.getInstance().postToast(errorString,Toast.LENGTH_LONG);
			throw new HttpRequestClientException(new Exception(errorString));
		} catch (Exception e) {
			e.printStackTrace() ;
			if(e instanceof HttpRequestClientException)
				throw (HttpRequestClientException)e;
			else 
				throw new HttpRequestClientException(e);
		}

	}

	/**
	 * Unauthenticated variant: no Bearer token, no jmtcp header and no signing. isSignature and
	 * loginFailedErrorCode are accepted but not read.
	 */
	public static String doRequestCoreNoAuth(String service,
			HttpType type, Object data) throws Exception {
		return doRequestCoreNoAuth(service,
				type, data, null, 3, null,
				false, null, null) ;
	}

	public static String doRequestCoreNoAuth(String service,
			HttpType type, Object data,
			Method.Action1E<RequestContext> initRequest, int retryCount,
			String loginFailedErrorCode, boolean isSsoRetry,
			OObject<ResponseContext> oORespnseContext, Boolean isSignature) throws HttpRequestClientException {
		try{

			if (Looper.myLooper() == Looper.getMainLooper()) {
				throw new NetworkOnMainThreadException();
			}

			String realUrl = packUrl(service);
			if(data != null) LogPrint.warning(TAG, "PARAM:" + data.toString());
			HttpRequest httpClient = createHttpClient();
			// A plain RequestContext instead of createRequestContext, so only the handlers are
			// copied. A 401 or a login redirect can still start a re-login.
			RequestContext requestContext = new RequestContext();
			requestContext.setRetryHandler(HttpRequestClient.retryHandler);
			requestContext.setRedirectHandler(HttpRequestClient.redirectHandler);
			requestContext.setRetryCount(retryCount);
			requestContext.setUrl(realUrl);
			requestContext.setType(type);
			requestContext.setData(data);
			if (type == HttpType.PUT || type == HttpType.POST) {
				requestContext.addHeader("Content-Type", "application/json");
			} else {
				if (!requestContext.getHeaders().has("Content-Type"))
					requestContext.addHeader("Content-Type", "text/json");
			}
			// Fixed User-Agent for these unauthenticated calls; initRequest runs afterwards and
			// can replace it.
			requestContext.addHeader("User-Agent","linkmessenger");
			if (initRequest != null)
				initRequest.invoke(requestContext);

			ResponseContext responseContext = null;
			try {
				requestContext.setContentType("application/json;charset=utf-8");
				responseContext = httpClient.request(requestContext);
			} catch (Exception e) {
				if (requestContext.getRetryCount() > 0) {
					requestContext.setRetryCount(requestContext
							.getRetryCount() - 1);
					responseContext = httpClient.request(requestContext);
				} else {
					throw e;
				}
			}
			if(oORespnseContext != null) {
				oORespnseContext.set(responseContext);
			}
			int httpCode = responseContext.getStatusCode();
			LogPrint.debug(TAG, "STATUSCODE:" + httpCode);
			String result = null ;
			try {
				result = responseContext.getResponseText();
			} catch (Exception e) {
				e.printStackTrace() ;
			}
			if (!TextUtils.isEmpty(result)) {
				LogPrint.debug(TAG, "RESPONSE:" + result);
			}
			if (!responseContext.isSuccess()) {
				// The message embeds the status, for example 500 gives "返回代码：500，请联系管理员。" (return
				// code 500, contact the administrator).
				throw new HttpRequestClientException(httpCode, result, new Exception("返回代码：" + httpCode + "，请联系管理员。"));
			}

			return result;
		} catch (AuthenticationException e) {
			e.printStackTrace() ;
			throw new HttpRequestClientException(e);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			String errorString = "内存不足，请关闭其他应用再试..." ;
			BingoApplication.getInstance().postToast(errorString,Toast.LENGTH_LONG);
			throw new HttpRequestClientException(new Exception(errorString));
		} catch (Exception e) {
			e.printStackTrace() ;
			if(e instanceof HttpRequestClientException)
				throw (HttpRequestClientException)e;
			else
				throw new HttpRequestClientException(e);
		}

	}

	/**
	 * httpCode stays -1 when built from an exception alone, which lets callers tell transport or
	 * auth failures from HTTP status failures. getMessage returns the inner exception's message.
	 */
	public static class HttpRequestClientException extends Exception{
		public int httpCode = -1 ;
		public Exception innerException ;
		public String responseText;
		public HttpRequestClientException(int httpCode,String responseText,Exception e){
			this.httpCode = httpCode;
			this.responseText = responseText;
			innerException = e;
		}

		public HttpRequestClientException(Exception e){
			innerException = e;
		}

		@Override
		public String getMessage() {
			return innerException.getMessage();
		}
	}

	public static boolean isStartWithHTTP(String url) {
		return url.toLowerCase().startsWith("http://")
				|| url.toLowerCase().startsWith("https://");
	}

}
