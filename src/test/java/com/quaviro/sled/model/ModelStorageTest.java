/*
 * Saves the app's ActiveAndroid models built from server-style JSON, then reads them back and
 * deletes them through their static lookups. The runner uses the plain Application, so the
 * database is set up only by the @Before method and released after each test through
 * ActiveAndroid.dispose.
 */
package com.quaviro.sled.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.quaviro.BingoApplication;
import com.quaviro.db.compat.SQLiteDatabaseCompat;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's models kept in SQLite, the database opened as PushApplication opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelStorageTest {

    @Before
    public void open() {
        // The database name comes from SQLiteDatabaseCompat for the type "Bingo_EWT", and
        // BingoApplication's listener is passed in the same way as in the app.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication(), SQLiteDatabaseCompat.getDbNameByType("Bingo_EWT"),
            1024, true, BingoApplication.activeAndroidListener);
    }

    @After
    public void close() {
        ActiveAndroid.dispose();
    }

    @Test
    public void appFromServerJsonIsSavedQueriedAndDeleted() throws Exception {
        // One element of app/getHotApp's data.
        AppModel app = new AppModel();
        // The JSON mixes value types: orderNum arrives as the string "3", appUrl is null, and the
        // key "unknown" belongs to no field. Loading must accept all three.
        app.loadFromJSONObject(new JSONObject("{\"appId\":\"a1\",\"appCode\":\"JMT-BUS\",\"appName\":\"Bus\","
            + "\"frameworkType\":1,\"orderNum\":\"3\",\"publishDate\":1500000000000,\"appUrl\":null,\"unknown\":1}"));
        app.save();

        AppModel stored = AppModel.getByCode("JMT-BUS");
        assertEquals("Bus", stored.getAppName());
        // The string "3" comes back as the int 3.
        assertEquals(3, stored.getOrderNum());
        // The full millisecond value is kept, and it would not fit in an int.
        assertEquals(1500000000000L, stored.getPublishDate());

        // Once the row is deleted by code, the lookup gives null rather than an empty model.
        AppModel.deleteByCode("JMT-BUS");
        assertNull(AppModel.getByCode("JMT-BUS"));
    }

    @Test
    public void getByIdPicksThatUser() throws Exception {
        // Two users are saved so that getById has to pick the matching row and not just the first
        // one.
        for (String id : new String[] {"u1", "u2"}) {
            UserModel user = new UserModel();
            user.loadFromJSONObject(new JSONObject().put("userId", id).put("name", "name-" + id));
            user.save();
        }
        assertEquals("name-u2", UserModel.getById("u2").getName());
    }
}
