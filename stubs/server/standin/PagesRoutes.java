package standin;

/*
 * Stand-in pages of the app's web sites, not the real ones: the page of each app of the catalogue
 * (seed affairs.json and home.json) whose appUrl is on this server, the page of the about code of
 * the app's settings (aboutCode, its value in seed start.json's sysConfig) and of ABOUT_JMT_URL (AboutActivity), and the share page's
 * thumbnail (the value of shareCode + "statics/img/bg.png", as the app's ShareUtil makes it).
 * Each is the file of seed/files/ under the URL's path.
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PagesRoutes {

    PagesRoutes(StandInServer server) throws Exception {
        URL here = new URL(server.config.get("webservice"));
        List<String> urls = new ArrayList<>();
        for (String seed : new String[] {"affairs.json", "home.json"}) {
            for (JsonElement a : StandInServer.seed(seed).getAsJsonObject().getAsJsonArray("apps")) urls.add(a.getAsJsonObject().get("appUrl").getAsString());
        }
        for (JsonElement e : StandInServer.seed("start.json").getAsJsonObject().getAsJsonArray("sysConfig")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("CODE").getAsString().equals(server.config.get("aboutCode")) || c.get("CODE").getAsString().equals("ABOUT_JMT_URL")) urls.add(c.get("VALUE").getAsString());
            if (c.get("CODE").getAsString().equals(server.config.get("shareCode"))) urls.add(c.get("VALUE").getAsString() + "statics/img/bg.png");
        }
        for (String url : urls) {
            if (!url.startsWith(here.getProtocol() + "://" + here.getAuthority() + "/")) continue;
            String path = new URL(url).getPath();
            server.route(path, req -> file(path));
        }
    }

    private static StandInServer.Response file(String path) throws Exception {
        Path file = Paths.get(System.getProperty("standin.seed", "stubs/server/seed"), "files", path);
        if (!Files.isRegularFile(file)) return StandInServer.Response.json(404, "{\"success\":false,\"message\":\"no page " + path + "\"}");
        StandInServer.Response res = new StandInServer.Response();
        res.type = path.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8";
        res.bytes = Files.readAllBytes(file);
        return res;
    }
}
