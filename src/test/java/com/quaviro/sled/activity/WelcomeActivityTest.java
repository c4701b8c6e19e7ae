/*
 * Drives the splash and main screens through three cases: where the splash routes after its
 * start-page delay, opening the main screen straight on the me tab, and an account without a
 * mobile number being sent to registration. Before each test the HTTP client, the stored login and
 * the saved access token are cleared, and after each test the user is logged out, so the tests
 * don't depend on run order. signIn is public and static and is shared with other test classes. It
 * logs in over HTTP, fetches the user on a worker thread and stores the login info. The location
 * helper reads the splash's private field by reflection.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.mine.EUserCenterFragment;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.authentication.LoginInfo;
import com.quaviro.sled.datasource.UserInfoDS;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.model.StartPageInfoModel;
import com.quaviro.sled.model.UserModel;
import com.quaviro.sled.presenter.impl.GetStartPageInfoPresenter;
import com.quaviro.sled.util.SharedPrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.FutureTask;

/** The start: the splash screen routes to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TabScreen.server();
    }

    @Before
    public void signedOut() {
        HttpRequestClient.logout();
        AuthManager.setLoginInfo(null);
        // The preferences outlive a test (one SharedPrefManager a process): no token of an earlier user.
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).saveAccessToken(null, 0);
    }

    /** The splash starts its location client once it has decided where to go. */
    private static LocationClient location(WelcomeActivity splash) {
        // Reads the private field locationClient by reflection, so renaming that field breaks
        // these tests when they run, not when they compile.
        return ReflectionHelpers.getField(splash, "locationClient");
    }

    @After
    public void signOut() {
        AuthManager.logout(false, false);
    }

    /** Signs in on the server and keeps the user as the login screen does. */
    public static void signIn(String account) throws Exception {
        assertTrue(HttpRequestClient.login(account, "Jmt@2024", false));
        // getUserInfo runs on its own thread and user.get() blocks until it returns; an exception
        // thrown there comes back as an ExecutionException and fails the caller.
        FutureTask<UserModel> user = new FutureTask<>(UserInfoDS::getUserInfo);
        new Thread(user).start();
        LoginInfo info = new LoginInfo();
        info.setUserId(user.get().getUserId());
        info.setLoginId(account);
        AuthManager.setLoginInfo(info);
    }

    @Test
    public void startReachesTheHomeTabAfterTheStartPageTime() throws Exception {
        // An earlier start stored the server's start pages.
        new GetStartPageInfoPresenter().invoke("STARTPAGE", 1);
        // The presenter fills StartPageInfoModel in the background. Waiting for a non-empty list
        // makes sure the splash finds the stored page, with its 3 s time, when it starts.
        assertTrue(TabScreen.idleUntil(() -> !StartPageInfoModel.getList().isEmpty(), 20000));
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(TabScreen.idleUntil(() -> location(splash).isStarted(), 20000));
        // The server's start page asks for 3 s (continueTime "3"), not the default 2 s.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Idling 2900 ms and then 100 ms brackets the delay: nothing is started at 2.9 s, and the
        // main screen is started once 3.0 s of looper time has passed. A 2 s delay would fail the
        // null check.
        main.idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        main.idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The server's areas are stored (the start-up sync may be storing them again), its province selected.
        assertTrue(TabScreen.idleUntil(() -> !AreaModel.getList().isEmpty(), 20000));
        assertEquals("示例省", Location.getSelectArea().getName());
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets 20 frames pass before the checked tab is read.
        TabScreen.frames(20);
        assertEquals(MainActivity.HOME_KEY, TabScreen.checkedTab(screen));
    }

    @Test
    public void goMeTabOpensTheMeTab() throws Exception {
        TabScreen.areasLoaded();
        signIn("zhangsan");
        MainActivity screen = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("goMeTab", true)).setup().get();
        TabScreen.frames(20);
        assertEquals(MainActivity.ME_KEY, TabScreen.checkedTab(screen));
        // The me tab shows the user's bound cards from the server: one.
        TextView cards = (TextView) TabScreen.tab(screen, EUserCenterFragment.class).findViewById(R.id.cardCount);
        // The count arrives after the tab is shown, so it is polled; contentEquals compares the
        // shown CharSequence without converting it first.
        assertTrue(TabScreen.until(() -> "1".contentEquals(cards.getText()), 10000));
    }

    @Test
    public void userWithoutMobileGetsRegistrationOverTheMainScreen() throws Exception {
        signIn("lisi");
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Both are started at once from a worker thread; the last started comes first: registration,
        // over the main screen.
        assertTrue(TabScreen.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null
                && JmtRegActivity.class.getName().equals(shadowOf(splash).peekNextStartedActivity().getComponent().getClassName()), 20000));
        // The first call returns the registration intent and the second the main screen, consuming
        // them in the order described above. The type extra must be 1, and the location client
        // must still be stopped on this route.
        Intent reg = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, reg.getIntExtra("type", 0));
        assertFalse(location(splash).isStarted());
    }
}
