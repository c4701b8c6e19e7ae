package standin;

/*
 * Stand-in endpoints of the screens of the work tab's 更多服务 entries. Not the real services.
 * Under the nywIntf setting: the online consultation list (/nyw/forpagelist) and a consultation's
 * page, its question and reply (/intf/result_details.jsp?id=, its forumid); under webservice: a
 * config value by its code (insecurity/getAppParams, from the sysConfig of seed start.json); under identityAuth: the identity platform's access,
 * refresh and certification tokens (issued for the run). Consultations come from seed more.json.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URL;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MoreRoutes {

    private final JsonArray consults;
    private final JsonArray sysConfig;
    /** The identity platform's access tokens that are in force. */
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    MoreRoutes(StandInServer server) throws Exception {
        consults = StandInServer.seed("more.json").getAsJsonObject().getAsJsonArray("consults");
        sysConfig = StandInServer.seed("start.json").getAsJsonObject().getAsJsonArray("sysConfig");
        String w = new URL(server.config.get("webservice")).getPath() + "/";
        server.route(new URL(server.config.get("nywIntf")).getPath() + "/nyw/forpagelist", this::consults);
        server.route(new URL(server.config.get("nywIntf")).getPath() + "/intf/result_details.jsp", this::consult);
        server.route(w + "insecurity/getAppParams", req -> StandInServer.Response.json(params(req.param("code"))));
        String auth = new URL(server.config.get("identityAuth")).getPath();
        server.route(auth + "/getaccesstoken", req -> empty(req.param("client_id")) || empty(req.param("client_secret"))
                ? answer(1002, "ret_msg", "client_id and client_secret required") : answer(0, "access_token", issue()));
        server.route(auth + "/refreshaccesstoken", req -> tokens.remove(String.valueOf(req.param("access_token")))
                ? answer(0, "access_token", issue()) : answer(1001, "ret_msg", "invalid access_token"));
        server.route(auth + "/getcerttoken", req -> tokens.contains(String.valueOf(req.param("access_token")))
                ? answer(0, "cert_token", "ct-" + UUID.randomUUID()) : answer(1001, "ret_msg", "invalid access_token"));
    }

    /** Page pageNum (from 1) of the consultations whose hasPwd and hasAnswer are the ones asked, newest first. */
    private StandInServer.Response consults(StandInServer.Request req) {
        int pageNum = Integer.parseInt(req.param("pageNum")), pageSize = Integer.parseInt(req.param("pageSize"));
        JsonArray found = new JsonArray();
        for (JsonElement e : consults) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("hasPwd").getAsString().equals(req.param("hasPwd")) && c.get("hasAnswer").getAsString().equals(req.param("hasAnswer"))) found.add(c);
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < found.size() && i < (long) pageNum * pageSize; i++) page.add(found.get(found.size() - 1 - i));
        JsonObject res = new JsonObject();
        res.addProperty("TOTAL", found.size());
        res.add("DATAS", page);
        return StandInServer.Response.json(res);
    }

    /** The page of the consultation whose forumid is the id asked: its question and, once answered, the reply. */
    private StandInServer.Response consult(StandInServer.Request req) {
        for (JsonElement e : consults) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("forumid").getAsString().equals(req.param("id"))) continue;
            return StandInServer.Response.html("<html><body><h3>" + c.get("qtitle").getAsString() + "</h3><p>"
                    + (c.has("reply") ? c.get("reply").getAsString() : "") + "</p></body></html>");
        }
        return StandInServer.Response.json(404, "{\"message\":\"no such consultation\"}");
    }

    /** The config rows of the code, as the app stores them ({code, value}). */
    private JsonArray params(String code) {
        JsonArray out = new JsonArray();
        for (JsonElement e : sysConfig) {
            if (!e.getAsJsonObject().get("CODE").getAsString().equals(code)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.add("value", e.getAsJsonObject().get("VALUE"));
            out.add(o);
        }
        return out;
    }

    private String issue() {
        String token = "at-" + UUID.randomUUID();
        tokens.add(token);
        return token;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static StandInServer.Response answer(int code, String key, String value) {
        JsonObject res = new JsonObject();
        res.addProperty("ret_code", code);
        res.addProperty(key, value);
        return StandInServer.Response.json(res);
    }
}
