package com.activeandroid;

import android.content.Context;

import com.quaviro.db.compat.SQLiteDatabaseCompat;
import com.quaviro.db.compat.SQLiteOpenHelperCompat;

/**
 * Stand-in for com.activeandroid.DatabaseHelper of the modified ActiveAndroid the app was written
 * for: the open helper on the project's SQLiteOpenHelperCompat. Tables are not made here but on
 * a model's first use (Cache.getTableName); an older stored version goes to the listener.
 */
public final class DatabaseHelper extends SQLiteOpenHelperCompat {

    DatabaseHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    public void onCreate(SQLiteDatabaseCompat db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabaseCompat db, int oldVersion, int newVersion) {
        // Runs inside the super constructor, so the listener is read from Cache, not a field.
        if (Cache.sListener != null) {
            Cache.sListener.onUpgrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onOpen(SQLiteDatabaseCompat db) {
    }
}
