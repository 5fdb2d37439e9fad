/*
 * Exercises the config provider end to end: inserts, queries, updates, deletes, batches, change
 * notifications, the background handler and debug logging. Each test builds URIs with table(),
 * writes rows with values() and reads one column back with column(), so assertions compare plain
 * string arrays. After each test dropSharedHelper closes and clears the shared helper, so counts
 * such as "two rows" hold only because every test starts on empty tables. Change counts come from
 * counter(), whose observers bump a one-element array that the test reads after each call.
 */
package nl.dortadex.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the provider's jobs through the application's ContentResolver; Robolectric creates the
 * provider from the project's manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseConfigProviderTest {
    /**
     * Every call goes through this resolver, so the provider is reached by URI and authority just
     * as application code would reach it.
     */
    private final ContentResolver mResolver =
            RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Robolectric starts each test as a new process but keeps static fields, so the shared helper
     * of the last test is closed and dropped: each test opens a new database.
     */
    @After
    public void dropSharedHelper() throws Exception {
        // The helper's singleton field is private and the helper has no reset method, so
        // reflection reads and clears it.
        Field instance = DatabaseConfigSQLiteOpenHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        DatabaseConfigSQLiteOpenHelper helper = (DatabaseConfigSQLiteOpenHelper) instance.get(null);
        // The field is still null when no call in the test made the helper, and then there is
        // nothing to close.
        if (helper != null) {
            helper.close();
            // With the field cleared, the next getInstance builds a new helper instead of
            // returning the closed one.
            instance.set(null, null);
        }
    }

    /**
     * For example table("club") is the base URI plus /club, and table("lineup/7") is the item URI
     * of row 7.
     */
    private static Uri table(String name) {
        return Uri.parse(DatabaseConfigProvider.CONTENT_URI_BASE + "/" + name);
    }

    /** Values from key and value pairs, each value as text; the column types turn them back. */
    private static ContentValues values(Object... pairs) {
        // Arguments must come in key, value pairs: values("id", 1, "news_date", 100) puts id "1"
        // and news_date "100"; an odd count throws on the last key.
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    /** Returns the given column of each row that the query gives. */
    private String[] column(Uri uri, String column, String selection, String... args) {
        // No arguments become null rather than an empty array; try-with-resources closes the
        // cursor even when an assertion fails.
        try (Cursor cursor = mResolver.query(uri, new String[]{column}, selection,
                args.length == 0 ? null : args, null)) {
            String[] result = new String[cursor.getCount()];
            // The cursor starts before its first row, so each moveToNext fills the next slot until
            // all rows are read.
            for (int i = 0; cursor.moveToNext(); i++) {
                result[i] = cursor.getString(0);
            }
            return result;
        }
    }

    @Test
    public void startMakesTablesThatHoldRows() {
        // lineup has no key beside _id, so the given _id 7 becomes the row id and, as expected
        // below, the last segment of the returned URI.
        Uri club = mResolver.insert(table("club"), values("id", 11));
        Uri lineup = mResolver.insert(table("lineup"), values("_id", 7));
        assertEquals(table("lineup/7"), lineup);
        assertArrayEquals(new String[]{"11"}, column(table("club"), "id", null));
        // The item URI from the insert yields only that one row.
        assertArrayEquals(new String[]{"11"}, column(club, "id", null));
        assertArrayEquals(new String[]{"7"}, column(lineup, "_id", null));
    }

    @Test
    public void getTypeGivesDirItemOrNull() {
        // A table URI is expected to give a dir type, a URI with a row id an item type, and a
        // table outside the list null.
        assertEquals("vnd.android.cursor.dir/article", mResolver.getType(table("article")));
        assertEquals("vnd.android.cursor.item/article", mResolver.getType(table("article/5")));
        assertNull(mResolver.getType(table("unknown")));
    }

    @Test
    public void insertOfAnExistingKeyUpdatesThatRow() {
        // Both inserts use id 1, so the second should return the same row URI and leave news_date
        // 200 in the single row; id 2 then adds a second row.
        Uri first = mResolver.insert(table("social_news"), values("id", 1, "news_date", 100));
        Uri second = mResolver.insert(table("social_news"), values("id", 1, "news_date", 200));
        assertEquals(first, second);
        assertArrayEquals(new String[]{"200"}, column(table("social_news"), "news_date", null));
        assertNotEquals(first, mResolver.insert(table("social_news"), values("id", 2)));
        assertEquals(2, column(table("social_news"), "_id", null).length);

        // The same check on the two tables whose key is not id: formation keys on match_id,
        // notification on the text column topic.
        assertUpsertByKey("formation", "match_id", 3, 4);
        assertUpsertByKey("notification", "topic", "goals", "cards");
    }

    /**
     * Expects the table empty at the start: value twice gives one row and one URI, other gives a
     * new URI, leaving exactly two rows.
     */
    private void assertUpsertByKey(String name, String key, Object value, Object other) {
        Uri first = mResolver.insert(table(name), values(key, value));
        assertEquals(first, mResolver.insert(table(name), values(key, value)));
        assertNotEquals(first, mResolver.insert(table(name), values(key, other)));
        assertEquals(2, column(table(name), "_id", null).length);
    }

    @Test
    public void queryOrdersFiltersAndGroups() {
        mResolver.insert(table("social_news"), values("id", 1, "news_date", 100));
        mResolver.insert(table("social_news"), values("id", 2, "news_date", 300));
        Uri third = mResolver.insert(table("social_news"), values("id", 3, "news_date", 100));
        // No sort order is passed, yet the expected order is 300, 100, 100, so news_date
        // descending is expected as the default for social_news.
        assertArrayEquals(new String[]{"300", "100", "100"},
                column(table("social_news"), "news_date", null));

        // the item uri keeps an OR in the selection to its own row
        assertArrayEquals(new String[]{"3"}, column(third, "id", "id=? or id=?", "3", "1"));

        // news_date values 100, 300 and 100 fall into two groups, so two rows come back.
        Uri grouped = DatabaseConfigProvider.groupBy(table("social_news"), "news_date");
        assertEquals(2, column(grouped, "news_date", null).length);

        // the cursor hears changes on its uri
        final int[] changes = new int[1];
        // The delete of the third row's item URI should reach this table-URI cursor exactly once
        // before it is closed.
        Cursor cursor = mResolver.query(table("social_news"), null, null, null, null);
        cursor.registerContentObserver(counter(changes));
        mResolver.delete(third, null, null);
        cursor.close();
        assertEquals(1, changes[0]);

        // An unknown table fails with IllegalArgumentException on query, while getType above gives
        // null for it.
        try {
            mResolver.query(table("unknown"), null, null, null, null);
            fail("an unknown uri is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void updateAndDeleteChangeJustTheMatchedRows() {
        Uri first = mResolver.insert(table("social_news"), values("id", 1, "news_date", 100));
        mResolver.insert(table("social_news"), values("id", 2, "news_date", 100));
        mResolver.insert(table("social_news"), values("id", 3, "news_date", 100));

        // id>1 matches ids 2 and 3, so 2 rows change; the item URI then limits news_date=100 to
        // row 1 alone, giving 300, 200, 200.
        assertEquals(2, mResolver.update(table("social_news"), values("news_date", 200),
                "id>?", new String[]{"1"}));
        assertEquals(1, mResolver.update(first, values("news_date", 300), "news_date=?",
                new String[]{"100"}));
        assertArrayEquals(new String[]{"300", "200", "200"},
                column(table("social_news"), "news_date", null));

        // The item URI narrows the selection to row 1, which holds 300, so nothing is deleted; the
        // table delete then removes both 200 rows and the last call removes row 1.
        assertEquals(0, mResolver.delete(first, "news_date=?", new String[]{"200"}));
        assertEquals(2, mResolver.delete(table("social_news"), "news_date=?",
                new String[]{"200"}));
        assertEquals(1, mResolver.delete(first, null, null));
        assertEquals(0, column(table("social_news"), "_id", null).length);
    }

    @Test
    public void batchCommitsAsOneUnitOrNotAtAll() throws Exception {
        final int[] changes = new int[1];
        // Not descendant, so only notifications on the club table URI itself are counted.
        mResolver.registerContentObserver(table("club"), false, counter(changes));
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(table("social_news"))
                .withValue("id", 10).build());
        // The back reference takes the new social_news row id from result 0's URI as this match
        // row's id.
        operations.add(ContentProviderOperation.newInsert(table("match"))
                .withValueBackReference("id", 0).build());
        // No club with id 99 exists, so the expected count of 1 fails and the whole batch must
        // throw.
        operations.add(ContentProviderOperation.newUpdate(table("club"))
                .withSelection("id=?", new String[]{"99"}).withValue("id", 1)
                .withExpectedCount(1).build());

        try {
            mResolver.applyBatch(DatabaseConfigProvider.AUTHORITY, operations);
            fail("the update that matches no row should fail the batch");
        } catch (OperationApplicationException expected) {
        }
        // No club notification and no social_news row remain, so the insert done before the
        // failure was rolled back.
        assertEquals(0, changes[0]);
        assertEquals(0, column(table("social_news"), "id", null).length);

        // the club update changes no row, so only the batch itself notifies its uri
        operations.set(2, ContentProviderOperation.newUpdate(table("club"))
                .withSelection("id=?", new String[]{"99"}).withValue("id", 1).build());
        // Without an expected count the update may match zero rows and the batch succeeds.
        ContentProviderResult[] results =
                mResolver.applyBatch(DatabaseConfigProvider.AUTHORITY, operations);

        assertEquals(1, changes[0]);
        // The social_news row inserted first holds id 10.
        assertArrayEquals(new String[]{"10"}, column(results[0].uri, "id", null));
        // A back reference reads the row id from the last path segment of the earlier result URI,
        // so match.id must equal that segment.
        assertArrayEquals(new String[]{results[0].uri.getLastPathSegment()},
                column(results[1].uri, "id", null));
    }

    @Test
    public void observersHearChangesUnlessTheUriSaysNotTo() {
        final int[] changes = new int[1];
        // Descendants are included, so changes notified on item URIs of social_news count too.
        mResolver.registerContentObserver(table("social_news"), true, counter(changes));

        // The quiet URI asks the provider to skip notification; insert, update and delete through
        // it should leave the count at zero.
        Uri quiet = DatabaseConfigProvider.notify(table("social_news"), false);
        mResolver.insert(quiet, values("id", 1));
        mResolver.update(quiet, values("news_date", 1), null, null);
        mResolver.delete(quiet, null, null);
        assertEquals(0, changes[0]);

        // Row id 1 already exists from the quiet insert, so this insert updates it by key, yet
        // still counts as one of the three changes.
        mResolver.insert(table("social_news"), values("id", 1));
        mResolver.update(table("social_news"), values("news_date", 1), null, null);
        mResolver.delete(table("social_news"), null, null);
        assertEquals(3, changes[0]);
    }

    /** An observer that counts the changes it hears in changes[0]. */
    private static ContentObserver counter(final int[] changes) {
        // With a null handler onChange runs directly rather than through a looper, which lets
        // tests read changes[0] right after each call.
        return new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        };
    }

    @Test
    public void backgroundHandlerRunsDatabaseWork() throws Exception {
        // One-element arrays let the anonymous Runnable hand results back, since captured locals
        // must be effectively final.
        final String[] thread = new String[1];
        final Uri[] inserted = new Uri[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The work must run on the handler's thread, whose name is checked below.
        DatabaseConfigProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                thread[0] = Thread.currentThread().getName();
                inserted[0] = mResolver.insert(table("home"), values("id", 5));
                done.countDown();
            }
        });
        // The wait is bounded at 10 seconds so a handler that never runs fails the test instead of
        // hanging it; the latch also makes the Runnable's writes visible here.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("DatabaseConfig", thread[0]);
        // The row inserted on the background thread is readable from the test thread afterwards.
        assertArrayEquals(new String[]{"5"}, column(inserted[0], "id", null));
    }

    @Test
    public void debugModeLogsEachCall() {
        // DataLayerLib.isDebug reads this property with Boolean.getBoolean, so only the text true
        // turns debug mode on.
        System.setProperty("datalayerlib.debug", "true");
        try {
            mResolver.insert(table("league"), values("id", 1));
            assertTrue(insertLogged());
        } finally {
            // Cleared in finally, so a failed assertion still leaves later calls and tests out of
            // debug mode.
            System.clearProperty("datalayerlib.debug");
        }
        // Dropping the earlier log entries makes the next check see only what the insert of id 2
        // logs.
        ShadowLog.reset();
        mResolver.insert(table("league"), values("id", 2));
        assertFalse(insertLogged());
    }

    /**
     * Only messages under the DatabaseConfigProvider tag that start with "insert uri=" count; any
     * other entry is ignored.
     */
    private static boolean insertLogged() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DatabaseConfigProvider")) {
            if (item.msg.startsWith("insert uri=")) {
                return true;
            }
        }
        return false;
    }
}
