package com.melvirex.common.httpclient.http;

import android.text.TextUtils;

import com.quaviro.util.ConvertUtil;
import com.quaviro.util.ProgressListener;
import com.melvirex.common.httpclient.http.ssl.SSLSocketFactoryEx;

import java.net.URI;
import java.security.KeyStore;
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
import org.apache.http.client.params.ClientPNames;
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
import org.apache.http.params.HttpParams;

public class HttpRequest {
    protected static CookieStore cookieStore;
    public static String TAG = "HttpRequest";
    protected static CacheMode cacheMode = CacheMode.LOAD_NO_CACHE;

    public static void setCookieStore(CookieStore cookieStore) {
        HttpRequest.cookieStore = cookieStore;
    }

    public static CookieStore getCookieStore() {
        return cookieStore;
    }

    public HttpRequest() {

    }

    public ResponseContext request(RequestContext requestContext) throws Exception {
        ResponseContext responseContext = null;
        CacheMode cacheMode = requestContext.getCacheMode();
        if (cacheMode == null) {
            cacheMode = HttpRequest.cacheMode;
        }
        switch (cacheMode) {
            case LOAD_NO_CACHE:

                try {
                    responseContext = remoteRequest(requestContext);
                } catch (Exception ex) {
                    throw ex;
                }
                break;
        }
        return responseContext;
    }

    protected ResponseContext remoteRequest(RequestContext requestContext)
            throws Exception {
        if (TextUtils.isEmpty(requestContext.getUrl())) {
            throw new IllegalArgumentException("Url is Required");
        }
        ProgressListener progressListener = requestContext.getProgressListener();

        DefaultHttpClient client = null;
        HttpParams params = new BasicHttpParams();
        params.setParameter(ClientPNames.HANDLE_REDIRECTS, false);
        // 超时连接设置
        if (requestContext.getConnectionTimeout() != 0) {
            HttpConnectionParams.setConnectionTimeout(params, requestContext.getConnectionTimeout());
        } else {
            HttpConnectionParams.setConnectionTimeout(params, 1000 * 90);
        }
        if (requestContext.getSoTimeout() != 0) {
            HttpConnectionParams.setSoTimeout(params, requestContext.getSoTimeout());
        } else {
            HttpConnectionParams.setSoTimeout(params, 1000 * 90);
        }
        if (requestContext.isSkipSSL()) {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));

            ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
            client = new DefaultHttpClient(cm, params);
        }
        if (client == null) {
            client = new DefaultHttpClient(params);
        }

        if (requestContext.isIncludeCookies()) {
            if (client != null) {
                if (cookieStore != null) {
                    client.setCookieStore(cookieStore);
                }
            }
        }


        HttpRequestBase request = null;
        switch (requestContext.getType()) {
            case GET:
                HttpGet httpGet = new HttpGet();
                request = httpGet;
                String url = requestContext.getUrl();
                Object mapObject = requestContext.getData();
                if (mapObject != null && (mapObject instanceof Map)) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) mapObject;

                    url = RequestContext.makeQueryUrl(url, map);
                    map.clear();

                    requestContext.setUrl(url);
                }
                httpGet.setURI(new URI(url));
                break;
            case POST:
                HttpPost httpPost = new HttpPost(requestContext.getUrl());
                request = httpPost;
                break;
            case PUT:
                HttpPut httpPut = new HttpPut(requestContext.getUrl());
                request = httpPut;
                break;
            case DELETE:
                HttpDelete httpDelete = new HttpDelete(requestContext.getUrl());
                request = httpDelete;
                break;
            case FORM:
                HttpPost formPost = new HttpPost(requestContext.getUrl());
                request = formPost;
                break;
        }

        if (request instanceof HttpEntityEnclosingRequestBase) {
            HttpEntityEnclosingRequestBase httpEntityEnclosingRequestBase = (HttpEntityEnclosingRequestBase) request;
            HttpEntity httpEntity = null;
            Object data = requestContext.getData();
            if (data != null) {
                if (data instanceof HttpEntity) {
                    httpEntity = (HttpEntity) data;
                } else if (data instanceof List) {
                    List postData = (List) data;
                    if (postData.size() > 0
                            && postData.get(0) instanceof FormItem) {
                        httpEntity = new FormEntity(postData,
                                requestContext.getRequestCharset());
                        request.setHeader(httpEntity.getContentType());
                    }
                } else {

                    httpEntity = new StringEntity(data.toString(), requestContext.getRequestCharset());
                }

            }
            if (httpEntity != null) {
                if (progressListener != null){
                    httpEntity = new HttpRequestProgressHttpEntity(httpEntity, progressListener);
                }
                httpEntityEnclosingRequestBase.setEntity(httpEntity);
            }
        }

        Map<String, Object> headersMap = ConvertUtil.jsonObjectToMap(requestContext.getHeaders());
        for (Map.Entry<String, Object> kv : headersMap.entrySet()) {
            String name = kv.getKey();
            if (!request.containsHeader(name)) {
                request.setHeader(name, (String) kv.getValue());
            }
        }

        HttpResponse response = null;
        response = client.execute(request);
        HttpEntity httpEntity = response.getEntity();
        StatusLine status = response.getStatusLine();
        if (requestContext.isIncludeCookies() || cookieStore == null) cookieStore = ((AbstractHttpClient) client).getCookieStore();

        ResponseContext responseContext = new ResponseContext();
        responseContext.setRequestUrl(request.getURI().toString());
        Header[] headers = response.getAllHeaders();
        for (Header header : headers) {
            responseContext.addHeader(header.getName(), header.getValue());
        }
        responseContext.setStatusCode(status.getStatusCode());
        responseContext.setCharset(requestContext.getResponseCharset());
        responseContext.setHttpEntity(httpEntity);
        boolean delegated = false;
        switch (responseContext.getStatusCode()) {
            case 301: case 302: case 303: case 307:
                if (requestContext.getRedirectCount() > RequestContext.MAX_REDIRECT_COUNT) {
                    throw new Exception("重定向过多！");
                }
                requestContext.setRedirectCount(requestContext.getRedirectCount() + 1);
                if (requestContext.getRedirectHandler() != null
                        && requestContext.getRedirectHandler().invoke(requestContext, responseContext)) {
                } else {
                    String nurl = responseContext.getHeaders().getString("Location");
                    requestContext.setUrl(nurl);
                    responseContext = remoteRequest(requestContext);
                    delegated = true;
                }
                break;
            default: {
                if (!responseContext.isSuccess() && requestContext.getRetryCount() > 0) {
                    requestContext.setRetryCount(requestContext.getRetryCount() - 1);
                    if (requestContext.getRetryHandler() != null
                            && requestContext.getRetryHandler().invoke(requestContext, responseContext)) {
                    } else {
                        responseContext = remoteRequest(requestContext);
                        delegated = true;
                    }
                }
                break;
            }
        }
        if (responseContext.isSuccess()) {
            requestContext.setRetryCount(0);
        }

        if (!delegated && progressListener != null){
            if (requestContext.getRetryCount() == 0){  //不需要重试时触发
                if (responseContext.isSuccess()){
                    progressListener.onSuccess();
                } else {
                    progressListener.onFail();
                }
                progressListener.onComplete();
            }
        }

        return responseContext;
    }
}
