package standin;

/*
 * Stand-in sign-on service: stands in for the SSO server under the app's publicsso setting, for
 * runs and tests. Not the real service. It speaks what the app's SSO client
 * (bingo.sso.client.android) sends: the "/v2" form protocol answered in OpenID key-value form
 * ("key:value" lines; modes checkid_setup, login_ticket_setup, service_ticket_setup,
 * token_refresh, logout) and the OAuth refresh "/oauth/2/token" answered in JSON. It checks
 * account (or mobile) and password, or a verified identity's secret, against the users it keeps (seed users.json) and keeps the
 * tokens it issues in memory, so the REST stand-ins can name the user of a bearer token.
 * client_id, client secrets, signatures and the jmtcp header are accepted as sent.
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SsoRoutes {

    /** Access and refresh tokens live this many seconds (the app keeps the figure as given). */
    static final long LIFETIME = 7200;

    /** The users: account -> {account, password, user:{userId, mobile, ...}}. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** userId -> the signature a verified identity's login must bring (SHA-1 of its secret pair). */
    public final Map<String, String> identitySecrets = new ConcurrentHashMap<>();
    /** Issued tokens (tgt, access, refresh, tickets) -> the userId they stand for. */
    private final Map<String, String> tgts = new ConcurrentHashMap<>(), access = new ConcurrentHashMap<>(),
            refresh = new ConcurrentHashMap<>(), tickets = new ConcurrentHashMap<>();

    SsoRoutes(StandInServer server) throws Exception {
        for (JsonElement u : StandInServer.seed("users.json").getAsJsonArray()) {
            users.put(u.getAsJsonObject().get("account").getAsString(), u.getAsJsonObject());
        }
        String base = new URL(server.config.get("publicsso")).getPath();
        server.route(base + "/v2", this::v2);
        server.route(base + "/oauth/2/token", this::token);
    }

    /** The user (the "user" object of users.json) whose access token the request carries, or null. */
    public JsonObject user(StandInServer.Request req) {
        String auth = req.headers.getFirst("Authorization");
        // "Bearer <token>".
        String userId = auth != null && auth.startsWith("Bearer ") ? access.get(auth.substring(7).trim()) : null;
        return userId == null ? null : byId(userId);
    }

    public JsonObject byId(String userId) {
        for (JsonObject u : users.values()) {
            JsonObject user = u.getAsJsonObject("user");
            if (userId.equals(user.get("userId").getAsString())) return user;
        }
        return null;
    }

    /** The account of users.json whose account or mobile is the name given. */
    private JsonObject account(String name) {
        JsonObject u = users.get(name);
        if (u != null || name.isEmpty()) return u;
        for (JsonObject a : users.values()) {
            JsonElement mobile = a.getAsJsonObject("user").get("mobile");
            if (mobile != null && name.equals(mobile.getAsString())) return a;
        }
        return null;
    }

    private StandInServer.Response v2(StandInServer.Request req) {
        String mode = req.param("openid.mode");
        StringBuilder kv = new StringBuilder();
        if ("checkid_setup".equals(mode)) {
            String userId;
            if ("identity".equals(req.param("credential_type"))) {
                // A verified identity (ScreensRoutes' checkIdentitys): the signature of its secret pair, once.
                userId = req.param("userid");
                String secret = userId == null ? null : identitySecrets.remove(userId);
                if (secret == null || !secret.equals(req.param("specialsecret"))) return fail("身份校验未通过");
            } else if ("password".equals(req.param("credential_type"))) {
                // The client URL-encodes account and password before the form encodes them again.
                JsonObject a = account(decode(req.param("username")));
                if (a == null) return fail("用户帐号不存在");
                if (!a.get("password").getAsString().equals(decode(req.param("password")))) return fail("密码不正确");
                userId = a.getAsJsonObject("user").get("userId").getAsString();
            } else {
                return fail("不支持的登录方式");
            }
            String tgt = issue(tgts, userId), at = issue(access, userId);
            line(kv, "mode", "ok").line(kv, "identity", userId);
            line(kv, "ex.token", tgt).line(kv, "ex.token_expires", String.valueOf(LIFETIME));
            line(kv, "ex.oauth_access_token", at).line(kv, "ex.oauth_access_token_expires", String.valueOf(LIFETIME));
            if ("y".equals(req.param("openid.ex.get_oauth_access_token"))) line(kv, "ex.oauth_refresh_token", issue(refresh, userId));
            if ("y".equals(req.param("openid.ex.get_service_ticket"))) line(kv, "ex.service_ticket", issue(tickets, userId));
            if ("y".equals(req.param("openid.ex.get_spec_secret"))) {
                line(kv, "ex.spec_secret", UUID.randomUUID().toString()).line(kv, "ex.spec_secret_expires", String.valueOf(LIFETIME));
            }
            return kv(200, kv);
        }
        String token = req.param("openid.ex.token");
        String userId = token == null ? null : tgts.get(token);
        if (mode == null || !mode.matches("login_ticket_setup|service_ticket_setup|token_refresh|logout")) {
            return fail("Not support mode :" + mode);
        }
        line(kv, "mode", userId == null ? "token_invalid" : "ok");
        if (userId == null) return kv(200, kv);
        if (mode.equals("login_ticket_setup")) line(kv, "ex.login_ticket", issue(tickets, userId));
        if (mode.equals("service_ticket_setup")) line(kv, "ex.service_ticket", issue(tickets, userId));
        if (mode.equals("token_refresh")) line(kv, "ex.token", token).line(kv, "ex.token_expires", String.valueOf(LIFETIME));
        if (mode.equals("logout")) tgts.remove(token);
        return kv(200, kv);
    }

    /** GET /oauth/2/token?grant_type=refresh_token&refresh_token=..: a new token pair, or invalid_grant. */
    private StandInServer.Response token(StandInServer.Request req) {
        String userId = req.param("refresh_token") == null ? null : refresh.remove(req.param("refresh_token"));
        JsonObject res = new JsonObject();
        if (!"refresh_token".equals(req.param("grant_type")) || userId == null) {
            res.addProperty("error", "invalid_grant");
            res.addProperty("error_description", "refresh token unknown or used");
            return StandInServer.Response.json(400, res);
        }
        res.addProperty("access_token", issue(access, userId));
        res.addProperty("refresh_token", issue(refresh, userId));
        res.addProperty("expires_in", LIFETIME);
        return StandInServer.Response.json(res);
    }

    private static String issue(Map<String, String> store, String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.put(token, userId);
        return token;
    }

    private SsoRoutes line(StringBuilder kv, String key, String value) {
        kv.append(key).append(':').append(value).append('\n');
        return this;
    }

    private StandInServer.Response fail(String error) {
        StringBuilder kv = new StringBuilder();
        line(kv, "mode", "fail").line(kv, "error", error);
        return kv(400, kv);
    }

    private static StandInServer.Response kv(int status, Object body) {
        StandInServer.Response r = StandInServer.Response.json(status, body);
        r.type = "text/plain; charset=UTF-8";
        return r;
    }

    /** SHA-1 hex of the values sorted and joined, as the app signs a secret pair. */
    static String sha1(String... values) throws Exception {
        Arrays.sort(values);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(String.join("", values).getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static String decode(String s) {
        return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
