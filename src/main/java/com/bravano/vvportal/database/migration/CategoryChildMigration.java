/*
 * Builds the SQLite schema for the category_child_new table and its composite index, in a full
 * variant with company and app columns and a legacy variant without them.
 * addCategoryChildCompanyAndApp brings a legacy table up to the full column set, so it must follow
 * createCategoryChildTableLegacy; after createCategoryChildTable it would fail, because SQLite
 * rejects adding a column that already exists.
 */
package com.bravano.vvportal.database.migration;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class CategoryChildMigration {

    public static void createCategoryChildTable(SQLiteDatabase db) {
        // Every column has a DEFAULT, so an insert that leaves out a field stores 0 or an empty
        // string rather than NULL. There is no IF NOT EXISTS, so calling this when the table
        // already exists throws.
        db.execSQL("CREATE TABLE category_child_new(" +
                "category_child_id INTEGER DEFAULT 0," +
                "category_child_app_id INTEGER DEFAULT 0," +
                "category_child_app_identifier TEXT DEFAULT ''," +
                "category_child_company_id INTEGER DEFAULT 0," +
                "category_child_company_identifier TEXT DEFAULT ''," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_parent_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''" +
                ")");
        // The index leads with category_child_id, so SQLite can use it for lookups on that column
        // alone or on any leading run of the four columns, such as id plus channel.
        db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or " +
                "ON category_child_new(" +
                "category_child_id," +
                "category_channel_id," +
                "category_parent_id," +
                "category_order)");
    }

    public static void addCategoryChildCompanyAndApp(SQLiteDatabase db, int categoryChildCompanyId, String categoryChildCompanyIdentifier, String categoryChildAppIdentifier) {
        // The int is concatenated as a bare number, and rows already in the table take it as their
        // value, because SQLite fills an added column's default into existing rows.
        db.execSQL("ALTER TABLE category_child_new ADD category_child_company_id INTEGER  DEFAULT " + categoryChildCompanyId);
        db.execSQL("ALTER TABLE category_child_new ADD category_child_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(categoryChildCompanyIdentifier));
        db.execSQL("ALTER TABLE category_child_new ADD category_child_app_id INTEGER  DEFAULT 1471942404");
        db.execSQL("ALTER TABLE category_child_new ADD category_child_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(categoryChildAppIdentifier));
    }

    public static void createCategoryChildTableLegacy(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_child_new(" +
                "category_child_id INTEGER DEFAULT 0," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_parent_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''" +
                ")");
        db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or " +
                "ON category_child_new(" +
                "category_child_id," +
                "category_channel_id," +
                "category_parent_id," +
                "category_order)");
    }
}
