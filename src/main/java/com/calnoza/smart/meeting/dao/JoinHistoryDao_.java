/*
 * Fills in JoinHistoryDao's DAO from the shared ORMLite helper for the given context. If the DAO
 * cannot be created, the error is logged and joinHistoryPODao stays null. Each getInstance_ call
 * builds a new instance.
 */
package com.calnoza.smart.meeting.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class JoinHistoryDao_
    extends JoinHistoryDao
{

    public Context context_;

    public JoinHistoryDao_(Context context) {
        context_ = context;
        init_();
    }

    public static JoinHistoryDao_ getInstance_(Context context) {
        return new JoinHistoryDao_(context);
    }

    private void init_() {
        // OpenHelperManager returns the shared DatabaseHelper and creates it on first use.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            joinHistoryPODao = databaseHelper_.getDao(JoinHistoryPO.class);
        } catch (SQLException e) {
            Log.e("JoinHistoryDao_", "Could not create DAO joinHistoryPODao", e);
        }
    }

    public DatabaseHelper databaseHelper_;

}
