/*
 * Gives subclasses one onCreate, onUpgrade and onOpen lifecycle over either a built-in or an
 * SQLCipher open helper. The constructor builds the helper of the chosen type, whose callbacks
 * forward to the abstract methods with a shared SQLiteDatabaseCompat, and opens the writable
 * database at once, so lifecycle callbacks run during construction. The wrapper is created once
 * and returned unchanged by getWritableDatabase.
 */
package com.quaviro.db.compat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.sqlcipher.database.SQLiteDatabaseHook;

public abstract class SQLiteOpenHelperCompat {

    protected SQLiteDatabaseCompat databaseCompat;

    protected SQLiteDatabaseType type;
    protected SQLiteOpenHelper buildinOpenHelper;
    protected net.sqlcipher.database.SQLiteOpenHelper cipherOpenHelper;

    public SQLiteOpenHelperCompat(Context context, String name, int version) {
        // Uses the static default backend and DBPWD; the password is only used by the SQLCipher
        // backend.
        this(context, SQLiteDatabaseCompat.DEFAULT_TYPE, name, version, SQLiteDatabaseCompat.DBPWD);
    }

    public SQLiteOpenHelperCompat(Context context, final SQLiteDatabaseType type, String name, int version, String password) {
        this.type = type;
        if (type == SQLiteDatabaseType.BUILDIN) {
            buildinOpenHelper = new SQLiteOpenHelper(context, name, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // onCreate and onUpgrade run inside getWritableDatabase before the
                    // constructor's own init call, so the wrapper must be created here first.
                    initDatabaseCompatIfNone(db, type);
                    // This runs before the subclass's field initializers and constructor body, so
                    // fields set there are still unset.
                    SQLiteOpenHelperCompat.this.onCreate(databaseCompat);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    initDatabaseCompatIfNone(db, type);
                    SQLiteOpenHelperCompat.this.onUpgrade(databaseCompat, oldVersion, newVersion);
                }

                @Override
                public void onOpen(SQLiteDatabase db) {
                    super.onOpen(db);
                    initDatabaseCompatIfNone(db, type);
                    SQLiteOpenHelperCompat.this.onOpen(databaseCompat);
                }
            };
            // Opens the database eagerly; if the callbacks already made the wrapper, this call
            // changes nothing.
            this.initDatabaseCompatIfNone(buildinOpenHelper.getWritableDatabase(), type);
        }
        else {
            // sqlcipher
            cipherOpenHelper =
                new net.sqlcipher.database.SQLiteOpenHelper(
                    context,
                    name,
                    null,
                    version,
                    new SQLiteDatabaseHook() {
                        @Override
                        public void preKey(net.sqlcipher.database.SQLiteDatabase database) {
                        }

                        // Runs after the key is applied, switching the encrypted database to
                        // write-ahead journaling.
                        @Override
                        public void postKey(net.sqlcipher.database.SQLiteDatabase database) {
                            // 读写操作分离，并且保证完整性
                            database.rawExecSQL("PRAGMA journal_mode = WAL;");
                        }
                    }) {
                    @Override
                    public void onCreate(net.sqlcipher.database.SQLiteDatabase db) {
                        initDatabaseCompatIfNone(db, type);
                        SQLiteOpenHelperCompat.this.onCreate(databaseCompat);
                    }

                    @Override
                    public void onUpgrade(net.sqlcipher.database.SQLiteDatabase db, int oldVersion, int newVersion) {
                        initDatabaseCompatIfNone(db, type);
                        SQLiteOpenHelperCompat.this.onUpgrade(databaseCompat, oldVersion, newVersion);
                    }

                    @Override
                    public void onOpen(net.sqlcipher.database.SQLiteDatabase db) {
                        super.onOpen(db);
                        initDatabaseCompatIfNone(db, type);
                        SQLiteOpenHelperCompat.this.onOpen(databaseCompat);
                    }
                };
            // The password is needed here to open the SQLCipher file.
            this.initDatabaseCompatIfNone(cipherOpenHelper.getWritableDatabase(password), type);
        }
    }

    /**
     * Only the first handle passed in is wrapped; later handles are ignored.
     */
    public void initDatabaseCompatIfNone(Object db, SQLiteDatabaseType type) {
        if (this.databaseCompat == null) {
            this.databaseCompat = new SQLiteDatabaseCompat(db, type);
        }
    }

    public abstract void onCreate(SQLiteDatabaseCompat db);

    public abstract void onUpgrade(SQLiteDatabaseCompat db, int oldVersion, int newVersion);

    public abstract void onOpen(SQLiteDatabaseCompat db);

    /**
     * No database is opened here; it returns the wrapper made during construction, which still
     * holds its handle even after close.
     */
    public SQLiteDatabaseCompat getWritableDatabase() {
        return this.databaseCompat;
    }

    public void close() {
        switch (type) {
            case BUILDIN:
                buildinOpenHelper.close();
                break;
            case CIPHER:
                cipherOpenHelper.close();
                break;
        }
    }

    public SQLiteDatabaseType getType() {
        return this.type;
    }
}
