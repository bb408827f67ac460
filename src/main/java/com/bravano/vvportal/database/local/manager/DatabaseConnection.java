/*
 * Holds one SQLiteDatabase; DatabaseManager returns the same instance to every opener until the
 * last close.
 */
package com.bravano.vvportal.database.local.manager;

import android.database.sqlite.SQLiteDatabase;

/**
 * The open database that DatabaseManager.openDatabase hands out.
 */
public class DatabaseConnection {
    private final SQLiteDatabase database;

    /**
     * Package-private, so only code in the manager package can create one.
     */
    DatabaseConnection(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
