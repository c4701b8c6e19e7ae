package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeakerVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VerifierListener;
import com.iflytek.cloud.VerifierResult;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.affairs.EHandleAffairsFragment;
import com.quaviro.sled.activity.affairs.HandleAffairsListActivity;
import com.quaviro.sled.activity.login.VoiceLoginActivity;
import com.quaviro.sled.activity.mine.AHAuthorizationActivity;
import com.quaviro.sled.activity.mine.AuthorizationTipsActivity;
import com.quaviro.sled.activity.mine.EModifyUserNameActivity;
import com.quaviro.sled.activity.mine.SupplementInfoActivity;
import com.quaviro.sled.activity.mine.UserAuthInfoActivity;
import com.quaviro.sled.activity.mine.UserCenterActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.DictionaryModel;
import com.quaviro.sled.presenter.impl.DictPresenter;
import com.quaviro.sled.thread.LoginThread;
import com.quaviro.sled.thread.RegisterKDXFThread;
import com.quaviro.sled.util.SharedPrefManager;

import bingo.touch.link.BingoTouchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.time.Duration;

import standin.StandInServer;

/** The account and identity screens, each reached from the work tab's 更多服务 / 账户 (or its caller), as zhaoliu. */
@RunWith(RobolectricTestRunner.class)
public class IdentityScreensTest {

    private static final String PHRASE = "芝麻开门";

    /**
     * Runs once for the class, so every test shares one server; restore puts zhaoliu's record back
     * because no test gets a fresh server.
     */
    @BeforeClass
    public static void server() throws Exception {
        TabScreen.server();
    }

    @Before
    public void signIn() throws Exception {
        // One SharedPrefManager a process, bound to the first test's application: this test's application gets its own.
        ReflectionHelpers.setStaticField(SharedPrefManager.class, "instance", null);
        // The steps run in order: areas, a client with no session, the dictionaries, and then the
        // sign-in that needs them.
        TabScreen.areasLoaded();
        HttpRequestClient.logout();
        // The dictionaries the start syncs (the forms show their first entries by default).
        new DictPresenter().invoke("DICT", 1);
        // Waits up to ten seconds for the NATION dictionary to arrive; setup fails if it stays
        // empty, since the forms default to its first entry.
        assertTrue(TabScreen.idleUntil(() -> !DictionaryModel.getList("NATION").isEmpty(), 10000));
        // As the login screen signs in.
        LoginThread login = new LoginThread("zhaoliu", "Jmt@2024");
        // The sign-in runs on its own thread; join waits at most ten seconds and does not fail on
        // timeout, so the user id assertion below is what catches a sign-in that has not finished.
        login.start();
        login.join(10000);
        assertEquals("u-zhaoliu", AuthManager.getUserId());
    }

    @After
    public void restore() throws Exception {
        AuthManager.logout(false, false);
        // Without this, a phrase set by one test would still be set in the next;
        // voiceLoginShowsItsErrorsAndStopsWhenLeft relies on no password list being set.
        for (String key : new String[]{"standin.voice.passwords", "standin.voice.speaker", "standin.voice.words"}) System.clearProperty(key);
        // zhaoliu goes back to the seed's.
        for (com.google.gson.JsonElement u : StandInServer.seed("users.json").getAsJsonArray()) {
            JsonObject a = u.getAsJsonObject();
            // Replaces zhaoliu's entry in the running server's user map with the seed's object,
            // undoing the nickname, name, card and real-name changes the tests save.
            if (a.get("account").getAsString().equals("zhaoliu")) StandInServer.start().sso.users.put("zhaoliu", a);
        }
    }

