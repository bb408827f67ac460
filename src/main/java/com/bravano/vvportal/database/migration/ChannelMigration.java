/*
 * Creates and widens the channel table, both for the platform SQLiteDatabase and for the SQLCipher
 * database class. The two create methods run the same statements from channelTableSql and
 * channelLocationIndexSql, so the plain and encrypted schemas stay identical. Each add method
 * appends a group of columns to an existing table. channelTableSql already holds every one of
 * those columns, so the add methods apply only to tables created before the columns existed, and
 * running one twice throws a duplicate-column error.
 */
package com.bravano.vvportal.database.migration;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class ChannelMigration {
    public static void createChannelTable(SQLiteDatabase db) {
        // The table must exist before the index statement runs, which is why the statements come
        // in this order.
        db.execSQL(channelTableSql());
        db.execSQL(channelLocationIndexSql());
    }

    public static void addChannelCompanyAndApp(SQLiteDatabase db, String channelAppIdentifier, String channelCompanyIdentifier, int channelCompanyId) {
        // The parameter order differs from the category methods: the app identifier comes first
        // and the int company id last. The column is channel_company, matching channelTableSql, so
        // a table upgraded this way has the same column names as a freshly created one.
        db.execSQL("ALTER TABLE channel ADD channel_company INTEGER  DEFAULT " + channelCompanyId);
        db.execSQL("ALTER TABLE channel ADD channel_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(channelCompanyIdentifier));
        db.execSQL("ALTER TABLE channel ADD channel_app_id INTEGER  DEFAULT 1471942404");
        db.execSQL("ALTER TABLE channel ADD channel_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(channelAppIdentifier));
    }

    /**
     * Runs the same statements as createChannelTable through the SQLCipher database type. That
     * type is a separate class from the platform one, so it needs its own overload.
     */
    public static void createChannelTableCipher(net.sqlcipher.database.SQLiteDatabase db) {
        db.execSQL(channelTableSql());
        db.execSQL(channelLocationIndexSql());
    }

    /**
     * Every integer column defaults to 0 and every text column to '', so a row inserted with only
     * channel_id has no NULL fields.
     */
    private static String channelTableSql() {
        return "CREATE TABLE channel(" +
                "channel_id INTEGER DEFAULT 0," +
                "channel_company INTEGER DEFAULT 0," +
                "channel_app_id INTEGER DEFAULT 0," +
                "channel_app_identifier TEXT DEFAULT ''," +
                "channel_company_identifier TEXT DEFAULT ''," +
                "channel_name TEXT DEFAULT ''," +
                "channel_show_type INTEGER DEFAULT 0," +
                "channel_show_in_client INTEGER DEFAULT 0," +
                "channel_type INTEGER DEFAULT 0," +
                "channel_order INTEGER DEFAULT 0," +
                "channel_series_id TEXT DEFAULT ''," +
                "channel_location INTEGER DEFAULT 0," +
                "channel_identifier TEXT DEFAULT ''," +
                "channel_page_line_count INTEGER DEFAULT 0," +
                "channel_second_name TEXT DEFAULT ''," +
                "channel_inside_split INTEGER DEFAULT 0," +
                "channel_top_split_phone INTEGER DEFAULT 0," +
                "channel_top_split_pad INTEGER DEFAULT 0," +
                "channel_top_split_pad_land INTEGER DEFAULT 0," +
                "channel_inside_split_phone INTEGER DEFAULT 0," +
                "channel_inside_split_pad INTEGER DEFAULT 0," +
                "channel_inside_split_pad_land INTEGER DEFAULT 0," +
                "view_count INTEGER DEFAULT 0," +
                "view_count_status INTEGER DEFAULT 0," +
                "channel_show_style INTEGER DEFAULT 0," +
                "in_page INTEGER DEFAULT 0," +
                "top_split INTEGER DEFAULT 0," +
                "model_pc INTEGER DEFAULT 0," +
                "model_phone INTEGER DEFAULT 0," +
                "color_phone INTEGER DEFAULT 0," +
                "picture_position INTEGER DEFAULT 0," +
                "logo_phone TEXT DEFAULT ''," +
                "channel_org_id INTEGER DEFAULT 0," +
                "channel_bg_img TEXT DEFAULT ''," +
                "channel_logo TEXT DEFAULT ''" +
                ")";
    }

    /**
     * Because the index leads with channel_location and then channel_order, SQLite can fetch the
     * channels of one location already in order without a separate sort.
     */
    private static String channelLocationIndexSql() {
        return "CREATE INDEX tbl_channel_l_o_ci ON channel(" +
                "channel_location," +
                "channel_order," +
                "channel_id)";
    }

    public static void addChannelPageLineCount(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD channel_page_line_count INTEGER DEFAULT 0");
    }

    /**
     * SQLCipher counterpart of addChannelOrgAndImages; both add the same three columns with the
     * same defaults.
     */
    public static void addChannelOrgAndImagesCipher(net.sqlcipher.database.SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD channel_org_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_bg_img TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE channel ADD channel_logo TEXT DEFAULT ''");
    }

    /**
     * Outside a transaction each execSQL commits on its own. If one ALTER fails partway through,
     * the earlier columns remain, and a rerun then hits a duplicate column.
     */
    public static void addChannelPageLayout(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD in_page INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD top_split INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD model_pc INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD model_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD color_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD logo_phone TEXT DEFAULT ''");
    }

    /**
     * Existing rows report the 0 default for picture_position until it is written.
     */
    public static void addChannelPicturePosition(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD picture_position INTEGER DEFAULT 0");
    }

    public static void addChannelOrgAndImages(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD channel_org_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_bg_img TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE channel ADD channel_logo TEXT DEFAULT ''");
    }

    public static void addChannelSplitNames(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD channel_second_name TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE channel ADD channel_inside_split INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_top_split_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_top_split_pad INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_top_split_pad_land INTEGER DEFAULT 0");
    }

    public static void addChannelInsideSplitAndViews(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD channel_inside_split_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_inside_split_pad INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_inside_split_pad_land INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD view_count INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD view_count_status INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_show_style INTEGER DEFAULT 0");
    }
}
