/*
 * Runs HTTP form requests on a shared thread pool and delivers each outcome on the main thread. On
 * success the callback receives the response string; on an exception it receives the exception
 * message, which may be null. With a null callback the outcome is discarded.
 */
package com.melvirex.common.util;

import android.os.Handler;
import android.os.Looper;

import com.melvirex.common.httpclient.HttpRequestClient;
import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest.HttpType;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtil {

	/**
	 * Bound to the main looper, so all callbacks run on the UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	public interface HttpCallback {

		void onSuccess(String result);

		void onFailure(String responseTip);

	}



	/**
	 * Despite the name, this only queues the request and returns at once; the result arrives later
	 * through the callback.
	 */
	public static void syncRequest(final HttpType httpType, final String url,
								   final List<FormItem> params, final HttpCallback callback) {

		Runnable run = new Runnable() {
			@Override
			public void run() {
				httpRequest(httpType,url,params,callback);
			}
		};

		// Static fields are initialised when the class loads, so the executor declared further
		// down already exists here.
		executor.execute(run);

	}


	private static void httpRequest(HttpType httpType, String url,
			List<FormItem> params, final HttpCallback httpCallback) {

		try {
			// This blocking call runs on a pool thread. Any exception it throws is turned into
			// onFailure instead of escaping.
			final String response = HttpRequestClient.doRequestCoreNoAuth(url, httpType, params);
			handlerSuccess(httpCallback, response);
		} catch (Exception e) {
			e.printStackTrace();
			handlerFailure(httpCallback,e.getMessage());
		}

	}

	private static void handlerSuccess(final HttpCallback httpCallback, final String response) {
		if (httpCallback != null) {
			handler.post(new Runnable(){
				@Override
				public void run() {
					httpCallback.onSuccess(response);
				}});
		}
	}
	
	private static void handlerFailure(final HttpCallback httpCallback,final  String responseTip) {
		if (httpCallback != null) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					httpCallback.onFailure(responseTip);
				}
			});
		}
	}


	private static final int CORE_POOL_SIZE = 10;
	private static final int MAX_POLL_SIZE = 30;
	private static final int KEEP_ALIVE_TIME = 30;
	private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
	/**
	 * The queue is unbounded, so a ThreadPoolExecutor never creates threads beyond the core size
	 * of 10. The maximum of 30 and the 30-second keep-alive therefore never come into play, and
	 * extra requests wait in the queue.
	 */
	private static final BlockingQueue<Runnable> mDecodeWorkQueue = new LinkedBlockingQueue<Runnable>();
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POLL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT,
										mDecodeWorkQueue);

	public static void syncDoWebRequest(final String url, final HttpType httpType, final List<FormItem> params, final HttpCallback callback) {

		Runnable run = new Runnable() {
			@Override
			public void run() {
				httpWebRequest(url,httpType,params,callback);
			}
		};
		executor.execute(run);


	}

	private static void httpWebRequest(String url, HttpType httpType,
								   List<FormItem> params, final HttpCallback httpCallback) {
	}


}
