/*
 * Lazily creates a single SQLite helper for bt_dev.db, whose history table stores each address
 * once, together with its last-use time in epoch milliseconds.
 */
package bingo.touch.link.dev;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quaviro.BingoApplication;
import com.quaviro.db.BaseSQLiteOpenHelper;

public class BTDevSQLiteOpenHelper extends BaseSQLiteOpenHelper {
	protected static BTDevSQLiteOpenHelper instance;

	public static BTDevSQLiteOpenHelper getInstance() {
		if (instance == null)
			instance = new BTDevSQLiteOpenHelper(BingoApplication.getInstance(),
					"bt_dev.db");
		return instance;
	}

	private BTDevSQLiteOpenHelper(Context context, String dbName) {
		super(context, dbName);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table if not exists history("
				+ "address text primary key," + "lastUsedDate integer)";
		db.execSQL(sql);
	}
}
