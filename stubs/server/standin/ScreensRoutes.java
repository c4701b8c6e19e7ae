package standin;

/*
 * Stand-in endpoints of the screens opened from the tabs. Not the real services. Under the
 * webservice setting: the real-name levels, the message-centre history, the identity
 * (face/voice) registration, password check and the voice login's check (checkIdentitys); under the portal settings: the police tips
 * channel of the CMS (policeTipsList, policeTipsDetails) and the policy consultation SOAP service
 * (policyService, querySolicitList) with each policy's page (its linkUrl). Answers come from seed
 * screens.json and the users of SsoRoutes; registered identities are kept for the run.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScreensRoutes {

    private final SsoRoutes sso;
    private final JsonObject seed;
    /** Registered identities: userId + "/" + type -> what was registered (idId or the picture). */
    public final Map<String, String> identities = new ConcurrentHashMap<>();

    ScreensRoutes(StandInServer server, SsoRoutes sso) throws Exception {
        this.sso = sso;
        this.seed = StandInServer.seed("screens.json").getAsJsonObject();
        String w = new URL(server.config.get("webservice")).getPath() + "/";
        server.route(w + "user/getRealNameGrades", req -> signedIn(req, u -> StartRoutes.env(grades(u))));
        server.route(w + "msgCenter/getHistoryMsgs", this::history);
        server.route(w + "identity/getIdentitys", this::identitiesOf);
        server.route(w + "identity/checkPassword", req -> signedIn(req, u -> checkPassword(u, req.param("password"))));
        server.route(w + "identity/registerIdentitys", req -> signedIn(req, u -> register(u, req)));
        server.route(w + "identity/checkIdentitys", this::checkIdentitys);
        server.route(path(server, "policeTipsList"), req -> StandInServer.Response.json(page(seed.getAsJsonArray("policeTips"),
                req.param("pageNo"), req.param("pageSize"))));
        server.route(path(server, "policeTipsDetails"), this::tip);
        server.route(path(server, "policyService"), this::querySolicitList);
        for (JsonElement p : seed.getAsJsonArray("policies")) server.route(new URL(p.getAsJsonObject().get("linkUrl").getAsString()).getPath(), this::policy);
    }

    private static String path(StandInServer server, String setting) throws Exception {
        return new URL(server.config.get(setting)).getPath().replaceAll("/{2,}", "/");
    }

    private interface PerUser {
        StandInServer.Response answer(JsonObject user);
    }

    private StandInServer.Response signedIn(StandInServer.Request req, PerUser answer) {
        JsonObject user = sso.user(req);
        return user == null ? StandInServer.Response.json(401, "{\"code\":401,\"message\":\"not signed in\"}") : answer.answer(user);
    }

    private static StandInServer.Response result(boolean ok, String message) {
        JsonObject res = new JsonObject();
        res.addProperty("code", ok ? 1 : 0);
        res.addProperty("dataIsNull", true);
        res.addProperty("message", message);
        return StandInServer.Response.json(res);
    }

    /** The levels of the seed; a certification is held (authState 1) when the user's rank reaches its level. */
    private JsonArray grades(JsonObject user) {
        int rank = user.get("rank").getAsInt();
        JsonArray out = seed.getAsJsonArray("realNameGrades").deepCopy();
        for (JsonElement g : out)
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("childList"))
                c.getAsJsonObject().addProperty("authState", rank >= c.getAsJsonObject().get("typeLevel").getAsInt() ? 1 : 0);
        return out;
    }

    /** The conversation's messages (newest first, as the service sends them) sent before dateTime, at most limit. */
    private StandInServer.Response history(StandInServer.Request req) {
        JsonObject user = sso.user(req);
        JsonElement all = seed.getAsJsonObject("chats").get(String.valueOf(req.param("targetId")));
        long before = req.param("dateTime") == null ? Long.MAX_VALUE : Long.parseLong(req.param("dateTime"));
        int limit = req.param("limit") == null ? 20 : Integer.parseInt(req.param("limit"));
        JsonArray messages = new JsonArray();
        for (int i = all == null ? -1 : all.getAsJsonArray().size() - 1; i >= 0 && messages.size() < limit; i--) {
            JsonObject m = all.getAsJsonArray().get(i).getAsJsonObject().deepCopy();
            if (m.get("send_time").getAsLong() >= before) continue;
            if (user != null) m.add("user_id", user.get("userId"));
            messages.add(m);
        }
        JsonObject data = new JsonObject();
        data.add("messages", messages);
        data.addProperty("total", messages.size());
        return StartRoutes.env(messages.size() == 0 ? null : data);
    }

    /** The identities of a type registered by the user whose account or mobile is given. */
    private StandInServer.Response identitiesOf(StandInServer.Request req) {
        JsonArray out = new JsonArray();
        for (JsonObject a : sso.users.values()) {
            JsonObject user = a.getAsJsonObject("user");
            String account = req.param("account");
            if (account == null || !account.equals(a.get("account").getAsString()) && !account.equals(user.get("mobile").getAsString())) continue;
            String id = identities.get(user.get("userId").getAsString() + "/" + req.param("type"));
            if (id == null) continue;
            JsonObject o = new JsonObject();
            o.add("userId", user.get("userId"));
            o.addProperty("type", req.param("type"));
            o.addProperty("idId", id);
            out.add(o);
        }
        return StartRoutes.env(out);
    }

    private StandInServer.Response checkPassword(JsonObject user, String password) {
        for (JsonObject a : sso.users.values()) {
            if (a.getAsJsonObject("user").get("userId").equals(user.get("userId")))
                return a.get("password").getAsString().equals(password) ? result(true, "校验成功") : result(false, "密码错误");
        }
        return result(false, "密码错误");
    }

    /** A voice print's id (identitys: [{idType, idId}]) or a face picture (data, Base64). */
    private StandInServer.Response register(JsonObject user, StandInServer.Request req) {
        String type = req.param("type");
        String what = req.param("identitys") != null ? req.param("identitys") : req.param("data");
        if (type == null || what == null || what.isEmpty()) return result(false, "注册信息不完整");
        identities.put(user.get("userId").getAsString() + "/" + type, what);
        return result(true, "注册成功");
    }

    /**
     * The user whose registered identity of the type holds the idId sent (identitys:
     * [{idType, idId, ...}]), with a one-time secret pair: the SSO's identity login takes the
     * signature of the pair (SsoRoutes.identitySecrets).
     */
    private StandInServer.Response checkIdentitys(StandInServer.Request req) throws Exception {
        JsonObject sent = JsonParser.parseString(String.valueOf(req.param("identitys"))).getAsJsonArray().get(0).getAsJsonObject();
        for (Map.Entry<String, String> e : identities.entrySet()) {
            if (!e.getKey().endsWith("/" + req.param("type"))) continue;
            for (JsonElement r : JsonParser.parseString(e.getValue()).getAsJsonArray()) {
                if (!r.getAsJsonObject().get("idId").equals(sent.get("idId")) || !r.getAsJsonObject().get("idType").equals(sent.get("idType"))) continue;
                String userId = e.getKey().substring(0, e.getKey().lastIndexOf('/'));
                JsonObject data = new JsonObject();
                data.addProperty("userId", userId);
                data.addProperty("thirdpartyId", req.param("type"));
                data.addProperty("specialSecret", UUID.randomUUID().toString());
                data.addProperty("specialSecretKey", UUID.randomUUID().toString());
                sso.identitySecrets.put(userId, SsoRoutes.sha1(data.get("specialSecret").getAsString(), data.get("specialSecretKey").getAsString()));
                return StartRoutes.env(data);
            }
        }
        return result(false, "身份校验未通过");
    }

    /** Page pageNo (from 1) of pageSize entries. */
    private static JsonArray page(JsonArray all, String pageNo, String pageSize) {
        int size = pageSize == null ? 10 : Integer.parseInt(pageSize);
        int from = (pageNo == null ? 0 : Integer.parseInt(pageNo) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) out.add(all.get(i));
        return out;
    }

    private StandInServer.Response tip(StandInServer.Request req) {
        for (JsonElement e : seed.getAsJsonArray("policeTips")) {
            JsonObject t = e.getAsJsonObject();
            if (!t.get("id").getAsString().equals(req.param("id"))) continue;
            return StandInServer.Response.html("<html><body><h1>" + t.get("name").getAsString()
                    + "</h1><p>" + t.get("content").getAsString() + "</p></body></html>");
        }
        return StandInServer.Response.json(404, "{\"message\":\"no such article\"}");
    }

    /** The page of the policy whose linkUrl is the one asked. */
    private StandInServer.Response policy(StandInServer.Request req) throws Exception {
        for (JsonElement e : seed.getAsJsonArray("policies")) {
            JsonObject p = e.getAsJsonObject();
            if (!StandInServer.decode(new URL(p.get("linkUrl").getAsString()).getQuery()).equals(req.query)) continue;
            return StandInServer.Response.html("<html><body><h3>" + p.get("solicitTitle").getAsString() + "</h3><p>"
                    + p.get("reactionContent").getAsString() + "</p><p>" + p.get("fdept").getAsString() + "：" + p.get("replyContent").getAsString() + "</p></body></html>");
        }
        return StandInServer.Response.json(404, "{\"message\":\"no such policy\"}");
    }

    /** SOAP querySolicitList: the page asked for, as the JSON text the app reads ({"data": [...]}). */
    private StandInServer.Response querySolicitList(StandInServer.Request req) {
        JsonObject data = new JsonObject();
        data.add("data", page(seed.getAsJsonArray("policies"), tag(req.body, "pageNo"), tag(req.body, "pageSize")));
        String json = data.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        StandInServer.Response r = StandInServer.Response.json("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<querySolicitListResponse><out>" + json + "</out>"
                + "</querySolicitListResponse></soap:Body></soap:Envelope>");
        r.type = "text/xml; charset=UTF-8";
        return r;
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }
}
