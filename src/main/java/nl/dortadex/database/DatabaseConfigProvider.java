/*
 * Exposes a set of SQLite tables (article, club, match, player, standing, menu_item and others)
 * through an Android ContentProvider that wraps a SQLite open helper. Each request URI is matched
 * by URI_MATCHER to either a whole table or one row of it, and getQueryParams turns that match
 * into a table name, a default order and a selection that pins the row's _id when the URI ends in
 * a number. Inserts ignore conflicts and, if nothing was inserted, update the row found by
 * getUniqueSelectionForUri and then look up its _id. Writes that change rows notify observers
 * unless the URI carries QUERY_NOTIFY with a value other than "true". applyBatch runs all its
 * operations in one transaction and then notifies each distinct URI once.
 */
package nl.dortadex.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.provider.BaseColumns;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import nl.dortadex.database.model.ArticleSelection;
import nl.dortadex.database.model.ClubInfoSelection;
import nl.dortadex.database.model.ClubPageSelection;
import nl.dortadex.database.model.ClubSelection;
import nl.dortadex.database.model.FormationSelection;
import nl.dortadex.database.model.HomeSelection;
import nl.dortadex.database.model.LeagueSelection;
import nl.dortadex.database.model.LineupSelection;
import nl.dortadex.database.model.LiveStreamSelection;
import nl.dortadex.database.model.MatchEventSelection;
import nl.dortadex.database.model.MatchSelection;
import nl.dortadex.database.model.NotificationSelection;
import nl.dortadex.database.model.PlayRoundMatchSelection;
import nl.dortadex.database.model.PlayerPassportSelection;
import nl.dortadex.database.model.PlayerSeasonSelection;
import nl.dortadex.database.model.PlayerSelection;
import nl.dortadex.database.model.SocialNewsSelection;
import nl.dortadex.database.model.StandingRowSelection;
import nl.dortadex.database.model.StandingSelection;
import nl.dortadex.database.model.VideoUrlSelection;
import nl.dortadex.model.MenuItemSelection;
import nl.thecapitals.datalayerlib.DataLayerLib;
import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Provider that stores and exposes the config data tables.
 */
@SuppressWarnings("unused")
public class DatabaseConfigProvider extends ContentProvider {
    /**
     * Log tag shared by every log call in this provider; debug logging is gated on
     * DataLayerLib.isDebug() rather than on the DEBUG constant below.
     */
    private static final String TAG = "DatabaseConfigProvider";
    private static final boolean DEBUG = false;
    /**
     * Must match the authority this provider is registered under, since every URI_MATCHER pattern
     * is added against it and any other authority yields no match.
     */
    public static final String AUTHORITY = "nl.dortadex.utrecht.database";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    /**
     * Prefix getType uses for URIs that address a single row by id.
     */
    private static final String TYPE_CURSOR_ITEM = "vnd.android.cursor.item/";
    /**
     * Prefix getType uses for URIs that address a whole table.
     */
    private static final String TYPE_CURSOR_DIR = "vnd.android.cursor.dir/";

    /**
     * Query parameter name read by insert, update and delete: when it is absent or exactly "true"
     * they notify observers, and any other value such as "false" suppresses the notification. The
     * comparison is case-sensitive, so "TRUE" also suppresses it.
     */
    public static final String QUERY_NOTIFY = "QUERY_NOTIFY";
    /**
     * Query parameter name whose value query passes straight to SQLite as the GROUP BY clause; set
     * it with groupBy(Uri, String).
     */
    public static final String QUERY_GROUP_BY = "QUERY_GROUP_BY";

