/*
 * Opens a light app and sends JMTPlugin calls through its plug-in manager, as the page's script
 * would. It then checks the answer the page receives as a cordova.callbackFromNative URL. pay
 * returns the intent the plug-in starts, and the test builds that intent into WXPayActivity or
 * AliPayActivity. pageAnswer reads the web view's last loaded URL, which is where each answer
 * lands. The Alipay test also reads the payment records the server keeps in PayRoutes.SAVED.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import bingo.touch.link.BingoTouchActivity;

import com.quaviro.ewtplat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPairGenerator;
import java.util.Map;

import standin.PayRoutes;

/** A light app's page calls JMTPlugin: the pay screens answer the waiting page, and so does the plug-in itself. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server directly, without TabScreen.server's retry on a busy port.
        standin.StandInServer.start();
    }

    private static BingoTouchActivity lightApp() {
        // Every test opens the same WATER light app; the pay screens store and record that code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BingoTouchActivity.class)
                .putExtra("startUrl", "file:///android_asset/www/index.html").putExtra("appCode", "WATER");
        return Robolectric.buildActivity(BingoTouchActivity.class, intent).setup().get();
    }

    /** The page's call: JMTPlugin's action with the order, as cordova.exec sends it. */
    private static Intent pay(BingoTouchActivity app, String action, String key) {
        // The key is spliced into the JSON unescaped, so it must contain no quotes or backslashes;
        // single-line Base64 meets this. The callback id is pay1.
        app.appView.pluginManager.exec("JMTPlugin", action, "pay1", "[{\"partner\":\"2088001\",\"seller\":\"pay@example.com\","
                + "\"rsa_private\":\"" + key + "\",\"goodsName\":\"水费\",\"goodsDes\":\"五月\",\"goodsPrize\":\"0.01\","
                + "\"notifyUrl\":\"http://127.0.0.1:18080/jmt/pay/notify\",\"orderNo\":\"ORD-7\"}]");
        // Paying starts a screen instead of answering at once, and the started intent carries the
        // order to it.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String pageAnswer(BingoTouchActivity app) {
        // Plug-in answers reach the page as javascript: URLs, so the last loaded URL is the latest
        // answer.
        return shadowOf(app.appView).getLastLoadedUrl();
    }

    @Test
    public void payByWeChatWithoutWeChatAnswersUnpaid() throws Exception {
        BingoTouchActivity app = lightApp();
        Intent order = pay(app, "payByWX", "wx-key");
        WXPayActivity screen = Robolectric.buildActivity(WXPayActivity.class, order).setup().get();
        assertEquals("水费", ((TextView) screen.findViewById(R.id.wx_product_subject)).getText().toString());

        screen.findViewById(R.id.wx_pay).performClick();
        // Runs the work the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        // The order is kept where WXPayEntryActivity reads it when WeChat answers.
        SharedPreferences kept = screen.getSharedPreferences("payResult", Context.MODE_PRIVATE);
        assertEquals("ORD-7", kept.getString("orderNo", ""));
        assertEquals("2088001", kept.getString("PARTNER", ""));
        assertEquals("WATER", kept.getString("appcode", ""));
        // No WeChat here: the page hears at once that nothing was paid.
        assertTrue(screen.isFinishing());
        assertEquals("无法调起微信支付", ShadowToast.getTextOfLatestToast());
        // The arguments are: callback pay1, success true, status 1 (Cordova's OK), a message
        // holding JSON with resultStatus "0", and keepCallback false.
        assertEquals("javascript:cordova.callbackFromNative(\"pay1\",true,1,[\"{\\\"resultStatus\\\":\\\"0\\\"}\"],false);",
                pageAnswer(app));
    }

    @Test
    public void payByAlipaySignsRecordsAndAnswersUnpaid() throws Exception {
        // Makes a fresh 1024-bit RSA key. Its PKCS#8 encoding is Base64'd onto one line so the
        // Alipay screen can sign the order with it.
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(1024);
        String key = Base64.encodeToString(rsa.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP);
        BingoTouchActivity app = lightApp();
        Intent order = pay(app, "payByAli", key);
        final AliPayActivity screen = Robolectric.buildActivity(AliPayActivity.class, order).setup().get();
        assertEquals("0.01", ((TextView) screen.findViewById(R.id.product_price)).getText().toString());

        screen.findViewById(R.id.pay).performClick();

        // The payment runs off the main thread, so idleUntil keeps draining main-looper posts
        // until the screen finishes.
        assertTrue(TabScreen.idleUntil(screen::isFinishing, 10000));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:cordova.callbackFromNative(\"pay1\",true,1,[\"{\\\"resultStatus\\\":\\\"0\\\"}\"],false);",
                pageAnswer(app));
        // Alipay's answer (6001: signed order, not paid) is recorded on the server.
        assertTrue(TabScreen.idleUntil(() -> PayRoutes.SAVED.stream().anyMatch(r -> "ORD-7".equals(r.get("payBusOrder"))), 10000));
        // findFirst takes the first saved record for this order number.
        Map<String, String> record = PayRoutes.SAVED.stream().filter(r -> "ORD-7".equals(r.get("payBusOrder"))).findFirst().get();
        assertEquals("6001", record.get("payResult"));
        assertEquals("ZFBZF", record.get("platformType"));
        assertEquals("WATER", record.get("appCode"));
    }

    /** Asked for the user with no one signed in, JMTPlugin answers the page with an error, so it does not wait. */
    @Test
    public void loginInfoSignedOutAnswersAnError() {
        BingoTouchActivity app = lightApp();
        // Sends an empty argument array with callback id info1.
        app.appView.pluginManager.exec("JMTPlugin", "getLoginInfo", "info1", "[]");
        shadowOf(Looper.getMainLooper()).idle();
        // Status 9 is Cordova's ERROR, and the success flag is false.
        assertEquals("javascript:cordova.callbackFromNative(\"info1\",false,9,[\"该用户不存在\"],false);", pageAnswer(app));
    }
}
