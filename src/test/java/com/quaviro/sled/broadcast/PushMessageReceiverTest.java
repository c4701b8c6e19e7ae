/*
 * Tests push delivery to a signed-in user, with the push client and its services running inside
 * Robolectric. The class starts the server and keeps its push side. Before each test the push
 * client's static state is reset, the device is waited for until it is registered and online, its
 * cid is kept, and the user signs in through LoginThread. After each test the message service is
 * told to stop, Host.run() runs it, and the test waits for the cid to go offline. pushMessage
 * wraps a payload in an envelope addressed to the cid; notification and started look up what the
 * app produced.
 */
package com.quaviro.sled.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.melvirex.common.apns.PushMessageProcessor;
import com.melvirex.common.base.AppGlobal;
import com.melvirex.common.dao.MessageOperateApi;
import com.melvirex.common.headsup.HeadsUpManager;
import com.melvirex.common.tcp.push.MessageService;
import com.prinono.jmt.Host;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.MainActivity;
import com.quaviro.sled.activity.MessageChatActivity;
import com.quaviro.sled.activity.PushWebActivity;
import com.quaviro.sled.activity.TabScreen;
import com.quaviro.sled.activity.mine.EUserCenterFragment;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.thread.LoginThread;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.FutureTask;

import standin.PushServer;
import standin.StandInServer;

