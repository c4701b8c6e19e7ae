/*
 * Publishes a forced app update through standin.update.* system properties, then drives the app
 * from loading the update info to the installer intent. The download route is held on a latch, so
 * the test can check the progress notification while the download still waits. The test then
 * releases the latch and checks the installer intent and the downloaded bytes. unpublish() clears
 * the properties and the cached update info, so other tests see no update.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.middle.WelcomeMDTest;
import com.quaviro.sled.presenter.impl.SysInterfacePresenter;
import com.quaviro.sled.util.SharedPrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The app's update: a newer version published, the tab screen's resume offers it and 立即更新 downloads it for the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /** The download waits for it, so that the finished download does not take the notification away before it is read. */
    private final CountDownLatch notificationRead = new CountDownLatch(1);

    @Before
    public void publishForcedUpdate() throws Exception {
        TabScreen.server();
        StandInServer server = StandInServer.start();
        // Each request for this path waits up to 10 seconds for the latch and then serves the seed
        // APK; without a countdown it still answers after the timeout.
        server.route("/held/jmt.apk", req -> {
            notificationRead.await(10, TimeUnit.SECONDS);
            StandInServer.Response res = new StandInServer.Response();
            res.bytes = Files.readAllBytes(Paths.get("stubs/server/seed/files/app/jmt.apk"));
            return res;
        });
        // The held route is resolved against the configured webservice base, so the download goes
        // to this server.
        System.setProperty("standin.update.downloadUrl", new URL(new URL(server.config.get("webservice")), "/held/jmt.apk").toString());
        System.setProperty("standin.update.versionNum", "2");
        // mustUpdate 1 makes the update forced, which the test checks by back not closing the
        // prompt.
        System.setProperty("standin.update.mustUpdate", "1");
    }

    @After
    public void unpublish() {
        System.clearProperty("standin.update.versionNum");
        System.clearProperty("standin.update.mustUpdate");
        System.clearProperty("standin.update.downloadUrl");
        // Static cache of the update info, cleared so a later test does not see this update.
        CommonStatic.appUpdateInfoModel = null;
    }

    @Test
    public void tabScreenOffersTheNewVersionAndDownloadsItForTheInstaller() throws Exception {
        TabScreen.areasLoaded();
        // Resets the stored APPUPDATE data version to 0 before load() fetches the system
        // interfaces.
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).saveDataVersionByKey("APPUPDATE", 0);
        new SysInterfacePresenter(RuntimeEnvironment.getApplication()).load();
        assertTrue(WelcomeMDTest.waitFor(() -> CommonStatic.appUpdateInfoModel != null, 10000));

        TabScreen.setUp(MainActivity.class, new Intent());
        assertTrue(TabScreen.until(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("检测到新版本", "新增办事指南，修复已知问题。", "关闭应用", "立即更新"), TabScreen.texts(prompt.getWindow().getDecorView()));
        // A forced update: back does not close the prompt.
        prompt.onBackPressed();
        // Lets 20 frames run so a close caused by back would have taken effect.
        TabScreen.frames(20);
        assertTrue(prompt.isShowing());

        prompt.findViewById(R.id.tv_m_view_app_dialog_p_positive).performClick();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The download's notification, id 9968, must use the update layout while the held download
        // is still waiting.
        assertEquals(R.layout.update, shadowOf(nm).getNotification(9968).contentView.getLayoutId());
        // Releases the held download.
        notificationRead.countDown();
        Intent[] install = new Intent[1];
        // Keeps each started activity in install so the loop ends on one that is a VIEW intent.
        assertTrue(TabScreen.until(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()), 10000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "download/jmt.apk");
        // The installer gets the file saved under download/ in external storage, whose bytes must
        // equal the served APK.
        assertEquals(apk.getPath(), install[0].getData().getPath());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/seed/files/app/jmt.apk")), Files.readAllBytes(apk.toPath()));
    }
}
