package standin;

/*
 * Stand-in REST endpoints of the app catalogue (the work tab's categories and the light-app
 * lists), under the webservice setting. Not the real service. Answers come from seed
 * affairs.json: a category or app belongs to one area; the province's (provinceCode) are shown
 * in every area of it; the apps of seed home.json (the home set's guide and media apps) join
 * them. Answers use the app's envelope {code, dataIsNull, message, data}.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AffairsRoutes {

    private final JsonArray categories, apps;
    private final String province;

    AffairsRoutes(StandInServer server) throws Exception {
        JsonObject seed = StandInServer.seed("affairs.json").getAsJsonObject();
        categories = seed.getAsJsonArray("categories");
        apps = seed.getAsJsonArray("apps");
        apps.addAll(StandInServer.seed("home.json").getAsJsonObject().getAsJsonArray("apps"));
        province = server.config.get("provinceCode");
        String w = new URL(server.config.get("webservice")).getPath() + "/";
        server.route(w + "app/getCategory", req -> StartRoutes.env(
                select(categories, "parentCategoryId", req.param("parentCategoryId"), req.param("areaId"))));
        server.route(w + "app/getAllAppsByCategoryId", req -> StartRoutes.env(
                appsUnder(req.param("categoryId"), req.param("areaId"))));
        // A category of type 2 opens its first app.
        server.route(w + "app/getAppByCategoryId", req -> {
            JsonArray found = appsUnder(req.param("categoryId"), null);
            return StartRoutes.env(found.size() == 0 ? null : found.get(0));
        });
        server.route(w + "app/getHotApp", req -> StartRoutes.env(
                select(apps, "hot", "true", req.param("areaId"))));
    }

    /** The entries whose key has the value, of the area asked (or of any area when none is asked). */
    private JsonArray select(JsonArray from, String key, String value, String areaId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : from) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value) && inArea(o, areaId)) out.add(o);
        }
        return out;
    }

    /** The apps of the category and of its sub-categories, of the area, by orderNum. */
    private JsonArray appsUnder(String categoryId, String areaId) {
        List<String> ids = new ArrayList<>();
        ids.add(categoryId);
        for (JsonElement c : select(categories, "parentCategoryId", categoryId, null)) {
            ids.add(c.getAsJsonObject().get("appCategoryId").getAsString());
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : apps) {
            JsonObject a = e.getAsJsonObject();
            if (ids.contains(a.get("categoryId").getAsString()) && inArea(a, areaId)) found.add(a);
        }
        found.sort(Comparator.comparingInt(a -> a.get("orderNum").getAsInt()));
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return out;
    }

    private boolean inArea(JsonObject o, String areaId) {
        String a = o.get("areaId").getAsString();
        return areaId == null || a.equals(areaId) || a.equals(province);
    }
}
