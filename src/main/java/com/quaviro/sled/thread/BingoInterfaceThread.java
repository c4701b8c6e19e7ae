/*
 * Runs a request on its own thread and reads the JSON envelope that loadData returns. Code 1 means
 * success, while any other code or a thrown exception means error. The "data" member is delivered
 * as a JSONArray, a JSONObject or a String, chosen by its first character.
 */
package com.quaviro.sled.thread;

import android.text.TextUtils;

import org.json.JSONObject;

public abstract class BingoInterfaceThread<T> extends Thread
{
	private enum JsonType
	{
		JSON_TYPE_OBJECT, JSON_TYPE_ARRAY, JSON_TYPE_ERROR
	}
	
	public abstract JSONObject loadData()  throws Exception;
	public abstract void success(T data, String message);
	public abstract void error(String errorStr);

	@Override
	public void run() {

		try {
			JSONObject data = loadData();
			int code = data.getInt("code");
			boolean dataIsNull = data.getBoolean("dataIsNull");
			String message = data.getString("message");
			T result = null;
			// With dataIsNull true, result stays null even when code is 1.
			if (!dataIsNull) {
				String tmp = data.getString("data");
				JsonType type = getJSONType(tmp);
				// For example, data text "[1,2]" yields a JSONArray, "{\"a\":1}" a JSONObject, and
				// "ok" or an empty string stays a plain string.
				if (type == JsonType.JSON_TYPE_ARRAY) {
					// The cast to T is unchecked. If the real type does not match, a
					// ClassCastException is raised when the subclass's success receives the value,
					// and the catch below routes it to error.
					result = (T) data.getJSONArray("data");
				} else if (type == JsonType.JSON_TYPE_OBJECT) {
					result = (T) data.getJSONObject("data");
				} else if (type == JsonType.JSON_TYPE_ERROR) {
					result = (T) data.getString("data");
				}
			}

			if (1 == code) {
				success(result, message);
			} else {
				error(message);
			}
		} catch (Exception e) {
			// Exceptions thrown by success itself are caught here too, so error can run after a
			// partly completed success.
			e.printStackTrace();
			error(e.getMessage());
		}

	}

	private JsonType getJSONType(String jsonStr) {
		final JsonType type;
		if (TextUtils.isEmpty(jsonStr)) {
			type = JsonType.JSON_TYPE_ERROR;
		} else {
			// Only the first character is checked, so text with leading whitespace counts as a
			// plain string.
			final char[] strChar = jsonStr.substring(0, 1).toCharArray();
			final char firstChar = strChar[0];

			type = firstChar == '{' ? JsonType.JSON_TYPE_OBJECT
					: firstChar == '[' ? JsonType.JSON_TYPE_ARRAY
							: JsonType.JSON_TYPE_ERROR;
		}

		return type;
	}
}
