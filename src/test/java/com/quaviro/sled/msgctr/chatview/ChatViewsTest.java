package com.quaviro.sled.msgctr.chatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.MessageChatActivity;
import com.quaviro.sled.activity.TabScreen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChatViewsTest {

    @BeforeClass
    public static void server() throws Exception {
        TabScreen.server();
    }

    /** A conversation's picture-and-items message shows its headline over its items. */
    @Test
    public void formatMessageShowsHeadlineAndItems() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageChatActivity.class)
                .putExtra("talkWithId", "svc-guide").putExtra("talkWithName", "办事指南").putExtra("talkWithType", 5);
        MessageChatActivity chat = Robolectric.buildActivity(MessageChatActivity.class, open).setup().get();
        assertTrue(TabScreen.until(() -> chat.findViewById(R.id.cell_app_format_head_title) != null, 10000));
        assertEquals(Arrays.asList("户口迁入办理指南", "所需材料"),
                TabScreen.texts(chat.findViewById(R.id.cell_app_format_head_title).getRootView().findViewById(R.id.chat_refreshview))
                        .subList(1, 3));
        assertEquals(1, ((LinearLayout) chat.findViewById(R.id.cell_app_format_foot_layout)).getChildCount());
    }
}
