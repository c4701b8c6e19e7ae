/*
 * Stores bug records in one table of the l_bug.db database through a single shared helper. Each
 * static method gets the helper, opens a readable or writable database, runs one statement and
 * closes the database in a finally block, so no handle is kept between calls. Exceptions inside
 * the try blocks are printed, and the two read methods then return null.
 */
package com.quaviro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaviro.BingoApplication;
import com.melvirex.util.ConvertUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BugSQLiteOpenHelper extends BaseSQLiteOpenHelper {

    protected static BugSQLiteOpenHelper instance;

    /**
     * Created lazily on the first call with the application instance; later calls reuse it.
     */
    public static BugSQLiteOpenHelper getInstance() {
        if (instance == null) {
            instance = new BugSQLiteOpenHelper(BingoApplication.getInstance(), "l_bug.db");
        }
        return instance;
    }

    private BugSQLiteOpenHelper(Context context, String dbName) {
        super(context, dbName);
    }

    /**
     * Runs only when the file is first created; the inherited onUpgrade does nothing, so an
     * existing file keeps its old schema across version changes.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建bug表
        String sql =
            "create table if not exists bug("
                + "id integer primary key autoincrement,content text,fromProject text,tagVersion text,createDate integer,createBy text)";
        db.execSQL(sql);
    }

    public static HashMap<String, Object> getFirst() {
        SQLiteDatabase db = getInstance().getReadableDatabase();
        HashMap<String, Object> map = null;
        try {
            // Reads at most one row with no ordering, so which row comes back depends on SQLite's
            // scan order.
            Cursor cr = db.rawQuery("select * from bug limit 0,1", null);
            map = ConvertUtil.mapFromCursor(cr);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.close();
        }
        return map;
    }

    public static ArrayList<HashMap<String, Object>> getData() {
        SQLiteDatabase db = getInstance().getReadableDatabase();
        ArrayList<HashMap<String, Object>> data = null;
        try {
            // Newest 30 records first, ordered by createDate in milliseconds.
            Cursor cr = db.rawQuery("select * from bug order by createDate desc limit 0,30", null);
            data = ConvertUtil.mapArrayFromCursor(cr);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.close();
        }
        return data;
    }

    public static void insert(String content, String fromProject, String tagVersion, Date createDate, String createBy) {
        SQLiteDatabase db = getInstance().getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("content", content);
        cv.put("fromProject", fromProject);
        cv.put("tagVersion", tagVersion);
        // Stored as epoch milliseconds from Date.getTime(), which is what getData sorts on.
        cv.put("createDate", createDate.getTime());
        if (createBy == null) {
            cv.putNull("createBy");
        }
        else {
            cv.put("createBy", createBy);
        }
        try {
            db.insert("bug", null, cv);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.close();
        }
    }

    /**
     * Removes every row; the AUTOINCREMENT counter in sqlite_sequence is left as is, so new ids
     * keep rising.
     */
    public static void clear() {
        SQLiteDatabase db = getInstance().getWritableDatabase();
        try {
            db.delete("bug", null, null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.close();
        }
    }

    public static void delete(String id) {
        SQLiteDatabase db = getInstance().getWritableDatabase();
        try {
            // The id is bound as a string; SQLite's integer affinity on the column makes the
            // comparison numeric.
            db.delete("bug", "id=?", new String[] { id });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.close();
        }
    }
}
