/*
 * Runs SeriesChannelNameMigration.updateSeriesChannelNameAsync against a DatabaseManager backed by
 * a test helper, with RxJava's io scheduler replaced so the work finishes before the call returns.
 * One test seeds series, channels and old name rows and checks which rows survive or are rebuilt.
 * The other leaves out the name table so the update fails, then checks that the error was logged
 * and the database closed.
 */
package com.bravano.vvportal.database.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.vvportal.database.local.manager.DatabaseManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SeriesChannelNameUpdateTest {
    /**
     * Only channel rows with this channel_app_id are expected to produce rows, and old rows with
     * this target_app_id are expected to be replaced.
     */
    private static final int APP_ID = 1471942404;

    /** The app's helper: onCreate builds the tables with the migrations; onOpen counts opens. */
    private static class Helper extends SQLiteOpenHelper {
        /**
         * When false, onCreate leaves out series_channel_name, so the update's SQL fails.
         */
        private final boolean withNameTable;
        /**
         * Incremented on each real open of the file; reopening while it is already open does not
         * call onOpen again.
         */
        private int opens;

        Helper(boolean withNameTable) {
            super(RuntimeEnvironment.getApplication(), "vvportal.db", null, 1);
            this.withNameTable = withNameTable;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            SeriesMigration.createSeriesTable(db);
            ChannelMigration.createChannelTable(db);
            if (withNameTable) {
                SeriesChannelNameMigration.createSeriesChannelNameTable(db);
            }
        }

        /**
         * Left empty because the version stays at 1.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            opens++;
        }
    }

    @Before
    public void runIoInline() {
        // Work scheduled on Schedulers.io() runs on the test thread, so the asserts see its
        // result.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        // Restores the real schedulers for later tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void rebuildsTheAppRowsFromLinkedChannels() {
        DatabaseManager.initializeInstance(new Helper(true));
        // Keeps the manager's open count at 1 while the update runs, so the update's own open and
        // close share this connection.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase().getDatabase();
        db.execSQL("INSERT INTO series(series_id, series_page_id) VALUES (?, ?), (?, ?)", new Object[]{1, 100, 2, 200});
        // Series 1 and 2 map to page ids 100 and 200; the text ids "1" and "2" are expected to
        // join them. Channel "9" has no series, and the last row belongs to app 5.
        db.execSQL("INSERT INTO channel(channel_app_id, channel_series_id, channel_name) VALUES (?, ?, ?), (?, ?, ?), (?, ?, ?), (?, ?, ?)",
                new Object[]{APP_ID, "1", "first", APP_ID, "2", "second", APP_ID, "9", "no series", 5, "1", "other app"});
        // The stale row has this app's id and must be removed; the app 5 row must be kept.
        db.execSQL("INSERT INTO series_channel_name(page_id, target_app_id, name_text) VALUES (?, ?, ?), (?, ?, ?)",
                new Object[]{300, APP_ID, "stale", 100, 5, "kept"});

        SeriesChannelNameMigration.updateSeriesChannelNameAsync();

        // Sorted by target_app_id and then page_id, so app 5's row comes first, followed by the
        // rebuilt rows 100/first and 200/second.
        assertEquals(List.of("100|5|kept", "100|1471942404|first", "200|1471942404|second"),
                MigrationTest.strings(db.rawQuery("SELECT page_id || '|' || target_app_id || '|' || name_text " +
                        "FROM series_channel_name ORDER BY target_app_id, page_id", null)));
        // Balances the open above, so the count returns to 0 and the database closes.
        DatabaseManager.getInstance().closeDatabase();
    }

    @Test
    public void failureIsLoggedAndTheDatabaseClosed() {
        Helper helper = new Helper(false);
        DatabaseManager.initializeInstance(helper);

        SeriesChannelNameMigration.updateSeriesChannelNameAsync();

        // The missing series_channel_name table makes the update throw, and the error is expected
        // under CrashLogger's tag.
        assertTrue(ShadowLog.getLogsForTag("CrashLogger").get(0).throwable instanceof SQLiteException);
        // The update opened the database exactly once.
        assertEquals(1, helper.opens);
        DatabaseManager.getInstance().openDatabase();
        // A second onOpen shows that the update's failure path brought the open count back to 0
        // and closed the database.
        assertEquals(2, helper.opens);
        DatabaseManager.getInstance().closeDatabase();
    }
}
