/*
 * Drives the app's own screens under Robolectric to install, update and open a BingoTouch light
 * app, and to check a page's sign-on hand-off. installFromTheWorkTab taps the app in the work
 * tab's list and confirms the download dialog. It returns the file URL that the started
 * BingoTouchActivity was given, and page then reads that file to check its version text. Logins
 * and the version reload run on their own thread through FutureTask, and the test blocks on get().
 * Meanwhile TabScreen.until and idleUntil poll conditions against the main looper. listing and row
 * find the app's list and position by its app code.
 */
package bingo.touch.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.MyAffairActivity;
import com.quaviro.sled.activity.TabScreen;
import com.quaviro.sled.activity.affairs.HandleAffairsListActivity;
import com.quaviro.sled.app.AppVersionChecker;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.MyAffairModel;
import com.quaviro.sled.thread.LoginThread;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

/** Light apps as the user reaches them: a BingoTouch app from the work tab, a page's sign-on hand-off. */
@RunWith(RobolectricTestRunner.class)
public class BingoTouchAppTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, before any screen that talks to the server is built.
        TabScreen.server();
    }

    /** A tapped BingoTouch app is downloaded, unpacked and opened at its page. */
    @Test
    public void tappedBingoTouchAppInstallsAndOpens() throws Exception {
        // A first install lands in version folder 1, whose page carries the version-1 text.
        assertTrue(page(installFromTheWorkTab()).contains("版本 1.0"));
    }

    /**
     * Tapped in a my-affairs row, an installed BingoTouch app that the version list has newer is
     * updated to that version and opens its page.
     */
    @Test
    public void installedBingoTouchAppUpdatesToTheVersionListsVersion() throws Exception {
        // Leaves version 1 installed, so the later tap finds an older version and takes the update
        // path.
        installFromTheWorkTab();
        // The version checker's reload (at the app's start and every 10 minutes) now lists the installed app.
        FutureTask<Void> reload = new FutureTask<>(() -> AppVersionChecker.getInstance().load(), null);
        new Thread(reload).start();
        // get() blocks until load has finished, so the newer version is known before the affairs
        // list is opened.
        reload.get();
        FutureTask<Boolean> login = new FutureTask<>(() -> new LoginThread("zhangsan", "Jmt@2024").loadData());
        new Thread(login).start();
        assertTrue(login.get());
        // The me tab's 更多事务 opens the affairs in hand; the seeded row is among the done ones.
        MyAffairActivity affairs = Robolectric.buildActivity(MyAffairActivity.class, new Intent().putExtra("status", "0")).setup().get();
        ListView list = (ListView) affairs.findViewById(R.id.pull_refresh_list);
        // Waits up to 10 seconds for the adapter to hold more than one row.
        assertTrue(TabScreen.until(() -> list.getAdapter().getCount() > 1, 10000));
        ((RadioButton) affairs.findViewById(R.id.red_packet_sort_id)).setChecked(true);
        assertTrue(TabScreen.until(() -> TabScreen.rows(list).contains("办事助手"), 10000));
        int at = 0;
        while (!"办事助手".equals(((MyAffairModel) list.getAdapter().getItem(at)).getTitle())) at++;
        list.performItemClick(null, at, 0);
        // The update prompt is recognised by the start of its message, and its positive button
        // then accepts the update.
        assertTrue(TabScreen.until(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("更新"), 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] run = new Intent[1];
        // 20 seconds covers downloading and unpacking version 2 before the activity starts. The
        // one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals.
        assertTrue(TabScreen.until(() -> (run[0] = shadowOf(affairs).getNextStartedActivity()) != null, 20000));
        String page = run[0].getStringExtra("startUrl");
        // The URL is passed as the failure message. Both the version-2 folder and the version-2
        // page text must hold.
        assertTrue(page, page.endsWith("/apps/bt_guide/2/index.html") && page(page).contains("版本 2.0"));
    }

    /** Installs the work tab's BingoTouch app by its tap and the download prompt; the opened page's address. */
    private static String installFromTheWorkTab() throws Exception {
        TabScreen.areasLoaded();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HandleAffairsListActivity.class)
                .putExtra("appname", "更多服务").putExtra("parentCategoryId", "HA_MORE");
        HandleAffairsListActivity list = TabScreen.setUp(HandleAffairsListActivity.class, open);
        ViewPager pager = (ViewPager) list.findViewById(R.id.home_viewpager);
        ListView[] apps = new ListView[1];
        // Repeats until some ListView under the pager has an AppModel with code bt_guide.
        assertTrue(TabScreen.until(() -> (apps[0] = listing(pager, "bt_guide")) != null, 10000));
        // The position comes from row. No view or id is needed for the click, hence null and 0.
        apps[0].performItemClick(null, row(apps[0], "bt_guide"), 0);
        // Not on Wi-Fi: the download is confirmed first.
        assertTrue(TabScreen.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] run = new Intent[1];
        assertTrue(TabScreen.until(() -> (run[0] = shadowOf(list).getNextStartedActivity()) != null, 20000));
        assertEquals(BingoTouchActivity.class.getName(), run[0].getComponent().getClassName());
        String page = run[0].getStringExtra("startUrl");
        assertTrue(page, page.startsWith("file://") && page.endsWith("/apps/bt_guide/1/index.html"));
        return page;
    }

    /**
     * Reads the file a file: URL points to as UTF-8 text. new File(URI) accepts only file: URIs,
     * so other schemes throw.
     */
    private static String page(String url) throws Exception {
        return new String(Files.readAllBytes(new File(new URI(url)).toPath()), StandardCharsets.UTF_8);
    }

    /** The page's sign-on hand-off loads the return address with a login ticket (the load was made off the UI thread). */
    @Test
    public void signOnHandOffLoadsTheReturnUrlWithALoginTicket() throws Exception {
        // Signs in first, so that the hand-off below has a signed-in user to issue a ticket for.
        FutureTask<Boolean> login = new FutureTask<>(() -> new LoginThread("zhangsan", "Jmt@2024").loadData());
        new Thread(login).start();
        assertTrue(login.get());
        Application app = RuntimeEnvironment.getApplication();
        // setup() builds the page's appView, whose WebViewClient is taken below.
        BingoTouchActivity page = Robolectric.buildActivity(BingoTouchActivity.class, new Intent(app, BingoTouchActivity.class)
                .putExtra("startUrl", "file:///android_asset/www/index.html")).setup().get();
        String back = "http://127.0.0.1:18080/apps/hz_qianru/index.html";
        assertTrue(shadowOf(page.appView).getWebViewClient()
                .shouldOverrideUrlLoading(page.appView, "link://cgi-bin/authorize?returnUrl=" + URLEncoder.encode(back, "UTF-8")));
        // The ticket arrives later through the main looper, so idleUntil keeps idling it. The
        // loaded URL must be the return address followed by ?login_ticket=.
        assertTrue(TabScreen.idleUntil(() -> shadowOf(page.appView).getLastLoadedUrl().startsWith(back + "?login_ticket="), 10000));
    }

    /** The list under the view whose adapter holds the app of the code. */
    private static ListView listing(View v, String appCode) {
        // Depth first, children in order. A ListView counts only if its own adapter holds the
        // code; otherwise its children are searched too, since ListView is a ViewGroup. Returns
        // null when nothing matches.
        if (v instanceof ListView && row((ListView) v, appCode) >= 0) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = listing(((ViewGroup) v).getChildAt(i), appCode);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int row(ListView list, String appCode) {
        // A null adapter ends the loop at once and gives -1. Items that are not AppModel are
        // skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof AppModel && appCode.equals(((AppModel) item).getAppCode())) return i;
        }
        return -1;
    }
}
