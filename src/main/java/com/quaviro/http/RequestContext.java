/*
 * Holds everything HttpRequest needs for one call: method, URL, headers as a JSONObject, body
 * data, charsets, timeouts, cache settings, retry and redirect counters with their handlers,
 * cookie and SSL switches, and a progress listener. HttpRequest changes the URL and the counters
 * during a call, and they keep those values afterwards. addHeader and setContentType keep the
 * Content-Type header and the contentType field in step. The static helpers build and split query
 * strings.
 */
package com.quaviro.http;

import android.text.TextUtils;

import com.quaviro.util.ArrayUtil;
import com.quaviro.util.Method;
import com.quaviro.util.ProgressListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http Request Context
 */
public class RequestContext {
    /**
     * HttpRequest throws once redirectCount exceeds this value, which allows 11 followed redirects
     * per request.
     */
    final public static int MAX_REDIRECT_COUNT = 10;

    protected HttpRequest.HttpType type = HttpRequest.HttpType.GET;
    protected String url;
    protected JSONObject headers;
    protected String requestCharset;
    protected String responseCharset;
    protected Object data;
    protected String contentType;
    /**
     * Counts retries remaining, not attempts made: HttpRequest subtracts one per retry and sets it
     * to 0 after a success, so a context reused after a success gets no retries.
     */
    protected int retryCount = 3;
    /**
     * HttpRequest raises this by one for each redirect it follows and never resets it.
     */
    protected int redirectCount = 0;
    /**
     * 0 means HttpRequest applies its 90000 ms default, and the same holds for soTimeout.
     */
    protected int connectionTimeout;
    protected int soTimeout;
    /**
     * null defers to HttpRequest's static cache mode.
     */
    protected HttpRequest.CacheMode cacheMode;
    protected Date cacheExpire;
    protected String cachePrimaryKey;
    protected String cacheExtraKey;
    /**
     * false uses the platform's default SSL factory, and true uses
     * HttpRequest.createSchemeRegistry.
     */
    protected boolean skipSSL = false;

    /**
     * 请求重试是否需要处理，如果返回:true，则 httpRequest不需要处理。
     */
    protected Method.Func2E<RequestContext,ResponseContext,Boolean> retryHandler;
    /**
     * 位置重定向处理，如果返回:true，则 httpRequest不需要处理。
     */
    protected Method.Func2E<RequestContext,ResponseContext,Boolean> redirectHandler;

    protected boolean includeCookies;

    protected ProgressListener progressListener;

