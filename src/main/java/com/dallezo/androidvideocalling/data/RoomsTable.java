/*
 * Defines the rooms table, holding recently used room uris with a pin and a last-used time in
 * milliseconds, plus static accessors. loadLastUsedRooms returns at most five rows, newest first,
 * and saveRoom deletes every row outside the five most recent after inserting. RoomData converts
 * between cursor rows and ContentValues.
 */
package com.dallezo.androidvideocalling.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.dallezo.androidvideocalling.VideoCallingApp;

import java.util.ArrayList;
import java.util.List;

public class RoomsTable implements BaseColumns {
    public static final String TABLE_NAME = "rooms";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_PIN = "pin";
    public static final String COLUMN_USED = "used";

    public static final String DATABASE_CREATE = "create table "
        + TABLE_NAME
        + "("
        + _ID + " integer primary key autoincrement, "
        + COLUMN_URI + " text, "
        + COLUMN_PIN + " text, "
        + COLUMN_USED + " int"
        + ");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Steps through each version. The table is created only on the step from 2. Example: old 1 to
     * new 3 does nothing at 1, creates at 2 and stops at 3; starting at 3 or later creates
     * nothing.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        while(oldVersion<newVersion) {
            if (oldVersion == 2) {
                onCreate(database);
            }

            oldVersion++;
        }
    }

    public static List<RoomData> loadLastUsedRooms() {
        List<RoomData> rooms = new ArrayList<>();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE_NAME);
        SQLiteDatabase database = DbHelper.getInstance(VideoCallingApp.getContext()).getWritableDatabase();
        Cursor cursor = builder.query(database,
            new String[] { _ID, COLUMN_URI, COLUMN_PIN, COLUMN_USED }, null, null, null, null, COLUMN_USED + " DESC LIMIT 5");
        if (null == cursor) {
            return rooms;
        }

        try {
            while (cursor.moveToNext()) {
                RoomData roomData = new RoomData(cursor);
                rooms.add(roomData);
            }
        } finally {
            cursor.close();
        }
        return rooms;
    }

    public static int updateRoom(RoomData roomData) {
        return DbHelper.getInstance(VideoCallingApp.getContext()).getWritableDatabase().
            update(TABLE_NAME, roomData.toContentValues(), _ID + "=" + roomData.id, null);
    }

    public static long saveRoom(RoomData roomData) {
        SQLiteDatabase database = DbHelper.getInstance(VideoCallingApp.getContext()).getWritableDatabase();
        long id = database.insertWithOnConflict(TABLE_NAME, null, roomData.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        // Keeps only the five rows with the highest used. Example: after inserting a sixth row,
        // the row with the oldest used value is deleted.
        database.execSQL("DELETE FROM `" + TABLE_NAME + "` WHERE _id NOT IN (\n" +
            "SELECT _id FROM `" + TABLE_NAME + "` ORDER BY " + COLUMN_USED + " DESC LIMIT 5);");
        return id;
    }

    public static class RoomData {
        public int id = -1;
        public String uri;
        public String pin;
        public long used;

        public RoomData(String uri) {
            this.uri = uri;
        }

        public RoomData(Cursor cursor) {
            this.id = cursor.getInt(cursor.getColumnIndexOrThrow(_ID));
            this.uri = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_URI));
            this.pin = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PIN));
            this.used = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_USED));
        }

        /**
         * id is left out, so an insert gets a fresh autoincrement id and an update keeps the
         * existing one.
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put(COLUMN_URI, uri);
            values.put(COLUMN_PIN, pin);
            values.put(COLUMN_USED, used);
            return values;
        }
    }
}
