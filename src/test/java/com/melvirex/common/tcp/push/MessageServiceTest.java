/*
 * Drives MessageService end to end against a push server from StandInServer over real sockets,
 * playing Android's part itself. until() repeatedly calls pump(), which advances the main looper
 * by the real time passed, fires due alarms and feeds every queued service start to one
 * ServiceController. Tests wait on server facts (frame counts by type byte, online state,
 * receipts, read reports, bound users) or app facts (preferences, broadcasts, notifications,
 * receiver callbacks). start() clears the push client's static singletons so each test begins like
 * a new process. stop() sends the stop action and waits for the device to go offline, so the next
 * test meets no leftover link.
 */
package com.melvirex.common.tcp.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melvirex.common.apns.PushMessageProcessor;
import com.melvirex.common.apns.SDKPushMessageReceiver;
import com.melvirex.common.base.AppGlobal;
import com.melvirex.common.dao.MessageOperateApi;
import com.melvirex.common.headsup.HeadsUpManager;
import com.melvirex.common.model.MessageModel;
import com.melvirex.common.util.SharedPreferencesUtil;
import com.melvirex.sdk.message.R;
import com.melvirex.sled.model.JPushInfoModel;
import com.quaviro.sled.PushApplication;
import com.quaviro.sled.activity.MessageChatActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.PushServer;
import standin.StandInServer;

