package com.quaviro.sled.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.MainActivity;
import com.quaviro.sled.activity.TabScreen;
import com.quaviro.sled.view.PtrClassicRefreshLayout;

import org.apache.cordova.CordovaWebView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The home tab shows its first content from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EHomePageFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        TabScreen.server();
    }

    private static String cellTitle(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void homeTabShowsTopicAffairsNewsAndColumns() throws Exception {
        TabScreen.areasLoaded();
        View host = TabScreen.tab(TabScreen.open(MainActivity.HOME_KEY), EHomePageFragment.class);
        View topic = host.findViewById(R.id.topicFragment);
        final CordovaWebView page = (CordovaWebView) topic.findViewById(R.id.tutorialView);
        final GridView affairs = (GridView) host.findViewById(R.id.homeHandleAffairsFragment).findViewById(R.id.listview);
        final GridView columns = (GridView) host.findViewById(R.id.columnFragment).findViewById(R.id.listview);
        View news = host.findViewById(R.id.eHotNewsFragment);
        final TextView newsTitle = (TextView) news.findViewById(R.id.hot_news_loopView).findViewById(R.id.loop_view_desc);
        final PtrClassicRefreshLayout refresh = (PtrClassicRefreshLayout) host.findViewById(R.id.index_pull_refresh_scrollview);

        assertEquals("示例省", ((TextView) host.findViewById(R.id.province_text_view)).getText().toString());
        final View pageContainer = topic.findViewById(R.id.webViewContainer);
        assertTrue(TabScreen.until(() -> {
            // Pages load as on a device: once the page (unpacked in the background) is given to the
            // web view, its client hears that it has loaded.
            String loaded = shadowOf(page).getLastLoadedUrl();
            if (loaded != null && pageContainer.getVisibility() != View.VISIBLE) {
                shadowOf(page).getWebViewClient().onPageFinished(page, loaded);
            }
            return pageContainer.getVisibility() == View.VISIBLE && affairs.getAdapter() != null
                && columns.getAdapter() != null && newsTitle.getText().length() > 0 && !refresh.isRefreshing();
        }, 20000));

        // The topic: the server's ZIP topic page, unpacked and shown in the Cordova web view.
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://") && url.endsWith("/apps/TOPIC-HOME/1/index.html"));
        String html = new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("便民服务专题"));
        assertTrue(pageContainer.getHeight() > 0);

        // The province's four affairs categories.
        assertEquals(5, affairs.getAdapter().getCount());
        assertEquals("户政业务", cellTitle(affairs, 0));
        assertEquals("治安业务", cellTitle(affairs, 3));

        // Its hot news under the area's title, the first one shown.
        assertEquals("示例省警方资讯", ((TextView) news.findViewById(R.id.title_content)).getText().toString());
        assertEquals("全省公安机关推出十项便民服务措施", newsTitle.getText().toString());
        assertEquals(View.GONE, news.findViewById(R.id.loading).getVisibility());

        // Its four column apps: three and the "more" cell.
        assertEquals(4, columns.getAdapter().getCount());
        assertEquals("网上报警", cellTitle(columns, 0));
    }
}
