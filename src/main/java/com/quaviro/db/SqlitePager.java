/*
 * Reads the result of one SQL query page by page, wrapping it through SqliteWarpper with an offset
 * of pageIndex times pageSize and notifying listeners as pages arrive.
 */
package com.quaviro.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvirex.util.ConvertUtil;
import com.quaviro.util.Method;

import java.util.HashMap;
import java.util.List;

public class SqlitePager {
	protected int pageIndex = 0;
	protected int pageSize = 15;
	protected Method.Action onCompleteListener;
	protected Method.Action1<List<HashMap<String, Object>>> onLoadedListener;
	protected SQLiteDatabase db;
	protected SqliteWarpper sqliteWarpper;
	
	public SqlitePager(SQLiteDatabase db,String sql){
		this.db=db;
		this.sqliteWarpper=new SqliteWarpper(sql);
	}
	
	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	public synchronized List<HashMap<String, Object>> load(){
		String sql=sqliteWarpper.getDataSql(pageIndex*pageSize, pageSize);
		Cursor cr = db.rawQuery(sql, null);
		List<HashMap<String, Object>> data = ConvertUtil.mapArrayFromCursor(cr);
		if(onLoadedListener!=null){
			onLoadedListener.invoke(data);
		}
		// A short page marks the end: with pageSize 15 and 9 rows returned, completion fires; if
		// the last page is exactly full, it fires on the next, empty load.
		if(data.size()<pageSize){
			if(onCompleteListener!=null){
				onCompleteListener.invoke();
			}
		}
		// Advances even after completion, so reset is needed to read from the start again.
		pageIndex++;
		return data;
	}
	
	public void reset(){
		pageIndex=0;
	}
	
	public void setOnLoadedListener(Method.Action1<List<HashMap<String, Object>>> l){
		onLoadedListener=l;
	}
	
	public void setOnCompleteListener(Method.Action l){
		onCompleteListener=l;
	}
}
