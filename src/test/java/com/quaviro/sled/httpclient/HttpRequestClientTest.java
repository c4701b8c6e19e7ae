/*
 * Checks that a request still succeeds after the stored access token is replaced by one the server
 * never issued. The test logs in for real against the StandInServer, overwrites the saved token,
 * fetches the user info on a worker thread, and then expects both the user's mobile number and a
 * different token in the preferences.
 */
package com.quaviro.sled.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quaviro.sled.datasource.UserInfoDS;
import com.quaviro.sled.middle.WelcomeMDTest;
import com.quaviro.sled.model.UserModel;
import com.quaviro.sled.util.SharedPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestClientTest {

    /** A request whose access token has run out renews it with the refresh token and goes through. */
    @Test
    public void expiredAccessTokenIsRenewed() throws Exception {
        WelcomeMDTest.startServer();
        // The test logs out first so that the login that follows starts without a session left
        // over from an earlier test.
        HttpRequestClient.logout();
        assertTrue(HttpRequestClient.login("zhangsan", "Jmt@2024", false));
        SharedPrefManager prefs = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveAccessToken("expired-token", 7200);

        AtomicReference<UserModel> user = new AtomicReference<>();
        // The call runs on its own thread, which is joined for at most 10 s. An exception is only
        // printed, so a failure shows up as user.get() being null at the assertion.
        Thread worker = new Thread(() -> {
            try {
                user.set(UserInfoDS.getUserInfo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        worker.start();
        worker.join(10000);

        assertEquals("13800000001", user.get().getMobile());
        // A changed token in the preferences shows that the client saved the renewed token it
        // obtained.
        assertNotEquals("expired-token", prefs.getAccessToken().token);
    }
}
