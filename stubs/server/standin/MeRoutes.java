package standin;

/*
 * Stand-in REST endpoints of the me tab and its screens (the signed-in user's affairs, favourite apps and
 * bound cards) under the webservice setting. Not the real service. Answers come from seed
 * user_me.json for the user of the request's bearer token (SsoRoutes); a request without a valid
 * token gets 401, except the default favourites and the card list, which are public.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MeRoutes {

    private final SsoRoutes sso;
    private final JsonObject seed;
    /** The app catalogue (seed affairs.json) that favourites are picked from. */
    private final JsonArray apps;

    MeRoutes(StandInServer server, SsoRoutes sso) throws Exception {
        this.sso = sso;
        this.seed = StandInServer.seed("user_me.json").getAsJsonObject();
        apps = StandInServer.seed("affairs.json").getAsJsonObject().getAsJsonArray("apps");
        String w = new URL(server.config.get("webservice")).getPath() + "/";
        server.route(w + "affair/getMyAffairStatusNum", req -> signedIn(req, this::affairCounts));
        server.route(w + "myFavourite/getMyFavouriteApp", req -> signedIn(req, u -> of("favourites", u)));
        server.route(w + "myFavourite/getMyFavouriteAppDef", req -> StartRoutes.env(of("favourites", "default")));
        server.route(w + "card/getCardList", req -> StartRoutes.env(cards(null)));
        server.route(w + "card/getCardDataList", req -> signedIn(req, this::cards));
        server.route(w + "card/getCardListByCardCode", req -> StartRoutes.env(type(null, req.param("cardCode"))));
        server.route(w + "card/getCardDataListByCardCode", req -> signedIn(req, u -> type(u, req.param("cardCode"))));
        server.route(w + "card/bind", req -> signedIn(req, u -> bind(u, req.param("bindMapJson")), "绑定成功"));
        server.route(w + "card/unbund", req -> signedIn(req, u -> unbind(u, req.param("propertyGroup")), "解除绑定成功"));
        server.route(w + "msgCenter/getServiceList", req -> StartRoutes.env(seed.get("services")));
        server.route(w + "msgCenter/getServiceInfo", req -> StartRoutes.env(seed.getAsJsonArray("services").asList().stream()
                .filter(s -> s.getAsJsonObject().get("accountId").getAsString().equals(req.param("accountId"))).findFirst().orElse(null)));
        server.route(w + "opinion/getOpinionType", req -> StartRoutes.env(seed.get("opinionTypes")));
        server.route(w + "opinion/saveOpinion", req -> signedIn(req, u -> opinion(u, req), req.param("opinion") == null ? "" : "提交成功"));
        server.route(w + "opinion/getOpinionList", req -> signedIn(req, u -> opinions(u, Long.parseLong(req.param("lastTime")),
                Integer.parseInt(req.param("pageSize")))));
        server.route(w + "opinion/getOpinionDetails", req -> signedIn(req, u -> opinions(u, 0, Integer.MAX_VALUE).asList().stream()
                .filter(o -> o.getAsJsonObject().get("opinionId").getAsString().equals(req.param("opinionId"))).findFirst().orElse(null)));
        server.route("/portal/function/", req -> StandInServer.Response.html("<html><body><h3>功能介绍</h3></body></html>"));
        server.route(w + "foot/getFootprint", req -> signedIn(req, u -> of("footprints", u)));
        server.route(w + "affair/getMyAffair", req -> signedIn(req, u -> affairs(u, null, req)));
        server.route(w + "affair/getMyAffairForStatus", req -> signedIn(req, u -> affairs(u, req.param("status"), req)));
        server.route(w + "affair/read", req -> signedIn(req, u -> read(u, req.param("affairId"))));
        server.route(w + "myFavourite/getAllAppsByMyFavourite", req -> signedIn(req, this::allApps));
        server.route(w + "myFavourite/saveMyFavouriteApp", req -> signedIn(req, u -> favourite(u, req.param("appId"), true), "收藏成功"));
        server.route(w + "myFavourite/deleteMyFavouriteApp", req -> signedIn(req, u -> favourite(u, req.param("appId"), false), "取消收藏成功"));
    }

    private interface PerUser {
        JsonElement answer(String userId);
    }

    private StandInServer.Response signedIn(StandInServer.Request req, PerUser answer) {
        return signedIn(req, answer, "");
    }

    /** As signedIn, with the message the app shows. */
    private StandInServer.Response signedIn(StandInServer.Request req, PerUser answer, String message) {
        JsonObject user = sso.user(req);
        if (user == null) return StandInServer.Response.json(401, "{\"code\":401,\"message\":\"not signed in\"}");
        StandInServer.Response res = StartRoutes.env(answer.answer(user.get("userId").getAsString()));
        res.body = res.body.replace("\"message\":\"\"", "\"message\":\"" + message + "\"");
        return res;
    }

    /** The seed's list under key for this user (or "default"); none: an empty list. */
    private JsonArray of(String key, String userId) {
        JsonElement list = seed.getAsJsonObject(key).get(userId);
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    /** Per status ("0" in hand, "1" done): how many of the user's affairs are unread. */
    private JsonArray affairCounts(String userId) {
        Map<String, Integer> unread = new TreeMap<>();
        unread.put("0", 0);
        unread.put("1", 0);
        for (JsonElement e : of("affairs", userId)) {
            JsonObject a = e.getAsJsonObject();
            if ("0".equals(a.get("isRead").getAsString())) unread.merge(a.get("status").getAsString(), 1, Integer::sum);
        }
        JsonArray out = new JsonArray();
        unread.forEach((status, num) -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", Integer.parseInt(status));
            o.addProperty("num", num);
            out.add(o);
        });
        return out;
    }

    /**
     * The card types with their fields (no values); for a user, a type the user bound has its
     * fields once per bound card instead, with the values and the card's propertyGroup.
     */
    private JsonArray cards(String userId) {
        JsonArray out = new JsonArray();
        JsonArray bound = userId == null ? new JsonArray() : of("bound", userId);
        for (JsonElement t : seed.getAsJsonArray("cardTypes")) {
            JsonObject type = t.getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement b : bound) {
                JsonObject card = b.getAsJsonObject();
                if (!card.get("cardCode").equals(type.get("cardCode"))) continue;
                for (JsonElement f : type.getAsJsonArray("itemsList")) {
                    JsonObject item = f.getAsJsonObject().deepCopy();
                    JsonElement v = card.getAsJsonObject("values").get(item.get("propertyCode").getAsString());
                    item.addProperty("propertyValue", v == null ? "" : v.getAsString());
                    item.add("propertyGroup", card.get("propertyGroup"));
                    items.add(item);
                }
            }
            if (items.size() > 0) type.add("itemsList", items);
            out.add(type);
        }
        return out;
    }

    /**
     * The user's affairs of the status (all when none), newest first, created before lastTime (ms;
     * 0: from the newest), pageSize of them; dates in ms as the app's model keeps them.
     */
    private JsonArray affairs(String userId, String status, StandInServer.Request req) {
        long before = Long.parseLong(req.param("lastTime"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : of("affairs", userId)) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            long ms;
            try {
                ms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(a.get("createdDate").getAsString()).getTime();
            } catch (java.text.ParseException x) {
                throw new IllegalStateException(x);
            }
            a.addProperty("createdDate", ms);
            a.addProperty("createdDateMs", ms);
            if ((status == null || status.equals(a.get("status").getAsString())) && (before == 0 || ms < before)) found.add(a);
        }
        found.sort(Comparator.comparingLong((JsonObject a) -> a.get("createdDateMs").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        found.stream().limit(Integer.parseInt(req.param("pageSize"))).forEach(out::add);
        return out;
    }

    /** Marks the user's affair read. */
    private JsonElement read(String userId, String affairId) {
        for (JsonElement e : of("affairs", userId)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(affairId)) e.getAsJsonObject().addProperty("isRead", "1");
        }
        return null;
    }

    /** Every app of the catalogue and every favourite, isCollect "1" for the user's favourites, else "2". */
    private JsonArray allApps(String userId) {
        JsonArray out = new JsonArray();
        List<String> ids = new ArrayList<>();
        for (JsonElement e : of("favourites", userId)) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("isCollect", "1");
            ids.add(a.get("appId").getAsString());
            out.add(a);
        }
        for (JsonElement e : apps) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            if (ids.contains(a.get("appId").getAsString())) continue;
            a.addProperty("isCollect", "2");
            out.add(a);
        }
        return out;
    }

    /** Adds the app (of the catalogue or the favourites) to the user's favourites, or takes it out. */
    private JsonElement favourite(String userId, String appId, boolean add) {
        JsonObject favourites = seed.getAsJsonObject("favourites");
        JsonArray mine = of("favourites", userId);
        favourites.add(userId, mine);
        for (JsonElement e : mine) {
            if (e.getAsJsonObject().get("appId").getAsString().equals(appId)) {
                if (!add) mine.remove(e);
                return null;
            }
        }
        for (JsonElement e : allApps(userId)) {
            if (add && e.getAsJsonObject().get("appId").getAsString().equals(appId)) mine.add(e.getAsJsonObject());
        }
        return null;
    }

    /** The card type of the code, as cards() gives it. */
    private JsonElement type(String userId, String code) {
        for (JsonElement t : cards(userId)) {
            if (t.getAsJsonObject().get("cardCode").getAsString().equals(code)) return t;
        }
        return null;
    }

    /** Keeps the card the app sends (one entry a field, all of one propertyGroup) as the user's, replacing that group. */
    private JsonElement bind(String userId, String bindMapJson) {
        JsonArray fields = com.google.gson.JsonParser.parseString(bindMapJson).getAsJsonArray();
        JsonObject card = new JsonObject(), values = new JsonObject();
        for (JsonElement e : fields) {
            JsonObject f = e.getAsJsonObject();
            card.add("propertyGroup", f.get("propertyGroup"));
            card.add("cardCode", f.get("cardCode"));
            values.add(f.get("propertyCode").getAsString(), f.get("propertyValue"));
        }
        card.add("values", values);
        unbind(userId, card.get("propertyGroup").getAsString());
        of("bound", userId).add(card);
        return null;
    }

    /** Drops the user's card of the propertyGroup. */
    private JsonElement unbind(String userId, String group) {
        JsonArray mine = of("bound", userId);
        seed.getAsJsonObject("bound").add(userId, mine);
        for (JsonElement e : mine) {
            if (e.getAsJsonObject().get("propertyGroup").getAsString().equals(group)) {
                mine.remove(e);
                break;
            }
        }
        return null;
    }

    /** Keeps the user's feedback, of a type the server offers, unanswered (status 0), dated now. */
    private JsonElement opinion(String userId, StandInServer.Request req) {
        JsonObject o = new JsonObject();
        for (JsonElement t : seed.getAsJsonArray("opinionTypes")) {
            if (t.getAsJsonObject().get("typeId").getAsString().equals(req.param("typeId"))) o.add("typeName", t.getAsJsonObject().get("typeName"));
        }
        // The short form (OpinionActivity) sends only its text, as opinion: a general opinion.
        String text = req.param("opinion");
        if (text != null) o.addProperty("typeName", "意见");
        if (!o.has("typeName")) throw new IllegalArgumentException("no type " + req.param("typeId"));
        long now = System.currentTimeMillis();
        JsonArray mine = of("opinions", userId);
        seed.getAsJsonObject("opinions").add(userId, mine);
        o.addProperty("opinionId", "op-" + userId + "-" + (mine.size() + 1));
        for (String key : new String[] {"typeId", "appCode", "title", "content", "phone", "faultDate", "isOpen"}) o.addProperty(key, req.param(key) == null ? "" : req.param(key));
        if (text != null) o.addProperty("content", text);
        o.addProperty("publicDate", now);
        o.addProperty("createdDateMs", now);
        o.addProperty("status", 0);
        mine.add(o);
        return null;
    }

    /** The user's feedback, newest first, dated before lastTime (ms; 0: from the newest), count of them. */
    private JsonArray opinions(String userId, long lastTime, int count) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : of("opinions", userId)) {
            if (lastTime == 0 || e.getAsJsonObject().get("createdDateMs").getAsLong() < lastTime) found.add(e.getAsJsonObject());
        }
        found.sort(Comparator.comparingLong((JsonObject o) -> o.get("createdDateMs").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        found.stream().limit(count).forEach(out::add);
        return out;
    }
}
