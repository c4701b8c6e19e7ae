package com.quaviro.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quaviro.AppGlobal;
import com.melvirex.util.ConvertUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base helper with empty onCreate and onUpgrade, plus static query helpers that take the database
 * as a parameter.
 */
public class BaseSQLiteOpenHelper extends SQLiteOpenHelper {

    public String dbFilePath;

    /**
     * Create a helper object to create, open, and/or manage a database. The database is not actually
     * created or opened until one of {link #getWritableDatabase} or
     * {@link #getReadableDatabase} is called.
     * 
     * @param context to use to open or create the database
     * @param name of the database file
     */
    public BaseSQLiteOpenHelper(Context context, String name) {
        super(context, name, null, 3);
        dbFilePath = AppGlobal.dataDir + "databases/" + name;
    }

    /**
     * Create a helper object to create, open, and/or manage a database. The database is not actually
     * created or opened until one of {link #getWritableDatabase} or
     * {@link #getReadableDatabase} is called.
     * 
     * @param context to use to open or create the database
     * @param name of the database file, or null for an in-memory database
     * @param factory to use for creating cursor objects, or null for the default
     * @param version number of the database (starting at 1); if the database is older,
     *            {@link #onUpgrade} will be used to upgrade the database; if the database is
     *            newer, {@link #onDowngrade} will be used to downgrade the database
     */
    public BaseSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // The path is built by plain concatenation, so AppGlobal.dataDir must end with a
        // separator.
        dbFilePath = AppGlobal.dataDir + "databases/" + name;
    }

    /**
     * Empty so that subclasses override only the callbacks they need.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 从raw文件夹中导入数据库
     * 
     * @param context
     * @param rawId
     */
    protected void importRaw(Context context, int rawId) {
        // Copies the raw resource only when no database file exists. An existing file is never
        // overwritten, even if the raw resource changes.
        File dbFile = getDbFile();
        if (!dbFile.exists()) {
            Resources rs = context.getResources();
            this.saveToFile(rs.openRawResource(rawId), dbFile.getPath());
        }
    }

    /**
     * Copies the stream in 1024-byte chunks. I/O errors are printed and swallowed, so the caller
     * gets no signal that the copy failed.
     */
    protected void saveToFile(InputStream is, String fileName) {
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(fileName);
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 at end of stream, which ends the loop.
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
            is.close();
            os.close();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
            if (os != null) {
                try {
                    os.close();
                }
                catch (IOException ignored) {
                }
            }
            new File(fileName).delete();
        }
    }

    /**
     * 获取db文件
     * 
     * @return
     */
    public File getDbFile() {
        // mkdir creates only the last directory level, so the grandparent directory must already
        // exist.
        File dbf = new File(dbFilePath);
        File parentFile = dbf.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdir();
        }
        return dbf;
    }

    /**
     * 导出apk包内置的数据库
     * 
     * @param exportDbPath
     * @throws java.io.IOException
     */
    public void exprotdb(String exportDbPath) throws IOException {
        // Any existing export file is deleted first, so the copy starts from an empty file.
        File exportFile = new File(exportDbPath);
        if (exportFile.exists()) {
            exportFile.delete();
        }
        String importDbPath = dbFilePath;
        InputStream is = new FileInputStream(importDbPath);
        FileOutputStream os = new FileOutputStream(exportFile.getPath());
        byte[] buffer = new byte[1024];
        int count;
        while ((count = is.read(buffer)) > 0) {
            os.write(buffer, 0, count);
        }
        is.close();
        os.close();
    }

    /**
     * 判断记录是否存在
     * 
     * @param db
     * @param tableName
     * @param selection
     * @param selectionArgs
     * @return true:存在,false:不存在
     */
    public static boolean exists(SQLiteDatabase db, String tableName, String selection, String[] selectionArgs) {
        return BaseSQLiteOpenHelper.count(db, tableName, selection, selectionArgs) != 0;
    }

    /**
     * 统计符合条件的行数
     * 
     * @param db
     * @param tableName
     * @param selection
     * @param selectionArgs
     * @return 统计结果
     */
    public static int count(SQLiteDatabase db, String tableName, String selection, String[] selectionArgs) {
        // tableName and selection are inserted into the SQL text as they are. Values belong in
        // selectionArgs behind "?" placeholders. A null or empty selection counts every row.
        String sql = String.format("select count(*) from %s", tableName);
        if (!TextUtils.isEmpty(selection)) {
            sql += " where " + selection;
        }
        Cursor cr = db.rawQuery(sql, selectionArgs);
        // count(*) always yields exactly one row, so moveToFirst positions on it.
        cr.moveToFirst();
        int result = cr.getInt(0);
        cr.close();
        return result;
    }

    /**
     * 获取单条数据
     * 
     * @param db
     * @param table
     * @param columns
     * @param selection
     * @param selectionArgs
     * @param groupBy
     * @param having
     * @param orderBy
     * @return
     */
    public static HashMap<String, Object> get(SQLiteDatabase db, String table, String[] columns, String selection,
        String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor cr = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        return ConvertUtil.mapFromCursor(cr);
    }

    /**
     * 获取多条数据
     * 
     * @param db
     * @param table
     * @param columns
     * @param selection
     * @param selectionArgs
     * @param groupBy
     * @param having
     * @param orderBy
     * @return
     */
    public static ArrayList<HashMap<String, Object>> getList(SQLiteDatabase db, String table, String[] columns,
        String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor cr = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        return ConvertUtil.mapArrayFromCursor(cr);
    }
}
