package standin;

/*
 * Stand-in REST endpoint of the pay screens: pay/savePay (under the webservice setting) keeps each
 * payment record the app sends (its form fields, in the order received) and answers success. Not
 * the real service.
 */

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayRoutes {

    /** The records received, oldest first. */
    public static final List<Map<String, String>> SAVED = new CopyOnWriteArrayList<>();

    PayRoutes(StandInServer server) throws Exception {
        String w = new URL(server.config.get("webservice")).getPath() + "/";
        server.route(w + "pay/savePay", req -> {
            SAVED.add(StandInServer.decode(req.body));
            return StartRoutes.env(null);
        });
    }
}
