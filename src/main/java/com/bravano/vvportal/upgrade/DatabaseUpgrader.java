package com.bravano.vvportal.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.local.manager.DatabaseConnection;

public class DatabaseUpgrader {
    /**
     * Rebuilds the app's rows of series_channel_name from the local tables: one row for every
     * channel of the app whose channel_series_id names a series, keyed by that series' page id.
     */
    public static void updateLocalSeriesChannelForClientRead(DatabaseConnection connection, int appId) {
        SQLiteDatabase db = connection.getDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM series_channel_name WHERE target_app_id = ?", new Object[]{appId});
            db.execSQL("INSERT INTO series_channel_name(page_id, target_app_id, name_text) " +
                    "SELECT series.series_page_id, ?, channel.channel_name " +
                    "FROM channel JOIN series ON series.series_id = channel.channel_series_id " +
                    "WHERE channel.channel_app_id = ?", new Object[]{appId, appId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
