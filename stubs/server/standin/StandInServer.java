package standin;

/*
 * Stand-in server: stands in for the servers the app talks to (the push registration and push
 * TCP link, and the REST, sign-in and log services that later work adds as routes), on this
 * machine, for runs and tests. Not the real service. Ports come from the app's own settings,
 * src/main/res/raw/app_config.xml (or -Dstandin.config=file): HTTP on the port of webservice,
 * the push link on pushPort, both on 127.0.0.1.
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** An HTTP endpoint of the route table: takes the request, gives the answer. */
    public interface Route {
        Response handle(Request req) throws Exception;
    }

    public static class Request {
        public final String method, path, body;
        public final Headers headers;
        public final Map<String, String> query;
        private Map<String, String> form;
        /** The body as sent (a multipart upload's file bytes). */
        public byte[] bytes;

        Request(String method, String path, String rawQuery, Headers headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
            this.query = decode(rawQuery);
        }

        /** A query parameter, else a field of the url-encoded body. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form == null) {
                String type = headers.getFirst("Content-Type");
                form = type != null && type.startsWith("application/x-www-form-urlencoded")
                        ? decode(body) : new HashMap<String, String>();
            }
            return form.get(name);
        }
    }

    public static class Response {
        public int status = 200;
        public String type = "application/json; charset=UTF-8";
        public String body;
        /** A binary answer (a file); when set it is sent instead of body. */
        public byte[] bytes;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public static Response json(int status, Object body) {
            Response r = new Response();
            r.status = status;
            r.body = String.valueOf(body);
            return r;
        }

        public static Response json(Object body) {
            return json(200, body);
        }

        /** A page: the HTML text. */
        public static Response html(String page) {
            Response r = json(200, page);
            r.type = "text/html; charset=UTF-8";
            return r;
        }
    }

    private static final String KEY = "standin.server";
    private static StandInServer running;

    /** The app's settings (the attributes of app_config.xml). */
    public final Map<String, String> config;
    public final PushServer push;
    public final SsoRoutes sso;
    public final StartRoutes start;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer http;

    /**
     * Starts the server once and returns the running one. A copy loaded by another class loader
     * (another Robolectric sandbox) is stopped first, so that this one gets the ports.
     */
    public static synchronized StandInServer start() throws Exception {
        if (running != null) return running;
        Object other = System.getProperties().get(KEY);
        if (other instanceof Closeable) ((Closeable) other).close();
        running = new StandInServer(readConfig());
        System.getProperties().put(KEY, (Closeable) running::stop);
        return running;
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start();
        System.out.println("stand-in server: http://127.0.0.1:" + s.http.getAddress().getPort()
                + ", push link 127.0.0.1:" + s.push.port());
        Thread.currentThread().join();
    }

    private StandInServer(Map<String, String> config) throws Exception {
        this.config = config;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(config.get("webservice")).getPort()), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::dispatch);
        push = new PushServer(this);
        sso = new SsoRoutes(this);
        start = new StartRoutes(this, sso);
        new AffairsRoutes(this); new InteractionRoutes(this);
        new HomeRoutes(this); new HomeScreensRoutes(this);
        new PagesRoutes(this);
        new MeRoutes(this, sso);
        new PayRoutes(this);
        new MoreRoutes(this);
        new ScreensRoutes(this, sso);
        new AccountRoutes(this, sso);
        new IdentityRoutes(this, sso);
        // The dispatcher thread takes the daemon flag of the thread that starts it.
        Thread t = new Thread(http::start);
        t.setDaemon(true);
        t.start();
        t.join();
    }

    /** Adds an endpoint: path is the whole path of the URL, e.g. "/jmt/area/getArea". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public synchronized void stop() {
        http.stop(0);
        push.stop();
        System.getProperties().remove(KEY);
        synchronized (StandInServer.class) {
            if (running == this) running = null;
        }
    }

    /** Seed data: the JSON file stubs/server/seed/name (or in -Dstandin.seed=dir). */
    public static JsonElement seed(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get(System.getProperty("standin.seed", "stubs/server/seed"), name)), StandardCharsets.UTF_8));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Response res;
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        try {
            byte[] bytes = ex.getRequestBody().readAllBytes();
            Request req = new Request(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), new String(bytes, StandardCharsets.UTF_8));
            req.bytes = bytes;
            Route route = routes.get(path);
            res = route == null ? Response.json(404, "{\"success\":false,\"message\":\"no route " + path + "\"}")
                    : route.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            res = Response.json(500, "{\"success\":false,\"message\":\"" + e.getClass().getSimpleName() + "\"}");
        }
        System.out.println("stand-in: " + ex.getRequestMethod() + " " + path + " -> " + res.status);
        byte[] out = res.bytes != null ? res.bytes : res.body == null ? new byte[0] : res.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", res.type);
        for (Map.Entry<String, String> h : res.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(res.status, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    static Map<String, String> decode(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The attributes of app_config.xml, read into one map as the app's ParseConfig does. */
    static Map<String, String> readConfig() throws IOException {
        String xml = new String(Files.readAllBytes(Paths.get(System.getProperty("standin.config",
                "src/main/res/raw/app_config.xml"))), StandardCharsets.UTF_8).replaceAll("(?s)<!--.*?-->", "");
        Map<String, String> map = new HashMap<>();
        Matcher m = Pattern.compile("([\\w.]+)=\"([^\"]*)\"").matcher(xml);
        while (m.find()) map.put(m.group(1), m.group(2));
        return map;
    }
}
