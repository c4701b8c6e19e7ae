package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Stand-in for com.activeandroid.query.Select of the modified ActiveAndroid the app was written
 * for: SELECT * FROM the model's table.
 */
public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
