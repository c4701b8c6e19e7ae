package com.quaviro.sled.activity.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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
        assertEquals(Arrays.asList("户政业务", "户口迁移、居民身份证办理", "出入境业务", "护照、往来港澳通行证",
                "交管业务", "驾驶证、机动车、违法处理", "治安业务", "行业场所备案、大型活动许可", "更多服务", "账户、页面、工具与测试"), TabScreen.rows(list));
        assertEquals("示例省", ((TextView) screen.findViewById(R.id.area)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.no_data_tip).getVisibility());
    }
}
