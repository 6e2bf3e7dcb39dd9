/*
 * Owns the app's single SQLite database file and delegates schema creation and upgrade to
 * CallsTable and RoomsTable. Each of these steps runs in one transaction, so both tables change
 * together or not at all. getInstance lazily creates one shared helper that every table helper
 * uses.
 */
package com.dallezo.androidvideocalling.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbHelper extends SQLiteOpenHelper {
    public static final Logger LOG = LoggerFactory.getLogger(DbHelper.class);

    public static final String DATABASE_NAME = "androidvideocalling.sqlite";
    /**
     * Raising this runs onUpgrade: the calls table is dropped and recreated, losing all history,
     * while the rooms table is created only when the upgrade steps through version 2.
     */
    public static final int DATABASE_VERSION = 3;

    public static DbHelper database;
    /**
     * Synchronized so concurrent first calls create only one helper. The first context passed is
     * kept and later ones are ignored.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (null == database) {
            database = new DbHelper(context);
        }
        return database;
    }

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        LOG.trace("onCreate");
        database.beginTransaction();
        try {
            CallsTable.onCreate(database);
            RoomsTable.onCreate(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LOG.debug("onUpgrade from " + oldVersion + " to " + newVersion);
        db.beginTransaction();
        try {
            CallsTable.onUpgrade(db, oldVersion, newVersion);
            RoomsTable.onUpgrade(db, oldVersion, newVersion);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
