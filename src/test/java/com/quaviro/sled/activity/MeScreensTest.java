package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.datasource.MyAffairDS;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.util.SharedPrefManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.FutureTask;

/** The screens the me tab opens, against the stand-in server, signed in as zhangsan. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        TabScreen.server();
    }

    @Before
    public void signIn() throws Exception {
        HttpRequestClient.logout();
        AuthManager.setLoginInfo(null);
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).saveAccessToken(null, 0);
        WelcomeActivityTest.signIn("zhangsan");
    }

    @After
    public void signOut() {
        AuthManager.logout(false, false);
    }

    /** Runs the call on a worker thread, as the app's threads do (no network on the main thread). */
    static <T> T background(java.util.concurrent.Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        return task.get();
    }

    @Test
    public void myAffairsListsAffairsByStatusAndReadingOneMarksItRead() throws Exception {
        MyAffairActivity screen = Robolectric.buildActivity(MyAffairActivity.class,
                new Intent().putExtra("status", "0")).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.pull_refresh_list);
        assertTrue(TabScreen.until(() -> list.getAdapter().getCount() == 3, 10000));
        assertEquals(Arrays.asList("户口迁移", "办理中", "待补充材料", "2024-03-04",
                "居住证申领", "办理中", "材料已受理", "2024-03-01"), TabScreen.rows(list).subList(0, 8));

        ((RadioButton) screen.findViewById(R.id.red_packet_sort_id)).setChecked(true);
        assertTrue(TabScreen.until(() -> TabScreen.rows(list).contains("出入境证件办理"), 10000));
        assertEquals(Arrays.asList("出入境证件办理", "已完成", "已办结", "2024-02-20",
                "机动车年检预约", "已完成", "已办结", "2024-01-15"), TabScreen.rows(list).subList(0, 8));

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(TabScreen.until(() -> unreadDone() == 0, 10000));
    }

    /** The server's count of unread done affairs of the signed-in user. */
    private static int unreadDone() {
        try {
            JSONObject counts = new JSONObject(background(MyAffairDS::getMyAffairStatusNum));
            return counts.getJSONArray("data").getJSONObject(1).getInt("num");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
