/*
 * Sends HTTP requests described by a RequestContext through Apache HttpClient and wraps each reply
 * in a ResponseContext. request picks a cache mode and then answers from CacheManager, calls
 * remoteRequest, or does both. The cache mode comes from the request, or else from the static
 * default. remoteRequest builds a new client with timeouts and a scheme registry, turns the
 * context's data into a query string or body, and sends the request. It follows redirects and
 * retries by calling itself again with the updated context. The static cookie store and cache mode
 * are shared by every instance, and packUrl and isStartWithHTTP are standalone helpers for
 * building absolute URLs.
 */
package com.quaviro.http;

import android.text.TextUtils;

import com.quaviro.ssl.SSLSocketFactoryCreator;

import com.melvirex.util.ConvertUtil;
import com.quaviro.util.LogPrint;
import com.quaviro.util.PathUtil;
import com.quaviro.util.ProgressListener;

import java.net.URI;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpRequest {
    /**
     * Log tag that remoteRequest uses when it logs each URL it sends.
     */
    final public static String TAG = "HTTP";
    /**
     * FORM builds the same HttpPost as POST, and the body type is chosen from the data rather than
     * from this value.
     */
    public enum HttpType {GET,POST,PUT,DELETE,FORM};
    /**
     * LOAD_NO_CACHE always goes to the network, LOAD_CACHE_ELSE_NETWORK tries the cache first, and
     * LOAD_CACHE_ONLY never touches the network.
     */
    public enum CacheMode {LOAD_NO_CACHE, LOAD_CACHE_ELSE_NETWORK, LOAD_CACHE_ONLY}


    /**
     * Shared by all instances: remoteRequest attaches it to each new client and replaces it with
     * that client's store after the response, so cookies carry from one call to the next.
     */
    protected static CookieStore cookieStore = null;
    /**
     * Default used whenever a RequestContext carries no cache mode of its own.
     */
    protected static CacheMode cacheMode = CacheMode.LOAD_NO_CACHE;

    /**
     * 设置Cookie
     */
    public static void setCookieStore(CookieStore cookieStore) {
        HttpRequest.cookieStore = cookieStore;
    }

    public static CookieStore getCookieStore() {
        return cookieStore;
    }

    /**
     * 设置缓存模式
     */
    public static void setCacheMode(CacheMode cacheMode) {
        HttpRequest.cacheMode = cacheMode;
    }

    /**
     * 执行请求
     */
    public ResponseContext request(RequestContext requestContext) throws Exception {
        ResponseContext ret = null;

        // A cache mode set on the request overrides the static default.
        CacheMode cacheMode = requestContext.getCacheMode();
        if(cacheMode == null)
            cacheMode = HttpRequest.cacheMode;

        switch (cacheMode) {
            case LOAD_NO_CACHE:
                ret = remoteRequest(requestContext);
                break;
            case LOAD_CACHE_ELSE_NETWORK:
                ret = CacheManager.getCache(requestContext);
                if(ret == null) {
                    ret = remoteRequest(requestContext);

                    // Only 200 responses are stored, so errors, redirects and other non-200
                    // replies are never cached.
                    if(ret.getStatusCode() == 200) {
                        CacheManager.insertCache(requestContext,ret);
                    }
                }
                else {
                    // Marks a cache hit so callers can tell it apart from a network reply.
                    ret.setCache(true);
                }
                break;
            case LOAD_CACHE_ONLY:
                ret = CacheManager.getCache(requestContext);
                if(ret == null) {
                    // Without a cached entry this mode returns a built response with status 901
                    // and a message instead of null, and it makes no network call.
                    ret = new ResponseContext();
                    ret.setStatusCode(901);
                    ret.setResponseText("has not any cache");
                }
                break;
        }

        return ret;
    }

    /**
     * 执行远程请求
     */
    protected ResponseContext remoteRequest(RequestContext requestContext) throws Exception {
        // A null or empty URL is rejected before any client is built.
        if(TextUtils.isEmpty(requestContext.getUrl())) {
            throw new IllegalArgumentException("Url is Required");
        }
        LogPrint.warning(TAG, "URL:" + requestContext.getUrl());

        ProgressListener requestProgressListener = requestContext.getProgressListener();

        // params
        BasicHttpParams params = new BasicHttpParams();
        // Turns off the client's own redirect following, so 3xx responses come back here and the
        // block below can count and follow them.
        params.setParameter("http.protocol.handle-redirects",false);

        // A value of 0 means unset, and both the connect and socket timeouts then fall back to
        // 90000 ms.
        if(requestContext.getConnectionTimeout() != 0) {
            HttpConnectionParams.setConnectionTimeout(params, requestContext.getConnectionTimeout());
        }
        else {
            HttpConnectionParams.setConnectionTimeout(params, 90000);
        }
        if(requestContext.getSoTimeout() != 0) {
            HttpConnectionParams.setSoTimeout(params, requestContext.getSoTimeout());
        }
        else {
            HttpConnectionParams.setSoTimeout(params, 90000);
        }

        DefaultHttpClient client;
        // support https
        if(!requestContext.isSkipSSL()) {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            // and then however you create your connection manager, I use ThreadSafeClientConnManager
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params, registry);
            client = new DefaultHttpClient(connectionManager, params);
        }
        else {
            // Create an HTTP Client with implicit CA
            SchemeRegistry registry = createSchemeRegistry();
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
            client = new DefaultHttpClient(manager, params);
        }


        // include cookies to other client
        if (requestContext.isIncludeCookies()&&cookieStore != null) client.setCookieStore(cookieStore);

        HttpUriRequest mediaRequest = null;
        switch (requestContext.getType()) {
            case GET:
                HttpGet httpGet = new HttpGet();
                mediaRequest = httpGet;
                String url = requestContext.getUrl();
                Object data = requestContext.getData();
                // Map data becomes the query string. The map is then cleared and the full URL
                // written back into the context, so a redirect or retry call starts from the URL
                // that already carries the query.
                if(data instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String,String> urlparams = (Map<String, String>) data;
                    url = RequestContext.makeQueryUrl(url, urlparams);

                    urlparams.clear();
                    requestContext.setUrl(url);
                }
                httpGet.setURI(new URI(url));
                break;
            case POST:
                HttpPost httpPost = new HttpPost(requestContext.getUrl());
                mediaRequest = httpPost;
                break;
            case PUT:
                HttpPut httpPut = new HttpPut(requestContext.getUrl());
                mediaRequest = httpPut;
                break;
            case DELETE:
                HttpDelete httpDelete = new HttpDelete(requestContext.getUrl());
                mediaRequest = httpDelete;
                break;
            case FORM:
                HttpPost httpPost_ = new HttpPost(requestContext.getUrl());
                mediaRequest = httpPost_;
                break;
        }

        // Only POST, PUT and FORM requests get a body here because HttpDelete is not
        // entity-enclosing, so DELETE data is ignored, as is GET data that is not a Map.
        if(mediaRequest instanceof HttpEntityEnclosingRequestBase) {
            HttpEntityEnclosingRequestBase httpEntityEnclosingRequestBase = (HttpEntityEnclosingRequestBase) mediaRequest;
            HttpEntity entity = null;
            Object data = requestContext.getData();
            if (data != null) {
                // An HttpEntity is used as is. A list whose first element is a FormItem becomes a
                // FormEntity, and any other list, including an empty one, gives no body. Every
                // other object is sent as its toString text in the request charset.
                if (data instanceof HttpEntity) {
                    entity = (HttpEntity) data;
                }
                else if (data instanceof List<?>) {
                    List<?> datas = (List<?>) data;
                    if (datas.size() > 0&&datas.get(0) instanceof FormItem) {
                        entity = new FormEntity((List<FormItem>) datas, requestContext.getRequestCharset());
                        // The form content type is set now, and the header loop below skips keys
                        // that already exist, so a caller's Content-Type cannot replace it.
                        mediaRequest.setHeader(entity.getContentType());
                    }
                }
                else {
                    entity = new StringEntity(data.toString(), requestContext.getRequestCharset());
                }
            }
            if (entity != null) {
                // the progress listener
                if (requestProgressListener != null) {
                    // The entity is wrapped last so the listener sees the bytes of the body that
                    // is actually sent.
                    entity = new HttpRequestProgressHttpEntity(entity, requestProgressListener);
                }
                httpEntityEnclosingRequestBase.setEntity(entity);
            }
        }

        // set headers
        for(Map.Entry<String,Object> item : ConvertUtil.jsonObjectToMap(requestContext.getHeaders()).entrySet()) {
            String key = item.getKey();
            if(!mediaRequest.containsHeader(key)) {
                mediaRequest.setHeader(key,(String) item.getValue());
            }
        }

        HttpResponse httpResponse = client.execute(mediaRequest);
        //获取返回的Entity
        HttpEntity entity = httpResponse.getEntity();
        StatusLine statusLine = httpResponse.getStatusLine();

        // cookie sync
        if (requestContext.isIncludeCookies() || cookieStore == null) cookieStore = ((AbstractHttpClient)client).getCookieStore();

        ResponseContext ret = new ResponseContext();
        ret.setRequestUrl(mediaRequest.getURI().toString());
         for (Header header : httpResponse.getAllHeaders()) {
             ret.addHeader(header.getName(),header.getValue());
         }
        ret.setStatusCode(statusLine.getStatusCode());
        ret.setCharset(requestContext.getResponseCharset());

        // The entity is attached unread, so reading the body is left to ResponseContext and its
        // caller.
        ret.setHttpEntity(entity);

        int statusCode = ret.getStatusCode();
        boolean delegated = false;
        if(statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307) {
            // The check runs before the increment, so the exception fires only once the stored
            // count already exceeds the maximum. For example, with a maximum of 5, a count of 6
            // throws.
            if(requestContext.getRedirectCount() > RequestContext.MAX_REDIRECT_COUNT)
                throw new Exception("重定向过多！");

            requestContext.setRedirectCount(requestContext.getRedirectCount()+1);
            // A handler that returns true has dealt with the redirect itself. Otherwise the
            // Location header is followed recursively with the same request type and data.
            if(requestContext.getRedirectHandler() == null||!requestContext.getRedirectHandler().invoke(requestContext,ret)) {
                String redirectUrl = ret.getHeaders().getString("Location");
                requestContext.setUrl(redirectUrl);
                ret = remoteRequest(requestContext);
                delegated = true;
            }
        }
        else if(!ret.isSuccess()&&requestContext.getRetryCount() > 0) {
            // The count drops before the recursive call. For example, with a count of 2, a first
            // failure leaves 1, a second failure leaves 0, and the third call no longer enters
            // this branch.
            requestContext.setRetryCount(requestContext.getRetryCount()-1);
            if(requestContext.getRetryHandler() == null||!requestContext.getRetryHandler().invoke(requestContext,ret)) {
                ret = remoteRequest(requestContext);
                delegated = true;
            }
        }

        if(ret.isSuccess()) {
            // A success clears the count so the completion callbacks below can fire.
            requestContext.setRetryCount(0);
        }

        // Callbacks fire only from the call that produced the final answer, because delegating
        // calls skip them and a non-zero retry count holds them back. In the example above, only
        // the third call reports onFail and onComplete, once each.
        if(!delegated && requestProgressListener != null && requestContext.getRetryCount() == 0) {
            if(ret.isSuccess()) {
                requestProgressListener.onSuccess();
            }
            else {
                requestProgressListener.onFail();
            }
            requestProgressListener.onComplete();
        }

        return ret;
    }

    /**
     * The https scheme uses the factory that SSLSocketFactoryCreator builds from the certificate
     * resource path, with browser-compatible hostname checks. http goes to port 80 and https to
     * port 443.
     */
    public static SchemeRegistry createSchemeRegistry() throws Exception{
        // Create a custom certificate factory
        SSLSocketFactoryCreator sslSocketFactoryCreator = new SSLSocketFactoryCreator();
        SSLSocketFactory sf =  sslSocketFactoryCreator.create("cer/jmt.cer");
        // and then however you create your connection manager, I use ThreadSafeClientConnManager
        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", sf, 443));

        return registry;
    }

    /**
     * Turns a server path into an absolute URL against rootUrl, and leaves URLs that are already
     * absolute alone.
     */
    public static String packUrl(String rootUrl, String serverUrl) {
        String absUrl;

        // Strips one leading slash before joining. An empty serverUrl throws
        // StringIndexOutOfBoundsException here.
        if (serverUrl.charAt(0) == '/')
            serverUrl = serverUrl.substring(1, serverUrl.length());

        if (!isStartWithHTTP(serverUrl))
            absUrl = PathUtil.combine(rootUrl, serverUrl);
        else
            absUrl = serverUrl;

        // Backslashes become forward slashes in every result, absolute URLs included, so "a\\b"
        // becomes "a/b".
        absUrl = absUrl.replace("\\", "/");

        return absUrl;
    }

    public static boolean isStartWithHTTP(String url) {
        return (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"));
    }
}