    /**
     * Match codes come in pairs: each even code addresses a whole table and the next odd code
     * addresses one row of that table by numeric _id. getType, getUniqueSelectionForUri and
     * getQueryParams all switch on these codes, so a new table needs a new pair here plus cases in
     * each of those methods.
     */
    protected static final int URI_TYPE_ARTICLE = 0;
    protected static final int URI_TYPE_ARTICLE_ID = 1;
    protected static final int URI_TYPE_CLUB_INFO = 2;
    protected static final int URI_TYPE_CLUB_INFO_ID = 3;
    protected static final int URI_TYPE_CLUB_PAGE = 4;
    protected static final int URI_TYPE_CLUB_PAGE_ID = 5;
    protected static final int URI_TYPE_CLUB = 6;
    protected static final int URI_TYPE_CLUB_ID = 7;
    protected static final int URI_TYPE_FORMATION = 8;
    protected static final int URI_TYPE_FORMATION_ID = 9;
    protected static final int URI_TYPE_HOME = 10;
    protected static final int URI_TYPE_HOME_ID = 11;
    protected static final int URI_TYPE_LEAGUE = 12;
    protected static final int URI_TYPE_LEAGUE_ID = 13;
    protected static final int URI_TYPE_LINEUP = 14;
    protected static final int URI_TYPE_LINEUP_ID = 15;
    protected static final int URI_TYPE_LIVE_STREAM = 16;
    protected static final int URI_TYPE_LIVE_STREAM_ID = 17;
    protected static final int URI_TYPE_MATCH_EVENT_V6 = 18;
    protected static final int URI_TYPE_MATCH_EVENT_V6_ID = 19;
    protected static final int URI_TYPE_MATCH = 20;
    protected static final int URI_TYPE_MATCH_ID = 21;
    protected static final int URI_TYPE_NOTIFICATION = 22;
    protected static final int URI_TYPE_NOTIFICATION_ID = 23;
    protected static final int URI_TYPE_PLAYERPASSPORT = 24;
    protected static final int URI_TYPE_PLAYERPASSPORT_ID = 25;
    protected static final int URI_TYPE_PLAYERSEASON = 26;
    protected static final int URI_TYPE_PLAYERSEASON_ID = 27;
    protected static final int URI_TYPE_PLAYER = 28;
    protected static final int URI_TYPE_PLAYER_ID = 29;
    protected static final int URI_TYPE_PLAY_ROUND_MATCH = 30;
    protected static final int URI_TYPE_PLAY_ROUND_MATCH_ID = 31;
    protected static final int URI_TYPE_SOCIAL_NEWS = 32;
    protected static final int URI_TYPE_SOCIAL_NEWS_ID = 33;
    protected static final int URI_TYPE_STANDING_ROW = 34;
    protected static final int URI_TYPE_STANDING_ROW_ID = 35;
    protected static final int URI_TYPE_STANDING = 36;
    protected static final int URI_TYPE_STANDING_ID = 37;
    protected static final int URI_TYPE_VIDEO_URL = 38;
    protected static final int URI_TYPE_VIDEO_URL_ID = 39;
    protected static final int URI_TYPE_MENU_ITEM = 40;
    protected static final int URI_TYPE_MENU_ITEM_ID = 41;

