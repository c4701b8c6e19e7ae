/*
 * Calls HttpRequestPlugin's ajax action inside a BingoTouchActivity built by Robolectric, the way
 * a page script reaches it through the plugin manager. The reply is read back from the JavaScript
 * URL the web view was last asked to load. The server is started once for the whole class. One
 * test loads the areas first and the other signs in first, because the plugin's requests depend on
 * that stored state.
 */
package com.quaviro.touch.plugins;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import bingo.touch.link.BingoTouchActivity;

import com.quaviro.sled.activity.TabScreen;
import com.quaviro.sled.thread.AreaThread;
import com.quaviro.sled.thread.LoginThread;
import com.quaviro.sled.util.SharedPrefManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;

/** A light app's page makes its HTTP requests through the app. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestPluginTest {

    @BeforeClass
    public static void server() throws Exception {
        // Unlike WelcomeMDTest.startServer, this call does not retry on a BindException.
        standin.StandInServer.start();
    }

    @Test
    public void ajaxAnswersTheServersReply() throws Exception {
        // The areas as the start stores them (the request's headers name the selected one).
        AreaThread areas = new AreaThread();
        // AreaThread is run on its own thread and joined for up to 10 s, so the areas are stored
        // before the activity starts.
        areas.start();
        areas.join(10000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BingoTouchActivity.class)
                .putExtra("startUrl", "file:///android_asset/www/index.html");
        BingoTouchActivity app = Robolectric.buildActivity(BingoTouchActivity.class, intent).setup().get();
        // exec receives the action's arguments as a single JSON array string. "get1" is the
        // callback id that the reply must carry.
        app.appView.pluginManager.exec("HttpRequestPlugin", "ajax", "get1",
                "[\"http://127.0.0.1:18080/jmt/area/getArea\",{\"parentCode\":\"340000\",\"level\":\"2\"},\"GET\",true,\"application/json\",{},5000]");
        String answer = answer(app, "get1");
        // The reply calls cordova.callbackFromNative with the callback id, success true, Cordova
        // status 1 (OK), and the HTTP result, whose code is 200.
        assertTrue(answer, answer.startsWith("javascript:cordova.callbackFromNative(\"get1\",true,1,[{\"code\":200,"));
        assertTrue(answer, answer.contains("东城市"));
    }

    /** Signed in, the page's ajax to the app's API carries the user's token and answers the user. */
    @Test
    public void signedInAjaxAnswersTheUser() throws Exception {
        TabScreen.areasLoaded();
        // LoginThread.loadData runs on a plain thread through a FutureTask, and get() blocks until
        // it returns true or false. This way the token is saved before the activity reads it.
        FutureTask<Boolean> login = new FutureTask<>(() -> new LoginThread("zhangsan", "Jmt@2024").loadData());
        new Thread(login).start();
        assertTrue(login.get());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BingoTouchActivity.class)
                .putExtra("startUrl", "file:///android_asset/www/index.html")
                .putExtra("accessToken", SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).getAccessToken().token);
        BingoTouchActivity app = Robolectric.buildActivity(BingoTouchActivity.class, intent).setup().get();
        app.appView.pluginManager.exec("HttpRequestPlugin", "ajax", "me1",
                "[\"http://127.0.0.1:18080/jmt/user/user\",{},\"GET\",true,\"application/json\",{},5000]");
        String answer = answer(app, "me1");
        assertTrue(answer, answer.startsWith("javascript:cordova.callbackFromNative(\"me1\",true,1,[{\"code\":200,"));
        assertTrue(answer, answer.contains("u-zhangsan"));
    }

    /** The answer's script of the call, taken before the wake-up script that follows it. */
    private static String answer(BingoTouchActivity app, String callbackId) throws InterruptedException {
        // The main looper is stepped one task at a time for up to 10 s, and the last loaded URL is
        // read after each task. The loop stops as soon as that URL holds the callback id, before a
        // later script can replace it. While the looper is idle, the loop sleeps 20 ms so that
        // work posted from the request's thread can arrive. At the deadline it returns whatever
        // URL it saw last.
        String answer = null;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);
            else shadowOf(Looper.getMainLooper()).runOneTask();
            answer = shadowOf(app.appView).getLastLoadedUrl();
            if (answer.contains(callbackId)) break;
        }
        return answer;
    }
}
