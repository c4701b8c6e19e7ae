/*
 * Checks the work tab's category list for the default province and for a chosen city. Each test
 * waits for the area list, opens the main screen on the work tab and polls the fragment's list
 * until the categories arrive. The first test checks five categories with their descriptions, the
 * area label, and that the no-data tip is hidden. The second selects a city first, finds a
 * category row by its name, and expects a tap to start the web-app activity with that category's
 * first app.
 */
package com.quaviro.sled.activity.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.MainActivity;
import com.quaviro.sled.activity.TabScreen;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AppCategoryCachModel;
import com.quaviro.sled.model.AreaModel;

import bingo.touch.link.BingoTouchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WorkTabTest {

    @BeforeClass
    public static void server() throws Exception {
        TabScreen.server();
    }

    /** The work tab lists the affair categories the server has for the selected area. */
    @Test
    public void workTabShowsCategoriesOfTheArea() throws Exception {
        TabScreen.areasLoaded();
        View screen = TabScreen.tab(TabScreen.open(MainActivity.WORK_KEY), EHandleAffairsFragment.class);
        ListView list = (ListView) screen.findViewById(R.id.pull_refresh_list);
        assertTrue(TabScreen.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 10000));
        // Five adapter items give ten strings here: each row contributes its name followed by its
        // description line.
        assertEquals(Arrays.asList("户政业务", "户口迁移、居民身份证办理", "出入境业务", "护照、往来港澳通行证",
                "交管业务", "驾驶证、机动车、违法处理", "治安业务", "行业场所备案、大型活动许可", "更多服务", "账户、页面、工具与测试"), TabScreen.rows(list));
        assertEquals("示例省", ((TextView) screen.findViewById(R.id.area)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.no_data_tip).getVisibility());
    }

    /** A category of type 2 opens its first app, which the server gives for the category. */
    @Test
    public void typeTwoCategoryOpensItsFirstApp() throws Exception {
        TabScreen.areasLoaded();
        // The area picker keeps the tapped area as the selected one.
        Location.saveSelectArea(AreaModel.getListByCodeOrName("东城市").get(0).toJsonObject());
        View screen = TabScreen.tab(TabScreen.open(MainActivity.WORK_KEY), EHandleAffairsFragment.class);
        ListView list = (ListView) screen.findViewById(R.id.pull_refresh_list);
        assertTrue(TabScreen.until(() -> TabScreen.rows(list).contains("东城网上办"), 10000));
        // Walks positions until the item is an AppCategoryCachModel with the wanted name, skipping
        // headers and items of other types. The wait above has already seen that row, so the walk
        // stops on it.
        int at = 0;
        while (!(list.getItemAtPosition(at) instanceof AppCategoryCachModel
                && ((AppCategoryCachModel) list.getItemAtPosition(at)).getCategoryName().equals("东城网上办"))) at++;
        list.performItemClick(null, at, 0);
        // The app is started through the application rather than the activity, so the
        // application's shadow is polled for the intent.
        assertTrue(TabScreen.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BingoTouchActivity.class.getName(), app.getComponent().getClassName());
        assertEquals("东城网上办", app.getStringExtra("appName"));
        assertEquals("http://127.0.0.1:18080/apps/dc_online/index.html", app.getStringExtra("startUrl"));
    }
}
