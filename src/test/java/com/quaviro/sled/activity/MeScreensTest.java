package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.activity.mine.MineStepHistoryActivity;
import com.quaviro.sled.activity.setting.FaceVerifySettingActivity;
import com.quaviro.sled.activity.setting.JmtSettingActivity;
import com.quaviro.sled.activity.setting.VoiceVerifySettingActivity;
import com.quaviro.sled.datasource.LightAppDS;
import com.quaviro.sled.datasource.MyAffairDS;
import com.quaviro.sled.model.AppModel;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

/** The screens the me tab opens, against the stand-in server, signed in as zhangsan. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    /**
     * Runs once for the class, so every test shares one server.
     */
    @BeforeClass
    public static void server() throws Exception {
        TabScreen.server();
    }

    @Before
    public void signIn() throws Exception {
        TabScreen.signedIn("zhangsan");
    }

    @After
    public void signOut() {
        AuthManager.logout(false, false);
        // Clears the camera picture property so a later test gets none.
        System.clearProperty("standin.camera.picture");
    }

    /** Runs the call on a worker thread, as the app's threads do (no network on the main thread). */
    static <T> T background(java.util.concurrent.Callable<T> call) throws Exception {
        // get blocks the caller with no timeout until the call ends. An exception thrown by the
        // call comes back wrapped in an ExecutionException.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        return task.get();
    }

    @Test
    public void myAffairsListsAffairsByStatusAndReadingOneMarksItRead() throws Exception {
        // Status 0 opens the list of affairs still in progress.
        MyAffairActivity screen = Robolectric.buildActivity(MyAffairActivity.class,
                new Intent().putExtra("status", "0")).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.pull_refresh_list);
        assertTrue(TabScreen.until(() -> list.getAdapter().getCount() == 3, 10000));
        // Each affair row gives four texts: name, state, step and date. The first eight texts are
        // therefore the first two affairs, newest first.
        assertEquals(Arrays.asList("户口迁移", "办理中", "待补充材料", "2024-03-04",
                "居住证申领", "办理中", "材料已受理", "2024-03-01"), TabScreen.rows(list).subList(0, 8));

        ((RadioButton) screen.findViewById(R.id.red_packet_sort_id)).setChecked(true);
        assertTrue(TabScreen.until(() -> TabScreen.rows(list).contains("出入境证件办理"), 10000));
        assertEquals(Arrays.asList("出入境证件办理", "已完成", "已办结", "2024-02-20",
                "机动车年检预约", "已完成", "已办结", "2024-01-15"), TabScreen.rows(list).subList(0, 8));

        list.performItemClick(list.getChildAt(0), 0, 0);
        // Reading the first done affair should bring the server's unread count of done affairs
        // down to zero.
        assertTrue(TabScreen.until(() -> unreadDone() == 0, 10000));
    }

    /** The server's count of unread done affairs of the signed-in user. */
    private static int unreadDone() {
        try {
            // Entry 1 of the data array is taken as the done count. Any failure is rethrown as an
            // AssertionError so the helper can be used inside plain condition lambdas.
            JSONObject counts = new JSONObject(background(MyAffairDS::getMyAffairStatusNum));
            return counts.getJSONArray("data").getJSONObject(1).getInt("num");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The names of the signed-in user's favourite apps, as the server keeps them. */
    private static String favourites() {
        try {
            // Returns the server's raw response text, so contains checks below are substring
            // checks on it.
            return background(LightAppDS::getMyFavoriteAppThread);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The toggle of the list's row whose texts hold the name. */
    private static ToggleButton toggleOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AppModel) list.getAdapter().getItem(i)).getAppName().equals(name)) {
                // getView builds a fresh row whose toggle carries the adapter's listener, so
                // clicking it acts on that app. An unknown name fails the test.
                return (ToggleButton) list.getAdapter().getView(i, null, list).findViewById(R.id.toggle);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void myFavouritesListsTheFavouriteAppsAndTogglingOneOffRemovesIt() throws Exception {
        MyFavouriteActivity screen = Robolectric.buildActivity(MyFavouriteActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.pull_refresh_list);
        assertTrue(TabScreen.until(() -> TabScreen.rows(list).contains("机动车违法查询"), 10000));
        assertTrue(TabScreen.rows(list).containsAll(Arrays.asList("户口迁移", "出入境办理")));

        ToggleButton toggle = toggleOf(list, "机动车违法查询");
        assertTrue(toggle.isChecked());
        // Toggling the favourite off should remove only that app on the server; 户口迁移 stays.
        toggle.performClick();
        assertTrue(TabScreen.until(() -> !favourites().contains("机动车违法查询"), 10000));
        assertTrue(favourites().contains("户口迁移"));
    }

    @Test
    public void addingAFavouriteListsEveryAppAndTogglingOneOnKeepsIt() throws Exception {
        AddMyFavouriteAppActivity screen = Robolectric.buildActivity(AddMyFavouriteAppActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.pull_refresh_list);
        assertTrue(TabScreen.until(() -> TabScreen.rows(list).contains("东城网上办"), 10000));
        // Apps that are already favourites appear here with their toggle on.
        assertTrue(toggleOf(list, "户口迁移").isChecked());

        ToggleButton toggle = toggleOf(list, "东城网上办");
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertTrue(TabScreen.until(() -> favourites().contains("东城网上办"), 10000));
    }

    @Test
    public void bindingACardFromTheCardWalletKeepsItOnTheServer() throws Exception {
        CardInfoActivity wallet = Robolectric.buildActivity(CardInfoActivity.class).setup().get();
        ViewGroup cards = (ViewGroup) wallet.findViewById(R.id.card_info_layout);
        assertTrue(TabScreen.until(() -> cards.getChildCount() == 3, 10000));
        // The wallet holds three cards; the second, the driving licence, starts unbound.
        assertEquals(Arrays.asList("机动车驾驶证", "未绑定"), TabScreen.texts(cards.getChildAt(1)));
        cards.getChildAt(1).performClick();
        Intent opened = shadowOf(wallet).getNextStartedActivity();
        assertEquals(CardModelDetailActivity.class.getName(), opened.getComponent().getClassName());

        CardModelDetailActivity screen = Robolectric.buildActivity(CardModelDetailActivity.class, opened).setup().get();
        ViewGroup fields = (ViewGroup) screen.findViewById(R.id.card_list_layout);
        // The detail screen asks for two fields for this card type: the ID number first, then the
        // file number.
        assertTrue(TabScreen.until(() -> fields.getChildCount() == 2, 10000));
        ((EditText) fields.getChildAt(0).findViewById(R.id.value_view)).setText("340100199001011234");
        ((EditText) fields.getChildAt(1).findViewById(R.id.value_view)).setText("DA-0001");
        screen.findViewById(R.id.bind).performClick();
        assertTrue(TabScreen.until(screen::isFinishing, 10000));

        // The wallet instance built earlier refreshes its second row to bound without being
        // rebuilt.
        assertTrue(TabScreen.until(() -> TabScreen.texts(cards.getChildAt(1)).contains("已绑定"), 10000));
    }

    @Test
    public void messageCentreListsTheServiceAccounts() throws Exception {
        NewMessageCenterActivity screen = Robolectric.buildActivity(NewMessageCenterActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.pull_refresh_list);
        assertTrue(TabScreen.until(() -> list.getAdapter().getCount() == 1, 10000));
        // A single service-account row, giving its name and subtitle.
        assertEquals(Arrays.asList("警民通服务号", "办事进度与通知"), TabScreen.rows(list));
    }

    /** With no area selected, as after a failed area load, the sign-out still goes through (its log record has no area). */
    @Test
    public void settingsSignOutSignsTheUserOut() throws Exception {
        // Saving a null area is the same state a failed area load leaves behind.
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).saveSelectArea(null);
        JmtSettingActivity screen = Robolectric.buildActivity(JmtSettingActivity.class).setup().get();
        screen.findViewById(R.id.logout_layout).performClick();
        // Advances five frames so the confirm dialog can appear before it is read.
        TabScreen.frames(5);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_m_view_app_dialog_p_positive).performClick();
        TabScreen.frames(5);
        // After confirming, the session is gone and the settings screen finishes.
        assertFalse(AuthManager.isLogin());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackOfAChosenTypeIsSentAndListedInTheUsersFeedback() throws Exception {
        OpinionFeedBackActivity screen = Robolectric.buildActivity(OpinionFeedBackActivity.class).setup().get();
        View type = screen.findViewById(R.id.ll_m_act_feed_back_p_select_type);
        // The type selector only becomes clickable once the screen is ready, so a click before
        // that would be ignored.
        assertTrue(TabScreen.until(type::isClickable, 10000));
        type.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        FeedBackTypeSelectActivity types = Robolectric.buildActivity(FeedBackTypeSelectActivity.class, pick).setup().get();
        ListView list = (ListView) types.findViewById(R.id.lv_m_act_select_feed_back_type_p_types);
        assertEquals(Arrays.asList("应用问题", "意见建议"), TabScreen.rows(list));
        list.performItemClick(null, 0, 0);
        // Delivers the chosen type back to the feedback screen as its activity result.
        shadowOf(screen).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("应用问题", ((TextView) screen.findViewById(R.id.tv_m_act_feed_back_p_type)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_m_act_feed_back_p_title)).setText("无法打开应用");
        ((EditText) screen.findViewById(R.id.et_m_act_feed_back_p_content)).setText("点击后白屏");
        screen.findViewById(R.id.bt_m_act_feed_back_p_submit).performClick();
        assertTrue(TabScreen.until(screen::isFinishing, 10000));

        FeedBackHistoryActivity history = Robolectric.buildActivity(FeedBackHistoryActivity.class).setup().get();
        ListView mine = (ListView) history.findViewById(R.id.lv_m_act_select_feed_back_type_p_types);
        // The history lists two entries: the one just sent and one the server already had.
        assertTrue(TabScreen.until(() -> mine.getAdapter().getCount() == 2, 10000));
        // Drops texts made only of digits, colons, spaces and dashes (the timestamps), leaving the
        // newest entry's type, title and content among its first four texts.
        assertEquals(Arrays.asList("应用问题", "无法打开应用", "点击后白屏"), TabScreen.rows(mine).subList(0, 4).stream()
                .filter(t -> !t.matches("[0-9: -]+")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void stepHistoryListsWhereTheUserWentNewestFirst() throws Exception {
        MineStepHistoryActivity screen = Robolectric.buildActivity(MineStepHistoryActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.pull_refresh_list);
        assertTrue(TabScreen.until(() -> list.getAdapter().getCount() == 3, 10000));
        List<String> rows = TabScreen.rows(list);
        // 办理了户口迁移 must appear, and before 查询了居住证申领进度, meaning newest first.
        assertTrue(rows.indexOf("办理了户口迁移") >= 0 && rows.indexOf("办理了户口迁移") < rows.indexOf("查询了居住证申领进度"));
    }

    @Test
    public void settingsOpensTheFunctionIntroductionPage() throws Exception {
        JmtSettingActivity settings = Robolectric.buildActivity(JmtSettingActivity.class).setup().get();
        settings.findViewById(R.id.function_layout).performClick();
        FunctionActivity screen = Robolectric.buildActivity(FunctionActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("http://127.0.0.1:18080/portal/function/",
                shadowOf((WebView) screen.findViewById(R.id.function_webView)).getLastLoadedUrl());
    }

    @Test
    public void voiceLoginSwitchOfTheSettingsIsKeptForTheUser() throws Exception {
        JmtSettingActivity settings = Robolectric.buildActivity(JmtSettingActivity.class).setup().get();
        settings.findViewById(R.id.set_voice_login).performClick();
        VoiceVerifySettingActivity screen = Robolectric.buildActivity(VoiceVerifySettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ToggleButton on = (ToggleButton) screen.findViewById(R.id.tb_m_act_voice_verify_setting_p_switch);
        // Voice login starts switched on for zhangsan; one click stores it as off for that user.
        assertTrue(on.isChecked());
        on.performClick();
        assertFalse(SharedPrefManager.getInstance(screen).isOpenByVoice("zhangsan"));
    }

    @Test
    public void unbindingACardTakesItOffTheServer() throws Exception {
        CardInfoActivity wallet = Robolectric.buildActivity(CardInfoActivity.class).setup().get();
        ViewGroup cards = (ViewGroup) wallet.findViewById(R.id.card_info_layout);
        assertTrue(TabScreen.until(() -> cards.getChildCount() == 3, 10000));
        // The first card, the resident ID card, starts bound.
        assertEquals(Arrays.asList("居民身份证", "已绑定"), TabScreen.texts(cards.getChildAt(0)));
        cards.getChildAt(0).performClick();

        CardModelDetailActivity screen = Robolectric.buildActivity(CardModelDetailActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        View unbind = screen.findViewById(R.id.unbind);
        // The unbind button shows only after the card's details have loaded.
        assertTrue(TabScreen.until(unbind::isShown, 10000));
        unbind.performClick();
        // Unbinding asks for confirmation in a dialog before anything is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_m_view_app_dialog_p_positive).performClick();
        assertTrue(TabScreen.until(screen::isFinishing, 10000));

        assertTrue(TabScreen.until(() -> TabScreen.texts(cards.getChildAt(0)).contains("未绑定"), 10000));
    }

    @Test
    public void faceIsRegisteredWithTheCamerasPictureAfterThePassword() throws Exception {
        // Sets up a 400 by 300 picture as the camera's answer.
        PictureApps.picture(400, 300);
        JmtSettingActivity settings = Robolectric.buildActivity(JmtSettingActivity.class).setup().get();
        settings.findViewById(R.id.set_face_voice_login).performClick();
        FaceVerifySettingActivity screen = Robolectric.buildActivity(FaceVerifySettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        View register = screen.findViewById(R.id.ll_m_act_verify_setting_p_set);
        assertTrue(TabScreen.until(register::isShown, 10000));
        register.performClick();
        // Registration first asks for the account password in a dialog.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_m_view_app_dialog_p_input)).setText("Jmt@2024");
        password.findViewById(R.id.tv_m_view_app_dialog_p_positive).performClick();
        Intent[] camera = new Intent[1];
        // The camera start arrives asynchronously; it is captured inside the condition lambda
        // through the one-element array.
        assertTrue(TabScreen.until(() -> (camera[0] = shadowOf(screen).getNextStartedActivity()) != null, 10000));
        PictureApps.answer(screen, camera[0]);
        // The register row hides once the face is registered.
        assertTrue(TabScreen.until(() -> !register.isShown(), 10000));
        String known = background(() -> HttpRequestClient.doWebRequest("identity/getIdentitys?type=KDXF_FACE&account=zhangsan"));
        // The server then holds exactly one KDXF_FACE identity for zhangsan.
        assertEquals(1, new JSONObject(known).getJSONArray("data").length());
    }
}
