package com.quaviro.sled.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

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
					if(object.getInt("code")==1){
						sendMsg(585, object.getString("message"));
					}else{
						sendMsg(546, object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendMsg(546, null);
				}
				
			}
		} catch (Exception e ) {
			e.printStackTrace();
			sendMsg(546, null);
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
							if(object.getInt("code")==1){
								sendMsg(819, object.getString("message"));
							}else{
								sendMsg(1092, object.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String responseTip) {
						sendMsg(1092, responseTip);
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
						if(response!=null&&!TextUtils.isEmpty(response)){
							sendMsg(1365, response);
						}else{
							sendMsg(1638, null);
						}
					}

					@Override
					public void onFailure(String responseTip) {
						sendMsg(1638, null);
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
						if(response!=null&&!TextUtils.isEmpty(response)){
							sendMsg(1911, response);
						}else{
							sendMsg(2184, null);
						}
					}

					@Override
					public void onFailure(String responseTip) {
						sendMsg(2184, responseTip);
					}
				});
	}
	
	/**
	 * @Description 发送验证结果信息
	 */
	private void sendMsg(int status,String msgTip) {
		Message msg=new Message();
		msg.what=status;
		Bundle b=new Bundle();
		b.putString("e", msgTip);
		msg.setData(b);
		sendMessage(msg);
	}
}
