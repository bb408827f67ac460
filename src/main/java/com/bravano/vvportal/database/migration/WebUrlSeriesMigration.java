/*
 * Creates rel_web_url_series, which links web URLs to series by service, either with the app_id
 * and series_secondary_status columns or without them. addAppIdAndSecondaryStatus adds those two
 * columns to a table made by createRelWebUrlSeries and fails on one made by
 * createRelWebUrlSeriesWithStatus.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class WebUrlSeriesMigration {

    public static void createRelWebUrlSeriesWithStatus(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rel_web_url_series(" +
                "web_url_id INTEGER DEFAULT 0," +
                "series_id INTEGER DEFAULT 0," +
                "web_order INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0," +
                "series_secondary_status INTEGER DEFAULT 0," +
                "app_id INTEGER  DEFAULT 1471942404" +
                ")");
        // The index covers web_url_id, series_id, service_id and service_type but not web_order,
        // so a query ordered by web_order still needs a sort.
        db.execSQL("CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si " +
                "ON rel_web_url_series(" +
                "web_url_id," +
                "series_id," +
                "service_id," +
                "service_type)");
    }

    public static void createRelWebUrlSeries(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rel_web_url_series(" +
                "web_url_id INTEGER DEFAULT 0," +
                "series_id INTEGER DEFAULT 0," +
                "web_order INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0" +
                ")");
        db.execSQL("CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si " +
                "ON rel_web_url_series(" +
                "web_url_id," +
                "series_id," +
                "service_id," +
                "service_type)");
    }

    public static void addAppIdAndSecondaryStatus(SQLiteDatabase db) {
        // ALTER ADD appends columns at the end, so this puts app_id before
        // series_secondary_status, the reverse of the with-status layout; code that reads columns
        // by position must allow for this.
        db.execSQL("ALTER TABLE rel_web_url_series ADD app_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE rel_web_url_series ADD series_secondary_status INTEGER DEFAULT 0");
    }
}
