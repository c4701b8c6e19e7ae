/*
 * Wraps org.json reads so absent keys and JSON nulls yield a default instead of an exception. The
 * string, boolean and map readers go through get, while the integer, date and array readers call
 * org.json's opt methods directly.
 */
package com.quaviro.util;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads JSON values without exceptions: an absent key or a JSON null gives the default.
 */
public class JsonUtil {

    public static Object get(JSONObject json, String key) {
        return get(json, key, null);
    }

    public static Object get(JSONObject json, String key, Object def) {
        Object value = json.opt(key);
        // org.json gives JSONObject.NULL for a JSON null, which is not Java null, so both are
        // checked.
        return value == null || value == JSONObject.NULL ? def : value;
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, null);
    }

    public static String getString(JSONObject json, String key, String def) {
        Object value = get(json, key);
        // Numbers and nested values become their text, e.g. 5 gives "5".
        return value == null ? def : value.toString();
    }

    /**
     * A number or numeric text; 0 otherwise.
     */
    public static int getInteger(JSONObject json, String key) {
        return json.optInt(key);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return getBoolean(json, key, Boolean.FALSE);
    }

    /**
     * true/false, or a number where anything but 0 is true.
     */
    public static Boolean getBoolean(JSONObject json, String key, Boolean def) {
        Object value = get(json, key);
        // Numbers count by their int value, so 0.5 gives false and 2 gives true; text goes through
        // Boolean.valueOf, so "1" gives false and "TRUE" gives true.
        if (value instanceof Number)
            return ((Number) value).intValue() != 0;
        return value == null ? def : Boolean.valueOf(value.toString());
    }

    /**
     * A time in milliseconds since 1970 (number or numeric text).
     */
    public static Date getDate(JSONObject json, String key) {
        // An absent or non-numeric value gives the Date at time 0, not null.
        return new Date(json.optLong(key));
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json.optJSONArray(key);
    }

    /**
     * Every value as text; nested objects and arrays become their JSON text.
     */
    public static HashMap<String, String> jsonToMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A JSON null value is stored as a null entry.
            map.put(key, getString(json, key));
        }
        return map;
    }
}
