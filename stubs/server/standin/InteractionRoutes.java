package standin;

/*
 * Stand-in REST endpoints of the police news the interaction tab shows, under the webservice
 * setting. Not the real service. Answers come from seed interaction.json, for the area the
 * request's jmtcp header names (the app sends its selected area there) and the province's
 * (provinceCode), newest first. Answers use the app's envelope {code, dataIsNull, message, data}.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class InteractionRoutes {

    private final JsonArray news;
    private final String province;

    InteractionRoutes(StandInServer server) throws Exception {
        news = StandInServer.seed("interaction.json").getAsJsonObject().getAsJsonArray("news");
        province = server.config.get("provinceCode");
        String w = new URL(server.config.get("webservice")).getPath() + "/";
        server.route(w + "news/getHotNews", req -> StartRoutes.env(page(req, true, 1, Integer.MAX_VALUE)));
        server.route(w + "news/getNews", req -> StartRoutes.env(page(req, false,
                Integer.parseInt(req.param("pageNo")), Integer.parseInt(req.param("pageSize")))));
    }

    /** Page pageNo (from 1) of the area's hot news, or of all its news. */
    private JsonArray page(StandInServer.Request req, boolean hot, int pageNo, int pageSize) {
        String header = req.headers.getFirst("jmtcp");
        String areaId = header == null ? null : JsonParser.parseString(header).getAsJsonObject().get("areaId").getAsString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : news) {
            JsonObject n = e.getAsJsonObject();
            String a = n.get("areaId").getAsString();
            if ((!hot || n.get("hot").getAsBoolean()) && (areaId == null || a.equals(areaId) || a.equals(province))) found.add(n);
        }
        found.sort(Comparator.comparing((JsonObject n) -> n.get("pubdate").getAsString()).reversed());
        JsonArray out = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < found.size() && i < (long) pageNo * pageSize; i++) out.add(found.get(i));
        return out;
    }
}
