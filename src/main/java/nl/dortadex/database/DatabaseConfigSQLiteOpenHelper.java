package nl.dortadex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * Opens the config database and makes its tables on first use. One instance is shared by the
 * whole process.
 */
public class DatabaseConfigSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_FILE_NAME = "database_config.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Each table of the provider's UriMatcher with the columns beside _id that the code names. The
     * keys that getUniqueSelectionForUri reads are UNIQUE, so that an insert of an existing key is
     * ignored and the provider updates that row instead.
     */
    private static final String[][] TABLES = {
            {"article", ", id INTEGER UNIQUE"},
            {"club_info", ", id INTEGER UNIQUE"},
            {"club_page", ""},
            {"club", ", id INTEGER UNIQUE"},
            {"formation", ", match_id INTEGER UNIQUE"},
            {"home", ", id INTEGER UNIQUE"},
            {"league", ", id INTEGER UNIQUE"},
            {"lineup", ""},
            {"live_stream", ""},
            {"match_event_v6", ", id INTEGER UNIQUE"},
            {"match", ", id INTEGER UNIQUE"},
            {"notification", ", topic TEXT UNIQUE"},
            {"playerpassport", ""},
            {"playerseason", ""},
            {"player", ", id INTEGER UNIQUE"},
            {"play_round_match", ""},
            {"social_news", ", id INTEGER UNIQUE, news_date INTEGER"},
            {"standing_row", ""},
            {"standing", ""},
            {"video_url", ""},
            {"menu_item", ""},
    };

    private static DatabaseConfigSQLiteOpenHelper sInstance;

    /**
     * Returns the shared instance, made on the application context the first time.
     */
    public static synchronized DatabaseConfigSQLiteOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseConfigSQLiteOpenHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private DatabaseConfigSQLiteOpenHelper(Context context) {
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String[] table : TABLES) {
            db.execSQL("CREATE TABLE " + table[0] + " (" + BaseColumns._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT" + table[1] + ")");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only version, so there is nothing to upgrade yet.
    }
}
