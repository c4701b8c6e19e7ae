/*
 * Runs HTTP requests on a shared background thread pool and reports each result on the main
 * thread. A public entry method wraps its arguments in a Runnable for the executor. That Runnable
 * calls HttpRequestClient, then hands the response string, or the exception message, to
 * handlerSuccess or handlerFailure. Those post the callback through a Handler bound to the main
 * looper, so callers may touch views inside onSuccess and onFailure.
 */
package com.quaviro.sled.util;

import android.os.Handler;
import android.os.Looper;

import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.httpclient.HttpRequestClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtil {

    public interface HttpCallback {
        public void onSuccess(String response);

        public void onFailure(String error);
    }

    private static final int CORE_POOL_SIZE = 10;
    private static final int MAX_POLL_SIZE = 30;
    private static final int KEEP_ALIVE_TIME = 30;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    /**
     * The work queue is unbounded, so once ten threads are busy new tasks wait in the queue. The
     * pool therefore stays at its ten core threads and does not grow toward the maximum.
     */
    private static final BlockingQueue<Runnable> mDecodeWorkQueue = new LinkedBlockingQueue<Runnable>();
    private final static ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POLL_SIZE,
            KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mDecodeWorkQueue);

    /**
     * Bound to the main looper, so every callback is posted to the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns at once, before the request runs; the outcome arrives later through the callback on
     * the main thread.
     */
    public static void syncRequest(final HttpRequest.HttpType httpType, final String url, final List<StringFormItem> params, final HttpCallback callback) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                httpRequest(httpType, url, params, callback);
            }
        };
        executor.execute(runnable);
    }

    /**
     * Any exception from the client is turned into a failure callback carrying only its message,
     * which can be null.
     */
    private static void httpRequest(final HttpRequest.HttpType httpType, final String url, final List<StringFormItem> params, HttpCallback httpCallback) {
        try {
            String result = HttpRequestClient.doRequestCoreNoAuth(url, httpType, params);
            handlerSuccess(httpCallback, result);
        } catch (Exception e) {
            e.printStackTrace();
            handlerFailure(httpCallback, e.getMessage());
        }
    }

    /**
     * A null callback means the response is dropped; the request still ran.
     */
    private static void handlerSuccess(final HttpCallback httpCallback, final String response) {
        if (httpCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    httpCallback.onSuccess(response);
                }
            });
        }
    }

    private static void handlerFailure(final HttpCallback httpCallback, final String response) {
        if (httpCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    httpCallback.onFailure(response);
                }
            });
        }
    }

    /**
     * Same asynchronous flow as syncRequest, but it sends a string map of parameters through the
     * client's web request method.
     */
    public static void syncDoWebRequest(final String url, final HttpRequest.HttpType httpType, final Map<String, String> params, final HttpCallback callback) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                httpWebRequest(url, httpType, params, callback);
            }
        };
        executor.execute(runnable);
    }

    private static void httpWebRequest(String url, HttpRequest.HttpType httpType, Map<String, String> params, HttpCallback httpCallback) {
        try {
            // The fourth argument is passed as null.
            String result = HttpRequestClient.doWebRequest(url, httpType, params, null);
            handlerSuccess(httpCallback, result);
        } catch (Exception e) {
            e.printStackTrace();
            handlerFailure(httpCallback, e.getMessage());
        }
    }

}
