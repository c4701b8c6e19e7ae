/*
 * Bridges JavaScript calls from a Cordova web view to native app services. execute matches the
 * action string and hands the arguments and callback to one handler, and any exception a handler
 * throws becomes a "class:message" error through wrapException. Handlers read the current login
 * from AuthManager, dictionary and area lists from the model classes, and the session cookie from
 * HttpRequest's cookie store, then reply with a JSONObject or JSONArray. Other handlers work by
 * side effect: the payment handlers start a payment activity and leave the callback on the host
 * activity, and the login, logout and refresh handlers send broadcasts.
 */
package bingo.touch.link;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quaviro.AppGlobal;
import com.quaviro.BingoApplication;
import com.quaviro.Theme.BGTheme;
import com.quaviro.http.HttpRequest;
import com.quaviro.sled.BTExecuter;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.activity.AliPayActivity;
import com.quaviro.sled.activity.WXPayActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.authentication.LoginInfo;
import com.quaviro.sled.log.LogManager;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.model.DictionaryModel;
import com.quaviro.sled.model.UserModel;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.touch.BTPlugin;
import com.quaviro.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JMTPlugin extends BTPlugin {

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Executes the request.
	 * 
	 * @param action
	 *            The action to execute.
	 * @param args
	 *            JSONArry of arguments for the plugin.
	 * @param callbackContext
	 *            is used when calling back into JavaScript.
	 * @return always true.
	 * @throws JSONException
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		// 获取卡信息
		if ("getCardInfo".equals(action)) {
			// Every branch below wraps its handler the same way, so a handler can signal failure
			// just by throwing; the error reaches JavaScript as the exception's class name plus
			// message, and execute itself never rethrows.
			try {
				getCardInfo(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}
		}
		// 获取主题颜色
		else if ("getThemeColor".equals(action)) {
			try {
				getThemeColor(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}
		}
		// 支付宝支付
		else if ("payByAli".equals(action)) {
			try {
				payByAli(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}
		}
		// 微信支付
		else if ("payByWX".equals(action)) {
			try {
				payByWX(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}
		}
		// 获取用户登录信息
		else if ("getLoginInfo".equals(action)) {
			try {
				getLoginInfo(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}
		}
		// 获取车辆信息
		else if ("getCarInfo".equals(action)) {
			try {
				getCarInfo(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}
		}
		// 获取卡信息
		else if ("getCardInfoByType".equals(action)) {
			try {
				getCardInfoByType(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}
		}
		// 获取字典的性别
		else if ("getDictionaryForSex".equals(action)) {
			try {
				getDictionaryForSex(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}
		}
		// 获取字典的婚姻
		else if ("getDictionaryForMarried".equals(action)) {
			try {
				getDictionaryForMarried(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}
		}
		// 获取字典的国籍
		else if ("getDictionaryForNation".equals(action)) {
			try {
				getDictionaryForNation(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}
		}
		// 获取字典的车型
		else if ("getDictionaryForCarType".equals(action)) {
			try {
				getDictionaryForCarType(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}
		}
		// 获取字典的城市
		else if ("getDictionaryForCity".equals(action)) {
			try {
				getDictionaryForCity(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}
		}
		// 获取sessionId
		else if ("getToken".equals(action)) {
			try {
				getToken(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}
		}
		// 微信登录与绑定微信账号功能
		else if ("refreshBindAccount".equals(action)) {
			try {
				refreshBindAccount(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}
		}
		// 退出登录
		else if ("logoutJMT".equals(action)) {
			try {
				logoutJMT(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}

		}
		// 用户登录
		else if ("loginJMT".equals(action)) {
			try {
				loginJMT(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}
		} else if ("startApp".equals(action)) {// 打开app应用
			try {
				startApp(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}
		} else if ("reloadPage".equals(action)) {// 重新打开当前页面
			try {
				reloadPage(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}
		} else if ("updateCarInfo".equals(action)) {// 刷新车的信息
			try {
				updateCarInfo(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(wrapException(e));
			}
		}
		// True is returned for every action, including unrecognised ones, so Cordova never reports
		// an invalid action; an unknown name simply gets no success or error callback.
		return true;
	}

	/**
	 * Sends the update broadcast only while someone is logged in; the action name is built from
	 * AppGlobal.packageName, so only receivers registered under that exact prefixed name get it.
	 * The callback is never answered here.
	 */
	protected void updateCarInfo(JSONArray args,
			final CallbackContext callbackContext) throws Exception {
		LoginInfo loginInfo = AuthManager.getLoginInfo();
		if (loginInfo != null) {
			Intent intent = new Intent();
			intent.setAction(AppGlobal.packageName + ".action.UPDATE_CAR_INFO");
			BingoApplication.getInstance().sendBroadcast(intent);
		}
	}

	protected void getThemeColor(JSONArray args,
			final CallbackContext callbackContext) throws Exception {
		JSONObject result = new JSONObject();
		// Integer.toHexString prints the raw int with no zero padding, so 0xFF3366CC gives
		// "#ff3366cc" including the alpha byte, while 0x0000FF gives just "#ff".
		result.put("background_color",
				"#" + Integer.toHexString(BGTheme.COMMON_BG));
		callbackContext.success(result);
	}

	/**
	 * Starts AliPayActivity with eight fields from the first argument object plus the static app
	 * code. getString throws when a key is absent, which execute turns into an error; present but
	 * empty values are answered with the parameter-error message instead.
	 */
	protected void payByAli(JSONArray args,
			final CallbackContext callbackContext) throws Exception {
		{
			// Reading the first argument comes before the activity check, so an empty or
			// non-object args array fails with an exception even when activity is null.
			JSONObject jsonObject = args.getJSONObject(0);
			if (activity == null) {
				callbackContext.error("抱歉，当前版本不支持！");
			} else {
				// The app code comes from a static field on BingoTouchActivity and, unlike the
				// JSON fields, is not part of the emptiness check below.
				String appcode = BingoTouchActivity.appCode;
				String partner = jsonObject.getString("partner");
				String seller = jsonObject.getString("seller");
				String rsa_private = jsonObject.getString("rsa_private");
				String goodsname = jsonObject.getString("goodsName");
				String goodsdes = jsonObject.getString("goodsDes");
				String goodsprize = jsonObject.getString("goodsPrize");
				String notifyurl = jsonObject.getString("notifyUrl");
				String orderNo = jsonObject.getString("orderNo");
				// TextUtils.isEmpty is true for null or zero length, so a single empty string
				// among the eight fields sends the call to the error branch and no activity is
				// started.
				if (!(TextUtils.isEmpty(orderNo)
						|| TextUtils.isEmpty(notifyurl)
						|| TextUtils.isEmpty(goodsname)
						|| TextUtils.isEmpty(partner)
						|| TextUtils.isEmpty(seller)
						|| TextUtils.isEmpty(rsa_private)
						|| TextUtils.isEmpty(goodsdes) || TextUtils
							.isEmpty(goodsprize))) {
					Intent intent = new Intent(activity, AliPayActivity.class);
					intent.putExtra("appcode", appcode);
					intent.putExtra("partner", partner);
					intent.putExtra("seller", seller);
					intent.putExtra("rsa_private", rsa_private);
					intent.putExtra("goodsName", goodsname);
					intent.putExtra("goodsDes", goodsdes);
					intent.putExtra("goodsPrize", goodsprize);
					intent.putExtra("notifyUrl", notifyurl);
					intent.putExtra("orderNo", orderNo);
					// The callback is stored on the host activity before the payment screen starts
					// and is not answered in this method; a second payment call made before the
					// first finishes replaces the stored context.
					activity.callbackContext = callbackContext;
					activity.startActivity(intent);
					return;
				} else {
					callbackContext.error("参数错误，请联系管理员！");
					return;
				}
			}
		}
	}

	/**
	 * Same flow as payByAli but targets WXPayActivity and neither reads nor checks notifyUrl, so
	 * only seven JSON fields must be present and non-empty.
	 */
	protected void payByWX(JSONArray args, final CallbackContext callbackContext)
			throws Exception {
		{
			JSONObject jsonObject = args.getJSONObject(0);
			if (activity == null) {
				callbackContext.error("抱歉，当前版本不支持！");
			} else {
				String appcode = BingoTouchActivity.appCode;
				String partner = jsonObject.getString("partner");
				String seller = jsonObject.getString("seller");
				String rsa_private = jsonObject.getString("rsa_private");
				String goodsname = jsonObject.getString("goodsName");
				String goodsdes = jsonObject.getString("goodsDes");
				String goodsprize = jsonObject.getString("goodsPrize");
				String orderNo = jsonObject.getString("orderNo");
				if (!(TextUtils.isEmpty(orderNo) || TextUtils
						.isEmpty(goodsname) || TextUtils.isEmpty(partner)
						|| TextUtils.isEmpty(seller)
						|| TextUtils.isEmpty(rsa_private)
						|| TextUtils.isEmpty(goodsdes) || TextUtils
							.isEmpty(goodsprize))) {
					Intent intent = new Intent(activity, WXPayActivity.class);
					intent.putExtra("appcode", appcode);
					intent.putExtra("partner", partner);
					intent.putExtra("seller", seller);
					intent.putExtra("rsa_private", rsa_private);
					intent.putExtra("goodsName", goodsname);
					intent.putExtra("goodsDes", goodsdes);
					intent.putExtra("goodsPrize", goodsprize);
					intent.putExtra("orderNo", orderNo);
					// As with payByAli, the pending callback is parked on the host activity and
					// the method returns without answering it.
					activity.callbackContext = callbackContext;
					activity.startActivity(intent);
					return;
				} else {
					callbackContext.error("参数错误，请联系管理员！");
					return;
				}
			}
		}
	}

	/**
	 * Copies the logged-in user's profile into one flat JSON object. String fields pass through
	 * TextUtils.isEmpty so null and empty both come out as "", while cardType, sex, rank, overseas
	 * and marriage are put as returned. With no login the reply is an error rather than an empty
	 * object.
	 */
	protected void getLoginInfo(JSONArray args,
			final CallbackContext callbackContext) throws Exception {
		LoginInfo loginInfo = AuthManager.getLoginInfo();
		if (loginInfo != null) {
			JSONObject info = new JSONObject();
			info.put("userId",
					TextUtils.isEmpty(loginInfo.getUserId()) ? "" : loginInfo
							.getUserId());
			info.put("loginId",
					TextUtils.isEmpty(loginInfo.getLoginId()) ? "" : loginInfo
							.getLoginId());
			// getUserModel is dereferenced for every field below without a check, so a LoginInfo
			// must always carry a user model when this runs.
			UserModel userModel = loginInfo.getUserModel();
			info.put("name",
					TextUtils.isEmpty(userModel.getName()) ? "" : userModel
							.getName());
			info.put("fullName",
					TextUtils.isEmpty(userModel.getFullName()) ? "" : userModel
							.getFullName());
			info.put("cardNum",
					TextUtils.isEmpty(userModel.getCardNum()) ? "" : userModel
							.getCardNum());
			// This and the other unchecked fields (sex, rank, overseas, marriage) skip the
			// empty-to-"" normalisation used for the string fields.
			info.put("cardType", userModel.getCardType());
			info.put("socialNum",
					TextUtils.isEmpty(userModel.getSocialNum()) ? ""
							: userModel.getSocialNum());
			info.put("sex", userModel.getSex());
			info.put("rank", userModel.getRank());
			info.put("realnameAuth",
					TextUtils.isEmpty(userModel.getRealnameAuth()) ? ""
							: userModel.getRealnameAuth());
			info.put("realnameAuthType",
					TextUtils.isEmpty(userModel.getRealnameAuthType()) ? ""
							: userModel.getRealnameAuthType());
			info.put("email",
					TextUtils.isEmpty(userModel.getEmail()) ? "" : userModel
							.getEmail());
			info.put("mobile",
					TextUtils.isEmpty(userModel.getMobile()) ? "" : userModel
							.getMobile());
			info.put("telephone",
					TextUtils.isEmpty(userModel.getTelephone()) ? "" : userModel
							.getTelephone());
			info.put("birthday",
					TextUtils.isEmpty(userModel.getBirthday()) ? "" : userModel
							.getBirthday());
			info.put("picture",
					TextUtils.isEmpty(userModel.getPicture()) ? "" : userModel
							.getPicture());
			info.put("description",
					TextUtils.isEmpty(userModel.getDescription()) ? ""
							: userModel.getDescription());
			info.put("nation",
					TextUtils.isEmpty(userModel.getNation()) ? "" : userModel
							.getNation());
			info.put("education",
					TextUtils.isEmpty(userModel.getEducation()) ? "" : userModel
							.getEducation());
			info.put("overseas", userModel.getOverseas());
			info.put("marriage", userModel.getMarriage());
			info.put("international",
					TextUtils.isEmpty(userModel.getInternational()) ? ""
							: userModel.getInternational());
			info.put("regaddress",
					TextUtils.isEmpty(userModel.getRegaddress()) ? ""
							: userModel.getRegaddress());
			info.put("curaddress",
					TextUtils.isEmpty(userModel.getCuraddress()) ? ""
							: userModel.getCuraddress());
			info.put("workuint",
					TextUtils.isEmpty(userModel.getWorkuint()) ? "" : userModel
							.getWorkuint());
			info.put("homephone",
					TextUtils.isEmpty(userModel.getHomephone()) ? "" : userModel
							.getHomephone());
			info.put("rprType", TextUtils.isEmpty(userModel.getRprType()) ? ""
					: userModel.getRprType());
			info.put("remark",
					TextUtils.isEmpty(userModel.getRemark()) ? "" : userModel
							.getRemark());
			info.put("birthPlace",
					TextUtils.isEmpty(userModel.getBirthPlace()) ? ""
							: userModel.getBirthPlace());
			info.put("nickname",
					TextUtils.isEmpty(userModel.getNickname()) ? "" : userModel
							.getNickname());
			info.put("chineseSurname",
					TextUtils.isEmpty(userModel.getChineseSurname()) ? ""
							: userModel.getChineseSurname());
			info.put("chineseName",
					TextUtils.isEmpty(userModel.getChineseName()) ? ""
							: userModel.getChineseName());
			info.put("spellSurname",
					TextUtils.isEmpty(userModel.getSpellSurname()) ? ""
							: userModel.getSpellSurname());
			info.put("spellName",
					TextUtils.isEmpty(userModel.getSpellName()) ? "" : userModel
							.getSpellName());
			callbackContext.success(info);
		} else {
			// This handler reports a missing login through error directly, so JavaScript sees only
			// the message; getCardInfo throws instead, which arrives as "java.lang.Exception:"
			// followed by the same text.
			callbackContext.error("该用户不存在");
		}
	}

	/**
	 * Requires a login and then replies with an empty JSON array; the list is created but nothing
	 * is added to it.
	 */
	protected void getCardInfo(JSONArray args,
			final CallbackContext callbackContext) throws Exception {

		// A missing login is thrown rather than passed to error, so execute's wrapper adds the
		// exception class name in front of the message.
		LoginInfo loginInfo = AuthManager.getLoginInfo();
		if (loginInfo == null) {
			throw new Exception("该用户不存在");
		}
		List<JSONObject> infos = new ArrayList<JSONObject>();

		JSONArray jsonArray = new JSONArray(infos);
		callbackContext.success(jsonArray);
	}

	/**
	 * Replies with an empty JSON array when logged in, otherwise with the not-found error
	 * directly.
	 */
	protected void getCarInfo(JSONArray args,
			final CallbackContext callbackContext) throws Exception {

		LoginInfo loginInfo = AuthManager.getLoginInfo();
		if (loginInfo != null) {
			List<JSONObject> infos = new ArrayList<JSONObject>();
			JSONArray jsonArray = new JSONArray(infos);
			callbackContext.success(jsonArray);
		} else {
			callbackContext.error("该用户不存在");
		}
	}

	/**
	 * Checks that the first argument has a "type" key and that a login exists, then replies with
	 * an empty array; the type value itself is not used.
	 */
	protected void getCardInfoByType(JSONArray args,
			final CallbackContext callbackContext) throws Exception {

		LoginInfo loginInfo = AuthManager.getLoginInfo();
		JSONObject jsonObject = args.getJSONObject(0);
		// fails when the "type" argument is missing
		jsonObject.getString("type");
		// Because the argument checks run first, a call missing both "type" and a login is
		// reported as the JSON error, not the login error.
		if (loginInfo == null) {
			throw new Exception("该用户不存在");
		}

		JSONArray jsonArray = new JSONArray();
		callbackContext.success(jsonArray);
	}

	/**
	 * Maps each "SEX" dictionary entry to an object with code, text and orderId keys, keeping the
	 * order DictionaryModel.getList returns; an empty list replies [].
	 */
	protected void getDictionaryForSex(JSONArray args,
			final CallbackContext callbackContext) throws Exception {

		List<DictionaryModel> sexList = DictionaryModel.getList("SEX");
		List<JSONObject> infos = new ArrayList<JSONObject>();
		for (DictionaryModel sexModel : sexList) {
			JSONObject info = new JSONObject();
			info.put("code", sexModel.getCode());
			info.put("text", sexModel.getText());
			info.put("orderId", sexModel.getText());
			infos.add(info);
		}

		JSONArray jsonArray = new JSONArray(infos);
		callbackContext.success(jsonArray);
	}

	/**
	 * Same mapping as getDictionaryForSex over the "MARRIED" dictionary.
	 */
	protected void getDictionaryForMarried(JSONArray args,
			final CallbackContext callbackContext) throws Exception {

		List<DictionaryModel> marriedList = DictionaryModel.getList("MARRIED");
		List<JSONObject> infos = new ArrayList<JSONObject>();
		for (DictionaryModel marriedModel : marriedList) {
			JSONObject info = new JSONObject();
			info.put("code", marriedModel.getCode());
			info.put("text", marriedModel.getText());
			info.put("orderId", marriedModel.getText());
			infos.add(info);
		}

		JSONArray jsonArray = new JSONArray(infos);
		callbackContext.success(jsonArray);
	}

	/**
	 * Same mapping as getDictionaryForSex over the "NATION" dictionary.
	 */
	protected void getDictionaryForNation(JSONArray args,
			final CallbackContext callbackContext) throws Exception {

		List<DictionaryModel> nationList = DictionaryModel.getList("NATION");
		List<JSONObject> infos = new ArrayList<JSONObject>();
		for (DictionaryModel nationModel : nationList) {
			JSONObject info = new JSONObject();
			info.put("code", nationModel.getCode());
			info.put("text", nationModel.getText());
			info.put("orderId", nationModel.getText());
			infos.add(info);
		}

		JSONArray jsonArray = new JSONArray(infos);
		callbackContext.success(jsonArray);
	}

	/**
	 * Same mapping as getDictionaryForSex over the "CAR_TYPE" dictionary; the loop variable name
	 * is reused from the nation handler.
	 */
	protected void getDictionaryForCarType(JSONArray args,
			final CallbackContext callbackContext) throws Exception {

		List<DictionaryModel> carTypeList = DictionaryModel
				.getList("CAR_TYPE");
		List<JSONObject> infos = new ArrayList<JSONObject>();
		for (DictionaryModel nationModel : carTypeList) {
			JSONObject info = new JSONObject();
			info.put("code", nationModel.getCode());
			info.put("text", nationModel.getText());
			info.put("orderId", nationModel.getText());
			infos.add(info);
		}

		JSONArray jsonArray = new JSONArray(infos);
		callbackContext.success(jsonArray);
	}

	/**
	 * Unlike the dictionary handlers, the city entries use upper-case keys EXTEND and NAME, so
	 * JavaScript callers must read them under those names.
	 */
	protected void getDictionaryForCity(JSONArray args,
			final CallbackContext callbackContext) throws Exception {

		List<AreaModel> cityList = AreaModel.getList();
		List<JSONObject> infos = new ArrayList<JSONObject>();
		for (AreaModel areaModel : cityList) {
			JSONObject info = new JSONObject();
			info.put("EXTEND", areaModel.getExt());
			info.put("NAME", areaModel.getName());
			infos.add(info);
		}

		JSONArray jsonArray = new JSONArray(infos);

		callbackContext.success(jsonArray);
	}

	protected void getToken(JSONArray args, final CallbackContext callbackContext)
			throws Exception {
		// Scans every cookie held by the shared HTTP client's store and matches the session cookie
		// name case-insensitively, so "jsessionid" also counts.
		CookieStore cooiesStore = HttpRequest.getCookieStore();
		List<Cookie> cookies = cooiesStore.getCookies();
		for (Cookie cookie : cookies) {
			// A reply is sent from inside the loop for each matching cookie; when no cookie
			// matches, the callback receives no reply at all.
			if (cookie.getName().equalsIgnoreCase("JSESSIONID")) {
				JSONObject info = new JSONObject();
				// The stored access token is bundled with the cookie so one call returns both
				// credentials.
				info.put(
						"accessToken",
						SharedPrefManager.getInstance(
								BingoApplication.getInstance())
								.getAccessToken().token);
				info.put("name", cookie.getName());
				info.put("value", cookie.getValue());
				info.put("comment", cookie.getComment());
				info.put("commentUrl", cookie.getCommentURL());
				info.put("domain", cookie.getDomain());
				info.put("path", cookie.getPath());
				// Session cookies have no expiry date, so for them the expiryTime key is left out;
				// otherwise it holds epoch milliseconds from Date.getTime.
				if (cookie.getExpiryDate() != null)
					info.put("expiryTime", cookie.getExpiryDate().getTime());
				callbackContext.success(info);
			}
		}
	}

	/**
	 * Compares the "code" argument with the stored third-party login type to choose which
	 * broadcast to send. This method never answers the callback, and a missing "code" key throws
	 * before any broadcast.
	 */
	protected void refreshBindAccount(JSONArray args,
			final CallbackContext callbackContext) throws Exception {
		Log.i("result--", "" + args.toString());
		{
			JSONObject jsonObject = args.getJSONObject(0);
			String code = jsonObject.getString("code");
			SharedPrefManager.getInstance(activity).getThirdLoginCodeKey();
			// A null here means no third-party login type was stored; the string is compared
			// against the incoming code below.
			String thirdLoginOrBind = SharedPrefManager.getInstance(activity)
					.getThirdLoginType();
			// Used only in the second branch; when the stored type is null but this code is not,
			// none of the three branches matches and nothing is sent.
			String Code = SharedPrefManager.getInstance(activity)
					.getThirdAccountLoginCode();
			// 说明微信登录
			if (thirdLoginOrBind != null && code.equals(thirdLoginOrBind)) {
				// 用户直接使用的微信登录
				AuthManager.logout();
				// Sent after AuthManager.logout so the login-status receivers act on the already
				// cleared state.
				Intent localIntent = new Intent(
						CommonStatic.ACTION_MONITOR_USER_LOGIN_STATUS);
				cordova.getActivity().sendBroadcast(localIntent);
			}
			// 本地为空，则说明不是微信登录
			else if (thirdLoginOrBind == null && Code == null) {
				// Reached only when both stored values are null, i.e. no third-party login data is
				// held locally.
				Intent intent = new Intent(
						CommonStatic.ACTION_REFRESH_ACCOUNT_LOGIN);
				cordova.getActivity().sendBroadcast(intent);
			} else if (thirdLoginOrBind != null
					&& !code.equals(thirdLoginOrBind)) {
				// Reached when a third-party type is stored but differs from the incoming code;
				// the current login is kept.
				Intent intent = new Intent(CommonStatic.ACTION_REFRESH_LOGIN);
				cordova.getActivity().sendBroadcast(intent);
			}
		}
	}

	protected void logoutJMT(JSONArray args,
			final CallbackContext callbackContext) throws Exception {
		// The broadcast below is sent only after logout returns; no reply goes back to JavaScript.
		AuthManager.logout(false, false);
		Intent localIntent = new Intent(
				CommonStatic.ACTION_MONITOR_USER_LOGIN_STATUS);
		cordova.getActivity().sendBroadcast(localIntent);
	}

	protected void loginJMT(JSONArray args, final CallbackContext callbackContext)
			throws Exception {
		// The logout happens before the arguments are read, so a call with a missing argument
		// still leaves the user logged out and then reports the JSON error.
		AuthManager.logout(false, false);

		JSONObject result = new JSONObject();
		JSONObject jsonObject = args.getJSONObject(0);

		// fails when "userName" or "password" is missing
		jsonObject.getString("userName");
		jsonObject.getString("password");

		// The credentials are only checked for presence, not used; after the status broadcast the
		// reply is always an empty object.
		Intent localIntent = new Intent(
				CommonStatic.ACTION_MONITOR_USER_LOGIN_STATUS);
		cordova.getActivity().sendBroadcast(localIntent);

		callbackContext.success(result);
	}

	/**
	 * Builds an AppModel from the first argument, logs the open, then hands the model to
	 * BTExecuter and replies with an empty object once execute returns. getInt throws for a
	 * missing or non-numeric rank or appType; org.json also accepts numeric strings such as "3".
	 */
	protected void startApp(JSONArray args, final CallbackContext callbackContext)
			throws Exception {
		JSONObject result = new JSONObject();
		JSONObject jsonObject = args.getJSONObject(0);
		AppModel model = new AppModel();
		model.setLastRankNum(jsonObject.getInt("rank"));
		model.setFrameworkType(jsonObject.getInt("appType"));
		model.setAppUrl(jsonObject.getString("appUrl"));
		model.setAppName(jsonObject.getString("appName"));
		model.setAppId(jsonObject.getString("appId"));
		model.setAppCode(jsonObject.getString("appCode"));

		// The log entry is written before the executer runs, so an open is recorded even when
		// starting the app then throws.
		saveOpenAppLog(model);

		BTExecuter executer = new BTExecuter(model);
		executer.setParam(null);
		executer.execute();
		callbackContext.success(result);
	}

	/**
	 * 打开应用日志
	 */
	private void saveOpenAppLog(AppModel model) {
		JSONObject app = new JSONObject();
		// A failed put is only printed, so the log is still saved with whichever keys were added
		// before it.
		try {
			app.put("appCode", model.getAppCode());
			app.put("appName", model.getAppName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogManager.savePlatLog("004", app.toString(),
				model.getAppCode());
	}

	/**
	 * Restarts the loading indicator and reloads the web view on the UI thread, since Android
	 * WebView calls must run there; no reply is sent, and a null activity throws into execute's
	 * wrapper.
	 */
	protected void reloadPage(JSONArray args,
			final CallbackContext callbackContext) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.startLoading();
				activity.appView.reloadPage();
			}
		});
	}

	/**
	 * Flattens one level of a JSONObject into a new String map; each value is the toString of what
	 * JsonUtil.get returns for that key, with "" given as the fallback.
	 */
	public static HashMap<String, String> jsonObjectToMap(JSONObject data)
			throws JSONException {
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> keyIter = data.keys();
		while (keyIter.hasNext()) {
			String key = keyIter.next();
			map.put(key, JsonUtil.get(data, key, "").toString());
		}
		return map;
	}

	/**
	 * Convert an exception to a String, include the exception class name and
	 * the exception string, return a colon ':' separated string with the
	 * details of the exception.
	 * 
	 * @param e
	 *            the exception
	 * @return the exception class name and message string
	 */
	protected String wrapException(Throwable e) {
		// For example, a JSONException with message "No value for type" becomes
		// "org.json.JSONException:No value for type", while a NullPointerException with no message
		// becomes just "java.lang.NullPointerException".
		String msg = e.getClass().getName();
		if (e.getMessage() != null) {
			msg += ":" + e.getMessage();
		}
		return msg;
	}

}
