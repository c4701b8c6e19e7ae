package standin;

/*
 * Stand-in endpoints of the identity screens (personal information, nickname, name, real-name
 * information, unified-identity binding) and the sign-on service's third-party account page. Not
 * the real services. Under the webservice setting, for the bearer token's user (users of SsoRoutes):
 * userInfo/saveUserInfo keeps the personal information sent; userinfoSet/setNickname the nickname
 * (sent URL-encoded); user/getRealNameInfo answers the real-name record (none without an ID
 * number) and userinfoSet/saveRealNameInfo keeps one: a valid ID number and a name make the user
 * certified (realnameAuth 1); thirdPartyAccountBind/bindThirdparty (code UnifiedAuthentication,
 * data {username, password}) takes the user's own account or mobile and password as the unified
 * identity and marks the account bound ("unifiedAuth" true; AccountRoutes answers the completion
 * of a user not bound with code 2). Under publicsso: thirdparty/list, the page of the third-party
 * systems of seed account.json ("thirdparties").
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class IdentityRoutes {

    private static final String[] USER_INFO = {"fullName", "chineseSurname", "chineseName", "spellSurname", "spellName",
            "cardNum", "socialNum", "sex", "nation", "marriage", "regaddress", "curaddress", "birthPlace"};

    private final SsoRoutes sso;
    private final JsonObject seed;

    IdentityRoutes(StandInServer server, SsoRoutes sso) throws Exception {
        this.sso = sso;
        this.seed = StandInServer.seed("account.json").getAsJsonObject();
        String w = new URL(server.config.get("webservice")).getPath() + "/";
        server.route(w + "userInfo/saveUserInfo", req -> signedIn(req, a -> saveUserInfo(a, req)));
        server.route(w + "userinfoSet/setNickname", req -> signedIn(req, a -> nickname(a, req)));
        server.route(w + "user/getRealNameInfo", req -> signedIn(req, a -> StartRoutes.env(realName(a.getAsJsonObject("user")))));
        server.route(w + "userinfoSet/saveRealNameInfo", req -> signedIn(req, a -> saveRealName(a.getAsJsonObject("user"), req)));
        server.route(w + "thirdPartyAccountBind/bindThirdparty", req -> signedIn(req, a -> bind(a, req)));
        server.route(new URL(server.config.get("publicsso")).getPath() + "/thirdparty/list", req -> page());
    }

    private interface PerAccount {
        StandInServer.Response answer(JsonObject account);
    }

    /** The answer for the account (users.json entry) of the bearer token's user; 401 without one. */
    private StandInServer.Response signedIn(StandInServer.Request req, PerAccount answer) {
        JsonObject user = sso.user(req);
        if (user == null) return StandInServer.Response.json(401, "{\"code\":401,\"message\":\"not signed in\"}");
        for (JsonObject a : sso.users.values()) if (a.getAsJsonObject("user") == user) synchronized (a) { return answer.answer(a); }
        return StandInServer.Response.json(401, "{\"code\":401,\"message\":\"not signed in\"}");
    }

    static StandInServer.Response result(boolean ok, String message) {
        JsonObject res = new JsonObject();
        res.addProperty("code", ok ? 1 : 0);
        res.addProperty("dataIsNull", true);
        res.addProperty("message", message);
        return StandInServer.Response.json(res);
    }

    private StandInServer.Response saveUserInfo(JsonObject account, StandInServer.Request req) {
        JsonObject user = account.getAsJsonObject("user");
        if (!user.get("userId").getAsString().equals(req.param("userId"))) return result(false, "用户信息不匹配");
        for (String key : USER_INFO) if (req.param(key) != null) user.addProperty(key, req.param(key));
        return result(true, "保存成功");
    }

    private StandInServer.Response nickname(JsonObject account, StandInServer.Request req) {
        String name = req.param("nickname") == null ? "" : URLDecoder.decode(req.param("nickname"), StandardCharsets.UTF_8).trim();
        if (name.isEmpty()) return result(false, "昵称不能为空");
        for (JsonObject a : sso.users.values()) {
            if (a != account && name.equals(a.getAsJsonObject("user").get("nickname").getAsString())) return result(false, "该昵称已被使用");
        }
        account.getAsJsonObject("user").addProperty("nickname", name);
        return result(true, "修改成功");
    }

    /** The real-name record: sex as a number (1 male, 2 female), nation, ID number, name, state; null without an ID number. */
    private static JsonObject realName(JsonObject user) {
        String card = user.get("cardNum").getAsString();
        if (card.isEmpty()) return null;
        JsonObject data = new JsonObject();
        String sex = user.get("sex").getAsString();
        data.addProperty("sex", "2".equals(sex) || "W".equals(sex) ? 2 : 1);
        data.add("nation", user.has("nation") ? user.get("nation") : null);
        data.addProperty("cardNum", card);
        data.add("fullName", user.get("fullName"));
        data.add("realnameAuth", user.get("realnameAuth"));
        return data;
    }

    private static StandInServer.Response saveRealName(JsonObject user, StandInServer.Request req) {
        String card = req.param("cardNum"), name = req.param("fullName");
        if (card == null || !card.matches("\\d{17}[\\dXx]")) return result(false, "身份证号格式错误");
        if (name == null || name.trim().isEmpty()) return result(false, "姓名不能为空");
        user.addProperty("cardNum", card);
        user.addProperty("fullName", name.trim());
        user.addProperty("sex", req.param("sex"));
        user.addProperty("nation", req.param("nation"));
        user.addProperty("realnameAuth", 1);
        return result(true, "实名信息已认证");
    }

    private StandInServer.Response bind(JsonObject account, StandInServer.Request req) {
        if (!known(req.param("code"))) return result(false, "不支持的认证方式");
        JsonObject data = JsonParser.parseString(String.valueOf(req.param("data"))).getAsJsonObject();
        String name = data.get("username").getAsString();
        boolean own = name.equals(account.get("account").getAsString())
                || name.equals(account.getAsJsonObject("user").get("mobile").getAsString());
        if (!own || !account.get("password").getAsString().equals(data.get("password").getAsString())) {
            return result(false, "账号或密码错误");
        }
        account.addProperty("unifiedAuth", true);
        return result(true, "认证成功");
    }

    private boolean known(String code) {
        for (JsonElement t : seed.getAsJsonArray("thirdparties")) if (t.getAsJsonObject().get("code").getAsString().equals(code)) return true;
        return false;
    }

    /** The third-party systems an account can be bound to. */
    private StandInServer.Response page() {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>第三方账号</title></head><body><ul>");
        for (JsonElement t : seed.getAsJsonArray("thirdparties")) html.append("<li>").append(t.getAsJsonObject().get("name").getAsString()).append("</li>");
        return StandInServer.Response.html(html.append("</ul></body></html>").toString());
    }
}
