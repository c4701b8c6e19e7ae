package standin;

/*
 * Stand-in REST endpoints of the screens the home tab and the search open, under the webservice
 * setting. Not the real service. sys/getAllByKey answers the search: the groups of seed
 * home.json (searchGroups), an app group holding the apps of affairs.json and home.json whose
 * name holds the key, a news group the news of interaction.json whose title holds it, newest
 * first. news/getNewsDetails gives a news item by its id, guide/getGuideDetails an affair's guide
 * of home.json by its id. Answers use the app's envelope {code, dataIsNull, message, data}.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class HomeScreensRoutes {

    private final JsonArray groups, apps, news, guides;

    HomeScreensRoutes(StandInServer server) throws Exception {
        JsonObject seed = StandInServer.seed("home.json").getAsJsonObject();
        groups = seed.getAsJsonArray("searchGroups");
        guides = seed.getAsJsonArray("guides");
        apps = StandInServer.seed("affairs.json").getAsJsonObject().getAsJsonArray("apps");
        apps.addAll(seed.getAsJsonArray("apps"));
        news = StandInServer.seed("interaction.json").getAsJsonObject().getAsJsonArray("news");
        String w = new URL(server.config.get("webservice")).getPath() + "/";
        server.route(w + "sys/getAllByKey", req -> StartRoutes.env(search(req.param("key"))));
        server.route(w + "news/getNewsDetails", req -> StartRoutes.env(byId(news, req.param("id"))));
        server.route(w + "guide/getGuideDetails", req -> StartRoutes.env(byId(guides, req.param("id"))));
    }

    private JsonArray search(String key) {
        JsonArray out = new JsonArray();
        for (JsonElement g : groups) {
            JsonObject group = g.getAsJsonObject().deepCopy();
            boolean app = group.get("type").getAsString().equals("app");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : app ? apps : news) {
                JsonObject o = e.getAsJsonObject();
                if (key != null && !key.isEmpty() && o.get(app ? "appName" : "title").getAsString().contains(key)) found.add(o);
            }
            if (!app) found.sort(Comparator.comparing((JsonObject n) -> n.get("pubdate").getAsString()).reversed());
            JsonArray data = new JsonArray();
            found.forEach(data::add);
            group.add("data", data);
            out.add(group);
        }
        return out;
    }

    private static JsonObject byId(JsonArray from, String id) {
        for (JsonElement e : from) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }
}
