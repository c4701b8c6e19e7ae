/*
 * Turns database cursor rows and JSON objects into Java maps and JSON arrays. The cursor readers
 * read every column as a string, looked up by column name, and close the cursor before returning,
 * so the caller can't reuse it. The JSON readers copy each key of a single object into a new map.
 */
package com.melvirex.util;

import android.database.Cursor;

import com.quaviro.util.JsonUtil;
import com.quaviro.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertUtil
{
	/**
	 * Reads only the first row. Returns null when the cursor has no rows, and closes the cursor in
	 * either case.
	 */
	public static HashMap<String, Object> mapFromCursor(Cursor cursor)
	{
		HashMap<String, Object> map = null;

		if(cursor.moveToFirst())
		{
			map = new HashMap<String, Object>();

			String[] names = cursor.getColumnNames();
			for(String key : names)
			{
				map.put(key, cursor.getString(cursor.getColumnIndex(key)));
			}
		}

		cursor.close();
		return map;
	}

	public static ArrayList<HashMap<String, Object>> mapArrayFromCursor(Cursor cursor)
	{
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		String[] names = cursor.getColumnNames();
		// Starts from the cursor's current position. A fresh cursor yields every row, while a
		// cursor that has already been moved skips the rows before it. A cursor with no rows gives
		// an empty list.
		while(cursor.moveToNext())
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The map can be added before it is filled because the list holds the same reference.
			list.add(map);

			for(String key : names)
			{
				map.put(key, cursor.getString(cursor.getColumnIndex(key)));
			}
		}

		cursor.close();
		return list;
	}

	/**
	 * 从cursor生成json array
	 * @param cursor
	 * @return
	 * @throws JSONException
	 */
	public static JSONArray jsonArrayFromCursor(Cursor cursor) throws JSONException
	{
		JSONArray array = new JSONArray();

		String[] names = cursor.getColumnNames();
		while(cursor.moveToNext())
		{
			JSONObject obj = new JSONObject();
			array.put(obj);

			for(String key : names)
			{
				// org.json's put with a null value removes the key, so columns whose value is SQL
				// NULL are absent from the object rather than present as null.
				obj.put(key, cursor.getString(cursor.getColumnIndex(key)));
			}
		}

		cursor.close();
		return array;
	}

	/**
	 * json对象 转换为 HashMap
	 * @param data
	 * @return
	 * @throws JSONException
	 */
	public static HashMap<String, Object> jsonObjectToMap(JSONObject data) throws JSONException
	{
		HashMap<String, Object> map = new HashMap<String, Object>();

		Iterator<String> keyIter = data.keys();
		while(keyIter.hasNext())
		{
			final String key = keyIter.next();
			// Stores whatever JsonUtil.get returns for each key, without conversion.
			map.put(key, JsonUtil.get(data, key));
		}

		return map;
	}

	/**
	 * json对象 转换为 <String, String> HashMap
	 * @param data
	 * @return
	 * @throws JSONException
	 */
	public static HashMap<String, String> jsonObjectToStringMap(JSONObject data) throws JSONException
	{
		HashMap<String, String> map = new HashMap<String, String>();

		Iterator<String> keyIter = data.keys();
		while(keyIter.hasNext())
		{
			final String key = keyIter.next();
			// Each value is passed through Util.toString before it is stored, so the map holds
			// only String values.
			map.put(key, Util.toString(JsonUtil.get(data, key)));
		}

		return map;
	}

}
