/*
 * Checks that a database left at schema version 1 is raised to version 6 when ActiveAndroid opens
 * it with BingoApplication's listener. It also checks that the upgraded AppCategoryCach table
 * stores and returns categoryType. The old tables are written first with raw SQL and their version
 * is set. Initializing ActiveAndroid then opens the file and runs the upgrade. The dispose in
 * finally closes the database whether or not an assert fails.
 */
package com.quaviro;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.quaviro.db.compat.SQLiteDatabaseCompat;
import com.quaviro.sled.model.AppCategoryCachModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** BingoApplication's listener brings a version-1 database up to the manifest's version 6. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseUpgradeTest {

    @Test
    public void versionOneDatabaseReachesVersionSix() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The same name the app derives for its database, so initialize opens this prepared file
        // instead of a new one.
        String name = SQLiteDatabaseCompat.getDbNameByType("Bingo_EWT");
        // The tables the upgrade alters, as they were at version 1.
        SQLiteDatabase old = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        for (String table : new String[] {"App", "AppCach", "AffairsProfileModel", "CardItem", "CardType"}) {
            old.execSQL("create table " + table + " (mId integer primary key autoincrement, title text)");
        }
        old.execSQL("create table AppCategoryCach (mId integer primary key autoincrement, appCategoryId text,"
            + " categoryName text, categoryIcon text, orderNo text, areaId text, topAppCategoryId text, remark text)");
        old.setVersion(1);
        old.close();

        ActiveAndroid.initialize(context, name, 1024, true, BingoApplication.activeAndroidListener);
        try {
            // After initialize, user_version holds the version the upgrade ended at.
            Cursor version = Cache.openDatabase().rawQuery("PRAGMA user_version", null);
            version.moveToFirst();
            assertEquals(6, version.getInt(0));
            version.close();

            // A category of app/getCategory, with the version-6 column categoryType.
            AppCategoryCachModel category = new AppCategoryCachModel();
            // categoryType comes from the JSON as the number 2; the query below by the area and
            // top ids set next returns this row first because it is the only one.
            category.loadFromJSONObject(new JSONObject("{\"appCategoryId\":\"c1\",\"categoryName\":\"Traffic\",\"categoryType\":2}"));
            category.setAreaId("340100");
            category.setTopAppCategoryId("root");
            category.save();
            assertEquals(2, AppCategoryCachModel.getList("340100", "root").get(0).getCategoryType());
        } finally {
            ActiveAndroid.dispose();
        }
    }
}
