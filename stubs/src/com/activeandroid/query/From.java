package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for com.activeandroid.query.From of the modified ActiveAndroid the app was written for:
 * the rest of a Select or Delete. Values stay bound arguments.
 */
public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArguments = new ArrayList<Object>();
    private String mGroupBy;
    private String mOrderBy;
    private String mLimit;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        return and(clause, args);
    }

    public From and(String clause, Object... args) {
        return append(" AND ", clause, args);
    }

    public From or(String clause, Object... args) {
        return append(" OR ", clause, args);
    }

    private From append(String op, String clause, Object[] args) {
        if (mWhere.length() > 0) {
            mWhere.append(op);
        }
        mWhere.append('(').append(clause).append(')');
        Collections.addAll(mArguments, args);
        return this;
    }

    public From groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder(mDelete ? "DELETE FROM " : "SELECT * FROM ").append(Cache.getTableName(mType));
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mGroupBy != null) {
            sql.append(" GROUP BY ").append(mGroupBy);
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (mLimit != null) {
            sql.append(" LIMIT ").append(mLimit);
        }
        return sql.toString();
    }

    public String[] getArguments() {
        String[] args = new String[mArguments.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(mArguments.get(i));
        }
        return args;
    }

    /**
     * The rows of a Select; a Delete runs and gives null.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (mDelete) {
            Cache.openDatabase().execSQL(toSql(), mArguments.toArray());
            return null;
        }
        List<T> list = new ArrayList<T>();
        Cursor cursor = Cache.openDatabase().rawQuery(toSql(), getArguments());
        try {
            while (cursor.moveToNext()) {
                T model = (T)mType.newInstance();
                model.loadFromCursor(cursor);
                list.add(model);
            }
        }
        catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        finally {
            cursor.close();
        }
        return list;
    }

    public <T extends Model> T executeSingle() {
        if (mDelete) {
            execute();
            return null;
        }
        limit(1);
        List<T> list = execute();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Rows of the Select, or groups when it has a GROUP BY.
     */
    public int count() {
        Cursor cursor = Cache.openDatabase().rawQuery("SELECT COUNT(*) FROM (" + toSql() + ")", getArguments());
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
        finally {
            cursor.close();
        }
    }
}
