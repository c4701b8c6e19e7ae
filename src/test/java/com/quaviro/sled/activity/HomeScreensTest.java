/*
 * Opens the screens reachable from the home tab and the search through Robolectric. Each tested
 * click's started intent is fed to the next screen built, and what the screens show is checked
 * against the data served by the server that TabScreen.server() starts. areasLoaded() runs before
 * every test, so area data is present as after the app's start. Waits go through TabScreen.until
 * so server answers land while the test polls, and views are found by their visible text through
 * TabScreen.texts, views and rows.
 */
package com.quaviro.sled.activity;

import static com.quaviro.sled.activity.TabScreen.texts;
import static com.quaviro.sled.activity.TabScreen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivono.activity.JmtCityListActivity;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.home.AffairsGuideDetailsActivity;
import com.quaviro.sled.activity.home.PoliceMediaActivity;
import com.quaviro.sled.activity.mine.ShowListSearchActivity;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.sled.view.TemplateSpecialBtnLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import bingo.jmt.webview.BrowserActivity;
import bingo.touch.link.BingoTouchActivity;

/** The screens the home tab and the search open, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        // Starts the shared server once for the class.
        TabScreen.server();
    }

    /** The areas the start stores. */
    @Before
    public void areas() throws Exception {
        TabScreen.areasLoaded();
    }

    /** The search as the voice tab opens it with the words heard; waits for the server's groups. */
    private static JmtAppSearchListActivity search(String words) throws Exception {
        // The keywords go in the search.keywords extra, as the voice tab passes them.
        JmtAppSearchListActivity screen = Robolectric.buildActivity(JmtAppSearchListActivity.class,
                new Intent().putExtra("search.keywords", words)).setup().get();
        ViewGroup results = (ViewGroup) screen.findViewById(R.id.result_container);
        // The search counts as answered once the result container holds four children.
        assertTrue(until(() -> results.getChildCount() == 4, 10000));
        return screen;
    }

    /** The text view under the view with that text. */
    private static TextView text(View root, String text) {
        // Returns the first match in TabScreen.views order when several views share the text.
        for (View v : TabScreen.views(root)) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        }
        // Fails the test with the missing text rather than returning null.
        throw new AssertionError("no text " + text);
    }

    /** The row of the result group with that text. */
    private static View row(JmtAppSearchListActivity screen, String text) {
        // The clickable row is the text view's parent, which the tests click.
        return (View) text(screen.findViewById(R.id.result_container), text).getParent();
    }

    @Test
    public void voiceKeywordsSearchTheServersAppsAndNewsAndAreKeptInTheHistory() throws Exception {
        JmtAppSearchListActivity screen = search("东城");
        View results = screen.findViewById(R.id.result_container);
        // The first five texts are the apps header, two apps, the news header and one news item.
        assertEquals(java.util.Arrays.asList("应用", "东城网上办", "东城社区民警", "新闻", "东城市户政窗口周末延时服务"),
                texts(results).subList(0, 5));
        // The history panel is hidden while results show.
        assertEquals(View.GONE, screen.findViewById(R.id.search_history_layout).getVisibility());
        // The next search shows the words among the history.
        JmtAppSearchListActivity next = Robolectric.buildActivity(JmtAppSearchListActivity.class).setup().get();
        assertTrue(TabScreen.rows((ListView) next.findViewById(R.id.search_history_lv)).contains("东城"));
    }

    @Test
    public void wordsWithASpaceAreSentAndAnswered() throws Exception {
        JmtAppSearchListActivity screen = search("身份 证");
        // The server's answer: no app or news holds the words as typed.
        assertEquals(java.util.Arrays.asList("应用", "暂未找到相关数据", "新闻", "暂未找到相关数据"), texts(screen.findViewById(R.id.result_container)));
    }

    @Test
    public void anEmptySearchShowsNoSpinner() throws Exception {
        JmtAppSearchListActivity screen = Robolectric.buildActivity(JmtAppSearchListActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.search_key)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TabScreen.frames(20);
        // Either no dialog was ever created or the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFoundNewsItemOpensItsPageWithTheServersArticle() throws Exception {
        JmtAppSearchListActivity screen = search("交警");
        row(screen, "东城市交警发布五一假期出行提示").performClick();
        // The click only records the started intent; the test builds the screen from it.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(JmtWebActivity.class.getName(), page.getComponent().getClassName());

        JmtWebActivity web = Robolectric.buildActivity(JmtWebActivity.class, page).setup().get();
        TextView from = (TextView) web.findViewById(R.id.web_from);
        // The source line turns visible once the article has loaded from the server.
        assertTrue(until(() -> from.getVisibility() == View.VISIBLE, 10000));
        assertEquals("东城市公安局", from.getText().toString());
        assertEquals("东城市交警发布五一假期出行提示", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
    }

    @Test
    public void moreOfAGroupListsAllItsResults() throws Exception {
        JmtAppSearchListActivity screen = search("市");
        // Five of the seven news found are shown, with the link to all of them.
        text(screen.findViewById(R.id.result_container), "查看更多新闻").performClick();
        Intent more = shadowOf(screen).getNextStartedActivity();
        ShowListSearchActivity all = Robolectric.buildActivity(ShowListSearchActivity.class, more).setup().get();
        java.util.List<String> rows = TabScreen.rows((ListView) all.findViewById(R.id.show_sort_list));
        // All seven news items found, not just the five shown in the group.
        assertEquals(7, rows.size());
        assertTrue(rows.contains("西城市机动车检验站延长服务时间"));
    }

    @Test
    public void aFoundGuideOpensTheAffairsGuideFromTheServer() throws Exception {
        JmtAppSearchListActivity screen = search("身份证");
        row(screen, "居民身份证办理指南").performClick();
        Intent guide = shadowOf(screen).getNextStartedActivity();
        assertEquals(AffairsGuideDetailsActivity.class.getName(), guide.getComponent().getClassName());

        AffairsGuideDetailsActivity details = Robolectric.buildActivity(AffairsGuideDetailsActivity.class, guide).setup().get();
        TextView name = (TextView) details.findViewById(R.id.servicename);
        // A non-empty name marks the guide's load as done.
        assertTrue(until(() -> name.getText().length() > 0, 10000));
        assertEquals("居民身份证申领", name.getText().toString());
        assertEquals("户口簿\n本人近期照片", ((TextView) details.findViewById(R.id.materialList)).getText().toString());
        // The guide's online app (type 1) enables its button alone.
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_container_layout).getVisibility());
        assertTrue(details.findViewById(R.id.bid_id).isEnabled());
        assertFalse(details.findViewById(R.id.query_id).isEnabled());
        details.findViewById(R.id.bid_id).performClick();
        // The enabled bid_id button opens BingoTouchActivity.
        assertEquals(BingoTouchActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // The form's name opens its picture.
        details.findViewById(R.id.infoname).performClick();
        PhotoViewActivity form = Robolectric.buildActivity(PhotoViewActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals("申领登记表", ((TextView) form.findViewById(R.id.image_title)).getText().toString());
        ViewGroup pages = (ViewGroup) form.findViewById(R.id.image_view_vp);
        // The first page's image loads asynchronously, so the test waits for a drawable in it.
        assertTrue(until(() -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() != null, 10000));
    }

    @Test
    public void newsListShowsTheSelectedAreasPoliceNews() throws Exception {
        JmtNewsListActivity screen = Robolectric.buildActivity(JmtNewsListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.pull_refresh_list);
        // Waits for more than one row in the adapter before looking for the item.
        assertTrue(until(() -> list.getAdapter().getCount() > 1, 10000));
        assertTrue(TabScreen.rows(list).contains("全省公安机关推出十项便民服务措施"));
    }

    @Test
    public void policeMediaShowsTheMediaAppsOfItsCategory() throws Exception {
        JmtAppSearchListActivity screen = search("警媒");
        row(screen, "警媒链接").performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        PoliceMediaActivity media = Robolectric.buildActivity(PoliceMediaActivity.class, open).setup().get();
        GridView grid = (GridView) media.findViewById(R.id.listview);
        assertTrue(until(() -> grid.getAdapter() != null, 10000));
        // The category's two media apps, in the order the grid shows them.
        assertEquals(java.util.Arrays.asList("公安微博", "警务视频"), TabScreen.rows(grid));
        // A media app's page opens in the browser, under the app's name.
        grid.getAdapter().getView(0, null, grid).performClick();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(media).getNextStartedActivity()).setup().get();
        assertEquals("公安微博", browser.getTitle().toString());
        // The browser loads the app's page from the local server on port 18080.
        assertEquals("http://127.0.0.1:18080/apps/media_weibo/index.html", shadowOf((WebView) browser.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void pushWebPageShowsTheTitledPage() throws Exception {
        // The page URL is the police-tips base with an id query appended.
        String url = HttpRequestClient.WEB_POLICE_TIPS_DETAILS_URL + "id=t1";
        PushWebActivity page = Robolectric.buildActivity(PushWebActivity.class, new Intent()
                .putExtra(PushWebActivity.TITLE, "防诈骗提示").putExtra(PushWebActivity.URL, url)).setup().get();
        assertEquals("防诈骗提示", ((TextView) page.findViewById(R.id.title_center_text)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void cityPickerSelectsTheTappedArea() throws Exception {
        // The picker opens on the currently selected area.
        AreaModel current = Location.getSelectArea();
        Intent open = new Intent().putExtra("ISNEEDPROVINCE", true).putExtra("MODEL", current);
        JmtCityListActivity picker = Robolectric.buildActivity(JmtCityListActivity.class, open).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.cityList);
        // A search cleared again lists every area again.
        int all = list.getAdapter().getCount();
        EditText search = (EditText) picker.findViewById(R.id.city_search_edittext);
        search.setText(current.getName());
        search.setText("");
        assertEquals(all, list.getAdapter().getCount());
        AreaModel other = null;
        int at = 0;
        // Takes the first level-2 area with an id other than the current one; at records its row.
        for (int i = 0; i < list.getAdapter().getCount() && other == null; i++) {
            AreaModel a = (AreaModel) list.getAdapter().getItem(i);
            if (a.getAreaId() != null && "2".equals(a.getLevel()) && !a.getAreaId().equals(current.getAreaId())) { other = a; at = i; }
        }
        // Tapping that row must select it as the area and close the picker.
        list.getAdapter().getView(at, null, list).performClick();
        assertEquals(other.getAreaId(), Location.getSelectArea().getAreaId());
        assertTrue(picker.isFinishing());
    }

    /** A special-buttons topic, stored as the topic sync stores it, shows a button for each template item. */
    @Test
    public void specialButtonsTopicShowsItsButtons() {
        // The stored JSON has the topic template SPECIAL_BTN_LAYOUT and one template item titled
        // 社保查询, which must become a button.
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).saveTopicTemplate(
                "{\"topic\":{\"id\":\"T-1\",\"name\":\"便民专题\",\"height\":160,\"template\":\"SPECIAL_BTN_LAYOUT\"},"
                + "\"template\":{\"templateInfo\":{\"contentUrl\":\"\",\"pageCount\":1,\"picUrl\":\"\"},"
                + "\"templateList\":[{\"contentUrl\":\"index.html\",\"picUrl\":\"\",\"title\":\"社保查询\",\"code\":\"SB\",\"bgRed\":0,\"bgGreen\":90,\"bgBlue\":160,\"bgOpacity\":200}]}}");
        // A bare activity hosts the layout, so only TemplateSpecialBtnLayout builds the buttons
        // from the stored topic.
        android.app.Activity home = Robolectric.setupActivity(android.app.Activity.class);
        home.setContentView(new TemplateSpecialBtnLayout(home));
        assertTrue(texts(home.getWindow().getDecorView()).contains("社保查询"));
    }
}
