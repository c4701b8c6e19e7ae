package standin;

/*
 * Stand-in endpoints of the account screens (registration, completing the mobile number, the
 * password and mobile changes). Not the real services. Under the webservice setting:
 * sms/getValidateCode "sends" a random six-digit code: it is printed ("stand-in: SMS to <mobile>:
 * <code> (<businessCode>)") and readable at GET /stand-in/sms?mobile=..; the other endpoints check
 * the code last sent to the mobile and change the users of SsoRoutes (seed account.json holds the
 * new user's fields and the real-name apps shown after registration). improveUserInfo keeps the
 * personal information sent for the signed-in user and gives it rank 3 (the screens show a user of
 * rank 3 or more as complete); an account with "unifiedAuth" false gets code 2 until it is bound.
 * /portal/clause/ and /portal/opinion/ are the login screen's terms and feedback pages.
 * setHeadPicture sets the user's picture (the filePath of an upload).
 */

import com.google.gson.JsonObject;

import java.net.URL;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountRoutes {

    private final SsoRoutes sso;
    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    /** The last code sent to a mobile: mobile -> {mobile, businessCode, code}. */
    public final Map<String, JsonObject> sms = new ConcurrentHashMap<>();

    AccountRoutes(StandInServer server, SsoRoutes sso) throws Exception {
        this.sso = sso;
        this.seed = StandInServer.seed("account.json").getAsJsonObject();
        String w = new URL(server.config.get("webservice")).getPath() + "/";
        server.route(w + "sms/getValidateCode", this::send);
        server.route("/stand-in/sms", req -> StandInServer.Response.json(String.valueOf(sms.get(req.param("mobile")))));
        server.route(w + "sms/validateAuthCode", req -> result(checks(req, false), "验证成功", "验证码错误"));
        server.route(w + "register/register", this::register);
        server.route(w + "userinfoSet/suppleInfo", req -> change(req, true));
        server.route(w + "userinfoSet/bindMobile", req -> change(req, false));
        server.route(w + "password/modifyPasswordForCode", this::password);
        server.route(w + "userinfoSet/improveUserInfo", this::improve);
        server.route(w + "userinfoSet/setHeadPicture", req -> signedIn(req, a -> {
            a.getAsJsonObject("user").addProperty("picture", req.param("picture"));
            return result(true, "设置成功", "");
        }));
        server.route(w + "userinfo/checkPassword", req -> signedIn(req, a -> result(a.get("password").getAsString().equals(req.param("password")), "校验成功", "密码不正确")));
        server.route(w + "app/getRealNameApp", req -> StartRoutes.env(seed.getAsJsonArray("realNameApps")));
        server.route("/portal/clause/", req -> StandInServer.Response.html("<html><body>服务条款</body></html>"));
        server.route("/portal/opinion/", req -> StandInServer.Response.html("<html><body>意见反馈</body></html>"));
    }

    private static StandInServer.Response result(boolean ok, String yes, String no) {
        JsonObject res = new JsonObject();
        res.addProperty("code", ok ? 1 : 0);
        res.addProperty("dataIsNull", true);
        res.addProperty("message", ok ? yes : no);
        return StandInServer.Response.json(res);
    }

    private StandInServer.Response send(StandInServer.Request req) {
        String mobile = req.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) return result(false, "", "手机号码格式错误");
        JsonObject s = new JsonObject();
        s.addProperty("mobile", mobile);
        s.addProperty("businessCode", req.param("businessCode"));
        s.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        sms.put(mobile, s);
        System.out.println("stand-in: SMS to " + mobile + ": " + s.get("code").getAsString() + " (" + req.param("businessCode") + ")");
        return result(true, "验证码已发送", "");
    }

    /** Whether the code sent (authcode or authCode) is the one last sent to the mobile; used up when asked. */
    private boolean checks(StandInServer.Request req, boolean useUp) {
        String code = req.param("authcode") != null ? req.param("authcode") : req.param("authCode");
        JsonObject s = req.param("mobile") == null ? null : sms.get(req.param("mobile"));
        boolean ok = s != null && s.get("code").getAsString().equals(code);
        if (ok && useUp) sms.remove(req.param("mobile"));
        return ok;
    }

    /** The account (users.json entry) of a user id or a mobile number. */
    private JsonObject account(String key, String value) {
        for (JsonObject a : sso.users.values()) if (value.equals(a.getAsJsonObject("user").get(key).getAsString())) return a;
        return null;
    }

    private synchronized StandInServer.Response register(StandInServer.Request req) {
        String mobile = req.param("mobile");
        if (mobile == null || account("mobile", mobile) != null) return result(false, "", "该手机号已注册");
        if (!checks(req, true)) return result(false, "", "验证码错误");
        JsonObject a = new JsonObject(), user = seed.getAsJsonObject("newUser").deepCopy();
        user.addProperty("userId", "u-" + mobile);
        user.addProperty("name", mobile);
        user.addProperty("mobile", mobile);
        a.addProperty("account", mobile);
        a.addProperty("password", req.param("password"));
        a.add("user", user);
        sso.users.put(mobile, a);
        return result(true, "注册成功", "");
    }

    /** The signed-in user's mobile number (and, completing the information, the password) set. */
    private synchronized StandInServer.Response change(StandInServer.Request req, boolean withPassword) {
        JsonObject user = sso.user(req);
        if (user == null) return StandInServer.Response.json(401, "{\"code\":401,\"message\":\"not signed in\"}");
        JsonObject other = req.param("mobile") == null ? null : account("mobile", req.param("mobile"));
        if (other != null && other.getAsJsonObject("user") != user) return result(false, "", "该手机号已被绑定");
        if (!checks(req, true)) return result(false, "", "验证码错误");
        user.addProperty("mobile", req.param("mobile"));
        if (withPassword) account("userId", user.get("userId").getAsString()).addProperty("password", req.param("password"));
        return result(true, withPassword ? "信息补全成功" : "绑定成功", "");
    }

    /** A new password for the account of the mobile, with the code sent to it. */
    private synchronized StandInServer.Response password(StandInServer.Request req) {
        JsonObject a = req.param("mobile") == null ? null : account("mobile", req.param("mobile"));
        if (a == null) return result(false, "", "该手机号未注册");
        if (!checks(req, true)) return result(false, "", "验证码错误");
        a.addProperty("password", req.param("password"));
        return result(true, "密码设置成功", "");
    }

    private interface PerAccount {
        StandInServer.Response answer(JsonObject account);
    }

    /** The answer for the account of the bearer token's user; 401 without one. */
    private StandInServer.Response signedIn(StandInServer.Request req, PerAccount answer) {
        JsonObject user = sso.user(req);
        return user == null ? StandInServer.Response.json(401, "{\"code\":401,\"message\":\"not signed in\"}")
                : answer.answer(account("userId", user.get("userId").getAsString()));
    }

    private synchronized StandInServer.Response improve(StandInServer.Request req) {
        return signedIn(req, a -> {
            if (!a.get("password").getAsString().equals(req.param("password"))) return result(false, "", "密码不正确");
            if (a.has("unifiedAuth") && !a.get("unifiedAuth").getAsBoolean()) {
                // Code 2: the unified identity is to be bound first (IdentityRoutes' bindThirdparty).
                JsonObject res = new JsonObject();
                res.addProperty("code", 2);
                res.addProperty("message", "请先完成统一身份认证");
                return StandInServer.Response.json(res);
            }
            JsonObject user = a.getAsJsonObject("user");
            user.addProperty("nickname", req.param("account"));
            for (String key : new String[]{"fullName", "cardNum", "sex", "nation"}) user.addProperty(key, req.param(key));
            user.addProperty("rank", 3);
            user.addProperty("rankName", "认证用户");
            return result(true, "提交成功", "");
        });
    }
}
