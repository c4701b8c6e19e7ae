/*
 * Opens the main screen on the interaction tab and checks what the area's data fills in: the news
 * banner, three news entries, the two interaction apps, and the hidden new-item tip. One poll
 * waits for both the news layout and the app list, since each is filled separately.
 */
package com.quaviro.sled.activity.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.MainActivity;
import com.quaviro.sled.activity.TabScreen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InteractionTabTest {

    @BeforeClass
    public static void server() throws Exception {
        TabScreen.server();
    }

    /** The interaction tab shows the area's police news (banner and list) and its interaction apps. */
    @Test
    public void interactionTabShowsNewsAndApps() throws Exception {
        TabScreen.areasLoaded();
        View screen = TabScreen.tab(TabScreen.open(MainActivity.INTERACTION_KEY), EInteractionConsultFragment.class);
        LinearLayout news = (LinearLayout) screen.findViewById(R.id.news_list);
        ListView apps = (ListView) screen.findViewById(R.id.listView);
        // news_list is a plain LinearLayout, so its children are counted rather than adapter
        // items. Three children give the nine texts below: a title, a source and a date each.
        assertTrue(TabScreen.until(() -> news.getChildCount() == 3 && apps.getAdapter() != null && apps.getAdapter().getCount() == 2, 10000));
        assertEquals("示例省警方资讯", ((TextView) screen.findViewById(R.id.title_content)).getText().toString());
        // The banner shows the first news entry's title.
        assertEquals("全省公安机关推出十项便民服务措施", ((TextView) screen.findViewById(R.id.loop_view_desc)).getText().toString());
        assertEquals(Arrays.asList("全省公安机关推出十项便民服务措施", "来源：省公安厅", "2024-05-08",
                "防范电信网络诈骗提示", "来源：省公安厅", "2024-05-06",
                "居民身份证异地受理范围扩大", "来源：省公安厅", "2024-05-03"), TabScreen.texts(news));
        assertEquals(Arrays.asList("在线咨询", "举报投诉"), TabScreen.rows(apps));
        assertEquals(View.GONE, screen.findViewById(R.id.new_tip).getVisibility());
    }
}
