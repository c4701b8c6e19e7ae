package standin;

/*
 * Stand-in file download of the app's server (component/upload.do?action=download&filepath=…,
 * under the webservice setting), for the home tab's ZIP topic page and any file the app fetches
 * by its path. Not the real service. It answers a file of seed/files/ by its filepath; a ".zip"
 * whose folder of the same name is kept there is packed from that folder.
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HomeRoutes {

    HomeRoutes(StandInServer server) throws Exception {
        server.route(new URL(server.config.get("webservice")).getPath() + "/component/upload.do", this::file);
    }

    private StandInServer.Response file(StandInServer.Request req) throws IOException {
        String filepath = req.param("filepath");
        Path files = Paths.get(System.getProperty("standin.seed", "stubs/server/seed"), "files");
        Path file = filepath == null ? null : files.resolve(filepath).normalize();
        Path folder = file == null ? null : Paths.get(file.toString().replaceAll("\\.zip$", ""));
        StandInServer.Response res = new StandInServer.Response();
        res.type = "application/octet-stream";
        if (file != null && file.startsWith(files) && Files.isRegularFile(file)) {
            res.bytes = Files.readAllBytes(file);
        } else if (file != null && file.startsWith(files) && filepath.endsWith(".zip") && Files.isDirectory(folder)) {
            res.bytes = zip(folder);
        } else {
            return StandInServer.Response.json(404, "{\"success\":false,\"message\":\"no file " + filepath + "\"}");
        }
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
