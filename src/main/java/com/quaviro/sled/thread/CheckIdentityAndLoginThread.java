/*
 * Verifies one identity record with the server, then logs in with credentials taken from the reply
 * and records the current user. loadData posts the record, checks the four returned values, signs
 * and logs in. It then overwrites the envelope's code with 1 or 0, so BingoInterfaceThread picks
 * success or error by the login outcome. success refreshes the current user, and both paths report
 * to the callback.
 */
package com.quaviro.sled.thread;

import android.text.TextUtils;

import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.reslib.utils.Log;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.datasource.UserInfoDS;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.httpclient.SignatureUtil;
import com.quaviro.sled.model.UserModel;
import com.quaviro.util.Method;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 调用第三方接口校验用户信息及登录
 */
public class CheckIdentityAndLoginThread extends BingoInterfaceThread<JSONObject>{

	 /**
	  * callBack must be non-null because success and error both invoke it, on the thread that
	  * executes run().
	  */
	 private Method.Action1<Boolean> callBack;
	 private String type, idType, idId, idData;
	 private double match;
	 /**
	  * login sets this to the signature built in loadData, not the raw secret from the reply, and
	  * success reuses it.
	  */
	 private String specialSecret;
	 private static String URL_CHECK = "identity/checkIdentitys";
	 private int step = 0;
	 
	 public CheckIdentityAndLoginThread(String type, String idType, String idId, String idData, double match, Method.Action1<Boolean> callBack)
	 {
		this.type = type;
		this.idType = idType;
		this.idId = idId;
		this.idData = idData;
		this.match = match;
		this.callBack = callBack;
	 }

	@Override
	public JSONObject loadData() throws Exception {
			// The identitys form field is a JSON array holding one object, for example
			// [{"idType":…,"idId":…,"match":0.9,"idData":…}].
			JSONObject jobj = new JSONObject();
			jobj.put("idType", idType);
			jobj.put("idId", idId);
			jobj.put("match", match);
			jobj.put("idData", idData);
			JSONArray jarr = new JSONArray();
			jarr.put(jobj);
			
			String response = get(type, jarr.toString());

			JSONObject jobjRes = new JSONObject(response);
			// A data member that is not an object throws ClassCastException, and any missing key
			// throws JSONException; both end in error through the base thread.
			JSONObject data = (JSONObject) jobjRes.get("data");
			String userId = data.getString("userId");
			String thirdpartyId = data.getString("thirdpartyId");
			String specialSecret = data.getString("specialSecret");
			String specialSecretKey = data.getString("specialSecretKey");
			
			if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(thirdpartyId) && !TextUtils.isEmpty(specialSecret) && !TextUtils.isEmpty(specialSecretKey))
			{
				// The signature built from specialSecret and specialSecretKey is used as the login
				// password.
				final String psw = SignatureUtil.getSignature(specialSecret, specialSecretKey);
				boolean res = login(userId, psw, thirdpartyId, type);
				if(res)
				{
					// The server's own code is replaced here, so success depends only on this
					// login result.
					jobjRes.put("code", 1);
				}
				else
				{
					jobjRes.put("code", 0);
				}
			}
			else 
			{
				jobjRes.put("code", 0);
			}
			
			return jobjRes;
		
	}

	private String get(String type, String identitys) throws Exception
	{
		List<StringFormItem> params = new ArrayList<>();
		params.add(new StringFormItem("type", type));
		params.add(new StringFormItem("identitys", identitys));

		return HttpRequestClient.doWebRequest(URL_CHECK, HttpRequest.HttpType.POST,
				params, null);

	}
	
	/**
	 * type is passed both as clientId and as the last argument. The current user is set from a
	 * fresh user-info fetch whether or not login returned true, and a failing fetch propagates out
	 * of loadData.
	 */
	private boolean login(String userId, String specialSecret, String thirdpartyId, String clientId) throws Exception {
		this.specialSecret = specialSecret;
		boolean res = HttpRequestClient.login(userId, specialSecret, thirdpartyId, clientId, type);
		
		UserModel userModel = UserInfoDS.getUserInfo();
		AuthManager.setCurrentUser(userModel.getUserId(), userModel.getMobile(), specialSecret);
		
		return res;
	}
	
	@Override
	public void success(JSONObject data, String message) {
		
		// A failing user-info fetch here is only printed, and the callback still receives true.
		UserModel userModel = null;
		try {
			userModel = UserInfoDS.getUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (userModel != null) {
			AuthManager.setCurrentUser(userModel.getUserId(), userModel.getMobile(), specialSecret);
		}
		// If the callback throws, the base thread's catch calls error, so the callback can then
		// also receive false.
		callBack.invoke(true);
	}

	@Override
	public void error(String errorStr) {
		Log.d("errorStr==" + errorStr);
		callBack.invoke(false);
	}

}
