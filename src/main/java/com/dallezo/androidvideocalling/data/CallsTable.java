/*
 * Defines the SQLite schema for the call log and static helpers that insert, update, deduplicate
 * and query call rows through the shared DbHelper singleton. saveCallInDb inserts a row with
 * duration 0 and the current time, and returns the row id that updateCallInfoInDb later uses to
 * fill in name and duration. saveMissedCallIfNotAlready reads the newest row and inserts in the
 * same transaction. Times are stored as text in the device's default time zone.
 */
package com.dallezo.androidvideocalling.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.dallezo.androidvideocalling.VideoCallingApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallsTable implements BaseColumns {
    public static final Logger LOG = LoggerFactory.getLogger(CallsTable.class);

    public static final String TABLE_NAME = "calls";

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_DIRECTION = "direction";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_MISSED = "missed";

    /**
     * Values stored in COLUMN_DIRECTION; saveMissedCallIfNotAlready compares against
     * DIRECTION_INCOMING when deduplicating.
     */
    public static final int DIRECTION_OUTGOING = 0;
    public static final int DIRECTION_INCOMING = 1;

    public static final int CALL_NOT_MISSED = 0;
    public static final int CALL_MISSED = 1;

    /**
     * Used both to write COLUMN_TIME and to parse it back. The fields are zero-padded from largest
     * to smallest, so the text also sorts chronologically.
     */
    public static final String TIMEZONE_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String DATABASE_CREATE = "create table "
            + TABLE_NAME
            + "("
            + _ID + " integer primary key autoincrement, "
            + COLUMN_NAME + " text, "
            + COLUMN_URL + " text, "
            + COLUMN_DIRECTION + " integer, "
            + COLUMN_TIME + " text, "
            + COLUMN_DURATION + " integer, "
            + COLUMN_MISSED + " integer"
            + ");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Ignores both version numbers: every upgrade drops the calls table and recreates it from
     * DATABASE_CREATE, so all call history is lost. DbHelper.onUpgrade calls this inside its
     * transaction.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        LOG.debug("Upgrading database from version "
                + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }

    /**
     * Returns the new row id, or -1 if the insert fails. A null name leaves COLUMN_NAME null, and
     * the duration starts at 0 until updateCallInfoInDb sets it.
     */
    public static long saveCallInDb(String name, String url, boolean incoming, boolean missed) {
        LOG.debug("saveCallInDb(), url=" + url);
        SQLiteDatabase database = DbHelper.getInstance(VideoCallingApp.getContext()).getWritableDatabase();

        ContentValues values = new ContentValues();
        if (name != null) {
            values.put(CallsTable.COLUMN_NAME, name);
        }
        values.put(CallsTable.COLUMN_URL, url);
        values.put(CallsTable.COLUMN_DIRECTION, incoming ? CallsTable.DIRECTION_INCOMING : CallsTable.DIRECTION_OUTGOING);
        SimpleDateFormat dateFormat = new SimpleDateFormat(CallsTable.TIMEZONE_DATE_TIME_FORMAT, Locale.US);
        values.put(CallsTable.COLUMN_TIME, dateFormat.format(new Date()));
        values.put(CallsTable.COLUMN_DURATION, 0);
        values.put(CallsTable.COLUMN_MISSED, missed ? CallsTable.CALL_MISSED : CallsTable.CALL_NOT_MISSED);

        // No _id is supplied, so autoincrement assigns a fresh id. CONFLICT_REPLACE only matters
        // if a constraint conflict occurs.
        return database.insertWithOnConflict(CallsTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // Returns updated rows count.
    public static int updateCallInfoInDb(long id, String name, int durationSeconds) {
        LOG.debug("updateCallInfoInDb(), name=" + name + ", duration=" + durationSeconds);
        SQLiteDatabase database = DbHelper.getInstance(VideoCallingApp.getContext()).getWritableDatabase();
        ContentValues values = new ContentValues();
        if (name != null) {
            values.put(CallsTable.COLUMN_NAME, name);
        }
        // -1 is the sentinel for "leave duration unchanged", and a null name likewise leaves the
        // name unchanged.
        if (durationSeconds != -1) {
            values.put(CallsTable.COLUMN_DURATION, durationSeconds);
        }
        // id is a long, so the concatenated where clause contains only digits. The result is 0
        // when no row has that id.
        return database.updateWithOnConflict(CallsTable.TABLE_NAME, values, "_id=" + id, null, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Inserts an incoming missed call unless the newest row already is one for the same url saved
     * within 10 seconds. Any exception, for example a ParseException on the stored time, is
     * printed, and the transaction ends without being marked successful, so nothing is inserted.
     */
    public static void saveMissedCallIfNotAlready(String name, String url) {
        LOG.debug("saveMissedCallIfNotAlready(), url=" + url);
        SQLiteDatabase database = DbHelper.getInstance(VideoCallingApp.getContext()).getWritableDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat(CallsTable.TIMEZONE_DATE_TIME_FORMAT, Locale.US);
        database.beginTransaction();
        try {
            // LIMIT 1 is appended to the order-by text. Sorting by _id descending picks the most
            // recently inserted row, not the row with the latest time.
            Cursor cursorPresent = database.query(TABLE_NAME, new String[] {COLUMN_TIME, COLUMN_URL, COLUMN_DIRECTION, COLUMN_MISSED }, null, null, null, null,
                    _ID + " DESC LIMIT 1");
            if (cursorPresent.moveToFirst()) {
                // Skip if the same incoming missed call was already saved within the last 10 seconds.
                long timeMillisSinceSave = Math.abs(dateFormat.parse(cursorPresent.getString(0)).getTime() - System.currentTimeMillis());
                if (timeMillisSinceSave < 10000 &&
                    url.equals(cursorPresent.getString(1)) &&
                    cursorPresent.getInt(2) == DIRECTION_INCOMING &&
                    cursorPresent.getInt(3) == CALL_MISSED) {

                    cursorPresent.close();
                    // Marked successful so endTransaction in finally commits instead of rolling
                    // back; nothing was written on this path.
                    database.setTransactionSuccessful();

                    return;
                }
            }
            cursorPresent.close();

            ContentValues values = new ContentValues();
            if (name != null) {
                values.put(COLUMN_NAME, name);
            }
            values.put(COLUMN_URL, url);
            values.put(COLUMN_DIRECTION, DIRECTION_INCOMING);
            values.put(COLUMN_TIME, dateFormat.format(new Date()));
            values.put(COLUMN_DURATION, 0);
            values.put(COLUMN_MISSED, CALL_MISSED);

            database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The caller owns the returned cursor and must close it. A null projection returns all
     * columns.
     */
    public static Cursor loadCursor(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase database = DbHelper.getInstance(VideoCallingApp.getContext()).getWritableDatabase();
        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE_NAME);
        return builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
    }
}
