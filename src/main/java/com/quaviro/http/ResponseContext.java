/*
 * Holds one HTTP response: status, headers in a JSONObject, content type, charset, length, the
 * entity and a cached body text. The header methods and field setters keep each other in sync.
 * Adding a Content-Type or Content-Length header fills that field when it is unset, and setting
 * the field adds the header when it is absent. getData opens the entity stream, unwraps gzip when
 * the header says so and, with a progress listener, reports every read against a total.
 * getResponseText reads the stream once using the charset and caches the text.
 */
package com.quaviro.http;

import android.text.TextUtils;

import com.quaviro.util.ProgressListener;
import com.quaviro.http.io.InputStreamUtil;
import com.quaviro.http.io.InputStreamWrapper;
import com.quaviro.util.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseContext
{
    protected HttpEntity httpEntity;
    
    /**
     * -1 means unknown; addHeader parses a Content-Length value only while it is still -1.
     */
    protected long contentLength = -1; 
    
    protected String charset;
    
    protected String contentType;
    
    protected JSONObject headers=new JSONObject();
    
    protected InputStream data;
    
    protected String responseText ;
    
    protected int statusCode ;
    
    protected boolean isCache = false;
    
    protected String requestUrl ;
    
    protected ProgressListener progressListener;
    
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

    public String getCharset()
    {
        return charset;
    }

    public void setCharset(String charset)
    {
        this.charset = charset;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType) throws JSONException
    {
        this.contentType = contentType;
        // The header is added only if missing. Because contentType is assigned first, addHeader
        // does not call back into this method, so the two cannot loop.
        if(contentType != null && !this.headers.has("Content-Type")){
            addHeader("Content-Type",contentType);
        }
        // Fills charset only when none is set, so a charset set earlier wins over one derived by
        // HttpUtil from the content type.
        if(TextUtils.isEmpty(charset)){
            //尝试从头部提取 编码
            setCharset(HttpUtil.getcharsetFromContenttype(contentType));
        }
    }

    public long getContentLength()
    {
        return contentLength;
    }

    public void setContentLength(long contentLength) throws JSONException
    {
        this.contentLength = contentLength;
        // contentLength is assigned before addHeader runs, so addHeader's -1 check stops it from
        // calling back here.
        if(!this.headers.has("Content-Length")){
            addHeader("Content-Length",String.valueOf(contentLength));
        }
    }

    public JSONObject getHeaders()
    {
        return headers;
    }

    public HttpEntity getHttpEntity() {
		return httpEntity;
	}

	public void setHttpEntity(HttpEntity httpEntity) {
		this.httpEntity = httpEntity;
	}

	/**
	 * Opens the entity content on every call, so httpEntity must be set first, and repeated calls
	 * depend on the entity allowing that.
	 */
	public InputStream getData() throws IllegalStateException, IOException {
		InputStream is = httpEntity.getContent();
		
		try {
			// Only the exact value "gzip" triggers decompression; a failure is printed and the raw
			// stream is used instead.
			if(getHeaders().has("Content-Encoding")&&getHeaders().getString("Content-Encoding").equals("gzip")){
				is = new GZIPInputStream(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
				
		if(this.progressListener!=null){
			long total = contentLength;
			
			
			// For a Content-Range such as "bytes 0-99/1000", the text after the slash gives a
			// total of 1000. A value that will not parse, such as "*", keeps contentLength.
			String strTotal=JsonUtil.getString(getHeaders(), "Content-Range");
			
			if(!TextUtils.isEmpty(strTotal)){
				int index = strTotal.indexOf("/");
				if(index!=-1){
					try{
						total = Long.parseLong(strTotal.substring(index+1));
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
			
			
			// With a total of 0 or -1 no wrapper is added, so the listener receives no progress.
			if(total>0){
				final long finalTotal = total;
				is = new InputStreamWrapper(is){
					@Override
					public int read() throws IOException {
						int i = super.read();
						// Passes on what read returned — the byte value for single-byte reads, the
						// count for buffer reads, or -1 at the end — together with the fixed
						// total.
						ResponseContext.this.progressListener.progress(i, finalTotal);
						return i;
					}
					
					@Override
					public int read(byte[] buffer) throws IOException {
						int i=super.read(buffer);
						ResponseContext.this.progressListener.progress(i, finalTotal);
						return i;
					}
					
					@Override
					public int read(byte[] buffer, int byteOffset, int byteCount)
							throws IOException {
						int i=super.read(buffer, byteOffset, byteCount);
						ResponseContext.this.progressListener.progress(i, finalTotal);
						return i;
					}
				};
			}
		}
		
		return is ;
	}

	public void addHeader(String key,String value) throws JSONException{
        headers.put(key, value);
        // Fills the field only while it is empty, so a Content-Type header added later does not
        // override it.
        if(key.equals("Content-Type")&&TextUtils.isEmpty(contentType)){
            setContentType(value);
        }
        if(key.equals("Content-Length")&&contentLength==-1){
            try
            {
                // A value that will not parse is printed and contentLength stays -1.
                setContentLength(Long.parseLong(value));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public String getResponseText() throws IOException {
        // The first call consumes the stream and later calls return the cached text; a value
        // preset with setResponseText means getData is never called.
        if(responseText == null) {
            responseText = InputStreamUtil.readToEnd(getData(),charset);
        }
        return responseText;
    }

    public void setResponseText(String responseText)
    {
        this.responseText = responseText;
    }

	/**是否是从缓存提取到的数据*/
	public boolean isCache() {
		return isCache;
	}

	/**是否是从缓存提取到的数据*/
	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

	public String getRequestUrl()
    {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl)
    {
        this.requestUrl = requestUrl;
    }

	public ProgressListener getProgressListener()
	{
		return progressListener;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}
	
	/**
	 * Any 2xx status and 304 count as success; for example 204 gives true and 301 gives false.
	 */
	public boolean isSuccess(){
		//304 未修改，当成成功处理
		return (statusCode >= 200 && statusCode < 300)||statusCode==304;
	}
}
