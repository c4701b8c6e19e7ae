/*
 * Caches HTTP responses in one SQLite table, keyed by request url, type and data, with optional
 * primary and extra keys and an expiry in milliseconds. The database opens lazily into a static
 * field, and every method goes through getCacheDb. insertCache replaces any row for the same
 * url/type/data. hasCache and getCache see only rows whose expiry is later than now, except for
 * primary-key lookups. getCache rebuilds a ResponseContext from the stored headers, status and
 * text.
 */
package com.quaviro.http;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaviro.BingoApplication;
import com.quaviro.db.BaseSQLiteOpenHelper;
import com.melvirex.util.ConvertUtil;
import com.quaviro.util.Util;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager {
	protected final static String tableName = "cr";
	public static SQLiteDatabase cacheDb;

	/**
	 * Opens the CR database lazily at version 1 and keeps the writable handle in cacheDb; onCreate
	 * creates the table only if it is absent.
	 */
	public static SQLiteDatabase getCacheDb() {
		if (cacheDb == null) {
			BaseSQLiteOpenHelper helper = new BaseSQLiteOpenHelper(BingoApplication.getInstance(), "CR", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					String sql = "create table if not exists %s " + "(url nvarchar(500),type nvarchar(10),headers nvarchar(500),data text,cacheExpire long," + "responseHeaders nvarchar(500),responseStatusCode int,responseText text,responseData blob,"
							+ "primaryKey text," + "extraKey text" + ")";
					sql = String.format(sql, tableName);
					db.execSQL(sql);
				}
			};
			cacheDb = helper.getWritableDatabase();
		}
		return cacheDb;
	}

	public static boolean hasCache(RequestContext requestContext) {
		SQLiteDatabase db = getCacheDb();
		String[] columns = new String[] { "url" };
		String selection = "url=? and type=? and data=? and cacheExpire>?";
		// The current time in milliseconds is the lower bound, so expired rows count as absent;
		// extraKey is not checked here.
		String[] selectionArgs = new String[] { requestContext.getUrl(), toDbString(requestContext.getType()), toDbString(requestContext.getData()), String.valueOf(System.currentTimeMillis()) };
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs, null, null, null);
		boolean has = cursor.moveToFirst();
		cursor.close();
		return has;
	}

	public static void insertCache(RequestContext requestContext, ResponseContext responseContext) throws IOException {
		// Deleting first means each url/type/data keeps at most one row from this path, since the
		// table has no unique constraint.
		getCacheDb().delete(tableName, "url=? and type=? and data=?", new String[] { requestContext.getUrl(), toDbString(requestContext.getType()), toDbString(requestContext.getData()) });
		// A null request expiry falls back to a far-future date, so such entries effectively never
		// expire.
		Date cacheExpire = Util.def(requestContext.getCacheExpire(), new Date(2099, 1, 1));
		ContentValues cv = new ContentValues();
		cv.put("url", requestContext.getUrl());
		cv.put("type", toDbString(requestContext.getType()));
		cv.put("headers", toDbString(requestContext.getHeaders()));
		cv.put("data", toDbString(requestContext.getData()));
		cv.put("cacheExpire", cacheExpire.getTime());
		cv.put("responseHeaders", toDbString(responseContext.getHeaders()));
		cv.put("responseStatusCode", responseContext.getStatusCode());
		cv.put("responseText", responseContext.getResponseText());
		cv.put("primaryKey", toDbString(requestContext.getCachePrimaryKey()));
		cv.put("extraKey", toDbString(requestContext.getCacheExtraKey()));
		getCacheDb().insert(tableName, null, cv);
	}

	public static ResponseContext getCache(RequestContext requestContext) throws JSONException {
		ResponseContext responseContext = null;
		String selection;
		String[] selectionArgs;
		// With a primary key, the lookup matches that key alone and ignores url, data and expiry;
		// otherwise extraKey must also match and the row must be unexpired.
		if (TextUtils.isEmpty(requestContext.getCachePrimaryKey())) {
			selection = "url=? and type=? and data=? and extraKey=? and cacheExpire>?";
			selectionArgs = new String[] { requestContext.getUrl(), toDbString(requestContext.getType()), toDbString(requestContext.getData()), toDbString(requestContext.getCacheExtraKey()), String.valueOf(System.currentTimeMillis()) };
		} else {
			selection = "primaryKey=?";
			selectionArgs = new String[] { toDbString(requestContext.getCachePrimaryKey()) };
		}
		Cursor cursor = getCacheDb().query(tableName, new String[] { "responseHeaders", "responseStatusCode", "responseText", "responseData" }, selection, selectionArgs, null, null, null);
		try {
		if (cursor.moveToFirst()) {
			responseContext = new ResponseContext();
			// The stored headers are parsed as a JSON object and copied entry by entry, with each
			// value cast to String; when no row matches, the result stays null.
			JSONObject obj = new JSONObject(cursor.getString(cursor.getColumnIndex("responseHeaders")));
			Map<String, Object> map = ConvertUtil.jsonObjectToMap(obj);
			Iterator<?> iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, ?> item = (Entry<String, ?>) iterator.next();
				responseContext.addHeader(item.getKey(), (String) item.getValue());
			}
			responseContext.setStatusCode(cursor.getInt(cursor.getColumnIndex("responseStatusCode")));
			responseContext.setResponseText(cursor.getString(cursor.getColumnIndex("responseText")));
		}
		} finally {
			// Closes the cursor even when the JSON parse throws.
			cursor.close();
		}
		return responseContext;
	}

	public static int deleteCache(String url) {
		int result = getCacheDb().delete(tableName, "url like ?", new String[] {"%"+ url });
		return result;
	}

	public static int deleteCache(RequestContext requestContext) {
		int result = getCacheDb().delete(tableName, "url=? and type=? and data=?", new String[] { requestContext.getUrl(), toDbString(requestContext.getType()), toDbString(requestContext.getData()) });
		return result;
	}

	protected static String toDbString(Object obj) {
		String str = Util.toString(obj);
		// When Util.toString gives null or empty text, the dbNull marker is used instead, so
		// selection arguments always compare as strings; SQL equality never matches NULL.
		if (TextUtils.isEmpty(str)) {
			str = "dbNull";
		}
		return str;
	}

	public static int clear() {
		return getCacheDb().delete(tableName, null, null);
	}
}
