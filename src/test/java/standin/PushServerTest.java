package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvirex.sled.DataContent;
import com.melvirex.sled.tcp.push.send.AccountDeviceBindPackage;
import com.melvirex.sled.tcp.push.send.ReceiveReceiptSendPackage;
import com.melvirex.sled.tcp.receive.ReceivePackage;
import com.melvirex.sled.tcp.send.SendPackage;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The push link against the stand-in, over real sockets, with the client's own frame classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServerTest {

    @Test
    public void registerVerifyHeartbeatBindAndPush() throws Exception {
        StandInServer server = StandInServer.start();
        String base = server.config.get("pushAddress");
        JSONObject info = new JSONObject(post(base + "/public/regist/regist",
                "terminalType=1&deviceUID=push-test-device&appId=a&appKey=k&extJson=")).getJSONObject("info");
        String cid = info.getString("cid");
        String message = "{\"msgId\":\"m1\",\"msgType\":0,\"toType\":0}";
        post(new URL(new URL(base), "/stand-in/push?cid=" + cid).toString(), message);

        try (Socket s = new Socket(info.getString("ip"), info.getInt("port"))) {
            s.setSoTimeout(5000);
            OutputStream out = s.getOutputStream();
            DataInputStream in = new DataInputStream(s.getInputStream());
            JSONObject verify = new JSONObject().put("deviceCID", cid).put("accessToken", info.getString("accessToken"));
            out.write(new SendPackage((byte) 0x0B, (byte) 0, verify.toString()).pack());
            out.write(new SendPackage((byte) 0x06, (byte) 0).pack());
            assertEquals((byte) 0xC8, read(in).getCommandCode());
            ReceivePackage kept = read(in);
            assertEquals(0x03, kept.getCommandCode());
            assertEquals(message, new String(kept.getDataContents()[0].getData(), StandardCharsets.UTF_8));
            assertEquals(0x61, read(in).getCommandCode());
            assertEquals(0x16, read(in).getCommandCode());

            out.write(new AccountDeviceBindPackage(cid, "user-1").pack());
            assertEquals((byte) 0xA9, read(in).getCommandCode());
            assertEquals("user-1", server.push.boundUser(cid));

            post(new URL(new URL(base), "/stand-in/push?userId=user-1").toString(), "{\"msgId\":\"m2\"}");
            ReceivePackage pushed = read(in);
            assertEquals(0x03, pushed.getCommandCode());
            assertEquals("{\"msgId\":\"m2\"}", new String(pushed.getDataContents()[0].getData(), StandardCharsets.UTF_8));
            out.write(new ReceiveReceiptSendPackage("{\"msgId\":\"m2\"}").pack());
            assertTrue(server.push.await(() -> server.push.receipts().contains("m2"), 5000));
        }
    }

    private static ReceivePackage read(DataInputStream in) throws Exception {
        byte[] head = new byte[7];
        in.readFully(head);
        int len = (head[3] & 0xff) | (head[4] & 0xff) << 8 | (head[5] & 0xff) << 16 | (head[6] & 0xff) << 24;
        byte[] rest = new byte[4 + len];
        System.arraycopy(head, 3, rest, 0, 4);
        in.readFully(rest, 4, len);
        ReceivePackage pkg = new ReceivePackage(head[1], head[2]);
        pkg.setDataContents(new DataContent[1]);
        pkg.receive(rest);
        assertTrue(pkg.isFinish());
        return pkg;
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
