/*
 * Image downloader that fetches network images through HttpRequest. It follows up to five 3xx
 * redirects through the Location header and retries once on a 401. A caller can pass an
 * InputStreamObject as extra to supply the stream directly. Drawable URIs accept either a numeric
 * resource id or a drawable name and return the drawable encoded to bytes.
 */
package com.nostra13.universalimageloader.extension;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.quaviro.http.HttpRequest;
import com.quaviro.http.RequestContext;
import com.quaviro.http.ResponseContext;
import com.quaviro.util.GraphicsHelper;
import com.quaviro.util.JsonUtil;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BGImageDownloader extends BaseImageDownloader {
	public BGImageDownloader(Context context) {
		super(context);
	}
	@Override
	protected InputStream getStreamFromNetwork(String imageUri,	Object extra) throws IOException {
		InputStream imageStream = null;
		// If getInputStream throws, the error is printed and null is returned.
		if (extra instanceof InputStreamObject) {
			try {
				imageStream = ((InputStreamObject) extra).getInputStream();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			
			ResponseContext responseContext = connectTo(imageUri, extra);	
			int redirectCount = 0;
			String redirectUrl ;
			// For example, a 302 gives 302/100 = 3, so the redirect is followed. After five
			// redirects, the last response is used as it is.
			while(responseContext.getStatusCode()/100 == 3 && redirectCount < 5){
				redirectUrl = JsonUtil.getString(responseContext.getHeaders(), "Location");
				responseContext = connectTo(redirectUrl,extra);
				redirectCount ++;
			}
			// Wrapped in a 32 KB buffer and a ContentLengthInputStream that reports the response's
			// content length.
			imageStream = new ContentLengthInputStream(new BufferedInputStream(responseContext.getData(), 32 * 1024),(int)responseContext.getContentLength());
		}
		return imageStream;
	}
	
	private ResponseContext connectTo(String imageUri, Object extra) throws IOException{
		ResponseContext responseContext = connectToCore(imageUri, extra, true);
		// A 401 triggers a second attempt whose request headers have Authorization removed.
		if(responseContext != null && responseContext.getStatusCode() == 401){
			responseContext = connectToCore(imageUri, extra, false);
		}
		return responseContext;
	}
	
	private ResponseContext connectToCore(String imageUri, Object extra, boolean needAuth) throws IOException{
		ResponseContext responseContext = null;
		try {
			RequestContext requestContext = new RequestContext();
			requestContext.setUrl(imageUri);
			requestContext.getHeaders().put("User-Agent", "linkmessage");
			if(!needAuth){
				requestContext.getHeaders().remove("Authorization");
			}
			HttpRequest http = new HttpRequest();
			responseContext = http.request(requestContext);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is rethrown as IOException, so callers only ever see that type.
			throw new IOException(e);
		}
		return responseContext;
	}
	
	@Override
	protected InputStream getStreamFromDrawable(String imageUri,	Object extra) {
		String dId = ImageDownloader.Scheme.DRAWABLE.crop(imageUri);
		int drawableRes = 0;
		try {
			// A non-numeric id is looked up as a drawable name in the app's package. An unknown
			// name yields 0, which getDrawable rejects with Resources.NotFoundException.
			drawableRes = Integer.parseInt(dId);
		} catch (Exception e) {
			drawableRes  = context.getResources().getIdentifier(dId, "drawable", context.getPackageName());
		}
		Drawable drawable =context.getResources().getDrawable(drawableRes);
		byte[] data = GraphicsHelper.drawable2Bytes(drawable);
		return new ByteArrayInputStream(data);
	}
}