/**
 * The push jobs from the app's start (PushApplication starts MessageService) against the stand-in
 * push server, over real sockets. Android's part is played as Android would: each service start is
 * handed to MessageService, due alarms fire, and the main looper's clock follows real time.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    /**
     * Prefix of every service action the tests send, joined to names such as APNS_STOP_SERVICE.
     */
    private static final String J = "com.prinono.jmt.action.";
    /**
     * Static and started once for the class, so server counters such as frames() accumulate across
     * tests. Tests therefore read a count before acting and compare against it.
     */
    private static PushServer push;
    private Application app;
    /**
     * Created by pump() on the first service start and reused for later starts, as Android keeps
     * one running service. It is null until then, and after a test destroys the service.
     */
    private ServiceController<MessageService> service;
    /**
     * Starts at 0 in each test instance and grows with every startCommand, like Android's start
     * ids.
     */
    private int startId;
    /**
     * Wall-clock time up to which the main looper has been advanced. start() sets it, so the first
     * pump advances only by the time spent since.
     */
    private long pumped;
    /**
     * The device's client id, read from the server by connect() and used for pushes and online
     * checks.
     */
    private String cid;
    /**
     * Filled by the receiver that listen() registers. Each entry is the callback kind followed by
     * its arguments as strings.
     */
    private final List<String[]> callbacks = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        // The ports may be held by another run: a BindException means one is going.
        for (int tries = 0; push == null; tries++) {
            try {
                push = StandInServer.start().push;
            } catch (BindException e) {
                if (tries == 60) throw e;
                Thread.sleep(5000);
            }
        }
    }

    @Before
    public void start() throws Exception {
        // A test is a new process on a device: the push client's singletons start empty.
        set(PushMessageProcessor.class, "instance", null);
        set(HeadsUpManager.class, "instance", null);
        ((List<?>) get(MessageOperateApi.class, "list")).clear();
        app = RuntimeEnvironment.getApplication();
        // Checks that Robolectric built the app's own application class, whose start the tests
        // rely on to launch the service.
        assertTrue(app instanceof PushApplication);
        pumped = System.currentTimeMillis();
    }

    @After
    public void stop() throws Exception {
        // There is nothing to stop when no service was started or a test already destroyed it.
        if (service == null) return;
        startService(new Intent(app, MessageService.class).setAction(J + "APNS_STOP_SERVICE"));
        PushServer.Device device = push.device(AppGlobal.pushDeviceUID);
        // Passes when the device never registered (null) or its link has gone offline. device is
        // read once, so a registration after this point is not seen.
        assertTrue(until(() -> device == null || !push.isOnline(device.cid), 10000));
    }

    @Test
    public void register() throws Exception {
        assertTrue(until(() -> push.device(AppGlobal.pushDeviceUID) != null, 10000));
        PushServer.Device device = push.device(AppGlobal.pushDeviceUID);
        // The port key is awaited as the sign that the registration reply was saved before the
        // other fields are compared with the server's record.
        assertTrue(until(() -> app.getSharedPreferences("bingo_msg", Context.MODE_PRIVATE).contains("port"), 10000));
        JPushInfoModel saved = SharedPreferencesUtil.getJPushInfo(app);
        assertEquals(device.cid, saved.getCid());
        assertEquals(device.token, saved.getToken());
        assertEquals("127.0.0.1", saved.getIp());
        assertEquals(push.port(), saved.getPort());
    }

    @Test
    public void connectAndVerify() throws Exception {
        int verifies = push.frames((byte) 0x0B);
        connect();
        // Exactly one 0x0B frame per connect: the count is read before connecting and must grow by
        // one.
        assertEquals(verifies + 1, push.frames((byte) 0x0B));
        // The shadow application records every broadcast sent, so the PUSH_IN action can be found
        // after the fact.
        assertTrue(until(() -> broadcast(AppGlobal.packageName + ".action.PUSH_IN"), 5000));
    }

    /** Heartbeats keep the one link: each answered beat is done. */
    @Test
    public void heartbeat() throws Exception {
        int verifies = push.frames((byte) 0x0B), beats = push.frames((byte) 0x06);
        connect();
        // Waits the full 36 seconds for a failure: the link dropping, or a second 0x0B frame,
        // makes until() return true and the test fail.
        assertFalse(until(() -> !push.isOnline(cid) || push.frames((byte) 0x0B) > verifies + 1, 36000));
        // Over that time, at least three 0x06 frames must have been counted since before
        // connecting.
        assertTrue(push.frames((byte) 0x06) >= beats + 3);
    }

    @Test
    public void receiveBusinessMessage() throws Exception {
        connect();
        // pushMessage returns the generated msgId, which the client's receipt must carry back.
        String id = pushMessage(0, "sys", 0, null, "{\"title\":\"T\",\"text\":\"hi\",\"isFloat\":0,\"notifyStyle\":1,\"isClearable\":1}");
        // Waits for both the server receipt and a posted notification, since they arrive
        // separately.
        assertTrue(until(() -> push.receipts().contains(id) && notification() != null, 10000));
        MessageModel stored = MessageOperateApi.getMessageByMsgId(id);
        assertEquals("sys", stored.getTalkWithId());
        assertEquals(1, stored.getIsReceived()); // a received message, not a sent one
        Notification n = notification();
        // With notifyStyle 1, the notification title is the app name, and the custom content view
        // carries the message's own title and text.
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hi", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Inflates the RemoteViews against the app to read the texts laid out in it.
        View view = n.contentView.apply(app, null);
        assertEquals("T", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("hi", ((TextView) view.findViewById(R.id.describe)).getText().toString());
    }

    @Test
    public void headsUpMessage() throws Exception {
        connect();
        // isFloat 1 with notifyStyle 0: the message's own title is used, and high priority is
        // checked as the heads-up mark.
        String id = pushMessage(0, "sys", 0, null, "{\"title\":\"T\",\"text\":\"hi\",\"isFloat\":1,\"notifyStyle\":0,\"isClearable\":1}");
        assertTrue(until(() -> push.receipts().contains(id) && notification() != null, 10000));
        Notification n = notification();
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hi", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.PRIORITY_HIGH, n.priority);
    }

    @Test
    public void passThroughMessage() throws Exception {
        // The receiver must be registered before the message arrives; earlier broadcasts are not
        // replayed to it.
        listen();
        connect();
        String id = pushMessage(1, "sys", 0, null, "{\"cmd\":\"refresh\"}");
        assertTrue(until(() -> push.receipts().contains(id) && !callbacks.isEmpty(), 10000));
        // msgType 1 is a pass-through. The receiver gets contentType 60, which message() always
        // sets, and the raw content, and no notification is posted.
        assertArrayEquals(new String[]{"passThrough", "60", "{\"cmd\":\"refresh\"}"}, callbacks.get(0));
        assertNull(notification());
    }

    @Test
    public void notificationTap() throws Exception {
        listen();
        connect();
        pushMessage(0, "sys", 0, null, "{\"title\":\"T\",\"text\":\"hi\",\"isFloat\":0,\"notifyStyle\":0,\"isClearable\":1}");
        assertTrue(until(() -> notification() != null, 10000));
        // Sends the notification's PendingIntent as a tap would; the click callback must then get
        // the content's title and text.
        notification().contentIntent.send();
        assertTrue(until(() -> !callbacks.isEmpty(), 5000));
        assertArrayEquals(new String[]{"click", "60", "T", "hi"}, callbacks.get(0));
    }

    /** A reply marks the bind done: a bind left queued was sent again and undid the unbind. */
    @Test
    public void bindAndUnbindAccount() throws Exception {
        connect();
        // Counted after connecting, so only the bind below adds to it.
        int binds = push.frames((byte) 0x09);
        // As VoiceLoginActivity does after signing in.
        startService(new Intent(app, MessageService.class).putExtra("userId", "user-1").setAction(J + "APNS_BIND_ACCOUNT_2_DEVICE"));
        assertTrue(until(() -> "user-1".equals(push.boundUser(cid)), 10000));
        startService(new Intent(app, MessageService.class).setAction(J + "APNS_UNBIND_ACCOUNT_2_DEVICE"));
        assertTrue(until(() -> push.boundUser(cid) == null, 10000));
        // The user must stay unbound for 8 more seconds, and exactly one 0x09 frame may have been
        // sent; a resent bind would bind the user again.
        assertFalse(until(() -> push.boundUser(cid) != null, 8000));
        assertEquals(binds + 1, push.frames((byte) 0x09));
    }

    /** The unbind failure (0x66) marks the unbind done: the unbind is not sent again. */
    @Test
    public void rejectedUnbindIsDone() throws Exception {
        connect();
        int unbinds = push.frames((byte) 0x0A);
        startService(new Intent(app, MessageService.class).setAction(J + "APNS_UNBIND_ACCOUNT_2_DEVICE"));
        // The unbind is sent once even though no account was bound. The 8-second wait then checks
        // that no second 0x0A frame follows.
        assertTrue(until(() -> push.frames((byte) 0x0A) == unbinds + 1, 10000));
        assertFalse(until(() -> push.frames((byte) 0x0A) > unbinds + 1, 8000));
    }

    /** Reading a conversation in its chat screen reports its messages read to the push server. */
    @Test
    public void readingAConversationSendsTheReadReport() throws Exception {
        connect();
        // The sender clerk-8 becomes the conversation that the chat screen opens on through its
        // talkWithId extra.
        String id = pushMessage(0, "clerk-8", 0, null, "{\"title\":\"T\",\"text\":\"hi\",\"isFloat\":0,\"notifyStyle\":0,\"isClearable\":1}");
        assertTrue(until(() -> push.receipts().contains(id), 10000));
        Intent open = new Intent(app, MessageChatActivity.class).putExtra("talkWithId", "clerk-8").putExtra("talkWithName", "Clerk");
        // Once set up, the chat screen is expected to broadcast READED_ONE_MSG.
        Robolectric.buildActivity(MessageChatActivity.class, open).setup();
        String action = AppGlobal.packageName + ".action.READED_ONE_MSG";
        assertTrue(until(() -> broadcast(action), 10000));
        // Android hands the chat's plain broadcast to the manifest's receivers with RESULT_OK (Robolectric: 0).
        for (Intent i : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if (action.equals(i.getAction())) app.sendOrderedBroadcast(i, null, null, null, Activity.RESULT_OK, null, null);
        }
        // The read report reaches the server as the message's msgId among push.reads().
        assertTrue(until(() -> push.reads().contains(id), 10000));
    }

    /** The boot broadcast starts the push service again. */
    @Test
    public void bootStartsThePushService() throws Exception {
        connect();
        // The service is stopped first so only the boot broadcast can bring the link back; the
        // 0x0B count is taken after the stop.
        startService(new Intent(app, MessageService.class).setAction(J + "APNS_STOP_SERVICE"));
        assertTrue(until(() -> !push.isOnline(cid), 10000));
        int verifies = push.frames((byte) 0x0B);
        // Goes to the manifest's receivers, and pump() then hands any service start they make to
        // MessageService.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(until(() -> push.frames((byte) 0x0B) == verifies + 1 && push.isOnline(cid), 10000));
    }

    @Test
    public void stopAndReconnect() throws Exception {
        connect();
        int verifies = push.frames((byte) 0x0B);
        startService(new Intent(app, MessageService.class).setAction(J + "APNS_RECONNECT_SERVICE"));
        // The reconnect must produce exactly one more 0x0B frame with the cid online again.
        assertTrue(until(() -> push.frames((byte) 0x0B) == verifies + 1 && push.isOnline(cid), 15000));
        startService(new Intent(app, MessageService.class).setAction(J + "APNS_STOP_SERVICE"));
        assertTrue(until(() -> !push.isOnline(cid), 10000));
        // A message read while the link is down is not reported, and the service goes on.
        startService(new Intent(app, MessageService.class).setAction(J + "APNS_READED_ONE_MSG_SERVICE").putExtra("msgId", "m-0"));
        // The link must stay down for the whole 10 seconds after the read action.
        assertFalse(until(() -> push.isOnline(cid), 10000));
        JSONObject kept = message(0, "sys", 0, null, "{}");
        // pushToCid returns false for an offline cid; the server keeps the message for after the
        // next verify.
        assertFalse(push.pushToCid(cid, kept.toString()));
        // Started again, as RegisterService starts it: the message kept meanwhile arrives after the verify.
        startService(new Intent(app, MessageService.class).setAction(J + "APNS_START_SERVICE"));
        // verifies + 2 counts both the reconnect and this start.
        assertTrue(until(() -> push.frames((byte) 0x0B) == verifies + 2 && push.isOnline(cid), 10000));
        assertTrue(until(() -> push.receipts().contains(kept.optString("msgId")), 10000));
    }

    /** Destroyed by the system, not stopped, and started again: the push link connects again. */
    @Test
    public void destroyedServiceConnectsAgainWhenStarted() throws Exception {
        connect();
        int verifies = push.frames((byte) 0x0B);
        // destroy() without a stop action; the controller is dropped so pump() builds a new
        // service on the next start.
        service.destroy();
        service = null;
        // The link closes (Android creates the service again only at the next start).
        assertTrue(push.await(() -> !push.isOnline(cid), 10000));
        startService(new Intent(app, MessageService.class).setAction(J + "APNS_START_SERVICE"));
        assertTrue(until(() -> push.frames((byte) 0x0B) == verifies + 1 && push.isOnline(cid), 10000));
    }

    @Test
    public void messageMissingRequiredKeyIsDropped() throws Exception {
        connect();
        JSONObject bad = message(0, "sys", 0, null, "{}");
        // Without fromName, the client must drop this message with no receipt and no stored
        // record.
        bad.remove("fromName");
        String badId = bad.getString("msgId");
        push.pushToCid(cid, bad.toString());
        // A valid message pushed after the bad one serves as a marker: the test relies on in-order
        // handling, so its receipt means the bad one was handled too.
        String good = pushMessage(0, "sys", 0, null, "{}");
        assertTrue(until(() -> push.receipts().contains(good), 10000));
        assertFalse(push.receipts().contains(badId));
        assertNull(MessageOperateApi.getMessageByMsgId(badId));
    }

    /** A group message talks with its group, toId. */
    @Test
    public void groupMessageTalksWithItsGroup() throws Exception {
        connect();
        // toType 2 with toId group-9: the stored message's talkWithId is the group, not the sender
        // member-3.
        String id = pushMessage(0, "member-3", 2, "group-9", "{\"title\":\"T\",\"text\":\"hi\",\"isFloat\":0,\"notifyStyle\":0,\"isClearable\":1}");
        assertTrue(until(() -> push.receipts().contains(id), 10000));
        assertEquals("group-9", MessageOperateApi.getMessageByMsgId(id).getTalkWithId());
    }

    // ------------------------------------------------------------------------------------------

    /** Registers and waits for the verified link. */
    private void connect() throws Exception {
        // Waits for the registration record, then for the verified link. cid comes from the
        // server, so pushes are only valid after this.
        assertTrue(until(() -> push.device(AppGlobal.pushDeviceUID) != null, 10000));
        cid = push.device(AppGlobal.pushDeviceUID).cid;
        assertTrue(until(() -> push.isOnline(cid), 15000));
    }

    private JSONObject message(int msgType, String fromId, int toType, String toId, String content) throws Exception {
        // msgId is made unique by System.nanoTime, contentType is fixed at 60 and toCid is the
        // current cid, so connect() must run first. putOpt leaves toId out when it is null.
        return new JSONObject().put("msgId", "m-" + System.nanoTime()).put("msgType", msgType).put("contentType", 60)
                .put("content", content).put("fromAppId", "a").put("fromCid", "s").put("fromCompany", "")
                .put("fromId", fromId).put("fromName", "System").put("fromType", 0).put("toAppId", "a")
                .put("toCid", cid).put("toCompany", "").put("toName", "").put("toType", toType).putOpt("toId", toId);
    }

    private String pushMessage(int msgType, String fromId, int toType, String toId, String content) throws Exception {
        JSONObject m = message(msgType, fromId, toType, toId, content);
        // Fails the test if the server cannot deliver to the cid now.
        assertTrue(push.pushToCid(cid, m.toString()));
        return m.getString("msgId");
    }

    private void startService(Intent intent) {
        // Only queues the start; pump() delivers it to the service.
        app.startService(intent);
    }

    private void listen() {
        IntentFilter filter = new IntentFilter(SDKPushMessageReceiver.PUSH_MESSAGE_ACTION);
        filter.addAction("com.melvirex.sled.android.pushservice.other.action.MESSAGE");
        // Registered as not exported and listens on the SDK's push action and the pass-through
        // action.
        app.registerReceiver(new SDKPushMessageReceiver() {
            @Override
            public void onNotificationMessageClick(Context context, int contentType, String title, String content, String customContentString, int messageId) {
                callbacks.add(new String[]{"click", "" + contentType, title, content});
            }

            @Override
            public void onPassThroughMessage(Context context, int contentType, String customContentString, int messageId) {
                callbacks.add(new String[]{"passThrough", "" + contentType, customContentString});
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private Notification notification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The most recently posted notification, or null when none was posted.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private boolean broadcast(String action) {
        // True if any broadcast sent so far in this test's application had that action.
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) return true;
        return false;
    }

    /** Plays Android until the condition holds, at most ms. */
    private boolean until(BooleanSupplier done, long ms) throws InterruptedException {
        // The condition is checked after each pump and before the deadline test, so one already
        // true returns at once. false comes only after a pump past the deadline, so the wait can
        // overrun by one round of at most 50 ms.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            pump();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            push.await(done, 50);
        }
    }

    /**
     * The main looper's clock follows real time; due alarms fire; each service start goes to
     * MessageService (created by the first), as Android does.
     */
    private void pump() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long now = System.currentTimeMillis();
        // idleFor runs every main-looper task due within the elapsed real time, so delays posted
        // by the service pass at real speed.
        looper.idleFor(Duration.ofMillis(now - pumped));
        pumped = now;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // At most one alarm fires per pump, the earliest and only if due; later ones wait for the
        // following rounds.
        if (alarm != null && alarm.triggerAtTime <= now) alarms.fireAlarm(alarm);
        // Drains every queued start; looper.idle() after each one runs the work it posted before
        // the next start is handled.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; looper.idle()) {
            // Each start must resolve, through the manifest, to MessageService.
            assertEquals(MessageService.class.getName(), app.getPackageManager().resolveService(i, 0).serviceInfo.name);
            if (service == null) service = Robolectric.buildService(MessageService.class, i).create();
            // withIntent sets the intent that startCommand delivers, with flags 0 and the next
            // start id.
            service.withIntent(i).startCommand(0, ++startId);
        }
    }

    /**
     * Reads a static field by reflection, private ones included.
     */
    private static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Writes a static field by reflection, private ones included.
     */
    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
