package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.serializer.TypeSerializer;
import com.quaviro.db.compat.SQLiteDatabaseCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for com.activeandroid.Cache of the modified ActiveAndroid the app was written for:
 * holds the open database and, per model class, its table and @Column fields. A model's table is
 * created from its annotations the first time the class is used.
 */
public final class Cache {

    static ActiveAndroid.OnActiveAndroidListener sListener;
    private static DatabaseHelper sDatabaseHelper;
    private static final Map<Class<?>, List<Field>> sColumns = new HashMap<Class<?>, List<Field>>();
    private static final Set<Class<?>> sCreated = Collections.newSetFromMap(new ConcurrentHashMap<Class<?>, Boolean>());

    static synchronized void initialize(Context context, String name, ActiveAndroid.OnActiveAndroidListener listener) {
        if (sDatabaseHelper != null) {
            return;
        }
        int version = 1;
        try {
            Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                version = metaData.getInt("AA_DB_VERSION", 1);
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sListener = listener;
        sDatabaseHelper = new DatabaseHelper(context, name, version);
        if (listener != null) {
            listener.onDbHelperConstruction(sDatabaseHelper);
        }
    }

    static synchronized void dispose() {
        if (sDatabaseHelper != null) {
            sDatabaseHelper.close();
        }
        sDatabaseHelper = null;
        sListener = null;
        sCreated.clear();
    }

    public static SQLiteDatabaseCompat openDatabase() {
        return sDatabaseHelper.getWritableDatabase();
    }

    /**
     * The app registers no serializer, so every type is stored as itself.
     */
    public static TypeSerializer getParserForType(Class<?> type) {
        return null;
    }

    /**
     * The @Column fields of a model class and its model superclasses, superclass fields first.
     */
    static synchronized List<Field> getColumns(Class<?> type) {
        List<Field> columns = sColumns.get(type);
        if (columns == null) {
            columns = type.getSuperclass() == Model.class ? new ArrayList<Field>()
                : new ArrayList<Field>(getColumns(type.getSuperclass()));
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    columns.add(field);
                }
            }
            sColumns.put(type, columns);
        }
        return columns;
    }

    /**
     * The row key is mId, so a model's own column "id" stays its own. The table is made without
     * holding Cache's lock (a thread inside a transaction may need it while this one waits for the
     * database), and counts as made only once the statement has run.
     */
    public static String getTableName(Class<?> type) {
        String name = type.getAnnotation(Table.class).name();
        if (!sCreated.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (mId INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : getColumns(type)) {
                Column column = field.getAnnotation(Column.class);
                Class<?> t = field.getType();
                sql.append(", ").append(column.name()).append(t == String.class ? " TEXT" : " INTEGER");
                if (column.defalut().length() > 0) {
                    sql.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(column.defalut()));
                }
            }
            openDatabase().rawExecSQL(sql.append(')').toString());
            sCreated.add(type);
        }
        return name;
    }
}
