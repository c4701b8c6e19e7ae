/*
 * Sends form-encoded POST requests through a client obtained from HttpUtils, and keeps the cookie
 * store of the last client used in a static field for later callers. post builds the body from a
 * string map, attaches fixed default headers, runs the call, then publishes the cookie store
 * before returning the raw response. The private helpers turn a map into name/value pairs or an
 * encoded query string, or read a response stream into text.
 */
package bingo.sso.client.android.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;

public class HttpClientUtils {
	
	/**
	 * Replaced after every post call, so it reflects the client that served the latest request. It
	 * stays null until a post has executed without throwing.
	 */
	public static CookieStore cookieStore;

	/**
	 * Post submit
	 * 
	 * @param url
	 * @param data
	 * @return HttpResponse
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	 public static HttpResponse post(String url, Map<String, String> data) throws ClientProtocolException, IOException {
		 HttpClient httpClient = HttpUtils.getHttpClient(null);
		
		HttpPost httppost = new HttpPost(url);
		
		//Post param 
		if (data != null && !data.isEmpty()) {
			// The body is only set for a non-empty map, which also keeps toNameValuePairList from
			// returning null here.
			httppost.setEntity(new UrlEncodedFormEntity(toNameValuePairList(data), HTTP.UTF_8));
		}
		
		//请求头:标记为Ajax请求,并带上jmtcp参数
		List<Header> headers =new ArrayList<Header>();
		headers.add(new BasicHeader("X-Requested-With", "XMLHttpRequest"));
		// The jmtcp value comes from the same form map, so it is null when data is null or has no
		// jmtcp key.
		headers.add(new BasicHeader("jmtcp", data != null ? data.get("jmtcp") : null));
		//头部信息
		httpClient.getParams().setParameter(ClientPNames.DEFAULT_HEADERS, headers);
		 //设置HTTP协议的字符编码
		httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_ELEMENT_CHARSET, HTTP.UTF_8);

		HttpResponse resp = httpClient.execute(httppost);
		
		// The cast assumes the returned client is an AbstractHttpClient. Any other HttpClient type
		// fails here with a ClassCastException after the request has already run.
		cookieStore = ((AbstractHttpClient) httpClient).getCookieStore();
		
		return resp;
	}


	/**
	 * Map<String, String> to List<NameValuePair>
	 * 
	 * @param content
	 * @return List<NameValuePair>
	 */
	private static List<NameValuePair> toNameValuePairList(Map<String, String> content) {
		// For an empty map this yields null, so callers must check for emptiness first, as post
		// does.
		List<NameValuePair> nameValuePairs = content.isEmpty() ? null : new ArrayList<NameValuePair>();

		for (String key : content.keySet()) {
			nameValuePairs.add(new BasicNameValuePair(key, content.get(key)));
		}
		return nameValuePairs;
	}

	/**
	 * HTML Form url encode
	 * 
	 * @param content
	 * @return String
	 */
	private String toFormUrlencode(Map<String, String> content) {
		if (content.isEmpty()) {
			return "";
		}

		try {
			boolean isFirst = true;
			StringBuilder sb = new StringBuilder();

			for (String key : content.keySet()) {
				if (isFirst) {
					isFirst = false;
				} else {
					sb.append("&");
				}
				// Key and value are both URL-encoded as UTF-8 and the pairs are joined with &, in
				// the map's iteration order. For example, {a=1, b=x y} becomes a=1&b=x+y.
				sb.append(URLEncoder.encode(key, HTTP.UTF_8)).append("=").append(URLEncoder.encode(content.get(key), HTTP.UTF_8));
			}

			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Get HTTP Response String
	 * 
	 * @param response
	 * @return String
	 * @throws IOException
	 */
	private static String toString(InputStream response) throws IOException {
		StringBuffer sb = new StringBuffer();
		String line = null;
		String repstr = null;

		InputStreamReader inputStreamReader = new InputStreamReader(response, HTTP.UTF_8);
		BufferedReader bufferReader = new BufferedReader(inputStreamReader);

		// readLine drops line terminators, so a body with the lines "a" and "b" comes back as
		// "ab".
		while ((line = bufferReader.readLine()) != null) {
			sb.append(line);
		}

		if (sb != null) {
			repstr = sb.toString();
		}

		return repstr;
	}

}
