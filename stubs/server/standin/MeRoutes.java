package standin;

/*
 * Stand-in REST endpoints of the me tab (the signed-in user's affair counts, favourite apps and
 * bound cards) under the webservice setting. Not the real service. Answers come from seed
 * user_me.json for the user of the request's bearer token (SsoRoutes); a request without a valid
 * token gets 401, except the default favourites and the card list, which are public.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

public class MeRoutes {

    private final SsoRoutes sso;
    private final JsonObject seed;

    MeRoutes(StandInServer server, SsoRoutes sso) throws Exception {
        this.sso = sso;
        this.seed = StandInServer.seed("user_me.json").getAsJsonObject();
        String w = new URL(server.config.get("webservice")).getPath() + "/";
        server.route(w + "affair/getMyAffairStatusNum", req -> signedIn(req, this::affairCounts));
        server.route(w + "myFavourite/getMyFavouriteApp", req -> signedIn(req, u -> of("favourites", u)));
        server.route(w + "myFavourite/getMyFavouriteAppDef", req -> StartRoutes.env(of("favourites", "default")));
        server.route(w + "card/getCardList", req -> StartRoutes.env(cards(null)));
        server.route(w + "card/getCardDataList", req -> signedIn(req, this::cards));
    }

    private interface PerUser {
        JsonElement answer(String userId);
    }

    private StandInServer.Response signedIn(StandInServer.Request req, PerUser answer) {
        JsonObject user = sso.user(req);
        return user == null ? StandInServer.Response.json(401, "{\"code\":401,\"message\":\"not signed in\"}")
                : StartRoutes.env(answer.answer(user.get("userId").getAsString()));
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
}
