// Stand-in for ksoap2-android (org.ksoap2.transport.HttpTransportSE), not served by any registry:
// POSTs the envelope (SoapSerializationEnvelope.toXml) to the URL with the SOAPAction header and
// parses the answer into bodyIn. An HTTP status other than 200 (500 with a SOAP Fault: its
// faultstring) throws IOException.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        // Always text/xml; ksoap2 sends application/soap+xml for a VER12 envelope.
        c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        // Unlike ksoap2, no User-Agent or Connection header is set.
        c.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
        OutputStream out = c.getOutputStream();
        out.write(env.toXml().getBytes("UTF-8"));
        out.close();
        int status = c.getResponseCode();
        InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0; )
            body.write(buf, 0, n);
        c.disconnect();
        if (status == 200 || status == 500)
            env.parse(body.toString("UTF-8"));
        if (status != 200)
            throw new IOException("HTTP request failed, HTTP status: " + status);
    }
}
