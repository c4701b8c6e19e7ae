/*
 * Builds Apache HttpClient instances and runs GET requests with them, returning the raw body text
 * to the caller.
 */
package bingo.sso.client.android.utils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The HTTP client of the sign-on requests.
 */
public class HttpUtils {

    /**
     * A new client; a non-null header value goes with each of its requests as the jmtcp header.
     */
    public static DefaultHttpClient getHttpClient(final String jmtcp) {
        DefaultHttpClient client = new DefaultHttpClient();
        if (jmtcp != null) {
            // The interceptor runs on every request this client sends. It sets the header rather
            // than adding it, so a request that already has jmtcp ends up with this value.
            client.addRequestInterceptor((request, context) -> request.setHeader("jmtcp", jmtcp));
        }
        return client;
    }

    /**
     * GETs the url and returns the body as UTF-8 text, whatever the status: error answers carry
     * their error in the body.
     */
    public static String doGetRequest(DefaultHttpClient client, String url) throws IOException {
        HttpResponse response = client.execute(new HttpGet(url));
        // A response without an entity gives null, not an empty string, so callers have to handle
        // both.
        return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
    }
}
