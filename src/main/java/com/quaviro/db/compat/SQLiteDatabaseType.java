/*
 * Names the two database backends that SQLiteDatabaseCompat and SQLiteOpenHelperCompat can wrap.
 */
package com.quaviro.db.compat;

public enum SQLiteDatabaseType {
    BUILDIN,
    CIPHER
}
