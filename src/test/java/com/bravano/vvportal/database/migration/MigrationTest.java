/*
 * Checks each table's upgrade path in in-memory databases. A legacy table is built in db, run
 * through the migration steps in order, and then compared with the same table created fresh in
 * fresh, using sorted column names and types plus index names. Rows inserted before the upgrade
 * show what values the added columns give existing data. Other tests expect each step to fail when
 * run again or on an already current table, and compare the SQLCipher create and add methods with
 * the plain ones.
 */
package com.bravano.vvportal.database.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    private static final String COLUMNS = "SELECT name || ' ' || type FROM pragma_table_info(?) ORDER BY name";
    /**
     * Index names sorted by name; automatic indexes that SQLite creates for UNIQUE or PRIMARY KEY
     * constraints are listed too.
     */
    private static final String INDEXES = "SELECT name FROM pragma_index_list(?) ORDER BY name";
    /**
     * The channel table as it stood before any CHANNEL_ADDS step, shared by the tests that start
     * from the old shape.
     */
    private static final String OLD_CHANNEL = "CREATE TABLE channel(channel_id INTEGER DEFAULT 0," +
            "channel_name TEXT DEFAULT '',channel_show_type INTEGER DEFAULT 0," +
            "channel_show_in_client INTEGER DEFAULT 0,channel_type INTEGER DEFAULT 0," +
            "channel_order INTEGER DEFAULT 0,channel_series_id TEXT DEFAULT ''," +
            "channel_location INTEGER DEFAULT 0,channel_identifier TEXT DEFAULT '')";
    /**
     * Upgrade steps in the order they are applied; the first is wrapped in a lambda to bind its
     * extra arguments, which go identifier, company name, id, unlike the category adds.
     */
    private static final List<Consumer<SQLiteDatabase>> CHANNEL_ADDS = List.of(
            db -> ChannelMigration.addChannelCompanyAndApp(db, "com.example.app", "Acme Books", 7),
            ChannelMigration::addChannelPageLineCount,
            ChannelMigration::addChannelPageLayout,
            ChannelMigration::addChannelPicturePosition,
            ChannelMigration::addChannelOrgAndImages,
            ChannelMigration::addChannelSplitNames,
            ChannelMigration::addChannelInsideSplitAndViews);

    /**
     * db takes the legacy path, fresh the current create method; both are new in-memory databases
     * for each test.
     */
    private SQLiteDatabase db;
    private SQLiteDatabase fresh;

    @Before
    public void open() {
        db = SQLiteDatabase.create(null);
        fresh = SQLiteDatabase.create(null);
    }

    @After
    public void close() {
        db.close();
        fresh.close();
    }

    /** Column 0 of every row, in query order. */
    static List<String> strings(Cursor cursor) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        // Closing here lets callers pass rawQuery results inline; a query with no rows gives an
        // empty list.
        cursor.close();
        return values;
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        return strings(db.rawQuery(COLUMNS, new String[]{table}));
    }

    private static List<String> shape(SQLiteDatabase db, String table) {
        // Indexes are appended after the columns, so a mismatch in either list fails one equality
        // check.
        List<String> shape = columns(db, table);
        shape.addAll(strings(db.rawQuery(INDEXES, new String[]{table})));
        return shape;
    }

    private static List<String> row(SQLiteDatabase db, String sql) {
        return strings(db.rawQuery(sql, null));
    }

    @Test
    public void categoryLegacyUpgradeReachesCurrentShape() {
        CategoryMigration.createCategoryTable(fresh);
        CategoryMigration.createCategoryTableLegacy(db);
        // Insert a row before the adds so the test can read the values the new columns give
        // existing rows.
        db.execSQL("INSERT INTO category_new(category_id) VALUES (?)", new Object[]{1});
        CategoryMigration.addCategoryCompanyAndApp(db, 7, "Acme Books", "com.example.app");
        CategoryMigration.addCategoryCoverPadAndPhone(db);

        assertEquals(shape(fresh, "category_new"), shape(db, "category_new"));
        // The app id column is expected to hold 1471942404 even though no app id is passed in.
        assertEquals(List.of("7|Acme Books|1471942404|com.example.app"), row(db, "SELECT category_company_id || '|' || " +
                "category_company_identifier || '|' || category_app_id || '|' || category_app_identifier FROM category_new"));
    }

    @Test
    public void categoryChildLegacyUpgradeReachesCurrentShape() {
        CategoryChildMigration.createCategoryChildTable(fresh);
        CategoryChildMigration.createCategoryChildTableLegacy(db);
        db.execSQL("INSERT INTO category_child_new(category_child_id) VALUES (?)", new Object[]{1});
        CategoryChildMigration.addCategoryChildCompanyAndApp(db, 7, "Acme Books", "com.example.app");

        assertEquals(shape(fresh, "category_child_new"), shape(db, "category_child_new"));
        assertEquals(List.of("7|Acme Books|1471942404|com.example.app"), row(db, "SELECT category_child_company_id || '|' || " +
                "category_child_company_identifier || '|' || category_child_app_id || '|' || " +
                "category_child_app_identifier FROM category_child_new"));
    }

    @Test
    public void channelUpgradeAndCipherTableMatchFreshTable() {
        ChannelMigration.createChannelTable(fresh);
        net.sqlcipher.database.SQLiteDatabase cipher =
                net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(":memory:", "key", null);
        ChannelMigration.createChannelTableCipher(cipher);
        // shape() only takes Android's SQLiteDatabase, so the cipher table's columns and indexes
        // are gathered by hand in the same order.
        List<String> cipherShape = strings(cipher.rawQuery(COLUMNS, new String[]{"channel"}));
        cipherShape.addAll(strings(cipher.rawQuery(INDEXES, new String[]{"channel"})));
        cipher.close();
        assertEquals(shape(fresh, "channel"), cipherShape);

        db.execSQL(OLD_CHANNEL);
        db.execSQL("INSERT INTO channel(channel_id) VALUES (?)", new Object[]{1});
        CHANNEL_ADDS.forEach(add -> add.accept(db));
        // Only columns are compared after the upgrade; indexes are compared for the cipher-created
        // table above.
        assertEquals(columns(fresh, "channel"), columns(db, "channel"));
        assertEquals(List.of("7|Acme Books|1471942404|com.example.app"), row(db, "SELECT channel_company || '|' || " +
                "channel_company_identifier || '|' || channel_app_id || '|' || channel_app_identifier FROM channel"));
    }

    @Test
    public void channelAddsFailOnFreshTable() {
        ChannelMigration.createChannelTable(db);
        for (Consumer<SQLiteDatabase> add : CHANNEL_ADDS) {
            // Each step on its own must throw on a table that already has the current shape, so a
            // step cannot run on a fresh install or twice.
            assertThrows(SQLiteException.class, () -> add.accept(db));
        }
    }

    @Test
    public void channelOrgAndImagesCipherAddsWhatThePlainOneAdds() {
        db.execSQL(OLD_CHANNEL);
        ChannelMigration.addChannelOrgAndImages(db);
        net.sqlcipher.database.SQLiteDatabase cipher =
                net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(":memory:", "key", null);
        cipher.execSQL(OLD_CHANNEL);
        ChannelMigration.addChannelOrgAndImagesCipher(cipher);
        List<String> cipherColumns = strings(cipher.rawQuery(COLUMNS, new String[]{"channel"}));
        // Columns are captured before this second call, and the call must throw, so the cipher add
        // runs only once.
        assertThrows(SQLiteException.class, () -> ChannelMigration.addChannelOrgAndImagesCipher(cipher));
        cipher.close();
        assertEquals(columns(db, "channel"), cipherColumns);
    }

    @Test
    public void seriesUpgradeReachesCurrentShape() {
        SeriesMigration.createSeriesTable(fresh);
        db.execSQL("CREATE TABLE series(series_id INTEGER DEFAULT 0,series_identifier TEXT DEFAULT ''," +
                "series_company_id INTEGER DEFAULT 0,series_company_identifier TEXT DEFAULT ''," +
                "series_name TEXT DEFAULT '',series_type INTEGER DEFAULT 0,series_cover TEXT DEFAULT ''," +
                "series_book_id TEXT DEFAULT '',series_sell_status INTEGER DEFAULT 0," +
                "series_current_price REAL DEFAULT 0,series_original_price REAL DEFAULT 0," +
                "series_url TEXT DEFAULT '',series_channel_cover TEXT DEFAULT ''," +
                "series_thumb TEXT DEFAULT '',update_time INTEGER DEFAULT 0)");
        // Legacy index kept through the upgrade; createSeriesPageIndex adds the second one.
        db.execSQL("CREATE INDEX tbl_series_si ON series(series_id)");
        db.execSQL("INSERT INTO series(series_id) VALUES (?)", new Object[]{1});
        SeriesMigration.addSeriesValidPeriod(db);
        SeriesMigration.addSeriesSecondaryStatus(db);
        SeriesMigration.addSeriesIntroAndPageId(db);
        SeriesMigration.createSeriesPageIndex(db);
        SeriesMigration.addSeriesShortName(db);
        SeriesMigration.addSeriesAppId(db);

        // Pins the fresh table's index names so the shape comparison below cannot pass with both
        // sides missing an index.
        assertEquals(List.of("tbl_series_pi", "tbl_series_si"), strings(fresh.rawQuery(INDEXES, new String[]{"series"})));
        assertEquals(shape(fresh, "series"), shape(db, "series"));
        // The row inserted before the upgrade must come out with this app id.
        assertEquals(List.of("1471942404"), row(db, "SELECT series_app_id FROM series"));
    }

    @Test
    public void seriesChannelNameTableIsCreatedOnce() {
        SeriesChannelNameMigration.createSeriesChannelNameTable(db);
        assertEquals(List.of("name_text TEXT", "page_id INTEGER", "target_app_id INTEGER",
                "tbl_series_channel_name_pi_tai"), shape(db, "series_channel_name"));
        // A second create must throw, so the table and index are created only once.
        assertThrows(SQLiteException.class, () -> SeriesChannelNameMigration.createSeriesChannelNameTable(db));
    }

    @Test
    public void webUrlSeriesUpgradeGivesOldRowsAppIdZero() {
        WebUrlSeriesMigration.createRelWebUrlSeriesWithStatus(fresh);
        WebUrlSeriesMigration.createRelWebUrlSeries(db);
        db.execSQL("INSERT INTO rel_web_url_series(web_url_id) VALUES (?)", new Object[]{1});
        WebUrlSeriesMigration.addAppIdAndSecondaryStatus(db);

        assertEquals(shape(fresh, "rel_web_url_series"), shape(db, "rel_web_url_series"));
        // Unlike series, an existing row here gets app id 0 rather than a fixed app id.
        assertEquals(List.of("0"), row(db, "SELECT app_id FROM rel_web_url_series"));
    }
}