    /**
     * Defaults are a UTF-8 request body, shared cookies and gzip requested through
     * Accept-Encoding.
     */
    public RequestContext() {

        headers = new JSONObject();
        requestCharset = "UTF-8";
        includeCookies = true;

        try {
            addHeader("Accept-Encoding","gzip");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addHeadContentTypeJson() throws JSONException {
        addHeader("Content-Type", "application/json");
    }
    public void removeHeadEncoding() throws JSONException {
        if (getHeaders().has("Accept-Encoding")) {
            getHeaders().remove("Accept-Encoding");
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public HttpRequest.CacheMode getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(HttpRequest.CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    public Date getCacheExpire() {
        return cacheExpire;
    }

    public void setCacheExpire(Date cacheExpire) {
        this.cacheExpire = cacheExpire;
    }

    public HttpRequest.HttpType getType() {
        return type;
    }

    public void setType(HttpRequest.HttpType type) {
        this.type = type;
    }


    public String getContentType() {
        return contentType;
    }

    /**
     * Adds the Content-Type header only if none exists, so an earlier addHeader wins. The charset
     * is taken from the content type only when requestCharset is empty, which with the UTF-8
     * default means only after it has been cleared.
     */
    public void setContentType(String contentType) throws JSONException {
        this.contentType = contentType;

        if(!headers.has("Content-Type"))
            addHeader("Content-Type", contentType);

        if(TextUtils.isEmpty(requestCharset))
            setRequestCharset(HttpUtil.getcharsetFromContenttype(contentType));
    }

    public JSONObject getHeaders() {
        return headers;
    }

    public String getRequestCharset() {
        return requestCharset;
    }

    public void setRequestCharset(String requestCharset) {
        this.requestCharset = requestCharset;
    }

    public String getResponseCharset() {
        return responseCharset;
    }

    public void setResponseCharset(String responseCharset) {
        this.responseCharset = responseCharset;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getCachePrimaryKey() {
        return cachePrimaryKey;
    }

    public void setCachePrimaryKey(String cachePrimaryKey) {
        this.cachePrimaryKey = cachePrimaryKey;
    }

    public String getCacheExtraKey() {
        return cacheExtraKey;
    }

    public void setCacheExtraKey(String cacheExtraKey) {
        this.cacheExtraKey = cacheExtraKey;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Method.Func2E<RequestContext, ResponseContext, Boolean> getRetryHandler() {
        return retryHandler;
    }

    public void setRetryHandler(Method.Func2E<RequestContext, ResponseContext, Boolean> retryHandler) {
        this.retryHandler = retryHandler;
    }

    public int getRedirectCount() {
        return redirectCount;
    }

    public void setRedirectCount(int redirectCount) {
        this.redirectCount = redirectCount;
    }

    public Method.Func2E<RequestContext, ResponseContext, Boolean> getRedirectHandler() {
        return redirectHandler;
    }

    public void setRedirectHandler(Method.Func2E<RequestContext, ResponseContext, Boolean> redirectHandler) {
        this.redirectHandler = redirectHandler;
    }

    public boolean isSkipSSL() {
        return skipSSL;
    }

    public void setSkipSSL(boolean skipSSL) {
        this.skipSSL = skipSSL;
    }

    public boolean isIncludeCookies() {
        return includeCookies;
    }

    public void setIncludeCookies(boolean includeCookies) {
        this.includeCookies = includeCookies;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * The first Content-Type header also fills the contentType field. setContentType then finds
     * the header already present and does not add it again, which stops the two methods calling
     * each other.
     */
    public void addHeader(String name, String value) throws JSONException {
        headers.put(name, value);

        if(name.equals("Content-Type")&&TextUtils.isEmpty(contentType))
            setContentType(value);
    }

    /**
     * Builds the GET URL the same way HttpRequest does and clears the map data, so HttpRequest
     * will not append the parameters again. The context's own URL is not updated here, and for
     * other methods the URL is returned unchanged.
     */
    public String makeQueryUrl() {
        String url = getUrl();
        if (getType() == HttpRequest.HttpType.GET) {
            Object data = getData();
            if (data instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, String> urlparams = (Map<String, String>) data;
                url = RequestContext.makeQueryUrl(url, urlparams);

                urlparams.clear();
            }
        }

        return url;
    }

    /**
     * 连接URL和查询参数
     */
    public static String makeQueryUrl(String url, Map<String, String> params) {
        // Keys are used as given and values are URL-encoded, with spaces becoming '+', in the
        // map's iteration order. Example: "a?x=1" with {y: "b c"} gives "a?x=1&y=b+c". Null or
        // empty params return the url unchanged.
        if (params != null && params.size() > 0) {
            ArrayList<String> paramsStringList = new ArrayList<String>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                paramsStringList.add(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()));
            }
            String urlParams = ArrayUtil.join(paramsStringList, "&");
            //拼接url
            url = appendQueryParam(url, urlParams);
        }
        return url;
    }

    public static String appendQueryParam(String url, String key, String value) {
        String urlParam = key + "=" + URLEncoder.encode(value);
        return appendQueryParam(url, urlParam);
    }

    public static String appendQueryParam(String url, String urlParam) {
        // Picks the separator by whether any '?' is already present.
        if (url.indexOf("?") == -1) {
            url = url + "?" + urlParam;
        }
        else {
            url = url + "&" + urlParam;
        }
        return url;
    }

    /**
     * 获取纯正的 URL
     */
    public static String getRawUrl(String url) {
        // Returns the text before the first '?', or the whole string when there is none.
        String[] ss = url.split("[?]");
        return ss[0];
    }

    /**
     * 获取 URL 参数
     */
    public static Map<String, String> getUrlParams(String url) {
        // Returns null when the URL has no '?', and parses only the text between the first and
        // second '?'. Pairs are split on '=' and kept only when exactly two parts result, so "k="
        // and "a=b=c" are dropped. Values are not decoded, and a repeated key keeps its last
        // value.
        String[] ss = url.split("[?]");
        if (ss.length < 2)
            return null;

        Map<String, String> params = new HashMap<String, String>();
        String[] kvArray = ss[1].split("[&]");
        for (String s : kvArray) {
            String[] p = s.split("[=]");
            if (p.length == 2)
                params.put(p[0], p[1]);
        }

        return params;
    }
}
