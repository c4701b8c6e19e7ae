/*
 * Sends face or fingerprint identity requests as POST forms and reports each result to the
 * caller's Handler through sendMsg. sendMsg puts a CommonStatus code in Message.what and a text
 * under the bundle key "e". Registration calls HttpRequestClient.doWebRequest directly on the
 * calling thread, while the other requests go through HttpUtil.syncRequest with a callback.
 * Registration and verification parse a JSON reply whose integer "code" is 1 on success and pass
 * its "message" along. The identity lookup and the login forward the raw response body instead.
 */
package com.quaviro.sled.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.CommonStatus;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.presenter.CommonPresenter;
import com.quaviro.sled.presenter.IFaceIsvPresenter;
import com.quaviro.sled.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         <pre>
 * 人脸/指纹认证登录 
 *         </pre>
 */
public class FaceIsvPresenter extends CommonPresenter implements
		IFaceIsvPresenter {

	public FaceIsvPresenter(Context context, Handler myHandler) {
		super(context, myHandler);
	}

	/**
	 * 使用人脸识别、指纹识别注册帐号
	 *
	 */
	@Override
	public void registerFaceOrIsvModel(String type, String data) {
		String url="identity/registerIdentitys";
		List<StringFormItem> params = new ArrayList<StringFormItem>();
		params.add(new StringFormItem("type", type));
		params.add(new StringFormItem("data", data));
		try {
			String response=HttpRequestClient.doWebRequest(url,HttpRequest.HttpType.POST,params, null);
			if(!TextUtils.isEmpty(response)){
				try {
					JSONObject object=new JSONObject(response);
					// Only code 1 counts as success, and any other value sends the failure status
					// with the server's message. If the code or message key is missing,
					// JSONException is thrown and failure is sent with a null text.
					if(object.getInt("code")==1){
						sendMsg(CommonStatus.REGISTER_FACE_OR_ISV_SUCCESS, object.getString("message"));
					}else{
						sendMsg(CommonStatus.REGISTER_FACE_OR_ISV_FAILURE, object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendMsg(CommonStatus.REGISTER_FACE_OR_ISV_FAILURE, null);
				}
				
			}
		} catch (Exception e ) {
			// Network and other errors from the request end here and send failure with a null
			// text. The receiver must therefore accept a null "e".
			e.printStackTrace();
			sendMsg(CommonStatus.REGISTER_FACE_OR_ISV_FAILURE, null);
		}
	}

	@Override
	public void verifyFaceOrIsvModel(String type, String data) {
		String url="";
		List<StringFormItem> params = new ArrayList<StringFormItem>();
		params.add(new StringFormItem("type", type));
		params.add(new StringFormItem("data", data));
		HttpUtil.syncRequest(HttpRequest.HttpType.POST, url, params,
				new HttpUtil.HttpCallback() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject object=new JSONObject(response);
							// Same rule as registration: code 1 sends the success status and any
							// other code sends failure. Both carry the server's "message" text.
							if(object.getInt("code")==1){
								sendMsg(CommonStatus.VERIFY_FACE_OR_ISV_SUCCESS, object.getString("message"));
							}else{
								sendMsg(CommonStatus.VERIFY_FACE_OR_ISV_FAILURE, object.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String responseTip) {
						sendMsg(CommonStatus.VERIFY_FACE_OR_ISV_FAILURE, responseTip);
					}
				});
	}

	@Override
	public void achieveIdentityInformation(String type, String account) {
		String url="";
		List<StringFormItem> params = new ArrayList<StringFormItem>();
		params.add(new StringFormItem("type", type));
		params.add(new StringFormItem("account", account));
		HttpUtil.syncRequest(HttpRequest.HttpType.POST, url, params,
				new HttpUtil.HttpCallback() {
					@Override
					public void onSuccess(String response) {
						// A null or empty body counts as failure even inside onSuccess. A
						// non-empty body is forwarded whole without being parsed, so the receiver
						// does the JSON work.
						if(response!=null&&!TextUtils.isEmpty(response)){
							sendMsg(CommonStatus.ACHIEVE_IDENTIFY_INFOMATION_SUCCESS, response);
						}else{
							sendMsg(CommonStatus.ACHIEVE_IDENTIFY_INFOMATION_FAILURE, null);
						}
					}

					@Override
					public void onFailure(String responseTip) {
						// The tip from HttpUtil is dropped here, unlike in login's onFailure, so
						// this failure always carries a null text.
						sendMsg(CommonStatus.ACHIEVE_IDENTIFY_INFOMATION_FAILURE, null);
					}
				});
	}

	@Override
	public void faceOrIsvLogin(String type, String account, String data) {
		String url="";
		List<StringFormItem> params = new ArrayList<StringFormItem>();
		params.add(new StringFormItem("type", type));
		params.add(new StringFormItem("account", account));
		params.add(new StringFormItem("data", data));
		HttpUtil.syncRequest(HttpRequest.HttpType.POST, url, params,
				new HttpUtil.HttpCallback() {
					@Override
					public void onSuccess(String response) {
						// Same rule as the identity lookup: an empty body fails, and a non-empty
						// one is passed through unparsed under USER_IDENTIFY_LOGIN_SUCCESS.
						if(response!=null&&!TextUtils.isEmpty(response)){
							sendMsg(CommonStatus.USER_IDENTIFY_LOGIN_SUCCESS, response);
						}else{
							sendMsg(CommonStatus.USER_IDENTIFY_LOGIN_FAILURE, null);
						}
					}

					@Override
					public void onFailure(String responseTip) {
						sendMsg(CommonStatus.USER_IDENTIFY_LOGIN_FAILURE, responseTip);
					}
				});
	}
	
	/**
	 * @Description 发送验证结果信息
	 */
	private void sendMsg(int status,String msgTip) {
		// A fresh Message is built for each call. msgTip may be null, and putString stores that
		// null under "e".
		Message msg=new Message();
		msg.what=status;
		Bundle b=new Bundle();
		b.putString("e", msgTip);
		msg.setData(b);
		sendMessage(msg);
	}
}