/** Pushes to the signed-in user, from the app's start with its services run as Android runs them. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    /**
     * Shared by all tests in the class and set once in the class setup.
     */
    private static PushServer push;
    private Application app;
    /**
     * The device's push id, read once the device is online, and used both to address pushes and to
     * check bindings.
     */
    private String cid;

    @BeforeClass
    public static void server() throws Exception {
        TabScreen.server();
        push = StandInServer.start().push;
    }

    @Before
    public void signIn() throws Exception {
        // A test is a new process on a device: the push client's singletons start empty.
        ReflectionHelpers.setStaticField(PushMessageProcessor.class, "instance", null);
        ReflectionHelpers.setStaticField(HeadsUpManager.class, "instance", null);
        ((List<?>) ReflectionHelpers.getStaticField(MessageOperateApi.class, "list")).clear();
        app = RuntimeEnvironment.getApplication();
        TabScreen.areasLoaded();
        // The device must be both registered and online before its cid is read; if it weren't
        // registered, device() would return null and reading cid would throw.
        assertTrue(Host.until(() -> push.device(AppGlobal.pushDeviceUID) != null
                && push.isOnline(push.device(AppGlobal.pushDeviceUID).cid), 20000));
        cid = push.device(AppGlobal.pushDeviceUID).cid;
        // As the login screen signs in.
        FutureTask<Boolean> login = new FutureTask<>(() -> new LoginThread("zhangsan", "Jmt@2024").loadData());
        // loadData runs on a worker thread and get() blocks for its boolean result; false fails
        // the setup.
        new Thread(login).start();
        assertTrue(login.get());
    }

    @After
    public void stop() throws Exception {
        app.startService(new Intent(app, MessageService.class).setAction("com.prinono.jmt.action.APNS_STOP_SERVICE"));
        Host.run();
        // Waiting for the cid to go offline keeps the next test from finding this device still
        // online under the old cid.
        assertTrue(push.await(() -> !push.isOnline(cid), 10000));
    }

    /** The cid registration stored is the one signing in binds and signing out unbinds. */
    @Test
    public void signingInBindsTheDevicesCidAndSigningOutUnbindsIt() throws Exception {
        assertTrue(Host.until(() -> "u-zhangsan".equals(push.boundUser(cid)), 10000));
        // The looper is left alone while signing out: Robolectric fails a receiver that gets an
        // ordered and a plain broadcast at once (both CLEAR_NOTIFICATIONs of the sign-out).
        AuthManager.logout(false, false);
        assertTrue(push.await(() -> push.boundUser(cid) == null, 10000));
    }

    /** Each notification opens its own message; one with a logo shows the logo fetched from its url. */
    @Test
    public void olderWebNotificationOpensItsOwnPage() throws Exception {
        pushMessage("w1", 0, 61, new JSONObject().put("title", "T").put("text", "first").put("isFloat", 0)
                .put("notifyStyle", 0).put("linkUrl", "http://127.0.0.1:18080/jmt/media/1.html")
                .put("logo", "http://127.0.0.1:18080/portal/share/statics/img/bg.png"));
        // Notifications are looked up by their text, so each pushed message uses a distinct text.
        assertTrue(Host.until(() -> notification("first") != null, 10000));
        assertTrue(notification("first").getLargeIcon() != null);
        pushMessage("w2", 0, 61, new JSONObject().put("title", "T").put("text", "second").put("isFloat", 0)
                .put("notifyStyle", 0).put("linkUrl", "http://127.0.0.1:18080/jmt/media/2.html"));
        assertTrue(Host.until(() -> notification("second") != null, 10000));
        // Sending the first notification's PendingIntent after the second exists checks that the
        // second notification didn't replace the first one's intent.
        notification("first").contentIntent.send();
        Intent[] opened = new Intent[1];
        assertTrue(Host.until(() -> (opened[0] = started(PushWebActivity.class)) != null, 10000));
        assertEquals("http://127.0.0.1:18080/jmt/media/1.html", opened[0].getStringExtra("url"));
    }

    /** A pass-through message to the user is kept: the me tab counts it and the chat shows it. */
    @Test
    public void passThroughMessageIsCountedAndReadInTheChat() throws Exception {
        MainActivity main = TabScreen.open(MainActivity.ME_KEY);
        TextView count = (TextView) TabScreen.tab(main, EUserCenterFragment.class).findViewById(R.id.unReadMsgCount);
        assertEquals("0", count.getText().toString());
        JSONObject message = new JSONObject().put("msg_id", "p1").put("msg_type", 99).put("from_id", "svc-notice")
                .put("from_name", "服务通知").put("from_type", 5).put("to_id", "u-zhangsan").put("to_type", 1)
                .put("content", new JSONObject("{\"type\":0,\"contents\":[{\"content\":\"证件已可领取\",\"action_type\":0,\"action_param\":\"\"}]}"));
        // This message uses msgType 1 and contentType 62, with the chat message as a string in
        // transmissionContent. The web notifications above use msgType 0 and contentType 61.
        pushMessage("p1", 1, 62, new JSONObject().put("transmissionContent", message.toString()));
        assertTrue(Host.until(() -> "1".equals(count.getText().toString()), 10000));

        Intent open = new Intent(app, MessageChatActivity.class)
                .putExtra("talkWithId", "svc-notice").putExtra("talkWithName", "服务通知").putExtra("talkWithType", 1);
        MessageChatActivity chat = Robolectric.buildActivity(MessageChatActivity.class, open).setup().get();
        assertTrue(TabScreen.until(() -> TabScreen.texts(chat.getWindow().getDecorView()).contains("证件已可领取"), 10000));
    }

    private void pushMessage(String id, int msgType, int contentType, JSONObject content) throws Exception {
        // Appending nanoTime gives every msgId a distinct value, even when a test passes the same
        // id twice.
        JSONObject m = new JSONObject().put("msgId", id + "-" + System.nanoTime()).put("msgType", msgType)
                .put("contentType", contentType).put("content", content.toString()).put("fromAppId", "a")
                .put("fromCid", "s").put("fromCompany", "").put("fromId", "sys").put("fromName", "System")
                .put("fromType", 0).put("toAppId", "a").put("toCid", cid).put("toCompany", "").put("toName", "")
                .put("toType", 0);
        assertTrue(push.pushToCid(cid, m.toString()));
    }

    private Notification notification(String text) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the first posted notification whose EXTRA_TEXT equals the text, or null;
        // notifications without text are skipped.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            CharSequence shown = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (shown != null && text.equals(shown.toString())) return n;
        }
        return null;
    }

    private Intent started(Class<?> activity) {
        // Consumes started intents in order until one targets the class. Intents it passes over
        // are removed, so later calls can't see them.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && activity.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }
}
