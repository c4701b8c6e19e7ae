package com.activeandroid;

import android.content.Context;

import com.quaviro.db.compat.SQLiteDatabaseCompat;

/**
 * Stand-in for com.activeandroid.ActiveAndroid of the modified ActiveAndroid the app was written
 * for (no registry serves it): opens the app's database with a listener that BingoApplication
 * uses to upgrade the schema, and runs transactions on it.
 */
public final class ActiveAndroid {

    public interface OnActiveAndroidListener {
        void onDbHelperConstruction(DatabaseHelper helper);

        void onUpgrade(SQLiteDatabaseCompat db, int oldVersion, int newVersion);
    }

    /**
     * The version is the manifest's meta-data AA_DB_VERSION. cacheSize and loggingEnabled have no
     * effect here.
     */
    public static void initialize(Context context, String dbName, int cacheSize, boolean loggingEnabled,
        OnActiveAndroidListener listener) {
        Cache.initialize(context, dbName, listener);
    }

    public static void dispose() {
        Cache.dispose();
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }
}
