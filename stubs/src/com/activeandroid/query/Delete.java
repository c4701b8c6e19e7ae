package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Stand-in for com.activeandroid.query.Delete of the modified ActiveAndroid the app was written
 * for: DELETE FROM the model's table.
 */
public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
