/*
 * Bridges JavaScript calls to HTTP requests made with the kevinsawicki HttpRequest library and to
 * SOAP calls made with ksoap2. execute reads the call's arguments and sends "ajax" to
 * sendHttpRequest and "ajaxWSDL" to CallWSDL, each either on the Cordova thread pool or on the
 * calling thread. HTTP requests get an optional bearer token from the activity's runtime variables
 * plus device, location and area headers from addHeader. After every success or error callback,
 * WakeupMessage writes a fresh random number to window.callbackWakeUp in the web view.
 */
package com.quaviro.touch.plugins;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import bingo.touch.core.refect.BTLinkActivity;

import com.quaviro.AppGlobal;
import com.quaviro.BingoApplication;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.log.LogManager;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.touch.BTPlugin;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@SuppressLint("SimpleDateFormat")
public class HttpRequestPlugin extends BTPlugin {
	
	/**
	 * Passed as the totalRetryTime argument on both ajax paths; it is public, static and not
	 * final.
	 */
	public static int RETRY_TIME = 3;
	private String TAG = HttpRequestPlugin.class.getSimpleName();
	/**
	 * Returning false for an unknown action makes Cordova report it as invalid. The ajax arguments
	 * are 0 url, 1 data object, 2 method, 3 async flag, 4 content type, 5 header object, 6
	 * timeout; indices 4 and 5 are read out of order.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		
		boolean result = true;
		
		if(action.equals("ajax")){
			String url = args.getString(0);
			final JSONObject data = args.getJSONObject(1);
			String type = args.getString(2);
			boolean async = args.getBoolean(3);
			JSONObject heads = args.getJSONObject(5);
			String contentType = args.getString(4);
			int timeout = args.getInt(6);
			
			// Each header value is read with getString and stored by its key, so a later put with
			// the same key replaces an earlier one.
			Iterator<?> iters = heads.keys();
			final Map<String,String> headers = new HashMap<String, String>();
			while(iters.hasNext()){
				
				String key = (String)iters.next();
				String value = heads.getString(key);
				
				headers.put(key, value);
			}
			
			// Final copies let the anonymous Runnable below capture these values.
			final String method = type;
			final CallbackContext cc = callbackContext;
			final String finalUrl = url;
			// On the async path a JSONException goes to cc.error; on the sync path it propagates
			// out of execute.
			if(async){
				cordova.getThreadPool().execute(new Runnable(){
					@Override
					public void run() {
						try {
							sendHttpRequest(finalUrl, data, method, contentType, headers,timeout, cc,RETRY_TIME);
						} catch (JSONException e) {
							e.printStackTrace();
							cc.error(e.getMessage());
						}
					}
				});
			}else{
				sendHttpRequest(url, data, method, contentType, headers,timeout, cc,RETRY_TIME);
			}
			
		}else if(action.equals("ajaxWSDL")){
			CallWSDL(args,callbackContext);
		}else{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * The WSDL arguments are 0 method name, 1 property object, 2 namespace, 3 endpoint, 4 async
	 * flag, 5 timeout. The SOAP action is namespace plus method name, so "ns/" and "Get" give
	 * "ns/Get".
	 */
	private void CallWSDL(final JSONArray args,CallbackContext callbackContext) throws JSONException{
		String methodName = args.getString(0);
		String nameSpace = args.getString(2);
		String endPoint = args.getString(3);
		String soapAction = nameSpace + methodName;
		
		SoapObject rpc = new SoapObject(nameSpace, methodName);
		JSONObject DataObj = args.getJSONObject(1);
		if(!DataObj.equals(null)){
			Iterator<?> iters = DataObj.keys();
			while(iters.hasNext()){
				
				String key = (String)iters.next();
				String value = DataObj.getString(key);
				
				rpc.addProperty(key, value);
			}
		}
		
		// The request uses a SOAP 1.0 envelope; ksoap2's dotNet flag is set only for endpoints
		// whose URL contains ".asmx".
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		
		if(endPoint.contains(".asmx")){
			envelope.dotNet = true;
		}		
		envelope.setOutputSoapObject(rpc);

		int timeout = args.getInt(5);
		final HttpTransportSE transport = new HttpTransportSE(endPoint,timeout);
		final CallbackContext cc = callbackContext;	
		
		if(args.getBoolean(4)){
			cordova.getThreadPool().execute(new Runnable(){
				@Override
				public void run() {
					try {
						transport.call(soapAction,envelope);
						// The result is the string form of the response body's first property; if
						// bodyIn is not a SoapObject, the cast fails and the catch reports the
						// error.
						String result = ((SoapObject)envelope.bodyIn).getProperty(0).toString();
						Log.i(TAG,result);
						Log.i(TAG,"开始执行回调...");
						cc.success(result);
						
						// Both the success path and the error path call WakeupMessage after the
						// callback.
						WakeupMessage();

						Log.i(TAG,"结束执行回调...");
					} catch (Exception e) {
						e.printStackTrace();
						cc.error(e.getMessage());
						WakeupMessage();
					}
				}
			});
		}else{
			try {
				transport.call(soapAction,envelope);
				SoapObject object = (SoapObject)envelope.bodyIn;
				String result = object.getProperty(0).toString();
				Log.i(TAG,result);
				Log.i(TAG,"开始执行回调。。。");
				cc.success(result);              
				WakeupMessage();
			} catch (Exception e) {
				e.printStackTrace();
				cc.error(e.getMessage());
				WakeupMessage();
			}
		}
		
	}
	/**
	 * A new formatter is built on each call because SimpleDateFormat is not thread-safe and this
	 * method also runs on pool threads.
	 */
	private void logReq(String url,String str){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		LOG.d(TAG, str + " Request:" + url + " at :" + df.format(new Date()));
	}
	private void sendHttpRequest(String url,
			JSONObject data,
			String method,
			String contentType,
			final Map<String, String> headers,
			int timeout,
			CallbackContext cc,int totalRetryTime) throws JSONException{
		logReq(url,"Start");
		HttpRequest request = null;
		int code = 0;
			JSONObject result = new JSONObject();
			
			// The data object is flattened to string pairs, which serve as the GET query and the
			// form body; JSON POSTs send the data object itself.
			Map<String, String> params = new HashMap<String, String>();
			Iterator<?> iters = data.keys();
			while(iters.hasNext()){
								
				String key = (String) iters.next();
				String value = data.getString(key);
				params.put(key, value);
			}
			
			// The token is sent only when the activity exists and the runtime variable is set; its
			// toString follows "Bearer ".
			Object AccessToken = null;
			if (activity != null) {
				AccessToken = activity.getRuntimeVariable("SSO_ACCESSTOKEN",
						null);
			}
			
			try {
				if(method.equalsIgnoreCase("GET")){
					// Passing true makes HttpRequest URL-encode params into the query string; the
					// same timeout applies to connecting and to reading.
					request = HttpRequest.get(url,params,true).connectTimeout(timeout).readTimeout(timeout);
					
					if(AccessToken != null){
						request.header("Authorization", "Bearer " + AccessToken);
					}					
					// Caller headers are set after the bearer token and addHeader, so a caller
					// header with the same name replaces the earlier value.
					addHeader(request);			
					request.headers(headers);
				}else if(method.equalsIgnoreCase("POST")){
					// A data field "orgin" equal to "stream" forces the JSON branch whatever
					// content type was passed.
					if(data.optString("orgin", "").equals("stream")){
						contentType = "application/json";
					}
                    if (contentType.equalsIgnoreCase("application/x-www-form-urlencoded")) {
                        request = HttpRequest.post(url).connectTimeout(timeout).readTimeout(timeout);
                        if (AccessToken != null) {
                            request.header("Authorization", "Bearer " + AccessToken);
                        }

                        addHeader(request);
                        request.headers(headers);
                        request.contentType("application/x-www-form-urlencoded","UTF-8").form(params, "UTF-8");

                    } else if (contentType.equalsIgnoreCase("application/json")) {
                        request = HttpRequest.post(url).connectTimeout(timeout).readTimeout(timeout);
                        if (AccessToken != null) {
                            request.header("Authorization", "Bearer " + AccessToken);
                        }

                        addHeader(request);
                        request.headers(headers);
                        request.contentType("application/json", "UTF-8").send(new ByteArrayInputStream(data.toString().getBytes()));
                    } else {
                        // Any other content type still sends the data object's JSON text, labelled
                        // application/json.
                        request = HttpRequest.post(url).connectTimeout(timeout).readTimeout(timeout);
                        if (AccessToken != null) {
                            request.header("Authorization", "Bearer " + AccessToken);
                        }
                        addHeader(request);
                        request.headers(headers);
                        request.contentType("application/json", "UTF-8").send(data.toString());
                    }
				}
				
				// request stays null for methods other than GET and POST, so the error reports
				// code 0.
				if(request == null){
					result.put("code", code);
					result.put("returnValue", "Unsupported method: " + method);
					cc.error(result);
					WakeupMessage();
					return;
				}
				// code() makes the exchange happen, and body() reads the response, whatever its
				// status.
				code = request.code();
				String returnValue = request.body();
				result.put("code", code);
				result.put("returnValue", returnValue);
				
				// For example, 204 goes to success; 401 first asks a BTLinkActivity to refresh its
				// token and then goes to error; 500 goes straight to error.
				if(code>= 200 && code < 300){
					logReq(url,"End");
					cc.success(result);
					logReq(url,"Callback");
					WakeupMessage();
				}else if(code == 401){
					// 401时刷新AccessToken
					if(cordova.getActivity() instanceof BTLinkActivity){
						((BTLinkActivity)cordova.getActivity()).refreshAccessToken();
					}					
					cc.error(result);
					WakeupMessage();
				}else{
					cc.error(result);
					WakeupMessage();

				}
			} catch (HttpRequest.HttpRequestException e) {
				// If the failure comes before code() returns, code is still 0 and returnValue
				// carries the full stack trace.
				result.put("code", code);
				result.put("returnValue", getStackMessage(e));
				e.printStackTrace();
				cc.error(result);
				WakeupMessage();

			}
	}
	
