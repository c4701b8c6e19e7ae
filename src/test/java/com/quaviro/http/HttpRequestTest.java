/*
 * Tests HttpRequest end to end against a JDK HttpServer on a free loopback port. /echo records in
 * seen what it received, and /old redirects to /new. send() fills a RequestContext with URL, type
 * and data and returns the ResponseContext. Each test can therefore check both what the client
 * sent (method, query, content type, body) and what it read back. The gzip test uses a raw socket
 * instead, so it can write the exact Content-Encoding header and read the Accept-Encoding the
 * client sends.
 */
package com.quaviro.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/** The app's HTTP client (HttpRequest) against a small server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest {
    HttpServer server;
    /**
     * Scheme, host and the chosen port, set once the server has started.
     */
    String base;
    /** What the server saw of the last request: method, query, content type, body. */
    final Map<String, String> seen = new HashMap<String, String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The request body is read in full before replying, so the whole of it is recorded.
            in.transferTo(body);
            seen.put("method", ex.getRequestMethod());
            seen.put("query", ex.getRequestURI().getRawQuery());
            seen.put("type", ex.getRequestHeaders().getFirst("Content-Type"));
            seen.put("body", body.toString("UTF-8"));
            reply(ex, 200, "ok");
        });
        server.createContext("/old", ex -> {
            // base is assigned only after start(), but this handler reads it when a request
            // arrives, so the absolute redirect target is complete by then.
            ex.getResponseHeaders().add("Location", base + "/new");
            reply(ex, 302, "");
        });
        server.createContext("/new", ex -> reply(ex, 200, "moved here"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static void reply(HttpExchange ex, int code, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes("UTF-8");
        // For sendResponseHeaders, 0 means a chunked body of unknown length and -1 means no body,
        // so an empty reply such as the 302 sends -1.
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Every test request goes through here: the same RequestContext fields the app sets, with a
     * new HttpRequest each time.
     */
    ResponseContext send(String path, HttpRequest.HttpType type, Object data) throws Exception {
        RequestContext requestContext = new RequestContext();
        requestContext.setUrl(base + path);
        requestContext.setType(type);
        requestContext.setData(data);
        return new HttpRequest().request(requestContext);
    }

    @Test
    public void getSendsDataAsQuery() throws Exception {
        Map<String, String> data = new HashMap<String, String>();
        // A non-ASCII value checks that the query is percent-encoded in UTF-8; the raw query is
        // decoded with UTF-8 before comparing.
        data.put("city", "合肥");
        ResponseContext response = send("/echo", HttpRequest.HttpType.GET, data);

        assertTrue(response.isSuccess());
        assertEquals("ok", response.getResponseText());
        assertEquals("GET", seen.get("method"));
        assertEquals("city=合肥", URLDecoder.decode(seen.get("query"), "UTF-8"));
    }

    @Test
    public void formSendsItemsUrlencoded() throws Exception {
        List<FormItem> items = new ArrayList<FormItem>();
        items.add(new StringFormItem("account", "张三"));
        // The value holds the pair separator, so splitting the body on & gives exactly two pairs
        // only if the client encoded it; decoding each pair restores "a&b".
        items.add(new StringFormItem("pwd", "a&b"));
        ResponseContext response = send("/echo", HttpRequest.HttpType.FORM, items);

        assertEquals(200, response.getStatusCode());
        assertEquals("POST", seen.get("method"));
        assertTrue(seen.get("type").startsWith("application/x-www-form-urlencoded"));
        String[] pairs = seen.get("body").split("&");
        assertEquals("account=张三", URLDecoder.decode(pairs[0], "UTF-8"));
        assertEquals("pwd=a&b", URLDecoder.decode(pairs[1], "UTF-8"));
    }

    @Test
    public void formWithFileSendsMultipart() throws Exception {
        // A file item turns the form into multipart, and the part is expected to carry the file's
        // name in its filename attribute.
        File file = File.createTempFile("head", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("JPEG-BYTES".getBytes("UTF-8"));
        }
        List<FormItem> items = new ArrayList<FormItem>();
        items.add(new StringFormItem("type", "encrypt"));
        items.add(new FileFormItem("file", file.getPath()));
        send("/echo", HttpRequest.HttpType.FORM, items);

        assertTrue(seen.get("type").startsWith("multipart/form-data; boundary="));
        String body = seen.get("body");
        assertTrue(body, body.contains("name=\"type\"") && body.contains("encrypt"));
        assertTrue(body, body.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
        assertTrue(body, body.contains("JPEG-BYTES"));
    }

    @Test
    public void follows302() throws Exception {
        // With null data no parameters are sent; getRequestUrl is expected to report the URL
        // reached after the redirect, not the one asked for.
        ResponseContext response = send("/old", HttpRequest.HttpType.GET, null);

        assertEquals(200, response.getStatusCode());
        assertEquals("moved here", response.getResponseText());
        assertEquals(base + "/new", response.getRequestUrl());
    }

    @Test
    public void readsGzipBody() throws Exception {
        // A plain socket, since com.sun.net.httpserver rewrites header names as "Content-encoding".
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Reads the request headers up to the blank line and notes Accept-Encoding. It then writes
        // a fixed response whose Content-Length is the size of the compressed body.
        Thread peer = new Thread(() -> {
            try (Socket s = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                for (String line; !(line = in.readLine()).isEmpty(); )
                    if (line.toLowerCase().startsWith("accept-encoding:")) seen.put("encoding", line.substring(16).trim());
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write("压缩的正文".getBytes("UTF-8"));
                }
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Encoding: gzip\r\nContent-Type: text/plain; charset=UTF-8\r\n"
                        + "Content-Length: " + zipped.size() + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                out.write(zipped.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        peer.start();
        RequestContext requestContext = new RequestContext();
        // Only the URL is set, so the request uses the context's own defaults for type and data.
        requestContext.setUrl("http://127.0.0.1:" + socket.getLocalPort() + "/zipped");
        ResponseContext response = new HttpRequest().request(requestContext);

        assertEquals("压缩的正文", response.getResponseText());
        assertEquals("gzip", seen.get("encoding"));
        // Waits up to five seconds for the peer to finish writing before the listening socket is
        // closed.
        peer.join(5000);
        socket.close();
    }
}