    /** From the work tab: the category 更多服务, its tab 账户, the app of that name; the screen it opens. */
    static Intent fromWorkTab(String app) throws Exception {
        // Each call opens a new main screen on the work tab, so the helper does not depend on
        // screen state left by an earlier call.
        MainActivity main = TabScreen.open(MainActivity.WORK_KEY);
        ListView categories = (ListView) TabScreen.tab(main, EHandleAffairsFragment.class).findViewById(R.id.pull_refresh_list);
        assertTrue(TabScreen.until(() -> categories.getAdapter() != null && TabScreen.rows(categories).contains("更多服务"), 10000));
        // Clicks the category at adapter index 4, after any header rows: with one header this is
        // position 5. The helper assumes 更多服务 is the fifth category in the server's data.
        categories.performItemClick(null, categories.getHeaderViewsCount() + 4, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The click's start is taken first; the main looper is then drained so work queued by the
        // click is done before the list screen is built.
        assertTrue(TabScreen.until(() -> shadowOf(Looper.getMainLooper()).isIdle(), 10000));
        HandleAffairsListActivity list = TabScreen.setUp(HandleAffairsListActivity.class, opened);
        assertEquals("更多服务", ((TextView) list.findViewById(R.id.title_center_text)).getText().toString());
        ViewPager pager = (ViewPager) list.findViewById(R.id.home_viewpager);
        // The pager's adapter, its page count and the first page's inflated list all arrive
        // asynchronously, so all three are waited for together.
        assertTrue(TabScreen.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                && pager.findViewById(R.id.pull_refresh_list) != null, 10000));
        assertEquals("账户", pager.getAdapter().getPageTitle(0));
        ListView apps = (ListView) pager.findViewById(R.id.pull_refresh_list);
        assertTrue(TabScreen.until(() -> apps.getAdapter().getCount() > 0, 5000));
        // Clicks each row whose app name equals the argument. If no row matches, nothing is
        // started and AccountScreensTest.started reports it.
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (((AppModel) apps.getAdapter().getItem(i)).getAppName().equals(app)) apps.performItemClick(null, i, 0);
        }
        return AccountScreensTest.started(list);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks the target class first, so a wrong navigation fails here with both class names
        // instead of building the wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the toast with that text (a screen's own toast shows it in its view). */
    static void toast(String text) throws Exception {
        // Polls for up to ten seconds and puts the expected text in the failure message. A toast
        // with a custom view is read from its R.id.text TextView; any other toast is read through
        // ShadowToast's latest text.
        assertTrue(text, TabScreen.until(() -> {
            Toast t = ShadowToast.getLatestToast();
            View v = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.text);
            return text.equals(v instanceof TextView ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast());
        }, 10000));
    }

    static boolean serverUser(java.util.function.Predicate<JsonObject> condition) throws Exception {
        // Every server check in this class is about zhaoliu, whose record restore resets after
        // each test.
        return AccountScreensTest.serverUser("zhaoliu", condition);
    }

    /** Picks the dictionary's first entry for the row, as the dictionary screen answers. */
    static void pickFirst(Activity screen, int row) throws Exception {
        screen.findViewById(row).performClick();
        // The click starts the dictionary screen for a result, which Robolectric records in two
        // queues. This line takes it from the for-result queue to get the request intent.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // Drops the same start from the plain started-activity queue, so a later
        // getNextStartedActivity in the test sees the next screen and not the dictionary.
        shadowOf(screen).getNextStartedActivity();
        JmtCommonDictActivity dict = Robolectric.buildActivity(JmtCommonDictActivity.class, asked.intent).setup().get();
        ListView list = (ListView) dict.findViewById(R.id.dicList);
        assertTrue(TabScreen.until(() -> list.getAdapter().getCount() > 0, 10000));
        // getView builds a fresh row view for position 0, and clicking it runs the row's own
        // handler, which sets the dictionary screen's result.
        list.getAdapter().getView(0, null, list).performClick();
        // Delivers the dictionary screen's result code and intent to the calling screen as its
        // activity result, which is how the row's text gets filled in.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(dict).getResultCode(), shadowOf(dict).getResultIntent());
    }

    /** The voice print of the auth id, trained on the phrase in five rounds, as the voice settings train it; its vid. */
    static String train(String authId) {
        System.setProperty("standin.voice.passwords", PHRASE);
        System.setProperty("standin.voice.speaker", authId);
        System.setProperty("standin.voice.words", PHRASE);
        SpeakerVerifier verifier = SpeakerVerifier.createVerifier(RuntimeEnvironment.getApplication(), null);
        // Sets train mode with the phrase as the text to read and the auth id as the voice print's
        // owner.
        verifier.setParameter("sst", "train");
        verifier.setParameter("ptxt", PHRASE);
        verifier.setParameter("auth_id", authId);
        String[] vid = new String[1];
        // Each of the five rounds starts listening and then idles the main looper so the round's
        // callbacks arrive before the next round. An error fails the test with its code, and each
        // result overwrites vid.
        for (int i = 0; i < 5; i++) {
            verifier.startListening(new VerifierListener() {
                public void onVolumeChanged(int volume, byte[] data) { }
                public void onResult(VerifierResult result) { vid[0] = result.vid; }
                public void onEvent(int type, int arg1, int arg2, Bundle obj) { }
                public void onError(SpeechError error) { throw new AssertionError(error.getErrorCode()); }
                public void onEndOfSpeech() { }
                public void onBeginOfSpeech() { }
            });
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The vid of the last result, or null if no round produced one.
        return vid[0];
    }

    @Test
    public void voicePrintSignsTheUserIn() throws Exception {
        // Training happens before navigation, so the voice print exists but has not yet been
        // registered with the server.
        String vid = train("au_zhaoliu");
        Intent intent = fromWorkTab("声纹登录");
        // Heard before the voice print is registered with the server: the server's check refuses it.
        open(VoiceLoginActivity.class, intent);
        toast("登录失败");
        // After the refusal, the latest dialog (the screen's progress dialog) must already be
        // dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // zhaoliu's voice print, registered with the server as the voice settings do.
        Boolean[] registered = new Boolean[1];
        // registered stays null until the thread's callback runs, which lets the wait below tell
        // "pending" apart from "refused".
        new RegisterKDXFThread(vid, ok -> registered[0] = ok, "KDXF_VOICE", "f100449c-256d-11e7-9bb5-d00d29319986").start();
        assertTrue(TabScreen.idleUntil(() -> registered[0] != null, 10000));
        assertTrue(registered[0]);
        // The session is gone; the phrase is first misread, then read.
        HttpRequestClient.logout();
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).saveAccessToken(null, 0);
        System.setProperty("standin.voice.words", "芝麻");
        VoiceLoginActivity screen = open(VoiceLoginActivity.class, intent);
        TextView result = (TextView) screen.findViewById(R.id.tv_m_act_voice_login_p_result);
        assertTrue(TabScreen.until(() -> "验证不通过，您所读的文本不一致，请重试".contentEquals(result.getText()), 10000));
        assertEquals("您的密码是：" + PHRASE, ((TextView) screen.findViewById(R.id.tv_m_act_voice_login_p_content)).getText().toString());
        // With the full phrase heard, the screen's retry passes and the screen finishes; the
        // 20-second wait leaves room for the retry.
        System.setProperty("standin.voice.words", PHRASE);
        assertTrue(TabScreen.until(screen::isFinishing, 20000));
        assertNotNull(SharedPrefManager.getInstance(screen).getAccessToken().token);
        assertEquals("u-zhaoliu", AuthManager.getUserId());
        // The push link binds the user.
        Intent bind;
        // Other services may have started first, so the queue is drained until the bind action
        // appears or the queue is empty; empty leaves bind null and fails below.
        do bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (bind != null && !"com.prinono.jmt.action.APNS_BIND_ACCOUNT_2_DEVICE".equals(bind.getAction()));
        assertNotNull(bind);
        assertEquals("u-zhaoliu", bind.getStringExtra("userId"));
    }

    /** No phrase comes: the screen says why. Nothing is heard: left with a retry pending, it listens no more. */
    @Test
    public void voiceLoginShowsItsErrorsAndStopsWhenLeft() throws Exception {
        VoiceLoginActivity noPhrase = Robolectric.buildActivity(VoiceLoginActivity.class).setup().get();
        TextView said = (TextView) noPhrase.findViewById(R.id.tv_m_act_voice_login_p_result);
        assertTrue(TabScreen.until(() -> "no password list(10114)".contentEquals(said.getText()), 10000));
        // Phrases are now offered but no words are heard, so the check fails and the screen waits
        // to retry.
        System.setProperty("standin.voice.passwords", PHRASE);
        ActivityController<VoiceLoginActivity> screen = Robolectric.buildActivity(VoiceLoginActivity.class).setup();
        TextView result = (TextView) screen.get().findViewById(R.id.tv_m_act_voice_login_p_result);
        assertTrue(TabScreen.until(() -> "验证失败，请重试".contentEquals(result.getText()), 10000));
        // Takes the screen down while the retry is pending.
        screen.pause().stop().destroy();
        // Advancing the clock three seconds past the destroy adds no toast, showing the pending
        // retry does not run once the screen is gone.
        int shown = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void personalInformationIsSavedWithTheMarriagePicked() throws Exception {
        JMTUserInfoActivity screen = open(JMTUserInfoActivity.class, fromWorkTab("个人信息"));
        // A four-digit card number is rejected before anything is sent.
        AccountScreensTest.type(screen, R.id.card_num, "3401");
        screen.findViewById(R.id.ok_view).performClick();
        toast("身份证号格式错误");
        AccountScreensTest.type(screen, R.id.card_num, "340101198001011235");
        AccountScreensTest.type(screen, R.id.birthPlace, "合肥");
        // The first marriage entry shows 未婚 on screen, and the server stores that entry's code,
        // 10.
        pickFirst(screen, R.id.marriageStatus);
        assertEquals("未婚", ((TextView) screen.findViewById(R.id.marriageStatus)).getText().toString());
        screen.findViewById(R.id.ok_view).performClick();
        toast("保存成功");
        assertTrue(serverUser(u -> "340101198001011235".equals(u.get("cardNum").getAsString())
                && "10".equals(u.get("marriage").getAsString()) && "合肥".equals(u.get("birthPlace").getAsString())));
    }

    @Test
    public void nicknameIsChanged() throws Exception {
        JmtModifyUserNameActivity screen = open(JmtModifyUserNameActivity.class, fromWorkTab("修改昵称"));
        assertEquals("赵六", ((TextView) screen.findViewById(R.id.currentUserName)).getText().toString());
        // Submitting with no new name is rejected with a toast.
        screen.findViewById(R.id.ok).performClick();
        toast("请输入新名称");
        AccountScreensTest.type(screen, R.id.newUserName, "zl2024");
        screen.findViewById(R.id.ok).performClick();
        toast("修改成功");
        assertTrue(serverUser(u -> "zl2024".equals(u.get("nickname").getAsString())));
        assertEquals("zl2024", ((TextView) screen.findViewById(R.id.currentUserName)).getText().toString());
    }

    @Test
    public void nameIsChanged() throws Exception {
        EModifyUserNameActivity screen = open(EModifyUserNameActivity.class, fromWorkTab("修改姓名"));
        // The current-name label shows 六 from zhaoliu's seed record.
        assertEquals("六", ((TextView) screen.findViewById(R.id.currentUserName)).getText().toString());
        screen.findViewById(R.id.ok).performClick();
        toast("请输入新名称");
        AccountScreensTest.type(screen, R.id.newUserName, "陆");
        screen.findViewById(R.id.ok).performClick();
        // The typed name is what is saved.
        assertTrue(serverUser(u -> "陆".equals(u.get("chineseName").getAsString())));
        assertTrue(TabScreen.until(() -> "陆".contentEquals(((TextView) screen.findViewById(R.id.currentUserName)).getText()), 10000));
    }

    @Test
    public void realNameInformationIsCertifiedAndThenReadOnly() throws Exception {
        UserAuthInfoActivity screen = open(UserAuthInfoActivity.class, fromWorkTab("实名信息"));
        TextView button = (TextView) screen.findViewById(R.id.button);
        // The button reads 保存 once the screen has loaded an uncertified user.
        assertTrue(TabScreen.until(() -> "保存".contentEquals(button.getText()), 10000));
        button.performClick();
        // An empty ID card number is rejected before saving.
        toast("身份证不可以为空！");
        AccountScreensTest.type(screen, R.id.card_num, "340101198001011235");
        AccountScreensTest.type(screen, R.id.name, "赵六");
        button.performClick();
        toast("实名信息已认证");
        // After certification the button turns to 关闭 and the form becomes read-only.
        assertTrue(TabScreen.until(() -> "关闭".contentEquals(button.getText()), 10000));
        // The 18-character number keeps its first 3 and last 4 characters, with 11 stars between:
        // 340 + *********** + 1235.
        assertEquals("340***********1235", ((TextView) screen.findViewById(R.id.card_num)).getText().toString());
        assertTrue(!screen.findViewById(R.id.name).isEnabled());
        // The nation field was never touched, so the server gets the first NATION entry's code,
        // 01, which the form shows by default.
        assertTrue(serverUser(u -> u.get("realnameAuth").getAsInt() == 1 && "01".equals(u.get("nation").getAsString())));
    }

    /** The identity app's answer comes back to the real-name screen, which shows it; signed out, the screen asks to sign in. */
    @Test
    public void realNameScreenShowsTheIdentityAppsAnswerAndNeedsASignedInUser() throws Exception {
        UserAuthInfoActivity screen = Robolectric.buildActivity(UserAuthInfoActivity.class).setup().get();
        Bundle answer = new Bundle();
        answer.putString("ret", "101");
        // Sends the identity app's answer as a broadcast with the result bundle under wzresp; ret
        // 101 produces the missing-parameters toast and is written to tv_res followed by CRLF.
        screen.sendBroadcast(new Intent("com.bingosoft.identity").putExtra("wzresp", answer));
        toast("调起失败，缺少参数");
        assertEquals("101\r\n", ((TextView) screen.findViewById(R.id.tv_res)).getText().toString());
        // With no saved user id, a newly built screen shows a toast and finishes at once.
        SharedPrefManager.getInstance(screen).setUserId(null);
        UserAuthInfoActivity signedOut = Robolectric.buildActivity(UserAuthInfoActivity.class).setup().get();
        toast("请先登录");
        assertTrue(signedOut.isFinishing());
    }

    @Test
    public void completingTheInformationAsksForTheUnifiedIdentityAndBindsIt() throws Exception {
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        centre.findViewById(R.id.ll_m_act_user_center_p_supplement_info).performClick();
        // Builds the supplement screen from the intent the user centre started.
        SupplementInfoActivity info = Robolectric.buildActivity(SupplementInfoActivity.class, AccountScreensTest.started(centre)).setup().get();
        AccountScreensTest.type(info, R.id.et_m_act_supplement_info_p_account, "zl2024");
        AccountScreensTest.type(info, R.id.et_m_act_supplement_info_p_name, "赵六");
        AccountScreensTest.type(info, R.id.et_m_act_supplement_info_p_card_num, "340101198001011235");
        AccountScreensTest.type(info, R.id.et_m_act_supplement_info_p_password, "Jmt@2024");
        // Gender and nation are filled through the dictionary screens, taking their first entries.
        pickFirst(info, R.id.ll_m_act_supplement_info_p_gender);
        pickFirst(info, R.id.ll_m_act_supplement_info_p_nation);
        info.findViewById(R.id.ctv_m_act_supplement_info_p_submit).performClick();
        // The server's code 2: the unified identity first.
        AHAuthorizationActivity screen = open(AHAuthorizationActivity.class, AccountScreensTest.started(info));
        // Submitting with no account is rejected with a toast.
        screen.findViewById(R.id.ctv_m_act_ah_authorization_p_submit).performClick();
        toast("请输入账号/身份证号/手机号");
        AccountScreensTest.type(screen, R.id.et_m_act_ah_authorization_p_account, "13800000004");
        AccountScreensTest.type(screen, R.id.et_m_act_ah_authorization_p_psw, "Jmt@2024");
        screen.findViewById(R.id.ctv_m_act_ah_authorization_p_submit).performClick();
        JsonObject account = StandInServer.start().sso.users.get("zhaoliu");
        // The predicate reads the unifiedAuth flag of zhaoliu's record in the server's user map.
        assertTrue(serverUser(u -> account.get("unifiedAuth").getAsBoolean()));
        // Signed in again with the unified account; the main screen opens on the me tab. (The sign-out
        // before it sends CLEAR_NOTIFICATION twice to the same receivers, and Robolectric then
        // finishes one pending result twice: that task's error is passed over.)
        for (long end = System.currentTimeMillis() + 15000; !screen.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            try {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } catch (IllegalStateException e) {
                assertEquals("Broadcast already finished", e.getMessage());
            }
        }
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The restarted main screen is asked to open on the me tab, and the unified account
        // becomes the saved login name.
        assertTrue(main.getBooleanExtra("goMeTab", false));
        assertEquals("13800000004", SharedPrefManager.getInstance(screen).getLoginName());
    }

    @Test
    public void thirdPartyLoginTipsLeadToCompletingTheInformation() throws Exception {
        AuthorizationTipsActivity screen = open(AuthorizationTipsActivity.class, fromWorkTab("授权登录提示"));
        // The tips screen's title and a message that begins with the user's name 赵六.
        assertEquals("授权成功", ((TextView) screen.findViewById(R.id.title_center_text)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tip_content)).getText().toString().startsWith("赵六"));
        screen.findViewById(R.id.consummate_info).performClick();
        Intent reg = shadowOf(screen).getNextStartedActivity();
        assertEquals(JmtRegActivity.class.getName(), reg.getComponent().getClassName());
        // Finishing the information opens the registration screen with the consummate.info extra
        // set to 补充信息.
        assertEquals("补充信息", reg.getStringExtra("consummate.info"));
    }

    @Test
    public void middleChooserOpensTheThirdPartyAccountPage() throws Exception {
        JmtMiddleActivity screen = open(JmtMiddleActivity.class, fromWorkTab("账号绑定"));
        screen.findViewById(R.id.bindAccount).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(BingoTouchActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/sso/thirdparty/list", page.getStringExtra("startUrl"));
        assertTrue(page.getBooleanExtra("IsDebugMode", false));
        screen.findViewById(R.id.userCenter).performClick();
        // The user-centre choice only closes the chooser.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginFreeAppTakesTheAuthorizeHandOff() throws Exception {
        JmtLoginFreeActivity screen = open(JmtLoginFreeActivity.class, fromWorkTab("免登录应用"));
        WebView web = screen.appView;
        // Builds an authorize link with a URL-encoded returnUrl. shouldOverrideUrlLoading
        // returning true means the screen handles the link itself, and it then loads a 登录中...
        // placeholder into the page.
        String link = "link://cgi-bin/authorize?returnUrl=" + URLEncoder.encode("http://127.0.0.1:18080/apps/hz_sfz/index.html", "UTF-8");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals("登录中...", shadowOf(web).getLastLoadData().data);
    }
}
