/*
 * Walks from the work tab's category list, through a sub-category's tab, to one app's row, and
 * starts the screen that row opens. It then checks what each screen shows, loads or sends to the
 * server. entry performs the walk and returns the started intent. open checks that the intent
 * targets the expected class, waits for the main looper to drain, and then builds the activity.
 * rows and toastShown read list texts and toasts. Some tests sign in; signOut runs after every
 * test so that login state does not carry into the next one.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.affairs.EHandleAffairsActivity;
import com.quaviro.sled.activity.affairs.EHandleAffairsFragment;
import com.quaviro.sled.activity.affairs.HandleAffairsListActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppConfigModel;
import com.quaviro.sled.presenter.impl.AppConfigPresenter;
import com.quaviro.test.BtTestActivity;
import com.quaviro.test.IdentityActivity;
import com.quaviro.test.TestActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The screens the work tab's 更多服务 entries open (pages, tools, the test screens), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MoreServicesTest {

    @BeforeClass
    public static void server() throws Exception {
        TabScreen.server();
    }

    @After
    public void signOut() {
        // Logs out only when a test signed in, with both logout flags off.
        if (AuthManager.isLogin()) AuthManager.logout(false, false);
    }

    /** Work tab, 更多服务, the sub-category's tab, the app's row: the screen the app's entry starts. */
    static Intent entry(String tab, String app) throws Exception {
        // Areas must be stored and one selected before the main screen loads; areasLoaded asserts
        // that a selected area exists.
        TabScreen.areasLoaded();
        MainActivity main = TabScreen.open(MainActivity.WORK_KEY);
        ListView categories = (ListView) TabScreen.tab(main, EHandleAffairsFragment.class).findViewById(R.id.pull_refresh_list);
        // The category list loads in the background. The walk waits for a count of exactly five,
        // because it taps the fifth entry.
        assertTrue(TabScreen.until(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 5, 10000));
        // performItemClick positions count header rows, so the fifth item sits at header count +
        // 4. With one header that is position 5.
        categories.performItemClick(null, categories.getHeaderViewsCount() + 4, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The tapped category must be the one whose id is HA_MORE.
        assertEquals("HA_MORE", opened.getStringExtra("parentCategoryId"));
        // Drains the main screen's pending posts, such as refresh-header scrolls, so they do not
        // run on into the list screen's setup.
        assertTrue(TabScreen.until(() -> shadowOf(Looper.getMainLooper()).isIdle(), 10000));

        // setUp moves the clock during setup, so that the list's self-reposting scrolls can
        // finish.
        HandleAffairsListActivity list = TabScreen.setUp(HandleAffairsListActivity.class, opened);
        ViewPager pager = (ViewPager) list.findViewById(R.id.home_viewpager);
        assertTrue(TabScreen.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1, 10000));
        // The page index is the tab text's position among the tab bar's shown texts.
        pager.setCurrentItem(TabScreen.texts(list.findViewById(R.id.home_tabs)).indexOf(tab));
        // These are one-element arrays so that the lambda below can hand back the list it found
        // and the row, because captured locals must be effectively final.
        ListView[] apps = new ListView[1];
        int[] row = new int[1];
        assertTrue(TabScreen.until(() -> {
            // views(pager) covers every page the pager has built, not only the current one. The
            // search repeats until a page's rows contain the app, or until 10 s pass.
            for (View v : TabScreen.views(pager)) {
                if (!(v instanceof ListView)) continue;
                // The index counts texts, not rows. It equals the app's row position only while
                // every earlier row shows exactly one text and the list has no header.
                row[0] = rows((ListView) v).indexOf(app);
                if (row[0] >= 0) apps[0] = (ListView) v;
                if (row[0] >= 0) return true;
            }
            return false;
        }, 10000));
        apps[0].performItemClick(null, row[0], 0);
        // The app's row starts an activity, so the next started intent is the screen the caller
        // will open.
        return shadowOf(list).getNextStartedActivity();
    }

    /** The texts of the list's own rows (no header or footer). */
    static List<String> rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwraps the header/footer adapter so that only the list's own items are read; a list
        // without headers keeps its plain adapter.
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        // A null adapter yields an empty list rather than an exception.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            for (View v : TabScreen.views(a.getView(i, null, list))) {
                // Each row is built fresh with a null convertView, and it adds every visible,
                // non-empty text it holds. A row with a question and a date therefore adds two
                // entries, as in the consult list's expected values.
                if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    static <T extends android.app.Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        // Fails if the entry started a different screen from the one expected. An intent without a
        // component throws a NullPointerException here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The lists' refresh headers scroll on the main looper's clock: let them end before it idles.
        assertTrue(TabScreen.until(() -> shadowOf(Looper.getMainLooper()).isIdle(), 10000));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The latest toast has the text (a DurationToast shows it in its own view). */
    static boolean toastShown(String text) throws InterruptedException {
        // Polls for up to 10 s. A toast with its own view is read from that view's R.id.text. A
        // toast without one, or no toast yet, is read from ShadowToast's latest text.
        return TabScreen.until(() -> {
            Toast t = ShadowToast.getLatestToast();
            View v = t == null ? null : t.getView();
            return text.equals(v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v.findViewById(R.id.text)).getText().toString());
        }, 10000);
    }

    @Test
    public void aboutPageShowsThePageItsConfigNames() throws Exception {
        // The start's config sync stores the server's configs.
        new AppConfigPresenter().invoke("APPCONFIG", 1);
        // The about screen reads this config, so the background sync must have stored it before
        // the screen opens.
        assertTrue(TabScreen.until(() -> AppConfigModel.getConfigByCode("ABOUT_JMT_URL") != null, 10000));
        AboutActivity about = open(AboutActivity.class, entry("页面", "关于我们"));
        WebView page = (WebView) about.findViewById(R.id.about_webView);
        // The loaded URL is the value of the ABOUT_JMT_URL config that the server supplied.
        assertEquals("http://127.0.0.1:18080/portal/about/index.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void consultListShowsAnsweredOpenConsultsNewestFirst() throws Exception {
        JmtConsultMoreActivity screen = open(JmtConsultMoreActivity.class, entry("页面", "咨询列表"));
        ListView list = (ListView) screen.findViewById(R.id.pull_refresh_list);
        // The rows are complete only once the loading view is gone.
        assertTrue(TabScreen.until(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE, 10000));
        // Each row adds its question and then its date, and the dates run from latest to earliest.
        assertEquals(Arrays.asList("新生儿落户可以网上办理吗？", "2024-03-06", "身份证丢失后补领需要哪些材料？", "2024-03-03",
                "居住证到期后如何续签？", "2024-03-01"), rows(list));
        // A row opens the consultation's page, its question and reply.
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).performClick();
        // The row starts the page from the application context, so the intent is read from the
        // application's shadow. Its startUrl is then fetched over HTTP.
        String page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("startUrl");
        try (java.io.InputStream in = new java.net.URL(page).openStream()) {
            String html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            // Passing the HTML as the message prints the whole page if either text is missing.
            assertTrue(html, html.contains("新生儿落户可以网上办理吗？") && html.contains("新生儿出生一个月内可通过网上办事大厅申报落户。"));
        }
    }

    @Test
    public void affairsScreenListsTheAffairCategories() throws Exception {
        EHandleAffairsActivity screen = open(EHandleAffairsActivity.class, entry("页面", "办事分类"));
        ListView list = (ListView) screen.findViewById(R.id.pull_refresh_list);
        // Waits until the adapter, as set on the list, reports five entries.
        assertTrue(TabScreen.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 10000));
        // TabScreen.rows reads the adapter as set, header positions included, unlike this class's
        // rows.
        assertTrue(TabScreen.rows(list).contains("户政业务"));
    }

    @Test
    public void opinionIsSentAndAnEmptyOneIsRefused() throws Exception {
        // Sending an opinion needs a signed-in user; signOut undoes this after the test.
        WelcomeActivityTest.signIn("zhangsan");
        OpinionActivity screen = open(OpinionActivity.class, entry("工具", "意见"));
        EditText text = (EditText) screen.findViewById(R.id.opinion_editText);
        // A whitespace-only opinion counts as empty and is refused with a toast.
        text.setText("  ");
        screen.findViewById(R.id.submitBut).performClick();
        assertTrue(toastShown("请输入您的意见"));

        text.setText("希望增加夜间办理");
        screen.findViewById(R.id.submitBut).performClick();
        assertTrue(toastShown("提交成功"));
        // A successful send clears the input field.
        assertEquals("", text.getText().toString());
        // Reads the stored opinions back through the app's HTTP client. The saved record carries
        // an empty title and the sent content.
        String kept = MeScreensTest.background(() -> HttpRequestClient.doWebRequest("opinion/getOpinionList?pageSize=20&lastTime=0"));
        assertTrue(kept, kept.contains("\"title\":\"\",\"content\":\"希望增加夜间办理\""));
    }

    @Test
    public void qrCodeScreenShowsTheDownloadAddressAsQrCode() throws Exception {
        QRScanActivity screen = open(QRScanActivity.class, entry("工具", "下载二维码"));
        ImageView code = (ImageView) screen.findViewById(R.id.image_view);
        // The code image is set after a background step, and by then the loading view is hidden.
        assertTrue(TabScreen.until(() -> code.getDrawable() != null, 10000));
        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
        Bitmap bmp = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        // Decodes the bitmap's pixels with ZXing's QR reader, so the check is on the encoded text,
        // not on the image bytes.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels)))).getText();
        assertEquals("http://127.0.0.1:18080/portal/download/", read);
    }

    @Test
    public void testScreensGetIdentityTokensAndCallThePagesScript() throws Exception {
        WelcomeActivityTest.signIn("zhangsan");
        // The test screens sit under their own tab in the same walk.
        TestActivity test = open(TestActivity.class, entry("测试", "测试页"));
        test.findViewById(R.id.bt_go_2_identity).performClick();
        IdentityActivity identity = open(IdentityActivity.class, shadowOf(test).getNextStartedActivity());
        TextView result = (TextView) identity.findViewById(R.id.tv_m_act_identity_p_result);
        TextView refresh = (TextView) identity.findViewById(R.id.tv_m_act_identity_p_refresh_result);
        // Without a token the platform refuses the certification token.
        identity.findViewById(R.id.bt_m_act_identity_p_get_cert_token).performClick();
        // This is the first call, made before any token exists, so the error text must appear.
        assertTrue(TabScreen.until(() -> refresh.getText().toString().contains("invalid access_token"), 10000));
        // The order matters: get a token, refresh it, and only then does the certification-token
        // call show cert_token.
        identity.findViewById(R.id.bt_m_act_identity_p_get_token).performClick();
        assertTrue(TabScreen.until(() -> result.getText().toString().contains("\"access_token\""), 10000));
        identity.findViewById(R.id.bt_m_act_identity_p_refresh_token).performClick();
        assertTrue(TabScreen.until(() -> refresh.getText().toString().contains("\"access_token\""), 10000));
        identity.findViewById(R.id.bt_m_act_identity_p_get_cert_token).performClick();
        assertTrue(TabScreen.until(() -> refresh.getText().toString().contains("\"cert_token\""), 10000));
        // As on a device, an intent that no installed app takes is refused.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, starting an intent that nothing resolves fails, and the
        // screen answers with a toast.
        identity.findViewById(R.id.bt_m_act_identity_p_get_identity_certify_result).performClick();
        // The expected text keeps the spaces between characters exactly as the screen shows them.
        assertTrue(toastShown(" 您 尚 未 安 装 \" 微 警 认 证 \" 应 用 "));

        test.findViewById(R.id.bt_test_js).performClick();
        BtTestActivity js = open(BtTestActivity.class, shadowOf(test).getNextStartedActivity());
        // The screen loads a bundled asset page into its web view.
        assertEquals("file:///android_asset/javascript.html", shadowOf(js.appView).getLastLoadedUrl());
        // The header's right button makes the web view load a javascript: URL. The shadow records
        // that URL as the last one loaded.
        js.headerRightBtn.performClick();
        assertTrue(TabScreen.until(() -> "javascript:callJS()".equals(shadowOf(js.appView).getLastLoadedUrl()), 10000));
    }
}
