/*
 * Checks that a light-app page calling updateCarInfo through the JMTPlugin bridge starts the
 * bound-cards screen, and that this screen lists the one bound car. The server is set up once for
 * the class. An account is signed in before each test and logged out after it, so the sign-in
 * state doesn't carry into other test classes in the same process. The test first runs a
 * CardThread to completion so the card types and cards are stored before the page exists. It then
 * drives the page, reads the started intent and builds the next screen from it, in that order.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import bingo.touch.link.BingoTouchActivity;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.thread.CardThread;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A light app's page asks for the car information (JMTPlugin.updateCarInfo): UpdateCarInfoReceiver opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCarInfoTest {

    @BeforeClass
    public static void server() throws Exception {
        TabScreen.server();
    }

    @Before
    public void signIn() throws Exception {
        TabScreen.signedIn("wangwu");
    }

    @After
    public void signOut() {
        AuthManager.logout(false, false);
    }

    /** wangwu's information is complete and a car is bound: the page's call opens the list of the user's cars. */
    @Test
    public void updateCarInfoFromALightAppOpensTheBoundCars() throws Exception {
        // The me tab's card load stores the card types and the user's cards.
        CardThread cards = new CardThread();
        cards.start();
        // join waits at most 10 s and doesn't fail if the thread is still running; in that case
        // the row-count wait further down is the check that fails.
        cards.join(10000);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BingoTouchActivity.class)
                .putExtra("startUrl", "file:///android_asset/www/index.html").putExtra("appCode", "CAR");
        BingoTouchActivity page = Robolectric.buildActivity(BingoTouchActivity.class, open).setup().get();

        // exec is called directly with callback id "car1" and an empty JSON argument array, with
        // no page script involved. The started activity is polled for up to 5 s rather than read
        // at once, so the start isn't assumed to happen before exec returns.
        page.appView.pluginManager.exec("JMTPlugin", "updateCarInfo", "car1", "[]");
        assertTrue(TabScreen.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 5000));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(JmtBindMoreCardActivity.class.getName(), opened.getComponent().getClassName());

        JmtBindMoreCardActivity screen = Robolectric.buildActivity(JmtBindMoreCardActivity.class, opened).setup().get();
        assertEquals("机动车行驶证", ((TextView) screen.findViewById(R.id.head_bar_title_view)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.pull_refresh_list);
        // The adapter is filled later, so its count is polled before the rows are read; a count of
        // 1 is the one bound car.
        assertTrue(TabScreen.until(() -> list.getAdapter().getCount() == 1, 5000));
        assertEquals(Arrays.asList("号牌号码", "删除"), TabScreen.rows(list));
    }
}
