/*
 * Fetches the signed-in user's profile, passes its personal fields through Base64Util.ests, and
 * stores the result as a UserModel inside an ActiveAndroid transaction. The model is looked up by
 * userId and reused if present, otherwise created, then loaded from the rewritten JSON and saved.
 * The saved model is returned.
 */
package com.quaviro.sled.datasource;

import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.quaviro.http.HttpRequest;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.UserModel;
import com.melvirex.util.Base64Util;
import com.quaviro.util.JsonUtil;

import org.json.JSONObject;

/** 注册完成后获取用户信息
 *
 */
public class UserInfoDS {
	/**
	 * 获取用户信息
	 */
	private static String USER_URL = "user/user";

	/** 注册完成后获取用户信息
	 * @return
	 * @throws Exception 
	 */
	public static UserModel getUserInfo() throws Exception {
		String d = HttpRequestClient.doWebRequest(USER_URL, HttpRequest.HttpType.GET, null, null);
		Log.i("response", "user info received, length " + (d == null ? 0 : d.length()));
		JSONObject jsonObject = new JSONObject(d);
		// The profile sits under data; a reply without that key makes getJSONObject throw before
		// anything is stored.
		JSONObject userObj = jsonObject.getJSONObject("data");
		String fullName = JsonUtil.getString(userObj, "fullName");
		String mobile = JsonUtil.getString(userObj, "mobile");
		String telephone = JsonUtil.getString(userObj, "telephone");
		String cardNum = JsonUtil.getString(userObj, "cardNum");
		String chineseSurname = JsonUtil.getString(userObj, "chineseSurname");
		String chineseName = JsonUtil.getString(userObj, "chineseName");
		String socialNum = JsonUtil.getString(userObj, "socialNum");
		String email = JsonUtil.getString(userObj, "email");
		String curaddress = JsonUtil.getString(userObj, "curaddress");
		String regaddress = JsonUtil.getString(userObj, "regaddress");
		// All ten fields are read before any is rewritten, and each put replaces its value in
		// place. fullName, mobile and cardNum always go through ests, while the other seven become
		// an empty string when empty.
		userObj.put("fullName", Base64Util.ests(fullName));
		userObj.put("chineseSurname", TextUtils.isEmpty(chineseSurname)? "": Base64Util.ests(chineseSurname));
		userObj.put("chineseName", TextUtils.isEmpty(chineseName)? "": Base64Util.ests(chineseName));
		userObj.put("socialNum", TextUtils.isEmpty(socialNum)? "": Base64Util.ests(socialNum));
		userObj.put("email", TextUtils.isEmpty(email)? "": Base64Util.ests(email));
		userObj.put("mobile", Base64Util.ests(mobile));
		userObj.put("telephone", TextUtils.isEmpty(telephone)? "": Base64Util.ests(telephone));
		userObj.put("cardNum", Base64Util.ests(cardNum));
		userObj.put("curaddress", TextUtils.isEmpty(curaddress)? "": Base64Util.ests(curaddress));
		userObj.put("regaddress", TextUtils.isEmpty(regaddress)? "": Base64Util.ests(regaddress));
		try {
			// Lookup, load and save share one transaction that commits only if
			// setTransactionSuccessful is reached; endTransaction in finally closes it on every
			// path, so a failure leaves no partial row.
			ActiveAndroid.beginTransaction();
			String userId = JsonUtil.getString(userObj, "userId");
			UserModel userModel = UserModel.getById(userId);
			if (userModel == null) {
				userModel = new UserModel();
			}
			userModel.loadFromJSONObject(userObj);
			userModel.save();
			ActiveAndroid.setTransactionSuccessful();
			return userModel;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			ActiveAndroid.endTransaction();
		}
	}
}
