package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.quaviro.db.compat.SQLiteDatabaseCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Stand-in for com.activeandroid.Model of the modified ActiveAndroid the app was written for: a
 * row of the table its @Table names, one column per @Column field (String, int, long, boolean).
 * The row key is mId; models keep their own "id" column and getId().
 */
public abstract class Model {

    private Long mId = null;

    public void setMId(Long mId) {
        this.mId = mId;
    }

    /**
     * Inserts the row when mId is null, else updates row mId. A null field is left out of an
     * insert, so the column's default applies.
     */
    public final void save() {
        SQLiteDatabaseCompat db = Cache.openDatabase();
        String table = Cache.getTableName(getClass());
        ContentValues values = new ContentValues();
        for (Field field : Cache.getColumns(getClass())) {
            String name = field.getAnnotation(Column.class).name();
            Object value = get(field);
            if (value == null) {
                if (mId != null) {
                    values.putNull(name);
                }
            }
            else if (value instanceof Boolean) {
                values.put(name, (Boolean)value);
            }
            else if (value instanceof Number) {
                values.put(name, ((Number)value).longValue());
            }
            else {
                values.put(name, value.toString());
            }
        }
        if (mId == null) {
            mId = db.insert(table, "mId", values);
        }
        else {
            db.update(table, values, "mId=?", new String[] {mId.toString()});
        }
    }

    public final void loadFromCursor(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("mId");
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            mId = cursor.getLong(idIndex);
        }
        for (Field field : Cache.getColumns(getClass())) {
            int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> t = field.getType();
            if (t == int.class || t == Integer.class) {
                set(field, cursor.getInt(index));
            }
            else if (t == long.class || t == Long.class) {
                set(field, cursor.getLong(index));
            }
            else if (t == boolean.class || t == Boolean.class) {
                set(field, cursor.getInt(index) != 0);
            }
            else {
                set(field, cursor.getString(index));
            }
        }
    }

    /**
     * Fills each @Column field from the key of its column name; absent keys and JSON nulls leave
     * the field as it is.
     */
    public void loadFromJSONObject(JSONObject json) throws JSONException {
        for (Field field : Cache.getColumns(getClass())) {
            String name = field.getAnnotation(Column.class).name();
            if (!json.has(name) || json.isNull(name)) {
                continue;
            }
            Class<?> t = field.getType();
            if (t == int.class || t == Integer.class) {
                set(field, json.getInt(name));
            }
            else if (t == long.class || t == Long.class) {
                set(field, json.getLong(name));
            }
            else if (t == boolean.class || t == Boolean.class) {
                // 1/0 as well as true/false
                set(field, json.optBoolean(name, json.optInt(name) != 0));
            }
            else {
                set(field, json.getString(name));
            }
        }
    }

    /**
     * Each non-null @Column field under its column name.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            for (Field field : Cache.getColumns(getClass())) {
                json.putOpt(field.getAnnotation(Column.class).name(), get(field));
            }
        }
        catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return json;
    }

    private Object get(Field field) {
        try {
            return field.get(this);
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void set(Field field, Object value) {
        try {
            field.set(this, value);
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
