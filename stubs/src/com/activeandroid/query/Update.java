package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for com.activeandroid.query.Update of the modified ActiveAndroid the app was written
 * for: UPDATE table SET set WHERE where, the values bound in that order.
 */
public final class Update {
    private final Class<? extends Model> mType;
    private String mSet;
    private String mWhere;
    private final List<Object> mArguments = new ArrayList<Object>();

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    public Update set(String set, Object... args) {
        mSet = set;
        Collections.addAll(mArguments, args);
        return this;
    }

    public Update where(String where, Object... args) {
        mWhere = where;
        Collections.addAll(mArguments, args);
        return this;
    }

    public void execute() {
        Cache.openDatabase().execSQL("UPDATE " + Cache.getTableName(mType) + " SET " + mSet + (mWhere == null ? "" : " WHERE " + mWhere),
            mArguments.toArray());
    }
}
