package com.quaviro.touch.plugins;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import bingo.touch.link.BingoTouchActivity;

import com.quaviro.sled.thread.AreaThread;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A light app's page makes its HTTP requests through the app. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestPluginTest {

    @BeforeClass
    public static void server() throws Exception {
        standin.StandInServer.start();
    }

    @Test
    public void ajaxAnswersTheServersReply() throws Exception {
        // The areas as the start stores them (the request's headers name the selected one).
        AreaThread areas = new AreaThread();
        areas.start();
        areas.join(10000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BingoTouchActivity.class)
                .putExtra("startUrl", "file:///android_asset/www/index.html");
        BingoTouchActivity app = Robolectric.buildActivity(BingoTouchActivity.class, intent).setup().get();
        app.appView.pluginManager.exec("HttpRequestPlugin", "ajax", "get1",
                "[\"http://127.0.0.1:18080/jmt/area/getArea\",{\"parentCode\":\"340000\",\"level\":\"2\"},\"GET\",true,\"application/json\",{},5000]");
        String answer = null;
        long end = System.currentTimeMillis() + 10000;
        // The answer's script, taken before the wake-up script that follows it.
        while (System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);
            else shadowOf(Looper.getMainLooper()).runOneTask();
            answer = shadowOf(app.appView).getLastLoadedUrl();
            if (answer.contains("get1")) break;
        }
        assertTrue(answer, answer.startsWith("javascript:cordova.callbackFromNative(\"get1\",true,1,[{\"code\":200,"));
        assertTrue(answer, answer.contains("东城市"));
    }
}
