/*
 * Walks the account screens through a user's flows against StandInServer: registering with an SMS
 * code, completing a missing mobile number, renewing a forgotten password, changing the mobile,
 * completing personal details and changing the avatar. Each screen is built directly with
 * Robolectric from the intent the previous screen started. Waits go through TabScreen.until, so
 * the app's background work and main looper run meanwhile. Helpers fetch the sent code from the
 * server, type into fields and poll the server's user record. Before each test the user is signed
 * out, and after it the server's two accounts get back every value a test changes.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.login.RegSuccessGuideActivity;
import com.quaviro.sled.activity.mine.SupplementInfoActivity;
import com.quaviro.sled.activity.mine.UserCenterActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.UserModel;
import com.quaviro.sled.util.SharedPrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/** The account screens: registration, completing the mobile number, the password and the mobile changes. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        TabScreen.server();
    }

    @Before
    public void signedOut() throws Exception {
        TabScreen.areasLoaded();
        // The client session, the stored login and the saved access token are all cleared, so no
        // test inherits a signed-in user.
        HttpRequestClient.logout();
        AuthManager.setLoginInfo(null);
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).saveAccessToken(null, 0);
    }

    @After
    public void restore() throws Exception {
        AuthManager.logout(false, false);
        // lisi stays the user without a mobile number for the other tests of the run.
        JsonObject lisi = StandInServer.start().sso.users.get("lisi");
        lisi.getAsJsonObject("user").addProperty("mobile", "");
        lisi.addProperty("password", "Jmt@2024");
        // This account gets back everything the tests change: the renewed password, the changed
        // mobile, the rank and rankName set by completing details, and the avatar's picture.
        JsonObject zhangsan = StandInServer.start().sso.users.get("zhangsan");
        zhangsan.addProperty("password", "Jmt@2024");
        zhangsan.getAsJsonObject("user").addProperty("mobile", "13800000001");
        zhangsan.getAsJsonObject("user").addProperty("rank", 1);
        zhangsan.getAsJsonObject("user").addProperty("rankName", "注册用户");
        zhangsan.getAsJsonObject("user").addProperty("picture", "");
        System.clearProperty("standin.camera.picture");
    }

    /** The code the stand-in "sent" to the mobile (GET /stand-in/sms), or null. */
    static String sms(String mobile) {
        // The endpoint answers with the literal null when no code was sent to the number, and
        // otherwise with a JSON object that has a code field.
        try (InputStream in = new URL("http://127.0.0.1:18080/stand-in/sms?mobile=" + mobile).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return "null".equals(body) ? null : JsonParser.parseString(body).getAsJsonObject().get("code").getAsString();
        } catch (Exception e) {
            // Any failure to read or parse the answer also gives null.
            return null;
        }
    }

    /**
     * Finds the field by id on the screen and replaces its text; an id that is not an EditText
     * there throws.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Fills the registration form, asks for the code, types the one the server sent and submits. */
    static Intent register(JmtRegActivity screen, String mobile, String password) throws Exception {
        type(screen, R.id.mobile, mobile);
        type(screen, R.id.password, password);
        type(screen, R.id.password2, password);
        smsCode(screen, mobile);
        screen.findViewById(R.id.commit).performClick();
        // A one-element array lets the lambda keep the intent it polls for, since a lambda can
        // capture only effectively final locals.
        Intent[] next = new Intent[1];
        // until returns false after ten seconds with no started activity, which fails the assert.
        assertTrue(TabScreen.until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null, 10000));
        return next[0];
    }

    @Test
    public void userWithoutMobileCompletesItWithTheSmsCode() throws Exception {
        WelcomeActivityTest.signIn("lisi");
        JmtRegActivity screen = Robolectric.buildActivity(JmtRegActivity.class, new Intent()
                .putExtra("consummate.info", "补充信息").putExtra("type", 1)).setup().get();
        Intent next = register(screen, "13900000002", "Abc@1234");
        assertEquals(RegSuccessGuideActivity.class.getName(), next.getComponent().getClassName());
        // The server and the stored user have the number; the new password signs in.
        assertEquals("13900000002", UserModel.getById("u-lisi").getMobile());
        assertTrue(HttpRequestClient.login("13900000002", "Abc@1234", false));
    }

    @Test
    public void registrationThenLoginOpensTheMainScreen() throws Exception {
        JmtRegActivity screen = Robolectric.buildActivity(JmtRegActivity.class).setup().get();
        Intent next = register(screen, "13900000003", "Abc@1234");
        RegSuccessGuideActivity guide = Robolectric.buildActivity(RegSuccessGuideActivity.class, next).setup().get();
        guide.findViewById(R.id.auth_later).performClick();
        Intent[] main = new Intent[1];
        assertTrue(TabScreen.until(() -> (main[0] = shadowOf(guide).getNextStartedActivity()) != null, 10000));
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        // The assert expects the id given to the new account: "u-" followed by its mobile number.
        assertEquals("u-13900000003", AuthManager.getLoginInfo().getUserId());
    }

    @Test
    public void forgottenPasswordIsRenewedWithTheSmsCode() throws Exception {
        // As the login screen's "forgot password" opens it.
        JmtRenewPwdActivity renew = Robolectric.buildActivity(JmtRenewPwdActivity.class,
                new Intent().putExtra("businessCode", "ZHMM")).setup().get();
        type(renew, R.id.mobile, "13800000001");
        smsCode(renew, "13800000001");
        renew.findViewById(com.quaviro.sdk.R.id.check).performClick();
        Intent[] next = new Intent[1];
        assertTrue(TabScreen.until(() -> (next[0] = shadowOf(renew).getNextStartedActivity()) != null, 10000));
        // The intent the renew screen started is passed on to the next screen, as Android would
        // deliver it.
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, next[0]).setup().get();
        type(modify, R.id.pwd, "New@2024");
        type(modify, R.id.pwdAgain, "New@2024");
        modify.findViewById(R.id.tv_submit).performClick();
        // The screen signs out from its worker thread, which queues two broadcasts to the same
        // receivers: Robolectric can't deliver those, so the main looper is left alone here.
        for (long end = System.currentTimeMillis() + 15000; !modify.isFinishing() && System.currentTimeMillis() < end; ) Thread.sleep(50);
        assertTrue(modify.isFinishing());
        // The renewed password now signs in to the account by its user name.
        assertTrue(HttpRequestClient.login("zhangsan", "New@2024", false));
    }

    /** Waits for the activity the screen starts next. */
    static Intent started(Activity screen) throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(TabScreen.until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null, 10000));
        return next[0];
    }

    /** Asks for the code to the mobile with the screen's getAuthcode, then types it in. */
    static void smsCode(Activity screen, String mobile) throws Exception {
        // The toast count is taken first, so an earlier toast with the same text cannot satisfy
        // the wait.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.getAuthcode).performClick();
        // The screen takes the code only once it has shown the server's answer.
        assertTrue(TabScreen.until(() -> ShadowToast.shownToastCount() > toasts && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // When no code reached the server, sms returns null and the field is left without a code.
        type(screen, R.id.authcode, sms(mobile));
    }

    /**
     * Waits, without running the main looper, for the stand-in's user of the account to meet the
     * condition. (After a sign-out the app sends CLEAR_NOTIFICATION twice, ordered and not, to the
     * same receivers; Robolectric then finishes one pending result twice on the main looper.)
     */
    static boolean serverUser(String account, java.util.function.Predicate<JsonObject> condition) throws Exception {
        // The JsonObject is the server's own record in this JVM, so the loop sees its changes
        // without making a request.
        JsonObject user = StandInServer.start().sso.users.get(account).getAsJsonObject("user");
        // Polls every 20 ms for up to ten seconds; the condition is tested before any sleep, so a
        // condition already met returns at once.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (condition.test(user)) return true;
        }
        return false;
    }

    @Test
    public void mobileNumberIsChangedFromTheUserCentre() throws Exception {
        WelcomeActivityTest.signIn("zhangsan");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        centre.findViewById(R.id.ll_m_act_user_center_p_phone).performClick();
        // The current number is checked first, then the new one is bound.
        JmtCheckMobileActivity check = Robolectric.buildActivity(JmtCheckMobileActivity.class, started(centre)).setup().get();
        smsCode(check, "13800000001");
        check.findViewById(com.quaviro.sdk.R.id.check).performClick();
        JmtModifyMobileActivity modify = Robolectric.buildActivity(JmtModifyMobileActivity.class, started(check)).setup().get();
        type(modify, R.id.newMobile, "13900000004");
        smsCode(modify, "13900000004");
        modify.findViewById(bingo.touch.core.R.id.ok).performClick();
        // The change reaches the server in the background, so its record is polled instead of
        // being checked once.
        assertTrue(serverUser("zhangsan", u -> "13900000004".equals(u.get("mobile").getAsString())));
        // The unchanged password signs in with the new number.
        assertTrue(HttpRequestClient.login("13900000004", "Jmt@2024", false));
    }

    @Test
    public void personalInformationIsCompletedFromTheUserCentre() throws Exception {
        WelcomeActivityTest.signIn("zhangsan");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        centre.findViewById(R.id.ll_m_act_user_center_p_supplement_info).performClick();
        // No password kept on this device: the screen asks for it.
        SupplementInfoActivity info = Robolectric.buildActivity(SupplementInfoActivity.class, started(centre)).setup().get();
        type(info, R.id.et_m_act_supplement_info_p_account, "zs2024");
        type(info, R.id.et_m_act_supplement_info_p_name, "张三");
        type(info, R.id.et_m_act_supplement_info_p_card_num, "340101199001011234");
        type(info, R.id.et_m_act_supplement_info_p_password, "Jmt@2024");
        // Gender and nation are each picked in a dictionary screen started for a result. Row 0 is
        // clicked and the dictionary's result is handed back to the info screen, as Android does
        // when that screen returns.
        for (int row : new int[]{R.id.ll_m_act_supplement_info_p_gender, R.id.ll_m_act_supplement_info_p_nation}) {
            info.findViewById(row).performClick();
            ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
            JmtCommonDictActivity dict = Robolectric.buildActivity(JmtCommonDictActivity.class, asked.intent).setup().get();
            ListView list = (ListView) dict.findViewById(R.id.dicList);
            // The wait is for the adapter to have at least one row before row 0 is used.
            assertTrue(TabScreen.until(() -> list.getAdapter().getCount() > 0, 10000));
            // getView with a null convertView builds row 0 afresh instead of using the row on
            // screen; its click is expected to set the result read next.
            list.getAdapter().getView(0, null, list).performClick();
            shadowOf(info).receiveResult(asked.intent, shadowOf(dict).getResultCode(), shadowOf(dict).getResultIntent());
        }
        info.findViewById(R.id.ctv_m_act_supplement_info_p_submit).performClick();
        // Completing the details is expected to raise the rank to 3 with its name; the other
        // fields are then read from the same record.
        assertTrue(serverUser("zhangsan", u -> u.get("rank").getAsInt() == 3 && "认证用户".equals(u.get("rankName").getAsString())));
        JsonObject user = StandInServer.start().sso.users.get("zhangsan").getAsJsonObject("user");
        assertEquals("zs2024", user.get("nickname").getAsString());
        assertEquals("340101199001011234", user.get("cardNum").getAsString());
    }

    @Test
    public void avatarIsChangedFromTheUserCentreWithTheCamerasPicture() throws Exception {
        PictureApps.picture(400, 300);
        WelcomeActivityTest.signIn("zhangsan");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // Backing out of the camera starts no crop.
        camera(centre);
        // The camera intent is taken off the queue and answered with a cancel, after which no crop
        // activity may have been started.
        shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(centre).getNextStartedActivity());
        // The camera's picture, then its crop: uploaded and set as the user's picture.
        camera(centre);
        // The camera intent is answered first, then the crop intent the centre starts on the
        // camera's result.
        PictureApps.answer(centre, shadowOf(centre).getNextStartedActivity());
        PictureApps.answer(centre, shadowOf(centre).getNextStartedActivity());
        // The upload reaches the server in the background, and the picture path it stores starts
        // with "upload/".
        assertTrue(serverUser("zhangsan", u -> u.get("picture").getAsString().startsWith("upload/")));
        String picture = StandInServer.start().sso.users.get("zhangsan").getAsJsonObject("user").get("picture").getAsString();
        // The signed-in user's model is updated after the server; waiting with until also runs the
        // main looper meanwhile.
        assertTrue(TabScreen.until(() -> picture.equals(AuthManager.getLoginInfo().getUserModel().getPicture()), 10000));
        // The stored path is turned into a download URL, which must serve a non-empty file.
        try (InputStream in = new URL(HttpRequestClient.getFileUrl(picture)).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    /** The user centre's 头像, then 拍照. */
    private static void camera(UserCenterActivity centre) {
        // The photo row opens a dialog; each of its views is checked, and the one whose text
        // matches the camera option is clicked.
        centre.findViewById(R.id.ll_m_act_user_center_p_photo).performClick();
        for (android.view.View v : TabScreen.views(ShadowDialog.getLatestDialog().getWindow().getDecorView()))
            if (v instanceof TextView && "拍照".equals(((TextView) v).getText().toString())) v.performClick();
    }
}
