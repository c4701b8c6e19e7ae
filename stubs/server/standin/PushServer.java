package standin;

/*
 * Stand-in push server: stands in for the message server of the push client in com.melvirex, for
 * runs and tests. The HTTP device registration, the TCP link speaking the client's frames (as
 * SendPackage.pack writes them: the byte 0x05, the command of MessageClient's codes, the operate
 * byte, an int32 length in Contract.BYTE_ORDER, then that many bytes of UTF-8 JSON, one block a
 * frame), and a control endpoint that pushes a message to a device or a user.
 * It keeps devices, binds, offline messages and the receipts and reads the devices send, in memory.
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvirex.sled.Contract;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

public class PushServer {

    static final byte MARKER = 0x05, MESSAGE = 0x03, HEARTBEAT = 0x06, BIND = 0x09, UNBIND = 0x0A,
            VERIFY = 0x0B, RECEIPT = 0x0D, READ = 0x0E, HEARTBEAT_REP = 0x16, READ_BACK = 0x13,
            OFFLINE_END = 0x61, VERIFY_LOSE = 0x63, BIND_LOSE = 0x64, UNBIND_LOSE = 0x66,
            BIND_WIN = (byte) 0xA9, UNBIND_WIN = (byte) 0xAA, VERIFY_WIN = (byte) 0xC8;

    /** A registered device: what the registration gave it. */
    public static class Device {
        public final String uid, cid, token;

        Device(String uid, String cid, String token) {
            this.uid = uid;
            this.cid = cid;
            this.token = token;
        }
    }

    private final String site;
    private final ServerSocket server;
    private final Map<String, Device> byUid = new LinkedHashMap<>(), byCid = new HashMap<>();
    private final Map<String, String> binds = new HashMap<>();
    private final Map<String, Link> online = new HashMap<>();
    private final Map<String, List<String>> offline = new HashMap<>();
    private final List<String> receipts = new ArrayList<>(), reads = new ArrayList<>();
    private final Map<Byte, Integer> frames = new HashMap<>();

    PushServer(StandInServer http) throws IOException {
        site = http.config.get("pushSite");
        server = new ServerSocket(Integer.parseInt(http.config.get("pushPort")), 50, InetAddress.getByName("127.0.0.1"));
        http.route(new URL(http.config.get("pushAddress")).getPath() + "/public/regist/regist", this::register);
        http.route("/stand-in/push", this::push);
        http.route("/stand-in/state", req -> StandInServer.Response.json(state()));
        daemon(this::accept, "standin-push");
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Registers a device (again): the same device keeps its cid and token. */
    public synchronized Device register(String uid) {
        Device d = byUid.get(uid);
        if (d == null) {
            d = new Device(uid, "cid-" + (byUid.size() + 1), UUID.randomUUID().toString());
            byUid.put(uid, d);
            byCid.put(d.cid, d);
        }
        return d;
    }

    /** Writes the message to the device's link as a 0x03 frame: true; keeps it for the device's next verify: false. */
    public synchronized boolean pushToCid(String cid, String message) {
        Link link = online.get(cid);
        if (link != null) {
            try {
                link.send(MESSAGE, message);
                return true;
            } catch (IOException e) {
                link.close();
            }
        }
        offline.computeIfAbsent(cid, k -> new ArrayList<>()).add(message);
        return false;
    }

    /** The cids a user is bound to. */
    public synchronized List<String> cidsOf(String userId) {
        List<String> cids = new ArrayList<>();
        for (Map.Entry<String, String> b : binds.entrySet()) if (b.getValue().equals(userId)) cids.add(b.getKey());
        return cids;
    }

    public synchronized Device device(String uid) {
        return byUid.get(uid);
    }

    /** The message centre's bind over HTTP: the user's messages go to the cid; a null user unbinds it. */
    public synchronized void bind(String cid, String userId) {
        if (userId == null) binds.remove(cid);
        else binds.put(cid, userId);
    }

    public synchronized String boundUser(String cid) {
        return binds.get(cid);
    }

    public synchronized boolean isOnline(String cid) {
        return online.containsKey(cid);
    }

    public synchronized List<String> offline(String cid) {
        return new ArrayList<>(offline.getOrDefault(cid, new ArrayList<>()));
    }

    /** The msgIds of the 0x0D receipts the devices sent, in order. */
    public synchronized List<String> receipts() {
        return new ArrayList<>(receipts);
    }

    /** The msgIds of the 0x0E read reports the devices sent, in order. */
    public synchronized List<String> reads() {
        return new ArrayList<>(reads);
    }

    /** How many frames with this command the devices sent. */
    public synchronized int frames(byte command) {
        return frames.getOrDefault(command, 0);
    }

    /** Waits until the condition holds (it is tested again on every change the server makes), at most ms. */
    public synchronized boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        for (long left = ms; !condition.getAsBoolean(); left = end - System.currentTimeMillis()) {
            if (left <= 0) return false;
            wait(left);
        }
        return true;
    }

    synchronized void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Link l : new ArrayList<>(online.values())) l.close();
    }

    private StandInServer.Response register(StandInServer.Request req) {
        String uid = req.param("deviceUID");
        JsonObject res = new JsonObject();
        if (uid == null || uid.isEmpty()) {
            res.addProperty("success", false);
            res.addProperty("message", "deviceUID missing");
            res.addProperty("errCode", "1");
            return StandInServer.Response.json(res);
        }
        Device d = register(uid);
        JsonObject info = new JsonObject();
        info.addProperty("ip", site);
        info.addProperty("port", port());
        info.addProperty("cid", d.cid);
        info.addProperty("accessToken", d.token);
        res.addProperty("success", true);
        res.add("info", info);
        return StandInServer.Response.json(res);
    }

    /** POST /stand-in/push?cid=..|userId=.., body = the message JSON. */
    private StandInServer.Response push(StandInServer.Request req) {
        String cid = req.query.get("cid"), user = req.query.get("userId");
        List<String> cids = new ArrayList<>();
        if (cid != null && known(cid)) cids.add(cid);
        if (user != null) cids.addAll(cidsOf(user));
        if (cids.isEmpty()) return StandInServer.Response.json(404, "{\"success\":false,\"message\":\"no such device\"}");
        int sent = 0;
        for (String c : cids) if (pushToCid(c, req.body)) sent++;
        return StandInServer.Response.json("{\"success\":true,\"sent\":" + sent + ",\"kept\":" + (cids.size() - sent) + "}");
    }

    private synchronized boolean known(String cid) {
        return byCid.containsKey(cid);
    }

    private synchronized JsonObject state() {
        JsonArray devices = new JsonArray();
        for (Device d : byUid.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("deviceUID", d.uid);
            o.addProperty("cid", d.cid);
            o.addProperty("online", online.containsKey(d.cid));
            o.addProperty("userId", binds.get(d.cid));
            o.addProperty("offline", offline.getOrDefault(d.cid, new ArrayList<>()).size());
            devices.add(o);
        }
        JsonObject s = new JsonObject();
        s.add("devices", devices);
        s.add("receipts", new Gson().toJsonTree(receipts));
        s.add("reads", new Gson().toJsonTree(reads));
        s.addProperty("heartbeats", frames.getOrDefault(HEARTBEAT, 0));
        return s;
    }

    private void accept() {
        try {
            while (true) {
                Link link = new Link(server.accept());
                daemon(link::run, "standin-push-link");
            }
        } catch (IOException closed) {
        }
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** One TCP connection of a device. */
    private class Link {
        final Socket socket;
        final OutputStream out;
        String cid;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] head = new byte[7];
                while (true) {
                    in.readFully(head);
                    if (head[0] != MARKER) throw new IOException("frame without marker");
                    byte[] data = new byte[ByteBuffer.wrap(head, 3, 4).order(Contract.BYTE_ORDER).getInt()];
                    in.readFully(data);
                    try {
                        handle(head[1], new String(data, StandardCharsets.UTF_8));
                    } catch (RuntimeException e) {
                        System.out.println("stand-in push: frame " + head[1] + " not understood: " + e);
                    }
                }
            } catch (IOException e) {
                close();
            }
        }

        void handle(byte command, String text) throws IOException {
            synchronized (PushServer.this) {
                frames.merge(command, 1, Integer::sum);
                switch (command) {
                    case VERIFY: {
                        JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                        Device d = byCid.get(string(o, "deviceCID"));
                        if (d == null || !d.token.equals(string(o, "accessToken"))) {
                            send(VERIFY_LOSE, null);
                            close();
                            break;
                        }
                        cid = d.cid;
                        Link old = online.put(cid, this);
                        if (old != null && old != this) old.close();
                        send(VERIFY_WIN, null);
                        List<String> kept = offline.remove(cid);
                        if (kept != null) for (String m : kept) pushToCid(cid, m);
                        send(OFFLINE_END, null);
                        break;
                    }
                    case HEARTBEAT:
                        send(HEARTBEAT_REP, null);
                        break;
                    case BIND:
                    case UNBIND: {
                        JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                        String c = string(o, "deviceCID");
                        boolean known = byCid.containsKey(c);
                        if (known && command == BIND) binds.put(c, string(o, "userId"));
                        // An unbind fails for a device no user is bound to.
                        if (command == UNBIND) known = binds.remove(c) != null;
                        send(command == BIND ? (known ? BIND_WIN : BIND_LOSE) : (known ? UNBIND_WIN : UNBIND_LOSE), null);
                        break;
                    }
                    case RECEIPT:
                        receipts.add(msgId(text));
                        break;
                    case READ:
                        reads.add(msgId(text));
                        send(READ_BACK, null);
                        break;
                    default:
                        System.out.println("stand-in push: frame " + command + " not handled");
                }
                PushServer.this.notifyAll();
            }
        }

        /** One frame: marker, command, operate 0, length, the JSON text (none when null). */
        synchronized void send(byte command, String json) throws IOException {
            byte[] data = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
            out.write(ByteBuffer.allocate(7 + data.length).order(Contract.BYTE_ORDER)
                    .put(MARKER).put(command).put((byte) 0).putInt(data.length).put(data).array());
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            synchronized (PushServer.this) {
                if (cid != null && online.get(cid) == this) online.remove(cid);
                PushServer.this.notifyAll();
            }
        }
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The msgId of a receipt or read report: {"msgId":..}, or the bare text. */
    private static String msgId(String text) {
        if (!text.trim().startsWith("{")) return text;
        return string(JsonParser.parseString(text).getAsJsonObject(), "msgId");
    }
}
