/*
 * Checks two things the user sees, each through a Robolectric activity built with setup so that
 * creation, start and resume have all run first. The first is a chat screen that renders a
 * formatted message loaded from the server that TabScreen.server starts. The second is the
 * status-bar notification that a light app's page raises through its plug-in manager.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.quaviro.ewtplat.R;

import bingo.touch.link.BingoTouchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** What the user is told: a conversation's messages, a light app's notification. */
@RunWith(RobolectricTestRunner.class)
public class MessageViewsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, before any test. TabScreen.server retries every 5 s while
        // another run holds the ports.
        TabScreen.server();
    }

    /** A conversation's picture-and-items message shows its headline over its items. */
    @Test
    public void formatMessageShowsHeadlineAndItems() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageChatActivity.class)
                .putExtra("talkWithId", "svc-guide").putExtra("talkWithName", "办事指南").putExtra("talkWithType", 5);
        MessageChatActivity chat = Robolectric.buildActivity(MessageChatActivity.class, open).setup().get();
        // The message arrives from a background load, so frames run until the head title view
        // exists. The wait gives up after 10 000 ms.
        assertTrue(TabScreen.until(() -> chat.findViewById(R.id.cell_app_format_head_title) != null, 10000));
        // texts lists every shown, non-empty text under the chat's refresh view, in tree order.
        // subList(1, 3) skips the entry at index 0 and keeps the headline and the first item.
        assertEquals(Arrays.asList("户口迁入办理指南", "所需材料"),
                TabScreen.texts(chat.findViewById(R.id.cell_app_format_head_title).getRootView().findViewById(R.id.chat_refreshview))
                        .subList(1, 3));
        // For this message the foot layout holds exactly one child.
        assertEquals(1, ((LinearLayout) chat.findViewById(R.id.cell_app_format_foot_layout)).getChildCount());
    }

    /** A light app's page puts a notification in the status bar, with the app's icon. */
    @Test
    public void lightAppNotifies() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BingoTouchActivity.class)
                .putExtra("startUrl", "file:///android_asset/www/index.html").putExtra("appCode", "WATER");
        BingoTouchActivity app = Robolectric.buildActivity(BingoTouchActivity.class, intent).setup().get();
        // Calls the plug-in the way a page's cordova.exec would: service, action, callback id
        // "n1", then the JSON argument array. The array's second element is the text checked
        // below.
        app.appView.pluginManager.exec("NotificationPlugin", "notify", "n1", "[\"水费\",\"五月水费已出账\",false,0,\"\",{}]");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) expects this call's notification to be the first one posted. An empty list throws
        // here.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("五月水费已出账", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A null drawable here would mean the small icon did not resolve against this app.
        assertNotNull(shown.getSmallIcon().loadDrawable(app));
    }
}