    /**
     * Root code is NO_MATCH (-1), so a path that is not registered below matches no case in
     * getType, which then returns null, or in getQueryParams, which then throws
     * IllegalArgumentException.
     */
    protected static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each table is registered twice: the bare name for the whole table, and name/# where #
        // only matches a run of digits, so the last path segment of an id match can be parsed as a
        // number and inlined into SQL by getQueryParams.
        URI_MATCHER.addURI(AUTHORITY, "article", URI_TYPE_ARTICLE);
        URI_MATCHER.addURI(AUTHORITY, "article/#", URI_TYPE_ARTICLE_ID);
        URI_MATCHER.addURI(AUTHORITY, "club_info", URI_TYPE_CLUB_INFO);
        URI_MATCHER.addURI(AUTHORITY, "club_info/#", URI_TYPE_CLUB_INFO_ID);
        URI_MATCHER.addURI(AUTHORITY, "club_page", URI_TYPE_CLUB_PAGE);
        URI_MATCHER.addURI(AUTHORITY, "club_page/#", URI_TYPE_CLUB_PAGE_ID);
        URI_MATCHER.addURI(AUTHORITY, "club", URI_TYPE_CLUB);
        URI_MATCHER.addURI(AUTHORITY, "club/#", URI_TYPE_CLUB_ID);
        URI_MATCHER.addURI(AUTHORITY, "formation", URI_TYPE_FORMATION);
        URI_MATCHER.addURI(AUTHORITY, "formation/#", URI_TYPE_FORMATION_ID);
        URI_MATCHER.addURI(AUTHORITY, "home", URI_TYPE_HOME);
        URI_MATCHER.addURI(AUTHORITY, "home/#", URI_TYPE_HOME_ID);
        URI_MATCHER.addURI(AUTHORITY, "league", URI_TYPE_LEAGUE);
        URI_MATCHER.addURI(AUTHORITY, "league/#", URI_TYPE_LEAGUE_ID);
        URI_MATCHER.addURI(AUTHORITY, "lineup", URI_TYPE_LINEUP);
        URI_MATCHER.addURI(AUTHORITY, "lineup/#", URI_TYPE_LINEUP_ID);
        URI_MATCHER.addURI(AUTHORITY, "live_stream", URI_TYPE_LIVE_STREAM);
        URI_MATCHER.addURI(AUTHORITY, "live_stream/#", URI_TYPE_LIVE_STREAM_ID);
        URI_MATCHER.addURI(AUTHORITY, "match_event_v6", URI_TYPE_MATCH_EVENT_V6);
        URI_MATCHER.addURI(AUTHORITY, "match_event_v6/#", URI_TYPE_MATCH_EVENT_V6_ID);
        URI_MATCHER.addURI(AUTHORITY, "match", URI_TYPE_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "match/#", URI_TYPE_MATCH_ID);
        URI_MATCHER.addURI(AUTHORITY, "notification", URI_TYPE_NOTIFICATION);
        URI_MATCHER.addURI(AUTHORITY, "notification/#", URI_TYPE_NOTIFICATION_ID);
        URI_MATCHER.addURI(AUTHORITY, "playerpassport", URI_TYPE_PLAYERPASSPORT);
        URI_MATCHER.addURI(AUTHORITY, "playerpassport/#", URI_TYPE_PLAYERPASSPORT_ID);
        URI_MATCHER.addURI(AUTHORITY, "playerseason", URI_TYPE_PLAYERSEASON);
        URI_MATCHER.addURI(AUTHORITY, "playerseason/#", URI_TYPE_PLAYERSEASON_ID);
        URI_MATCHER.addURI(AUTHORITY, "player", URI_TYPE_PLAYER);
        URI_MATCHER.addURI(AUTHORITY, "player/#", URI_TYPE_PLAYER_ID);
        URI_MATCHER.addURI(AUTHORITY, "play_round_match", URI_TYPE_PLAY_ROUND_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "play_round_match/#", URI_TYPE_PLAY_ROUND_MATCH_ID);
        URI_MATCHER.addURI(AUTHORITY, "social_news", URI_TYPE_SOCIAL_NEWS);
        URI_MATCHER.addURI(AUTHORITY, "social_news/#", URI_TYPE_SOCIAL_NEWS_ID);
        URI_MATCHER.addURI(AUTHORITY, "standing_row", URI_TYPE_STANDING_ROW);
        URI_MATCHER.addURI(AUTHORITY, "standing_row/#", URI_TYPE_STANDING_ROW_ID);
        URI_MATCHER.addURI(AUTHORITY, "standing", URI_TYPE_STANDING);
        URI_MATCHER.addURI(AUTHORITY, "standing/#", URI_TYPE_STANDING_ID);
        URI_MATCHER.addURI(AUTHORITY, "video_url", URI_TYPE_VIDEO_URL);
        URI_MATCHER.addURI(AUTHORITY, "video_url/#", URI_TYPE_VIDEO_URL_ID);
        URI_MATCHER.addURI(AUTHORITY, "menu_item", URI_TYPE_MENU_ITEM);
        URI_MATCHER.addURI(AUTHORITY, "menu_item/#", URI_TYPE_MENU_ITEM_ID);

        // background thread for database work
        HandlerThread thread = new HandlerThread("DatabaseConfig", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        // getLooper() blocks until the started thread has prepared its Looper, so the handler is
        // usable as soon as the class has finished loading.
        sDbHandler = new Handler(thread.getLooper());
    }

    protected DatabaseConfigSQLiteOpenHelper mDatabaseConfigSQLiteOpenHelper;

    /**
     * Handler bound to the background "DatabaseConfig" thread that the static initializer creates;
     * it is shared by every instance because it is static.
     */
    private static Handler sDbHandler;

    /**
     * Returns the handler for posting Runnables to the background database thread. The CRUD
     * methods in this class run on the caller's thread and do not post to it themselves.
     */
    public static Handler getDbHandler() {
        return sDbHandler;
    }

