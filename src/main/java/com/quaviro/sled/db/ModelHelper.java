/*
 * Builds plain Java objects from database rows, JSON objects and maps by matching source keys to
 * the target class's field names through reflection. The query overloads run a From's SQL on the
 * ActiveAndroid database, then walk the cursor, creating one instance per row and storing each
 * non-null column in the field of the same name, or the name given by fieldMap. The fill overloads
 * do the same for one existing object from a JSONObject or a Map, and jsonArrayToList,
 * mapListToList and jsonToObject create instances and hand each to fill. In every path a
 * TypeSerializer registered for a field's type decides which raw type is read, and its deserialize
 * turns that raw value back before Reflector.set stores it.
 */
package com.quaviro.sled.db;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.query.From;
import com.activeandroid.serializer.TypeSerializer;
import com.activeandroid.util.ReflectionUtils;
import com.quaviro.db.compat.SQLiteDatabaseCompat;
import com.quaviro.reflect.Reflector;
import com.melvirex.util.ConvertUtil;
import com.quaviro.util.JsonUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelHelper {

    /**
     * Passes no field map, so column names must equal field names to be stored.
     */
    public static <T> List<T> query(Class<?> clazz, From from) {
        return query(clazz, from, null);
    }

    public static <T> List<T> query(Class<?> clazz, From from, Map<String, String> fieldMap) {
        SQLiteDatabaseCompat db = Cache.openDatabase();
        // Both the SQL text and its bound arguments come from the From, and the cursor is closed
        // by the overload below after all rows are read.
        Cursor cursor = db.rawQuery(from.toSql(), from.getArguments());
        return query(clazz, cursor, fieldMap);
    }

    /**
     * Returns one instance per row, in cursor order; any exception escaping the row loop, such as
     * clazz lacking an accessible no-argument constructor, is printed and the list built so far is
     * returned instead of being thrown.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> query(Class<?> clazz, Cursor cursor, Map<String, String> fieldMap) {
        List<T> list = new ArrayList<T>();
        // Declared outside the loops and reset for every column at 55 and 70, so no value carries
        // over from an earlier column.
        Field field = null;
        Class<?> fieldClass = null;
        Object value = null;
        try {
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                T t = (T) clazz.newInstance();
                // The instance is added before its fields are set, so a failure partway through a
                // row leaves that partly filled object in the returned list.
                list.add(t);
                for (String name : names) {
                    String fieldName = name;
                    int index = cursor.getColumnIndex(name);
                    // Null columns are skipped, so the field keeps whatever value construction
                    // gave it.
                    boolean isNull = cursor.isNull(index);
                    if (isNull)
                        continue;
                    field = null;
                    try {
                        if (fieldMap != null) {
                            // fieldMap maps a column name to a field name, for example "user_id"
                            // to "userId"; columns absent from the map keep their own name.
                            String tmpName = fieldMap.get(name);
                            if (tmpName != null)
                                fieldName = tmpName;
                        }
                        // Lookup failures are swallowed here; the field stays null and the column
                        // is skipped at 66.
                        field = Reflector.Cache.getField(clazz, fieldName);
                    } catch (Exception ex) {

                    }
                    if (field == null) {
                        continue;
                    }
                    fieldClass = field.getType();
                    value = null;
                    // With a serializer registered, the column is read as the serializer's
                    // serialized type rather than the field's declared type, and the chain below
                    // picks the cursor getter by that type.
                    TypeSerializer typeSerializer = Cache.getParserForType(fieldClass);
                    if (typeSerializer != null) {
                        fieldClass = typeSerializer.getSerializedType();
                    }
                    if (fieldClass.equals(Byte.class) || fieldClass.equals(byte.class)) {
                        // Read as an int and narrowed, so a stored 300 becomes 44.
                        value = (byte) cursor.getInt(index);
                    } else if (fieldClass.equals(Short.class) || fieldClass.equals(short.class)) {
                        value = cursor.getShort(index);
                    } else if (fieldClass.equals(Integer.class) || fieldClass.equals(int.class)) {
                        value = cursor.getInt(index);
                    } else if (fieldClass.equals(Long.class) || fieldClass.equals(long.class)) {
                        value = cursor.getLong(index);
                    } else if (fieldClass.equals(Float.class) || fieldClass.equals(float.class)) {
                        value = cursor.getFloat(index);
                    } else if (fieldClass.equals(Double.class) || fieldClass.equals(double.class)) {
                        value = cursor.getDouble(index);
                    } else if (fieldClass.equals(Boolean.class) || fieldClass.equals(boolean.class)) {
                        // Any nonzero integer, not only 1, becomes true.
                        value = cursor.getInt(index) != 0;
                    } else if (fieldClass.equals(Character.class) || fieldClass.equals(char.class)) {
                        // Only the first character of the stored text is kept.
                        value = cursor.getString(index).charAt(0);
                    } else if (fieldClass.equals(String.class)) {
                        value = cursor.getString(index);
                    } else if (fieldClass.equals(Byte[].class) || fieldClass.equals(byte[].class)) {
                        value = cursor.getBlob(index);
                    }
                    // Types matched by no branch leave value null, which skips deserialization but
                    // is still passed to Reflector.set.
                    if (typeSerializer != null && value != null) {
                        value = typeSerializer.deserialize(value);
                    }
					Reflector.set(t, value, fieldName);
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Walks the class's fields rather than the JSON keys: keys without a matching field are
     * ignored, and fields whose key is missing or JSON null are left untouched.
     */
    public static void fill(Object obj, JSONObject json) throws JSONException, ClassNotFoundException {
        List<Field> fieldList = Reflector.Cache.getFieldList(obj.getClass());
        for (Field field : fieldList) {
            String fieldName = field.getName();
            if (!json.has(fieldName) || json.isNull(fieldName))
                continue;
            Class<?> fieldClass = field.getType();
            Object value = null;
            TypeSerializer typeSerializer = Cache.getParserForType(fieldClass);
            if (typeSerializer != null) {
                fieldClass = typeSerializer.getSerializedType();
            }
            if (fieldClass.equals(Byte.class) || fieldClass.equals(byte.class)) {
                value = (byte) json.getInt(fieldName);
            } else if (fieldClass.equals(Short.class) || fieldClass.equals(short.class)) {
                value = (short) json.getInt(fieldName);
            } else if (fieldClass.equals(Integer.class) || fieldClass.equals(int.class)) {
                value = json.getInt(fieldName);
            } else if (fieldClass.equals(Long.class) || fieldClass.equals(long.class)) {
                // A numeric value is stored directly; otherwise the text is parsed as "yyyy-MM-dd
                // HH:mm:ss" in the default time zone and stored as epoch milliseconds, and if that
                // parse also fails the value stays null.
                try {
                    value = json.getLong(fieldName);
                } catch (Exception e) {
                    // not a number: treat the value as a date string
                    try {
                        String time = json.getString(fieldName);
                        value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
                    } catch (Exception e1) {
                    	e1.printStackTrace();
					}
                }
            } else if (fieldClass.equals(Float.class) || fieldClass.equals(float.class)) {
                value = (float) json.getDouble(fieldName);
            } else if (fieldClass.equals(Double.class) || fieldClass.equals(double.class)) {
                value = json.getDouble(fieldName);
            } else if (fieldClass.equals(Boolean.class) || fieldClass.equals(boolean.class)) {
                // Accepts a JSON boolean first and falls back to an integer where only 1 counts as
                // true, so 2 becomes false.
                try {
                    value = json.getBoolean(fieldName);
                } catch (Exception e) {
                    value = json.getInt(fieldName) == 1;
                }
            } else if (fieldClass.equals(Character.class) || fieldClass.equals(char.class)) {
                value = json.getString(fieldName).charAt(0);
            } else if (fieldClass.equals(String.class)) {
                value = json.getString(fieldName);
            } else if (fieldClass.equals(Byte[].class) || fieldClass.equals(byte[].class)) {
                // The string's bytes are taken in the platform default charset.
                value = json.getString(fieldName).getBytes();
            } else if (fieldClass.equals(JSONArray.class)) {
                value = JsonUtil.get(json, fieldName);
            } else if (fieldClass.equals(JSONObject.class)) {
                value = JsonUtil.get(json, fieldName);
            } else if ( ReflectionUtils.isSubclassOf(fieldClass, Enum.class) ) {

            } else if (fieldClass.equals(ArrayList.class)) {
                try {
                    ArrayList list = (ArrayList)fieldClass.newInstance();
                    JSONArray jsonArray = JsonUtil.getJSONArray(json, fieldName);
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        HashMap<String, Object> hm = ConvertUtil.jsonObjectToMap(jo);
                        list.add(hm);
                    }
                    value = list;
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
            if (typeSerializer != null && value != null) {
                value = typeSerializer.deserialize(value);
            }
			Reflector.set(obj, value, fieldName);
        }
    }

    /**
     * Unlike the JSON overload, a key present with a null value is not skipped, and most branches
     * pass the map value through unconverted, so it must already have the field's type.
     */
    public static void fill(Object obj, Map<String, Object> json) throws JSONException, ClassNotFoundException {
        List<Field> fieldList = Reflector.Cache.getFieldList(obj.getClass());
        for (Field field : fieldList) {
            String fieldName = field.getName();
            if (!json.containsKey(fieldName))
                continue;
            Class<?> fieldClass = field.getType();
            Object value = null;
            TypeSerializer typeSerializer = Cache.getParserForType(fieldClass);
            if (typeSerializer != null) {
                fieldClass = typeSerializer.getSerializedType();
            }
            if (fieldClass.equals(Byte.class) || fieldClass.equals(byte.class)) {
                value = json.get(fieldName);
            } else if (fieldClass.equals(Short.class) || fieldClass.equals(short.class)) {
                value = json.get(fieldName);
            } else if (fieldClass.equals(Integer.class) || fieldClass.equals(int.class)) {
                value = json.get(fieldName);
            } else if (fieldClass.equals(Long.class) || fieldClass.equals(long.class)) {
                try {
                    // The cast succeeds only for a Long or null; an Integer, for example, throws
                    // and falls to date parsing, where the cast to String fails too and the value
                    // stays null.
                    value = (Long) json.get(fieldName);
                } catch (Exception e) {
                    // not a Long: treat the value as a date string
                    try {
                        String time = (String) json.get(fieldName);
                        value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else if (fieldClass.equals(Float.class) || fieldClass.equals(float.class)) {
                value = json.get(fieldName);
            } else if (fieldClass.equals(Double.class) || fieldClass.equals(double.class)) {
                value = json.get(fieldName);
            } else if (fieldClass.equals(Boolean.class) || fieldClass.equals(boolean.class)) {
                try {
                    value = (Boolean) json.get(fieldName);
                } catch (Exception e) {
                    // Reached when the value is not a Boolean; an Integer 1 gives true and any
                    // other Integer false.
                    value = ((Integer) json.get(fieldName)) == 1;
                }
            } else if (fieldClass.equals(Character.class) || fieldClass.equals(char.class)) {
                value = ((String) json.get(fieldName)).charAt(0);
            } else if (fieldClass.equals(String.class)) {
                value = json.get(fieldName);
            } else if ( ReflectionUtils.isSubclassOf(fieldClass, Enum.class) ) {

            }
            if (typeSerializer != null && value != null) {
                value = typeSerializer.deserialize(value);
            }
			Reflector.set(obj, value, fieldName);
        }
    }

    /**
     * A null array yields an empty list; every element must be a JSONObject, because getJSONObject
     * throws for anything else and aborts the whole conversion.
     */
    public static <T> List<T> jsonArrayToList(JSONArray jsonArray, Class<T> clazz) throws Exception {
        List<T> list = new ArrayList<T>();
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                T t = clazz.newInstance();
                fill(t, jsonObject);
                list.add(t);
            }
        }
        return list;
    }
    
    @SuppressWarnings("rawtypes")
    public static <T> List<T> mapListToList(List<Map<String, Object>> datas, Class<T> clazz) throws Exception {
        List<T> list = new ArrayList<T>();
        if (datas != null) {
            int len = datas.size();
            for (int i = 0; i < len; i++) {
                Map map = datas.get(i);
                @SuppressWarnings("unchecked")
				T t = clazz.newInstance();
                fill(t, map);
                list.add(t);
            }
        }
        return list;
    }

    /**
     * Returns null rather than an empty instance when json is null.
     */
    public static <T> T jsonToObject(JSONObject json, Class<T> clazz) throws Exception {
        T t = null;
        if (json != null) {
            t = clazz.newInstance();
            fill(t, json);
        }
        return t;
    }

}
