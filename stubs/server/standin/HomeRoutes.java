package standin;

/*
 * Stand-in REST endpoints of the app's home tab, under the webservice setting: the affairs
 * categories of an area, the apps of a category, the hot apps, the area's hot news, and the
 * file download (component/upload.do?action=download) the home screen fetches icons, news
 * pictures and the topic page's zip from. Not the real service. Answers come from seed home.json
 * and the files under seed/files/; a ".zip" asked for is packed from the folder of that name.
 * Answers use the app's envelope {code, dataIsNull, message, data}.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HomeRoutes {

    private final JsonObject seed;
    private final String download;

    HomeRoutes(StandInServer server) throws Exception {
        seed = StandInServer.seed("home.json").getAsJsonObject();
        String w = new URL(server.config.get("webservice")).getPath() + "/";
        download = server.config.get("webservice") + "/component/upload.do?action=download&filepath=";
        server.route(w + "app/getCategory", req -> StartRoutes.env(
                select("categories", "parentCategoryId", req.param("parentCategoryId"), req.param("areaId"))));
        server.route(w + "app/getAllAppsByCategoryId", req -> StartRoutes.env(
                select("apps", "topCategoryId", req.param("categoryId"), req.param("areaId"))));
        server.route(w + "app/getHotApp", req -> StartRoutes.env(select("apps", "hot", "true", req.param("areaId"))));
        server.route(w + "news/getHotNews", req -> StartRoutes.env(hotNews(areaOf(req))));
        server.route(w + "component/upload.do", this::file);
    }

    /**
     * The entries of list whose key has the value and that are offered in the area (no area: all),
     * without the server's own keys.
     */
    private JsonArray select(String list, String key, String value, String areaId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has(key) || !o.get(key).getAsString().equals(value)) continue;
            if (areaId != null && !areaId.isEmpty() && !o.getAsJsonArray("areaIds").contains(new JsonPrimitive(areaId))) continue;
            JsonObject answer = o.deepCopy();
            answer.remove("areaIds");
            answer.remove("hot");
            out.add(answer);
        }
        return out;
    }

    /** The area the app is in: the areaId of its jmtcp header. */
    private static String areaOf(StandInServer.Request req) {
        String jmtcp = req.headers.getFirst("jmtcp");
        if (jmtcp == null) return null;
        JsonObject header = JsonParser.parseString(jmtcp).getAsJsonObject();
        return header.has("areaId") ? header.get("areaId").getAsString() : null;
    }

    /** The hot news of the area, newest first as kept, each picture as a download address. */
    private JsonArray hotNews(String areaId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("hotNews")) {
            JsonObject news = e.getAsJsonObject().deepCopy();
            if (!news.remove("areaId").getAsString().equals(areaId)) continue;
            news.addProperty("pic", download + news.get("pic").getAsString());
            out.add(news);
        }
        return out;
    }

    /** A file of seed/files/ by its filepath; "x.zip" when only the folder x is kept: x packed. */
    private StandInServer.Response file(StandInServer.Request req) throws IOException {
        String filepath = req.param("filepath");
        Path files = Paths.get(System.getProperty("standin.seed", "stubs/server/seed"), "files");
        Path file = filepath == null ? null : files.resolve(URLDecoder.decode(filepath, StandardCharsets.UTF_8)).normalize();
        StandInServer.Response res = new StandInServer.Response();
        if (file != null && file.startsWith(files) && Files.isRegularFile(file)) {
            res.bytes = Files.readAllBytes(file);
        } else if (file != null && file.startsWith(files) && filepath.endsWith(".zip")
                && Files.isDirectory(Paths.get(file.toString().replaceAll("\\.zip$", "")))) {
            res.bytes = zip(Paths.get(file.toString().replaceAll("\\.zip$", "")));
        } else {
            return StandInServer.Response.json(404, "{\"success\":false,\"message\":\"no file " + filepath + "\"}");
        }
        res.type = filepath.endsWith(".png") ? "image/png" : "application/octet-stream";
        return res;
    }

    private static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out); Stream<Path> walk = Files.walk(dir)) {
            List<Path> entries = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            for (Path p : entries) {
                zip.putNextEntry(new ZipEntry(dir.relativize(p).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(p));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
