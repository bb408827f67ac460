/*
 * Defines the category_new table and its index, either with all columns at once or as a legacy
 * table that is widened later. A legacy table reaches the full column set through
 * addCategoryCompanyAndApp and addCategoryCoverPadAndPhone. Each ALTER fails if its column already
 * exists, so neither method can run after createCategoryTable.
 */
package com.bravano.vvportal.database.migration;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class CategoryMigration {
    public static void createCategoryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_new(" +
                "category_id INTEGER DEFAULT 0," +
                "category_company_id INTEGER DEFAULT 0," +
                "category_company_identifier TEXT DEFAULT ''," +
                "category_app_id INTEGER DEFAULT 0," +
                "category_app_identifier TEXT DEFAULT ''," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''," +
                "category_cover_pad TEXT DEFAULT ''," +
                "category_cover_phone TEXT DEFAULT ''" +
                ")");
        // The columns run id, then channel, then order, so lookups by category_id, optionally
        // narrowed by channel and sorted by order, match the index's leading columns.
        db.execSQL("CREATE INDEX tbl_category_new_id_ci_or " +
                "ON category_new(" +
                "category_id," +
                "category_channel_id," +
                "category_order)");
    }

    public static void addCategoryCompanyAndApp(SQLiteDatabase db, int categoryCompanyId, String categoryCompanyIdentifier, String categoryAppIdentifier) {
        db.execSQL("ALTER TABLE category_new ADD category_company_id INTEGER  DEFAULT " + categoryCompanyId);
        // sqlEscapeString wraps the text in single quotes and doubles any quote inside it, so an
        // identifier containing an apostrophe still produces valid SQL; the int default above
        // needs no quoting.
        db.execSQL("ALTER TABLE category_new ADD category_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(categoryCompanyIdentifier));
        db.execSQL("ALTER TABLE category_new ADD category_app_id INTEGER  DEFAULT 1471942404");
        db.execSQL("ALTER TABLE category_new ADD category_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(categoryAppIdentifier));
    }

    public static void createCategoryTableLegacy(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_new(" +
                "category_id INTEGER DEFAULT 0," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''" +
                ")");
        db.execSQL("CREATE INDEX tbl_category_new_id_ci_or " +
                "ON category_new(" +
                "category_id," +
                "category_channel_id," +
                "category_order)");
    }

    /**
     * Both cover columns default to an empty string, so existing rows read '' for them rather than
     * NULL.
     */
    public static void addCategoryCoverPadAndPhone(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE category_new ADD category_cover_pad TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE category_new ADD category_cover_phone TEXT DEFAULT ''");
    }
}
