/*
 * Opens the database named in BuildConfig at version 1 and creates the three mapped tables: users,
 * accounts and join history. onCreate and onUpgrade both create only the tables that are missing.
 * An upgrade therefore adds new tables but leaves existing ones and their columns unchanged.
 */
package com.calnoza.smart.meeting.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnoza.smart.meeting.BuildConfig;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's database: users, their accounts and the join history.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Raising this number makes the open helper call onUpgrade on databases that already exist.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, BuildConfig.DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, UserPO.class);
            TableUtils.createTableIfNotExists(connectionSource, AccountPO.class);
            TableUtils.createTableIfNotExists(connectionSource, JoinHistoryPO.class);
        } catch (SQLException e) {
            // Rethrown unchecked because the open-helper callback cannot declare SQLException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(database, connectionSource);
    }
}
