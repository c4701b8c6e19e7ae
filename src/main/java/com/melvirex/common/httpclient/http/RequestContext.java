/*
 * Holds the settings of one HTTP request: URL, method, headers, body data, charsets, cache keys,
 * timeouts, retry and redirect state, and a progress listener, most of them plain fields with
 * getters and setters. Headers live in a JSONObject, and the constructor adds gzip
 * Accept-Encoding. Setting a Content-Type through addHeader or setContentType keeps the header and
 * the contentType field in step. Static helpers build GET query strings from a map and split a URL
 * back into its path and parameters.
 */
package com.melvirex.common.httpclient.http;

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

public class RequestContext {
    public static final int MAX_REDIRECT_COUNT = 10;
    protected String url;
    protected HttpType type = HttpType.GET;
    protected String contentType;
    /**
     * Keyed by header name; JSONObject.put replaces an earlier value, so each name holds a single
     * value.
     */
    protected JSONObject headers = new JSONObject();
    /**
     * Defaults to UTF-8, so setContentType derives a charset from the content type only after this
     * has been cleared to empty or null.
     */
    protected String requestCharset = "UTF-8";
    protected String responseCharset;
    protected Object data;
    protected CacheMode cacheMode;
    protected Date cacheExpire;
    protected String cachePrimaryKey;
    protected String cacheExtraKey;
    protected Method.Func2E<RequestContext, ResponseContext, Boolean> redirectHandler;
    protected Method.Func2E<RequestContext, ResponseContext, Boolean> retryHandler;
    protected ProgressListener progressListener;
    protected int retryCount = 3;
    protected int connectionTimeout;
    protected int soTimeout;
    protected int redirectCount = 0;
    protected boolean skipSSL = false;
    protected boolean includeCookies = true;

    public RequestContext() {
        // A JSONException from put is only printed, so construction never fails.
        try {
            this.addHeader("Accept-Encoding","gzip");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public void addHeadContentTypeJson() throws JSONException {
        this.addHeader("Content-Type","application/json");
    }

    public void removeHeadEncoding() throws JSONException {
        if (this.getHeaders().has("Accept-Encoding")) {
            this.getHeaders().remove("Accept-Encoding");
        }
    }



    public String getUrl() {
        return this.url;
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

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    public Date getCacheExpire() {
        return cacheExpire;
    }

    public void setCacheExpire(Date cacheExpire) {
        this.cacheExpire = cacheExpire;
    }

    public HttpType getType() {
        return type;
    }

    public void setType(HttpType type) {
        this.type = type;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * addHeader and setContentType call each other but stop after one round. The field is set
     * first, so addHeader's check sees a non-empty contentType, and an existing header is left as
     * it is. For example, setContentType('text/xml') on a context without Content-Type adds that
     * header; on one that already has application/json, only the field changes.
     */
    public void setContentType(String contentType) throws JSONException {
        this.contentType = contentType;
        if (!this.headers.has("Content-Type")) {
            this.addHeader("Content-Type", contentType);
        }
        if (TextUtils.isEmpty(this.requestCharset)) {
            setRequestCharset(HttpUtil.getcharsetFromContenttype(contentType));
        }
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

    //使用缓存的主键
    public String getCachePrimaryKey() {
        return cachePrimaryKey;
    }

    //设置缓存的主键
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

    public void setRetryHandler(
            Method.Func2E<RequestContext, ResponseContext, Boolean> retryHandler) {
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

    public void setRedirectHandler(
            Method.Func2E<RequestContext, ResponseContext, Boolean> redirectHandler) {
        this.redirectHandler = redirectHandler;
    }

        public boolean isSkipSSL()
        {
            return skipSSL;
        }

        public void setSkipSSL(boolean enableSkipSSL)
        {
            this.skipSSL = enableSkipSSL;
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
     * Only the first Content-Type also fills the contentType field; a later one replaces the
     * header but leaves the field at its earlier value.
     */
    public void addHeader(String name, String value) throws JSONException {
        this.headers.put(name, value);
        if (name.equals("Content-Type") && TextUtils.isEmpty(contentType)) {
            setContentType(value);
        }
    }

    /**
     * Only GET requests with Map data get a query string. The map is cleared afterwards, so the
     * request data is left empty and a second call returns the URL without parameters.
     */
    public String makeQueryUrl() {
        String url  = this.getUrl();
        if (this.getType() == HttpType.GET){
            Object mapObject = this.getData();
            if (mapObject != null && mapObject instanceof Map){
                @SuppressWarnings("unchecked")
                Map<String, String> map = (Map<String, String>)mapObject;
                url = RequestContext.makeQueryUrl(url, map);

                map.clear();
            }
        }

        return url;
    }

    public static String makeQueryUrl(String url, Map<String, String> map) {
        if (map == null || map.size() <= 0) return url;
        ArrayList<String> paramsStringList = new ArrayList<String>();
        for (Map.Entry<String, String> kv : map.entrySet()) {
            paramsStringList.add(kv.getKey() + "=" + URLEncoder.encode(kv.getValue()));
        }
        String urlParams = ArrayUtil.join(paramsStringList, "&");
        url = RequestContext.appendQueryParam(url, urlParams);
        return url;
    }

    public static String appendQueryParam(String url, String key, String value){
        String urlParam = key + "=" + URLEncoder.encode(value);
        return appendQueryParam(url, urlParam);
    }

    public static String appendQueryParam(String url, String urlParam){
        if (url.indexOf("?") == -1){
            url += "?";
            url += urlParam;
        } else{
            url += "&";
            url += urlParam;
        }

        return url;
    }

    /**
     * Returns the text before the first '?', or the whole URL when there is none.
     */
    public static String getRawUrl(String url){
        return url.split("[?]")[0];
    }

    /**
     * Returns null when there is no query part, including for a URL ending in '?', because split
     * drops the trailing empty string. Only the text between the first and second '?' is read.
     * Pieces that do not split into exactly two parts, such as 'flag' or 'a=b=c', are skipped;
     * values are not decoded, and a repeated key keeps its last value.
     */
    public static Map<String, String> getUrlParams(String url) {
        String[] ss = url.split("[?]");
        if (ss.length < 2){
            return null;
        }

        Map<String, String> params = new HashMap<String, String>();
        String[] kvArray = ss[1].split("[&]");
        for (String kv : kvArray) {
            String[] p = kv.split("[=]");
            if (p.length == 2) {
                params.put(p[0], p[1]);
            }
        }
        return params;
    }
}
