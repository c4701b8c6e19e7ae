/*
 * Resets the static state PushApplication keeps and then runs its onCreate, so each test's
 * application starts as a new process would.
 */
package com.quaviro.sled;

import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.util.SharedPrefManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * The application of the tests (robolectric.properties): the app's PushApplication, started as a
 * new process is. A test's classes stay loaded for the next test, so the process-wide state the
 * app keeps in statics (the preferences' manager, the signed-in user, the lock flag) starts empty
 * again here instead of pointing at an earlier test's application.
 */
public class TestPushApplication extends PushApplication {

    @Override
    public void onCreate() {
        // instance is cleared before getInstance, so the manager is built for this application
        // instead of coming back from an earlier test.
        ReflectionHelpers.setStaticField(SharedPrefManager.class, "instance", null);
        AuthManager.spm = SharedPrefManager.getInstance(this);
        ReflectionHelpers.setStaticField(AuthManager.class, "currentLoginInfo", null);
        JMTApplication.setNeedStartScreenLock(true);
        super.onCreate();
        // Set after super.onCreate, so whatever onCreate leaves there, a test starts
        // unauthenticated.
        HttpRequestClient.isAuthed = false;
    }
}
