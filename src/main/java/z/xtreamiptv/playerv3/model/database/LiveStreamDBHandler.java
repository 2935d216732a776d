/*
 * Keeps the app's SQLite store: a status table whose rows hold the state and last update date of
 * the channel import and the guide import, a guide table of programmes, and two stream tables.
 * Callers read a status row with getdateDBStatus and change it with the two update methods. The
 * guide is filled by addEPG, counted and emptied, and the stream tables are emptied together. Each
 * method opens the database through the helper itself, and onCreate runs once, when the file is
 * first created, to build the tables and seed both status rows.
 */
package z.xtreamiptv.playerv3.model.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import z.xtreamiptv.playerv3.model.pojo.XMLTVProgrammePojo;

/**
 * The app's local database: the update status of each category, the TV guide's programmes and the
 * channel and VOD streams.
 */
public class LiveStreamDBHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "iptv_db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_DB_STATUS = "db_status";
    private static final String TABLE_EPG = "epg";
    /**
     * Both stream tables share one column layout, so onCreate and
     * makeEmptyAllChannelsVODTablesRecords just loop over this array.
     */
    private static final String[] TABLES_CHANNELS_VOD = {"live_streams", "vod_streams"};

    public LiveStreamDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_DB_STATUS + " (category TEXT, category_id TEXT, state TEXT, last_updated_date TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_EPG + " (channel TEXT, start TEXT, stop TEXT, title TEXT, description TEXT)");
        for (String table : TABLES_CHANNELS_VOD) {
            db.execSQL("CREATE TABLE " + table + " (stream_id TEXT, name TEXT)");
        }
        // Seeds the two status rows with empty state and date. Updates never insert, so these are
        // the only rows the update methods can change, and any other category/id pair reads back
        // as null.
        db.execSQL("INSERT INTO " + TABLE_DB_STATUS + " VALUES (?, ?, '', '')", new Object[]{"Channels", "1"});
        db.execSQL("INSERT INTO " + TABLE_DB_STATUS + " VALUES (?, ?, '', '')", new Object[]{"EPG", "2"});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Gives the status row of the category, or null when there is none.
     */
    public DatabaseUpdatedStatusDBModel getdateDBStatus(String category, String categoryId) {
        Cursor cursor = getReadableDatabase().query(TABLE_DB_STATUS, new String[]{"state", "last_updated_date"},
                "category = ? AND category_id = ?", new String[]{category, categoryId}, null, null, null);
        try {
            // An empty cursor means no row matches the pair; when several match, only the first is
            // read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new DatabaseUpdatedStatusDBModel(category, categoryId, cursor.getString(0), cursor.getString(1));
        } finally {
            cursor.close();
        }
    }

    public void updateDBStatus(String category, String categoryId, String state) {
        // Leaves last_updated_date as it was; a pair with no seeded row matches nothing, so
        // nothing changes and no error is raised.
        getWritableDatabase().execSQL("UPDATE " + TABLE_DB_STATUS + " SET state = ? WHERE category = ? AND category_id = ?",
                new Object[]{state, category, categoryId});
    }

    public void updateDBStatusAndDate(String category, String categoryId, String state, String date) {
        getWritableDatabase().execSQL("UPDATE " + TABLE_DB_STATUS + " SET state = ?, last_updated_date = ? WHERE category = ? AND category_id = ?",
                new Object[]{state, date, category, categoryId});
    }

    /**
     * Inserts all programmes in one transaction.
     */
    public void addEPG(List<XMLTVProgrammePojo> programmes) {
        SQLiteDatabase db = getWritableDatabase();
        // The transaction makes the batch atomic: if any insert throws, endTransaction runs
        // without setTransactionSuccessful and every insert of the batch is rolled back. Null
        // fields of a programme are stored as NULL.
        db.beginTransaction();
        try {
            for (XMLTVProgrammePojo programme : programmes) {
                db.execSQL("INSERT INTO " + TABLE_EPG + " VALUES (?, ?, ?, ?, ?)",
                        new Object[]{programme.channel, programme.start, programme.stop, programme.title, programme.desc});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int getEPGCount() {
        // queryNumEntries returns a long, which is narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_EPG);
    }

    public void makeEmptyEPG() {
        getWritableDatabase().delete(TABLE_EPG, null, null);
    }

    public void makeEmptyAllChannelsVODTablesRecords() {
        SQLiteDatabase db = getWritableDatabase();
        for (String table : TABLES_CHANNELS_VOD) {
            db.delete(table, null, null);
        }
    }
}
