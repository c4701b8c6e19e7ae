/*
 * Exercises BaseSQLiteOpenHelper and ConvertUtil against a real SQLite file. open() runs before
 * each test and creates the l_bug.db helper, a bug table and two rows, the second with a null msg.
 * One test reads the rows back as maps and checks the static get and count queries. The other
 * exports the file and queries the copy.
 */
package com.quaviro.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvirex.util.ConvertUtil;
import com.quaviro.AppGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/** The SQLite helpers of the base layer on a real database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseSQLiteOpenHelperTest {
    BaseSQLiteOpenHelper helper;
    SQLiteDatabase db;

    @Before
    public void open() {
        AppGlobal.initGlobal(RuntimeEnvironment.getApplication());
        helper = new BaseSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "l_bug.db");
        db = helper.getWritableDatabase();
        db.execSQL("create table bug (id integer, msg text, createDate long)");
        db.execSQL("insert into bug values (1, 'first', 1700000000000)");
        db.execSQL("insert into bug values (2, null, 1700000000001)");
    }

    @Test
    public void rowsComeBackAsMapsOfText() {
        Cursor cursor = db.rawQuery("select * from bug order by id", null);
        // The asserts below expect every column back as text (the integer 1 as "1", the long date
        // as "1700000000001"), SQL null as a null map value, and the cursor closed by the
        // conversion.
        ArrayList<HashMap<String, Object>> rows = ConvertUtil.mapArrayFromCursor(cursor);

        assertTrue(cursor.isClosed());
        assertEquals(2, rows.size());
        assertEquals("1", rows.get(0).get("id"));
        assertEquals("first", rows.get(0).get("msg"));
        assertEquals("1700000000001", rows.get(1).get("createDate"));
        assertNull(rows.get(1).get("msg"));

        // get returns the first matching row as the same kind of map, and null when no row
        // matches, as the query for id 3 shows.
        HashMap<String, Object> row = BaseSQLiteOpenHelper.get(db, "bug", null, "id=?", new String[] { "2" }, null, null, null);
        assertEquals("2", row.get("id"));
        assertNull(BaseSQLiteOpenHelper.get(db, "bug", null, "id=?", new String[] { "3" }, null, null, null));
        assertEquals(2, BaseSQLiteOpenHelper.count(db, "bug", null, null));
    }

    @Test
    public void exportsTheDatabaseFile() throws Exception {
        File export = new File(RuntimeEnvironment.getApplication().getCacheDir(), "export.db");
        // The export is opened read-only as a database of its own, which shows the copied file
        // holds the table and both rows.
        helper.exprotdb(export.getPath());

        SQLiteDatabase copy = SQLiteDatabase.openDatabase(export.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(2, BaseSQLiteOpenHelper.count(copy, "bug", null, null));
        assertTrue(BaseSQLiteOpenHelper.exists(copy, "bug", "msg=?", new String[] { "first" }));
        copy.close();
        // getDbFile is expected to be the application's database path for the name given to the
        // constructor.
        assertEquals(helper.getDbFile(), RuntimeEnvironment.getApplication().getDatabasePath("l_bug.db"));
    }
}
