/*
 * Creates the series_channel_name table, keyed by page and target app, and runs a background
 * rebuild of local series channel data through the shared DatabaseManager connection.
 */
package com.bravano.vvportal.database.migration;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.local.manager.DatabaseConnection;
import com.bravano.vvportal.database.local.manager.DatabaseManager;
import com.bravano.vvportal.logs.CrashLogger;
import com.bravano.vvportal.upgrade.DatabaseUpgrader;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class SeriesChannelNameMigration {
    public static void createSeriesChannelNameTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series_channel_name(" +
                "page_id INTEGER DEFAULT 0," +
                "target_app_id INTEGER DEFAULT 0," +
                "name_text TEXT DEFAULT ''" +
                ")");
        // The composite index puts page_id first and target_app_id second, matching lookups by
        // page for a given app.
        db.execSQL("CREATE INDEX tbl_series_channel_name_pi_tai ON series_channel_name(" +
                "page_id," +
                "target_app_id)");
    }

    // Updates the local series channel data asynchronously; failures are only logged
    @SuppressLint("CheckResult")
    public static void updateSeriesChannelNameAsync() {
        Completable.create(emitter -> {
            // openDatabase is paired with the closeDatabase in finally, so the connection is
            // released even when the update throws. The exception is logged here and never passed
            // to the emitter, so the error consumer below does not receive it.
            DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
            try {
                DatabaseUpgrader.updateLocalSeriesChannelForClientRead(connection, 1471942404);
            } catch (Exception e) {
                CrashLogger.logError(e);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        }).subscribeOn(Schedulers.io()).subscribe(() -> {

        }, CrashLogger::logError);
    }
}
