package standin;

/*
 * Stand-in REST endpoints of the app's start (the splash screen, its start-up sync and the tab
 * bar, the dictionaries, the message centre's user bind), under the webservice setting, plus the log server's event-log upload. Not the real
 * service. Answers come from seed start.json and the users of SsoRoutes; uploaded logs are kept.
 * Most answers use the app's envelope {code, dataIsNull, message, data}.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartRoutes {

    private final SsoRoutes sso;
    private final JsonObject seed;
    /** What the app uploaded: the errorLog and eventLog form fields, in order. */
    public final List<String> errorLogs = new ArrayList<>(), eventLogs = new ArrayList<>();
    /** Every request these routes answered: path?query. */
    public final List<String> calls = new ArrayList<>();

    StartRoutes(StandInServer server, SsoRoutes sso) throws Exception {
        this.sso = sso;
        this.seed = StandInServer.seed("start.json").getAsJsonObject();
        String w = new URL(server.config.get("webservice")).getPath() + "/";
        route(server, w + "area/getArea", req -> env(areas(req.param("parentCode"), req.param("level"))));
        route(server, w + "sys/getSysConfig", req -> env(sysConfig(req.param("codes"))));
        route(server, w + "sys/getSysInterfaceConfig", req -> env(seed.get("interfaces")));
        route(server, w + "sys/getAppUpdateInfo", this::appUpdate);
        route(server, w + "startPage/getStartPageInfo", req -> env(seed.get("startPages")));
        route(server, w + "topic/getTopicInfo", req -> env(seed.get("topic")));
        // seed "tabbar" null: no bar of the server's, so the app keeps its own bar, whose centre voice button is held to talk
        // (a stored bar with a template makes that button a plain click).
        route(server, w + "tabbar/getTabbarInfo", req -> env(seed.get("tabbar")));
        route(server, w + "user/user", this::user);
        route(server, w + "app/getAppsVersion", this::appsVersion);
        route(server, w + "dict/getDictItems", req -> env(dicts(req.param("dictCodes"))));
        route(server, w + "dict/getDictItem", req -> env(dicts(req.param("dictCode"))));
        route(server, w + "msgCenter/bindUserId", req -> bind(server, req, true));
        route(server, w + "msgCenter/unbindUserId", req -> bind(server, req, false));
        route(server, w + "sys/saveErrorLog", req -> keep(errorLogs, req.param("errorLog")));
        route(server, new URL(server.config.get("log")).getPath() + "/log/saveAllEventLog",
                req -> keep(eventLogs, req.param("eventLog")));
    }

    private void route(StandInServer server, String path, StandInServer.Route route) {
        server.route(path.replaceAll("/{2,}", "/"), req -> {
            synchronized (this) {
                calls.add(req.path + (req.query.isEmpty() ? "" : "?" + String.join("&", queryPairs(req))));
            }
            return route.handle(req);
        });
    }

    private static List<String> queryPairs(StandInServer.Request req) {
        List<String> pairs = new ArrayList<>();
        req.query.forEach((k, v) -> pairs.add(k + "=" + v));
        return pairs;
    }

    /** How many answered requests went to this path (and carried this query parameter, if given). */
    public synchronized int count(String path, String param) {
        int n = 0;
        for (String c : calls) if (c.split("\\?")[0].endsWith(path) && (param == null || c.matches(".*[?&]" + param + "=.*"))) n++;
        return n;
    }

    /** The province of parentCode and its areas down to level. */
    private JsonArray areas(String parentCode, String level) {
        JsonArray out = new JsonArray();
        int max = level == null ? 2 : Integer.parseInt(level);
        for (JsonElement e : seed.getAsJsonArray("areas")) {
            JsonObject a = e.getAsJsonObject();
            boolean under = a.get("code").getAsString().equals(parentCode) || a.get("parentId").getAsString().equals(parentCode);
            if (under && a.get("level").getAsInt() <= max) out.add(a);
        }
        return out;
    }

    /** The entries of the codes asked (comma separated); no codes: all. */
    private JsonArray sysConfig(String codes) {
        List<String> asked = codes == null || codes.isEmpty() ? null : Arrays.asList(codes.split(","));
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("sysConfig")) {
            if (asked == null || asked.contains(e.getAsJsonObject().get("CODE").getAsString())) out.add(e);
        }
        return out;
    }

    /** The dictionary items of the codes asked (comma separated); none: all. */
    private JsonArray dicts(String codes) {
        List<String> asked = codes == null || codes.isEmpty() ? null : Arrays.asList(codes.split(","));
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("dicts")) {
            if (asked == null || asked.contains(e.getAsJsonObject().get("dictCode").getAsString())) out.add(e);
        }
        return out;
    }

    /**
     * The published version (seed start.json "appUpdate", the app's own version): a setting
     * standin.update.FIELD sets that field, e.g. versionNum=2 publishes a newer one, mustUpdate=1 forces it.
     */
    private StandInServer.Response appUpdate(StandInServer.Request req) {
        JsonObject d = seed.getAsJsonObject("appUpdate").deepCopy();
        for (String key : new ArrayList<>(d.keySet())) {
            if (System.getProperty("standin.update." + key) != null) d.addProperty(key, System.getProperty("standin.update." + key));
        }
        return env(d);
    }

    /**
     * The user of the bearer token. 401 without one: {"code":401} when none was sent (the app
     * signs in again), invalid_token for one this server did not issue or no longer knows (the
     * app renews it with its refresh token).
     */
    private StandInServer.Response user(StandInServer.Request req) {
        JsonObject user = sso.user(req);
        if (user != null) return env(user);
        return StandInServer.Response.json(401, req.headers.getFirst("Authorization") == null
                ? "{\"code\":401,\"message\":\"not signed in\"}" : "{\"error\":\"invalid_token\",\"message\":\"token expired\"}");
    }

    /** The message centre: the device's cid is bound to the bearer token's user, or unbound. */
    private StandInServer.Response bind(StandInServer server, StandInServer.Request req, boolean bind) {
        JsonObject user = sso.user(req);
        // The unbind names its user: the app sends it as it signs out, its token going.
        if (user == null && !bind && req.param("userId") != null) user = sso.byId(req.param("userId"));
        if (user == null) return user(req);
        server.push.bind(req.param("cid"), bind ? user.get("userId").getAsString() : null);
        return env(null);
    }

    /** "appcodes" (two callers) gets a bare array, "appCodes" (AppVersionChecker) the {data} form. */
    private StandInServer.Response appsVersion(StandInServer.Request req) {
        String codes = req.query.containsKey("appCodes") ? req.param("appCodes") : req.param("appcodes");
        List<String> asked = codes == null ? new ArrayList<>() : Arrays.asList(codes.split(","));
        JsonArray apps = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("apps")) {
            if (asked.contains(e.getAsJsonObject().get("appCode").getAsString())) apps.add(e);
        }
        if (!req.query.containsKey("appCodes")) return StandInServer.Response.json(apps);
        JsonObject res = new JsonObject();
        res.add("data", apps);
        return StandInServer.Response.json(res);
    }

    private synchronized StandInServer.Response keep(List<String> into, String value) {
        if (value == null) return StandInServer.Response.json("{\"code\":\"0\",\"message\":\"nothing sent\"}");
        into.add(value);
        return StandInServer.Response.json("{\"code\":\"1\",\"message\":\"\"}");
    }

    /** The app's envelope; an empty array or a null counts as no data. */
    static StandInServer.Response env(JsonElement data) {
        JsonObject res = new JsonObject();
        res.addProperty("code", 1);
        boolean empty = data == null || data.isJsonNull() || data.isJsonArray() && data.getAsJsonArray().size() == 0;
        res.addProperty("dataIsNull", empty);
        res.addProperty("message", "");
        if (!empty) res.add("data", data);
        return StandInServer.Response.json(res);
    }
}
