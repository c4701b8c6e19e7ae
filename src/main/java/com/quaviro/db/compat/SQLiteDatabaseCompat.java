/*
 * Puts one interface over either an Android built-in SQLite handle or an SQLCipher handle, chosen
 * by the type passed to the constructor. Each data and transaction method switches on that type
 * and forwards to the matching handle, and the constructor sets only the matching field. The
 * static block settles DEFAULT_TYPE, which SQLiteOpenHelperCompat's short constructor uses
 * together with DBPWD.
 */
package com.quaviro.db.compat;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;

import com.quaviro.BingoApplication;
import com.melvirex.util.Base64Util;

import net.sqlcipher.database.SQLiteDatabase;

public class SQLiteDatabaseCompat {

    /**
     * A single flag rather than a depth count: endTransaction clears it even when an outer
     * transaction is still open.
     */
    protected boolean         isInTransaction         = false;
    /**
     * Read by beginTransaction to choose a non-exclusive transaction on the built-in handle.
     */
    public boolean            isEnableWriteAheadLogging     = false;

    protected SQLiteDatabaseType        type;
    protected SQLiteDatabase        cipherDatabase;
    protected android.database.sqlite.SQLiteDatabase buildinDatabase;
    public static SQLiteDatabaseType   DEFAULT_TYPE;

    /**
     * Passed as the SQLCipher password by SQLiteOpenHelperCompat's three-argument constructor.
     */
    public static final String DBPWD = new String(Base64Util.de("nZaRmJA="));

    static {
        // loadLibs is still attempted and its failure printed, but the last assignment leaves
        // DEFAULT_TYPE as BUILDIN either way; the field is public and not final, so other code may
        // still change it.
        DEFAULT_TYPE = SQLiteDatabaseType.BUILDIN;
        try {
            SQLiteDatabase.loadLibs(BingoApplication.getInstance());
            DEFAULT_TYPE = SQLiteDatabaseType.CIPHER;
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        DEFAULT_TYPE = SQLiteDatabaseType.BUILDIN;
    }

    /**
     * Appends -jm only when DEFAULT_TYPE is CIPHER, keeping encrypted and plain files under
     * separate names; for app.db it would return app.db-jm.
     */
    public static String getDbNameByType(String name) {
        if (DEFAULT_TYPE == SQLiteDatabaseType.CIPHER) {
            name += "-jm";
        }
        return name;
    }

    /**
     * database must be an android.database.sqlite.SQLiteDatabase for BUILDIN and a net.sqlcipher
     * one otherwise, or the cast throws ClassCastException.
     */
    public SQLiteDatabaseCompat(Object database, SQLiteDatabaseType type) {
        this.type = type;
        if (type == SQLiteDatabaseType.BUILDIN) {
            buildinDatabase = (android.database.sqlite.SQLiteDatabase)database;
            try {
                // Write-ahead logging is requested only on Honeycomb or later and on an open,
                // writable handle; an exception from it is printed and leaves the flag false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (buildinDatabase.isOpen() && !buildinDatabase.isReadOnly()) {
                        buildinDatabase.enableWriteAheadLogging();
                    }
                }
                isEnableWriteAheadLogging = true;
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }
        else {
            cipherDatabase = (SQLiteDatabase)database;
            // Turns off SQLCipher's own locking for this handle.
            cipherDatabase.setLockingEnabled(false);
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
        String having, String orderBy) {

        Cursor cursor = null;
        switch (type) {
            case BUILDIN:
                cursor = buildinDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
                break;
            case CIPHER:
                cursor = cipherDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
                break;
        }
        return cursor;
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        long result = 0;
        switch (type) {
            case BUILDIN:
                result = buildinDatabase.insert(table, nullColumnHack, values);
                break;
            case CIPHER:
                result = cipherDatabase.insert(table, nullColumnHack, values);
                break;
        }
        return result;
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int result = 0;
        switch (type) {
            case BUILDIN:
                result = buildinDatabase.update(table, values, whereClause, whereArgs);
                break;
            case CIPHER:
                result = cipherDatabase.update(table, values, whereClause, whereArgs);
                break;
        }
        return result;
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        int result = 0;
        switch (this.type) {
            case BUILDIN:
                result = buildinDatabase.delete(table, whereClause, whereArgs);
                break;
            case CIPHER:
                result = cipherDatabase.delete(table, whereClause, whereArgs);
                break;
        }
        return result;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        switch (this.type) {
            case BUILDIN:
                cursor = buildinDatabase.rawQuery(sql, selectionArgs);
                break;
            case CIPHER:
                cursor = cipherDatabase.rawQuery(sql, selectionArgs);
                break;
        }
        return cursor;
    }

    public void execSQL(String sql) {
        switch (this.type) {
            case BUILDIN:
                buildinDatabase.execSQL(sql);
                break;
            case CIPHER:
                cipherDatabase.execSQL(sql);
                break;
        }
    }

    public void execSQL(String sql, Object[] bindArgs) {
        switch (this.type) {
            case BUILDIN:
                buildinDatabase.execSQL(sql, bindArgs);
                break;
            case CIPHER:
                cipherDatabase.execSQL(sql, bindArgs);
                break;
        }
    }

    /**
     * The built-in class has no rawExecSQL, so BUILDIN falls back to execSQL.
     */
    public void rawExecSQL(String sql) {
        switch (this.type) {
            case BUILDIN:
                buildinDatabase.execSQL(sql);
                break;
            case CIPHER:
                cipherDatabase.rawExecSQL(sql);
                break;
        }
    }

    public boolean inTransaction() {
        return isInTransaction;
    }

    public void beginTransaction() {
        switch (this.type) {
            case BUILDIN:
                // With WAL on and Honeycomb or later, a non-exclusive transaction lets readers on
                // other connections proceed while this one writes; otherwise an exclusive
                // transaction is used.
                if (isEnableWriteAheadLogging) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        buildinDatabase.beginTransactionNonExclusive();
                    }
                    else {
                        buildinDatabase.beginTransaction();
                    }
                }
                else {
                    buildinDatabase.beginTransaction();
                }
                break;
            case CIPHER:
                cipherDatabase.beginTransaction();
                break;
        }
        // Set only after the begin call returns, so a begin that throws leaves the flag false.
        this.isInTransaction = true;
    }

    public void setTransactionSuccessful() {
        switch (this.type) {
            case BUILDIN:
                buildinDatabase.setTransactionSuccessful();
                break;
            case CIPHER:
                cipherDatabase.setTransactionSuccessful();
                break;
        }
    }

    public void endTransaction() {
        switch (this.type) {
            case BUILDIN:
                buildinDatabase.endTransaction();
                break;
            case CIPHER:
                cipherDatabase.endTransaction();
                break;
        }
        this.isInTransaction = false;
    }

    public void walCheckPoint() {
    }
}
