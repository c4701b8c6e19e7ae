/*
 * Sends unauthenticated HTTP requests and returns the response body as text. The public
 * doRequestCoreNoAuth resolves the path through packUrl and passes a retry count of 3 to the
 * private overload. That overload builds a RequestContext with default headers, lets an optional
 * hook adjust it, sends it through a new HttpRequest and returns the body only when the response
 * reports success. Every failure, including a non-success status, leaves as an
 * HttpRequestClientException.
 */
package com.melvirex.common.httpclient;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melvirex.common.base.AppGlobal;
import com.quaviro.util.Method;
import com.quaviro.util.OObject;
import com.quaviro.util.PathUtil;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.HttpRequest.HttpType;
import com.quaviro.http.RequestContext;
import com.quaviro.http.ResponseContext;
import com.melvirex.common.httpclient.http.exception.HttpRequestClientException;
import com.melvirex.common.util.ShowToastUtil;

public class HttpRequestClient {
	public static String TAG = "HttpRequestClient";


	/**
	 * 无认证接口请求(例如:Echo)
	 *
	 * @param url        地址
	 * @param httpType  请求方式
	 * @param param      参数
	 * @return 响应字符串
	 * @throws Exception
	 */
	public static String doRequestCoreNoAuth(String url, HttpType httpType,
											 Object param) throws Exception {
		// The registration base is the manifest's pushAddress meta-data (AppGlobal).
		return doRequestCoreNoAuth(packUrl(AppGlobal.pushAddress, url),
				httpType, param, null, 3, null,
				false, null, null);
	}


	/**
	 * 无认证请求通道
	 *
	 * @param url         请求地址
	 * @param httpType   请求方式
	 * @param param       请求参数
	 * @param initRequest 请求设置
	 * @param retryCount  重试次数
	 * @param OOresponse  响应结果
	 * @return 响应字符串
	 * @throws Exception
	 */
	private static String doRequestCoreNoAuth(String url, HttpType httpType,
											  Object param, Method.Action1E<RequestContext> initRequest,
											  int retryCount, String cacheKey, boolean enableCache,
											  OObject<ResponseContext> OOresponse, Boolean haveJson) throws HttpRequestClientException {
		try {
			// 主线程不能进行网络访问操作
			if (Looper.myLooper() == Looper.getMainLooper()) {
				// Thrown inside the try, so the caller receives it wrapped in an
				// HttpRequestClientException by the final catch.
				throw new NetworkOnMainThreadException();
			}

			String response = null;
			if (param != null) {
				Log.w(TAG, "PARAM:" + param.toString());
			}
			HttpRequest client = createHttpClient();

			RequestContext requestContext = new RequestContext();
			requestContext.setRetryCount(retryCount);
			requestContext.setUrl(url);
			requestContext.setType(httpType);
			requestContext.setData(param);

			// PUT and POST always get application/json; any other type falls to text/json below
			// unless its context already holds a Content-Type header.
			if ((httpType == HttpType.PUT || httpType == HttpType.POST)) {
				requestContext.addHeader("Content-Type", "application/json");

			}
			if (!requestContext.getHeaders().has("Content-Type")) {
				requestContext.addHeader("Content-Type", "text/json");
			}
			// The hook runs after the defaults, so it can replace headers, URL or retry count
			// before sending.
			if (initRequest != null) {
				initRequest.invoke(requestContext);
			}

			ResponseContext responseContext;
			try {
				responseContext = client.request(requestContext);
			} catch (Exception ex) {
				// This block makes one extra attempt after lowering the count by one. With the
				// default 3, a failed call is retried once with 2, and a second failure
				// propagates.
				if (requestContext.getRetryCount() > 0) {
					requestContext.setRetryCount(requestContext.getRetryCount() - 1);
					responseContext = client.request(requestContext);
				} else {
					throw ex;
				}
			}

			// Filled before the status check, so the caller gets the response context even when
			// the method then throws.
			if (OOresponse != null) {
				OOresponse.set(responseContext);
			}

			int code = responseContext.getStatusCode();
			Log.d(TAG, "STATUS_CODE:" + code);

			// A body that cannot be read is only logged; response stays null, and a success then
			// returns null.
			try {
				response = responseContext.getResponseText();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(response)) {
				Log.d(TAG, "RESPONSE:" + response);
			}

			if (responseContext.isSuccess()) {
				return response;
			} else {
				throw new HttpRequestClientException(code, response, new Exception("返回代码：" + code + "，请联系管理员。"));
			}
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			String errorString = "内存不足，请关闭其他应用再试...";
			ShowToastUtil.postToast(errorString, Toast.LENGTH_LONG);
			throw new HttpRequestClientException(new Exception(errorString));
		} catch (Exception ex) {
			ex.printStackTrace();
			// The status failure above is already an HttpRequestClientException and is rethrown as
			// is rather than wrapped again.
			if (ex instanceof HttpRequestClientException) {
				throw (HttpRequestClientException) ex;
			} else {
				throw new HttpRequestClientException(ex);
			}
		}
	}



	/*------------------------------------------帮助方法----------------------------------------*/

	private static boolean isStartWithHTTP(String str) {
		return str.toLowerCase().startsWith("http://") || str.toLowerCase().startsWith("https://");
	}

	/**
	 * 组合地址
	 *
	 * @param baseUrl 根地址
	 * @param itemUrl 剩余地址
	 * @return 完整地址
	 */
	private static String packUrl(String baseUrl, String itemUrl) {
		// itemUrl must be non-empty, since charAt(0) throws on an empty string. For example,
		// 'api/echo' and '/api/echo' are both joined to the base as 'api/echo', while an http or
		// https URL is kept. Backslashes become forward slashes last.
		if (itemUrl.charAt(0) == '/') {
			itemUrl = itemUrl.substring(1, itemUrl.length());
		}
		if (!isStartWithHTTP(itemUrl)) {
			itemUrl = PathUtil.combine(baseUrl, itemUrl);
		}
		itemUrl = itemUrl.replace("\\", "/");
		return itemUrl;
	}

	public static RequestContext createRequestContext() {
		return new RequestContext();
	}

	private static HttpRequest createHttpClient() throws Exception {
		return new HttpRequest();
	}

}