    @Override
    public boolean onCreate() {
        // In debug builds, reflection sets the static SQLiteDebug.DEBUG_SQL_STATEMENTS flag to
        // true so that the platform logs the SQL statements it runs.
        if (DataLayerLib.isDebug()) {

            try {
                // Passing null to field.set works only because the field is static. Catching
                // Throwable means a missing or inaccessible field only produces a warning, and
                // provider creation goes on.
                Class<?> sqLiteDebugClass = Class.forName("android.database.sqlite.SQLiteDebug");
                Field field = sqLiteDebugClass.getDeclaredField("DEBUG_SQL_STATEMENTS");
                field.setAccessible(true);
                field.set(null, true);
            } catch (Throwable e) {
                if (DataLayerLib.isDebug()) {
                    Log.w(TAG, "Could not enable SQLiteDebug logging", e);
                }
            }
        }

        final Context context = getContext();
        // Every CRUD method uses this helper, so it must be assigned before the provider serves
        // any request.
        mDatabaseConfigSQLiteOpenHelper = DatabaseConfigSQLiteOpenHelper.getInstance(context);

        // Returning true tells the framework that the provider loaded successfully.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case URI_TYPE_ARTICLE:
                return TYPE_CURSOR_DIR + "article";
            case URI_TYPE_ARTICLE_ID:
                return TYPE_CURSOR_ITEM + "article";
            case URI_TYPE_CLUB_INFO:
                return TYPE_CURSOR_DIR + "club_info";
            case URI_TYPE_CLUB_INFO_ID:
                return TYPE_CURSOR_ITEM + "club_info";
            case URI_TYPE_CLUB_PAGE:
                return TYPE_CURSOR_DIR + "club_page";
            case URI_TYPE_CLUB_PAGE_ID:
                return TYPE_CURSOR_ITEM + "club_page";
            case URI_TYPE_CLUB:
                return TYPE_CURSOR_DIR + "club";
            case URI_TYPE_CLUB_ID:
                return TYPE_CURSOR_ITEM + "club";
            case URI_TYPE_FORMATION:
                return TYPE_CURSOR_DIR + "formation";
            case URI_TYPE_FORMATION_ID:
                return TYPE_CURSOR_ITEM + "formation";
            case URI_TYPE_HOME:
                return TYPE_CURSOR_DIR + "home";
            case URI_TYPE_HOME_ID:
                return TYPE_CURSOR_ITEM + "home";
            case URI_TYPE_LEAGUE:
                return TYPE_CURSOR_DIR + "league";
            case URI_TYPE_LEAGUE_ID:
                return TYPE_CURSOR_ITEM + "league";
            case URI_TYPE_LINEUP:
                return TYPE_CURSOR_DIR + "lineup";
            case URI_TYPE_LINEUP_ID:
                return TYPE_CURSOR_ITEM + "lineup";
            case URI_TYPE_LIVE_STREAM:
                return TYPE_CURSOR_DIR + "live_stream";
            case URI_TYPE_LIVE_STREAM_ID:
                return TYPE_CURSOR_ITEM + "live_stream";
            case URI_TYPE_MATCH_EVENT_V6:
                return TYPE_CURSOR_DIR + "match_event_v6";
            case URI_TYPE_MATCH_EVENT_V6_ID:
                return TYPE_CURSOR_ITEM + "match_event_v6";
            case URI_TYPE_MATCH:
                return TYPE_CURSOR_DIR + "match";
            case URI_TYPE_MATCH_ID:
                return TYPE_CURSOR_ITEM + "match";
            case URI_TYPE_NOTIFICATION:
                return TYPE_CURSOR_DIR + "notification";
            case URI_TYPE_NOTIFICATION_ID:
                return TYPE_CURSOR_ITEM + "notification";
            case URI_TYPE_PLAYERPASSPORT:
                return TYPE_CURSOR_DIR + "playerpassport";
            case URI_TYPE_PLAYERPASSPORT_ID:
                return TYPE_CURSOR_ITEM + "playerpassport";
            case URI_TYPE_PLAYERSEASON:
                return TYPE_CURSOR_DIR + "playerseason";
            case URI_TYPE_PLAYERSEASON_ID:
                return TYPE_CURSOR_ITEM + "playerseason";
            case URI_TYPE_PLAYER:
                return TYPE_CURSOR_DIR + "player";
            case URI_TYPE_PLAYER_ID:
                return TYPE_CURSOR_ITEM + "player";
            case URI_TYPE_PLAY_ROUND_MATCH:
                return TYPE_CURSOR_DIR + "play_round_match";
            case URI_TYPE_PLAY_ROUND_MATCH_ID:
                return TYPE_CURSOR_ITEM + "play_round_match";
            case URI_TYPE_SOCIAL_NEWS:
                return TYPE_CURSOR_DIR + "social_news";
            case URI_TYPE_SOCIAL_NEWS_ID:
                return TYPE_CURSOR_ITEM + "social_news";
            case URI_TYPE_STANDING_ROW:
                return TYPE_CURSOR_DIR + "standing_row";
            case URI_TYPE_STANDING_ROW_ID:
                return TYPE_CURSOR_ITEM + "standing_row";
            case URI_TYPE_STANDING:
                return TYPE_CURSOR_DIR + "standing";
            case URI_TYPE_STANDING_ID:
                return TYPE_CURSOR_ITEM + "standing";
            case URI_TYPE_VIDEO_URL:
                return TYPE_CURSOR_DIR + "video_url";
            case URI_TYPE_VIDEO_URL_ID:
                return TYPE_CURSOR_ITEM + "video_url";
            case URI_TYPE_MENU_ITEM:
                return TYPE_CURSOR_DIR + "menu_item";
            case URI_TYPE_MENU_ITEM_ID:
                return TYPE_CURSOR_ITEM + "menu_item";
        }
        // Reached for any URI that matched no registered pattern.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "insert uri=" + uri + " values=" + values);
        }
        final SQLiteDatabase db = mDatabaseConfigSQLiteOpenHelper.getWritableDatabase();
        final int match = URI_MATCHER.match(uri);
        // The table name is the last path segment, so a whole-table URI such as .../club inserts
        // into table club. The match code is used only to choose the unique selection for the
        // fallback.
        final String table = uri.getLastPathSegment();
        // -1 is the value insertWithOnConflict returns when the row is not inserted, including
        // when CONFLICT_IGNORE drops it because of a conflict, so it doubles as the "not inserted"
        // marker below.
        long rowId = -1;
        try {
            // First try a normal insert, ignoring conflicts
            rowId = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (SQLiteConstraintException e) {
            // A constraint error that the IGNORE clause does not absorb is logged together with
            // the URI and values, then rethrown to the caller unchanged.
            Log.e(TAG, String.format("insert exception uri = %s values = %s", uri.toString(), values
                    .toString()), e);
            throw e;
        }

        // Only reached when the insert was dropped. The row is then rewritten with the same values
        // instead of being duplicated.
        if (rowId == -1) {
            // Update if unique constraint violated
            AbstractSelection uniqueSelection = getUniqueSelectionForUri(uri, match, values);
            // Goes through this provider's own update, so the URI is resolved by getQueryParams
            // and observers may be notified there as well as at the end of insert.
            int updatedRows = update(uri, values, uniqueSelection.sel(), uniqueSelection.args());
            // More than one updated row means the key values matched several rows. This is only
            // logged, and the id lookup below still returns just one of them.
            if (updatedRows > 1) {
                Log.w(TAG,
                        "update after insert with unique contraint violation caused multiple rows "
                                + "to be updated");
            }

            // retrieve the id of the updated row
            Cursor cursor = mDatabaseConfigSQLiteOpenHelper.getReadableDatabase().query(table,
                    new String[]{BaseColumns._ID}, uniqueSelection.sel(),
                    uniqueSelection.args(), null, null, null);
            if (cursor.moveToFirst()) {
                rowId = cursor.getLong(0);
            }
            // The cursor is closed whether or not a row was found. If none was found, rowId stays
            // -1.
            cursor.close();
        }

        // Notification only follows a successful insert or a successful fallback lookup. The
        // QUERY_NOTIFY rule is the same one update and delete use.
        if (rowId != -1) {
            String notifyValue = uri.getQueryParameter(QUERY_NOTIFY);
            if (notifyValue == null || "true".equals(notifyValue)) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        return uri.buildUpon().appendEncodedPath(String.valueOf(rowId)).build();
    }

    /**
     * Returns a selection on unique fields, this selection is intented to be used in two ways:
     * <ul>
     * <li>an update after an insert failed</li>
     * <li>a query to find the row id when an insert failed</li>
     * </ul>
     *
     * @param uri     the uri of the insert
     * @param match   the match of the uri in the uri matcher
     * @param values  the inserted values
     * @return an abstract selection, or null for unsupported matches
     */
    protected AbstractSelection getUniqueSelectionForUri(Uri uri, int match,
                                                         ContentValues values) {
        // Stays null for codes without a case, which includes every single-row (odd) code, so
        // insert must be called with a whole-table URI for the fallback to have a selection.
        AbstractSelection selection = null;
        switch (match) {
            case URI_TYPE_ARTICLE:
                final ArticleSelection articleSelection = new ArticleSelection();
                if (values.containsKey("id")) {
                    articleSelection.id(values.getAsLong("id"));
                }
                selection = articleSelection;
                break;
            case URI_TYPE_CLUB_INFO:
                final ClubInfoSelection clubinfoSelection = new ClubInfoSelection();
                if (values.containsKey("id")) {
                    clubinfoSelection.id(values.getAsLong("id"));
                }
                selection = clubinfoSelection;
                break;
            // No key is copied from values for club_page, so this selection carries no condition
            // taken from the inserted row. The same applies to lineup, live_stream,
            // playerpassport, playerseason, play_round_match, standing_row, standing, video_url
            // and menu_item.
            case URI_TYPE_CLUB_PAGE:
                final ClubPageSelection clubpageSelection = new ClubPageSelection();
                selection = clubpageSelection;
                break;
            case URI_TYPE_CLUB:
                final ClubSelection clubSelection = new ClubSelection();
                if (values.containsKey("id")) {
                    clubSelection.id(values.getAsLong("id"));
                }
                selection = clubSelection;
                break;
            case URI_TYPE_FORMATION:
                final FormationSelection formationSelection = new FormationSelection();
                // Formation rows are matched on match_id rather than id, e.g. values with match_id
                // 42 select the formation row whose match_id is 42.
                if (values.containsKey("match_id")) {
                    formationSelection.matchId(values.getAsLong("match_id"));
                }
                selection = formationSelection;
                break;
            case URI_TYPE_HOME:
                final HomeSelection homeSelection = new HomeSelection();
                if (values.containsKey("id")) {
                    homeSelection.id(values.getAsLong("id"));
                }
                selection = homeSelection;
                break;
            case URI_TYPE_LEAGUE:
                final LeagueSelection leagueSelection = new LeagueSelection();
                if (values.containsKey("id")) {
                    leagueSelection.id(values.getAsLong("id"));
                }
                selection = leagueSelection;
                break;
            case URI_TYPE_LINEUP:
                final LineupSelection lineupSelection = new LineupSelection();
                selection = lineupSelection;
                break;
            case URI_TYPE_LIVE_STREAM:
                final LiveStreamSelection livestreamSelection = new LiveStreamSelection();
                selection = livestreamSelection;
                break;
            case URI_TYPE_MATCH_EVENT_V6:
                final MatchEventSelection matcheventSelection = new MatchEventSelection();
                if (values.containsKey("id")) {
                    matcheventSelection.id(values.getAsLong("id"));
                }
                selection = matcheventSelection;
                break;
            case URI_TYPE_MATCH:
                final MatchSelection matchSelection = new MatchSelection();
                if (values.containsKey("id")) {
                    matchSelection.id(values.getAsLong("id"));
                }
                selection = matchSelection;
                break;
            case URI_TYPE_NOTIFICATION:
                final NotificationSelection notificationSelection = new NotificationSelection();
                // Notification rows are matched on the string column topic rather than on a
                // numeric id.
                if (values.containsKey("topic")) {
                    notificationSelection.topic(values.getAsString("topic"));
                }
                selection = notificationSelection;
                break;
            case URI_TYPE_PLAYERPASSPORT:
                final PlayerPassportSelection playerpassportSelection = new PlayerPassportSelection();
                selection = playerpassportSelection;
                break;
            case URI_TYPE_PLAYERSEASON:
                final PlayerSeasonSelection playerseasonSelection = new PlayerSeasonSelection();
                selection = playerseasonSelection;
                break;
            case URI_TYPE_PLAYER:
                final PlayerSelection playerSelection = new PlayerSelection();
                if (values.containsKey("id")) {
                    playerSelection.id(values.getAsLong("id"));
                }
                selection = playerSelection;
                break;
            case URI_TYPE_PLAY_ROUND_MATCH:
                final PlayRoundMatchSelection playroundmatchSelection = new PlayRoundMatchSelection();
                selection = playroundmatchSelection;
                break;
            case URI_TYPE_SOCIAL_NEWS:
                final SocialNewsSelection socialnewsSelection = new SocialNewsSelection();
                if (values.containsKey("id")) {
                    socialnewsSelection.id(values.getAsLong("id"));
                }
                selection = socialnewsSelection;
                break;
            case URI_TYPE_STANDING_ROW:
                final StandingRowSelection standingrowSelection = new StandingRowSelection();
                selection = standingrowSelection;
                break;
            case URI_TYPE_STANDING:
                final StandingSelection standingSelection = new StandingSelection();
                selection = standingSelection;
                break;
            case URI_TYPE_VIDEO_URL:
                final VideoUrlSelection videourlSelection = new VideoUrlSelection();
                selection = videourlSelection;
                break;
            case URI_TYPE_MENU_ITEM:
                final MenuItemSelection menuitemSelection = new MenuItemSelection();
                selection = menuitemSelection;
                break;
        }
        return selection;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "update uri=" + uri + " values=" + values + " selection=" + selection +
                    " selectionArgs=" + Arrays.toString(selectionArgs));
        }
        // A null projection is passed because update only needs the table and selection. An
        // unsupported URI throws IllegalArgumentException here, before the database is opened.
        QueryParams queryParams = getQueryParams(uri, selection, null);
        final SQLiteDatabase db = mDatabaseConfigSQLiteOpenHelper.getWritableDatabase();
        int updated = 0;
        try {
            // selectionArgs is passed unchanged: the id from the URI is inlined as a literal, so
            // the ? placeholders in the caller's selection keep their positions.
            updated = db.update(queryParams.table, values, queryParams.selection, selectionArgs);
        } catch (SQLiteConstraintException e) {
            Log.e(TAG, String.format("update exception uri = %s selection = %s selectionArgs = " +
                    "%s values = %s", uri.toString(), selection, Arrays.toString
                    (selectionArgs), values.toString()), e);
            throw e;
        }
        // Observers are told only when at least one row changed; an update that matches nothing
        // stays silent.
        if (updated != 0) {
            String notifyValue = uri.getQueryParameter(QUERY_NOTIFY);
            if (notifyValue == null || "true".equals(notifyValue)) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        return updated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "delete uri=" + uri + " selection=" + selection + " selectionArgs=" + Arrays
                    .toString(selectionArgs));
        }
        QueryParams queryParams = getQueryParams(uri, selection, null);
        final SQLiteDatabase db = mDatabaseConfigSQLiteOpenHelper.getWritableDatabase();
        int deleted = 0;
        try {
            // The caller's selection is passed through as given, so a null selection on a
            // whole-table URI deletes every row of that table.
            deleted = db.delete(queryParams.table, queryParams.selection, selectionArgs);
        } catch (SQLiteConstraintException e) {
            Log.e(TAG, String.format("delete exception uri = %s selection = %s, selectionArgs = " +
                    "%s", uri.toString(), selection, Arrays.toString(selectionArgs)), e);
            throw e;
        }
        if (deleted != 0) {
            String notifyValue = uri.getQueryParameter(QUERY_NOTIFY);
            if (notifyValue == null || "true".equals(notifyValue)) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "deleted " + deleted + " items on uri " + uri);
        }
        return deleted;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Read before any work so it can be logged along with the other query inputs and passed to
        // SQLite as GROUP BY. A null value means no grouping.
        String groupBy = uri.getQueryParameter(QUERY_GROUP_BY);
        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "query uri=" + uri + " selection=" + selection + " selectionArgs=" +
                    Arrays.toString(selectionArgs) + " sortOrder=" + sortOrder + " groupBy=" +
                    groupBy);
        }

        // Unsupported URIs throw IllegalArgumentException here, before the database is opened.
        QueryParams queryParams = getQueryParams(uri, selection, projection);
        final SQLiteDatabase db = mDatabaseConfigSQLiteOpenHelper.getReadableDatabase();
        // HAVING is always null. When the caller gives no sort order, the table's default is used:
        // "news_date DESC" for social_news, and an empty order for every other table.
        Cursor cursor = db.query(queryParams.tablesWithJoins, queryParams.projection,
                queryParams.selection, selectionArgs, groupBy, null,
                sortOrder == null ? queryParams.orderBy : sortOrder);

        // Registering the request URI lets a CursorLoader or observer on that URI be told when
        // notifyChange is later called for it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        // runtime exceptions will be thrown here
        long start = System.currentTimeMillis();
        // SQLite cursors run the query lazily. Calling getCount forces it to run now, inside this
        // method, so the timing below covers the query itself and SQL errors surface here instead
        // of at the first read.
        cursor.getCount();
        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "query uri=" + uri + " duration=" + (System.currentTimeMillis() - start)
                    + "ms");
        }

        return cursor;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {

        // collect uris to notify
        final HashSet<Uri> urisToNotify = new HashSet<Uri>(operations.size());
        for (ContentProviderOperation operation : operations) {
            urisToNotify.add(operation.getUri());
        }

        final SQLiteDatabase db = mDatabaseConfigSQLiteOpenHelper.getWritableDatabase();

        // Beginning the transaction before the loop groups every operation's write into one
        // commit, which also spares the per-statement commits SQLite would otherwise do.
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            int failedOperations = 0;
            int i = 0;
            // Each operation gets the results so far, so back-references can read earlier results
            // by index. A failing operation is counted and its exception is passed on, so
            // setTransactionSuccessful is not reached and the batch is rolled back.
            // failedOperations is only counted, never returned.
            for (ContentProviderOperation operation : operations) {
                if (operation != null) {
                    try {
                        // apply calls back into this provider's insert, update or delete, which
                        // may notify on their own during the transaction, depending on
                        // QUERY_NOTIFY.
                        results[i] = operation.apply(this, results, i);
                    } catch (OperationApplicationException e) {
                        failedOperations++;
                        results[i] = null;
                        throw e;
                    }
                    // Letting another thread in commits the work done so far. A later failure can
                    // only roll back what came after the yield.
                    if (operation.isYieldAllowed()) {
                        db.yieldIfContendedSafely();
                    }
                }
                i++;
            }
            db.setTransactionSuccessful();

            // Runs only after every operation succeeded. Each collected URI is notified regardless
            // of its QUERY_NOTIFY value.
            for (Uri uri : urisToNotify) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return results;
        } finally {
            // Always ends the transaction. If setTransactionSuccessful was not reached, for
            // example after a failing operation, every operation since the batch began or since
            // its last yield is rolled back.
            db.endTransaction();
        }
    }

    /**
     * Result of resolving a URI. update and delete read table, while query reads tablesWithJoins;
     * for every URI handled here the two hold the same table name. orderBy is the default used
     * when the caller gives none.
     */
    protected static class QueryParams {
        public String table;
        public String tablesWithJoins;
        public String orderBy;
        public String[] projection;
        public String selection;
    }

    /**
     * Build a {@link QueryParams} instance for this query
     *
     * @param uri           The uri
     * @param selection     The selection
     * @param projection    The projection
     * @return the query params
     */
    protected QueryParams getQueryParams(Uri uri, String selection, String[] projection) {
        // Returns the resolved table, joins, default order, the given projection unchanged, and a
        // selection that includes the id condition for single-row URIs.
        QueryParams res = new QueryParams();
        String id = null;
        res.projection = projection;
        int match = URI_MATCHER.match(uri);
        String tableName = null;
        switch (match) {
            // Each single-row case records the numeric id and then falls through, with no break,
            // into its table case, which fills in the table name and default order shared by both
            // forms.
            case URI_TYPE_ARTICLE_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_ARTICLE:
                tableName = "article";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_CLUB_INFO_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_CLUB_INFO:
                tableName = "club_info";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_CLUB_PAGE_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_CLUB_PAGE:
                tableName = "club_page";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_CLUB_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_CLUB:
                tableName = "club";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_FORMATION_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_FORMATION:
                tableName = "formation";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_HOME_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_HOME:
                tableName = "home";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_LEAGUE_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_LEAGUE:
                tableName = "league";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_LINEUP_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_LINEUP:
                tableName = "lineup";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_LIVE_STREAM_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_LIVE_STREAM:
                tableName = "live_stream";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_MATCH_EVENT_V6_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_MATCH_EVENT_V6:
                tableName = "match_event_v6";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_MATCH_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_MATCH:
                tableName = "match";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_NOTIFICATION_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_NOTIFICATION:
                tableName = "notification";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_PLAYERPASSPORT_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_PLAYERPASSPORT:
                tableName = "playerpassport";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_PLAYERSEASON_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_PLAYERSEASON:
                tableName = "playerseason";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_PLAYER_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_PLAYER:
                tableName = "player";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_PLAY_ROUND_MATCH_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_PLAY_ROUND_MATCH:
                tableName = "play_round_match";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_SOCIAL_NEWS_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_SOCIAL_NEWS:
                tableName = "social_news";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                // social_news is the only table here with a non-empty default order, so its rows
                // come back newest first unless the caller passes sortOrder.
                res.orderBy = "news_date DESC";
                break;
            case URI_TYPE_STANDING_ROW_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_STANDING_ROW:
                tableName = "standing_row";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_STANDING_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_STANDING:
                tableName = "standing";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_VIDEO_URL_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_VIDEO_URL:
                tableName = "video_url";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            case URI_TYPE_MENU_ITEM_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_MENU_ITEM:
                tableName = "menu_item";
                res.table = tableName;
                res.tablesWithJoins = tableName;
                res.orderBy = "";
                break;
            // Any code without a case, including NO_MATCH, is rejected, so query, update and
            // delete all fail fast on unknown URIs.
            default:
                throw new IllegalArgumentException("The uri '" + uri + "' is not supported by this" +
                        " ContentProvider");

        }

        // For .../player/15 with selection "name=?" the result is "_id=15 and (name=?)". The
        // parentheses keep an OR inside the caller's selection from escaping the id condition.
        // With a null selection the result is just "_id=15".
        if (id != null) {
            if (selection != null) {
                res.selection = BaseColumns._ID + "=" + id + " and (" + selection + ")";
            } else {
                res.selection = BaseColumns._ID + "=" + id;
            }
        } else {
            res.selection = selection;
        }
        return res;
    }

    /**
     * When notify is false no change is generated when a change on this uri occurs. This must be
     * handled manually via the content resolver. Be sure to check {@link #QUERY_NOTIFY} to know if
     * a manual notification is required.
     *
     * @param uri    the uri to extend
     * @param notify whether changes on the uri should be notified
     * @return an uri carrying the notify flag
     */
    public static Uri notify(Uri uri, boolean notify) {
        return uri.buildUpon().appendQueryParameter(QUERY_NOTIFY, String.valueOf(notify)).build();
    }

    /**
     * Add a group by clause to this uri
     *
     * @param uri    the uri to extend
     * @param clause the group by clause
     * @return an uri with a group by clause
     */
    public static Uri groupBy(Uri uri, String clause) {
        return uri.buildUpon().appendQueryParameter(QUERY_GROUP_BY, clause).build();
    }
}