	/**
	 * The device ID is cached in shared preferences; when none is stored, it is read from
	 * TelephonyManager and saved for later calls.
	 */
	private void addHeader(HttpRequest request) {
		SharedPrefManager sp = SharedPrefManager
				.getInstance(JMTApplication.getInstance());
		String latitude = Location.getLatitudeValue();
		String longitude = Location.getLongitudeValue();
		String deviceid = sp.getDeviceID();
		TelephonyManager tm;
		if (deviceid == null) {
			tm = (TelephonyManager) JMTApplication.getInstance()
					.getSystemService(Context.TELEPHONY_SERVICE);

			deviceid = tm.getDeviceId();
			sp.saveDeviceID(deviceid);
		}
		request.header("devicetype", "1");

		// Location is "lat,lng", such as "30.5,114.3", or empty when either coordinate is missing.
		String location = "";
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			location = latitude + "," + longitude;
		}
		request.header("location", location);
		request.header("deviceid", deviceid);
		request.header("areaid", LogManager.getLocation());
		// The jmtcp header carries app version, terminal type, coordinates, selected area ID and
		// third-party login type as JSON text; a JSONException sends it empty.
		try {
			Map<String, String> headers = new HashMap<String, String>();
			final JSONObject headerValue = new JSONObject();
			headerValue.put("versionNum", AppGlobal.versionCode);
			headerValue.put("terminalType", CommonStatic.getTerminalType());
			headerValue.put("longitude", Location.getLongitudeValue());
			headerValue.put("latitude", Location.getLatitudeValue());
			final AreaModel areaModel = Location.getSelectArea();
			headerValue.put("areaId", areaModel == null ? "" : areaModel
					.getAreaId());
			headerValue.put(
					"thirdparty",
					SharedPrefManager
							.getInstance(BingoApplication.getInstance())
							.getThirdLoginType());
			request.header("jmtcp", headerValue.toString());
		} catch (JSONException e) {
			request.header("jmtcp", "");
		}
	}
	/**
	 * Returns the full printed stack trace, not just the exception message.
	 */
	protected String getStackMessage(Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		return sw.toString();
	}
	
	/**
	 * A different random value on each call changes window.callbackWakeUp; nothing is sent when
	 * activity is null.
	 */
	protected void WakeupMessage(){
    	//唤醒callback
    	if (activity != null) {
			activity.appView.sendJavascript("window.callbackWakeUp=" + Math.random());
		}    	    	
	}
	
}
