package com.bravano.vvportal.database.local.manager;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one shared database. Every openDatabase is paired with one closeDatabase; the
 * database is opened on the first open and closed when the last open is closed.
 */
public class DatabaseManager {
    private static DatabaseManager instance;

    private final SQLiteOpenHelper helper;
    private int openCount;
    private DatabaseConnection connection;

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        instance = new DatabaseManager(helper);
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public synchronized DatabaseConnection openDatabase() {
        if (openCount == 0) {
            connection = new DatabaseConnection(helper.getWritableDatabase());
        }
        openCount++;
        return connection;
    }

    public synchronized void closeDatabase() {
        openCount--;
        if (openCount == 0) {
            connection.getDatabase().close();
            connection = null;
        }
    }
}
