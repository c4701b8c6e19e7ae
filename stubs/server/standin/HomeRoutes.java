package standin;

/*
 * Stand-in file download of the app's server (component/upload.do?action=download&filepath=…,
 * under the webservice setting), for the home tab's ZIP topic page and any file the app fetches
 * by its path. Not the real service. It answers a file of seed/files/ by its filepath; a ".zip"
 * whose folder of the same name is kept there is packed from that folder. An upload (a multipart
 * POST to the same path, its part "file") is kept for the run and answered {success, filePath}; that
 * filePath downloads it.
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HomeRoutes {

    /** The files uploaded: filePath -> bytes. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    HomeRoutes(StandInServer server) throws Exception {
        server.route(new URL(server.config.get("webservice")).getPath() + "/component/upload.do", this::file);
    }

    private StandInServer.Response file(StandInServer.Request req) throws IOException {
        if (!"download".equals(req.param("action"))) return upload(req);
        String filepath = req.param("filepath");
        Path files = Paths.get(System.getProperty("standin.seed", "stubs/server/seed"), "files");
        Path file = filepath == null ? null : files.resolve(filepath).normalize();
        Path folder = file == null ? null : Paths.get(file.toString().replaceAll("\\.zip$", ""));
        StandInServer.Response res = new StandInServer.Response();
        res.type = "application/octet-stream";
        if (filepath != null && uploads.containsKey(filepath)) {
            res.bytes = uploads.get(filepath);
        } else if (file != null && file.startsWith(files) && Files.isRegularFile(file)) {
            res.bytes = Files.readAllBytes(file);
        } else if (file != null && file.startsWith(files) && filepath.endsWith(".zip") && Files.isDirectory(folder)) {
            res.bytes = zip(folder);
        } else {
            return StandInServer.Response.json(404, "{\"success\":false,\"message\":\"no file " + filepath + "\"}");
        }
        return res;
    }

    /** Keeps the part "file" of a multipart/form-data body under a new filePath. */
    private synchronized StandInServer.Response upload(StandInServer.Request req) {
        String type = String.valueOf(req.headers.getFirst("Content-Type"));
        String body = new String(req.bytes, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1")))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"file\"")) continue;
            String filePath = "upload/" + (uploads.size() + 1) + "-" + part.substring(0, head).replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1").replaceAll("[^\\w.]", "_");
            uploads.put(filePath, Arrays.copyOfRange(req.bytes, body.indexOf(part) + head + 4, body.indexOf(part) + part.length() - 2));
            return StandInServer.Response.json("{\"success\":true,\"filePath\":\"" + filePath + "\"}");
        }
        return StandInServer.Response.json(400, "{\"success\":false,\"message\":\"no file\"}");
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
