/*
 * Follows a work-tab category into its app-list screen and then into an app. Both tests open the
 * main screen on the work tab, wait for the category list and tap a row. They then build the
 * started HandleAffairsListActivity from the captured intent, wait for its pager to hold a list,
 * and tap the first app. The first test has no account signed in and expects the app's start URL
 * and menu extra. The second signs in through WelcomeActivityTest.signIn and expects the grades
 * screen to be started instead of the app.
 */
package com.quaviro.sled.activity.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.MainActivity;
import com.quaviro.sled.activity.TabScreen;
import com.quaviro.sled.activity.WelcomeActivityTest;
import com.quaviro.sled.activity.login.RealNameGradesActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WorkScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        TabScreen.server();
    }

    /** Tapping a category of the work tab lists its apps, one tab per sub-category. */
    @Test
    public void categoryTapListsItsAppsBySubCategory() throws Exception {
        TabScreen.areasLoaded();
        MainActivity main = TabScreen.open(MainActivity.WORK_KEY);
        ListView categories = (ListView) TabScreen.tab(main, EHandleAffairsFragment.class).findViewById(R.id.pull_refresh_list);
        assertTrue(TabScreen.until(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 5, 10000));
        // performItemClick positions count header views, so adding getHeaderViewsCount() taps the
        // first category rather than a header; the view passed is null and the id 0.
        categories.performItemClick(null, categories.getHeaderViewsCount(), 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HandleAffairsListActivity.class.getName(), opened.getComponent().getClassName());

        // The tabs' refresh headers scroll on the main looper's clock: let them end before it idles.
        assertTrue(TabScreen.until(() -> shadowOf(Looper.getMainLooper()).isIdle(), 10000));
        HandleAffairsListActivity list = TabScreen.setUp(HandleAffairsListActivity.class, opened);
        ViewPager pager = (ViewPager) list.findViewById(R.id.home_viewpager);
        // The pager's adapter is set later, hence the null check; two pages match the two
        // sub-category tabs checked below.
        assertTrue(TabScreen.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 10000));
        assertEquals("户政业务", ((TextView) list.findViewById(R.id.title_center_text)).getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tab_layout).getVisibility());
        assertEquals(Arrays.asList("户口办理", "身份证办理"), TabScreen.texts(list.findViewById(R.id.home_tabs)));
        // The page's list view only exists once the pager has created its first page, so it is
        // polled for before it is cast and read.
        assertTrue(TabScreen.until(() -> pager.findViewById(R.id.pull_refresh_list) != null, 5000));
        ListView apps = (ListView) pager.findViewById(R.id.pull_refresh_list);
        assertEquals(Arrays.asList("户口迁入"), TabScreen.rows(apps));
        // Tapping an app opens it, with the app menu of the affairs list.
        apps.performItemClick(null, 0, 0);
        Intent app = shadowOf(list).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18080/apps/hz_qianru/index.html", app.getStringExtra("startUrl"));
        assertEquals(1, app.getIntExtra("actionSheetType", 0));
    }

    /** An app above the signed-in user's real-name rank opens the grades screen, not the app. */
    @Test
    public void appAboveTheUsersRankOpensTheGradesScreen() throws Exception {
        TabScreen.areasLoaded();
        WelcomeActivityTest.signIn("zhangsan");
        MainActivity main = TabScreen.open(MainActivity.WORK_KEY);
        ListView categories = (ListView) TabScreen.tab(main, EHandleAffairsFragment.class).findViewById(R.id.pull_refresh_list);
        assertTrue(TabScreen.until(() -> TabScreen.rows(categories).contains("治安业务"), 10000));
        // Header count plus 3 taps the fourth category, the one the rows were waited for; the
        // intent's appname is then checked against the same name.
        categories.performItemClick(null, categories.getHeaderViewsCount() + 3, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("治安业务", opened.getStringExtra("appname"));

        assertTrue(TabScreen.until(() -> shadowOf(Looper.getMainLooper()).isIdle(), 10000));
        HandleAffairsListActivity list = TabScreen.setUp(HandleAffairsListActivity.class, opened);
        ViewPager pager = (ViewPager) list.findViewById(R.id.home_viewpager);
        assertTrue(TabScreen.until(() -> pager.findViewById(R.id.pull_refresh_list) != null, 10000));
        ListView apps = (ListView) pager.findViewById(R.id.pull_refresh_list);
        assertEquals(Arrays.asList("大型活动许可", "警情提示", "政策解读", "证件办理指南", "公安新媒体"), TabScreen.rows(apps));
        // Position 0 is tapped with no header offset, and the next started activity must be the
        // grades screen rather than the app.
        apps.performItemClick(null, 0, 0);
        assertEquals(RealNameGradesActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
