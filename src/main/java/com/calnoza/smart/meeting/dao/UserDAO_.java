/*
 * Subclass that fills UserDAO's fields by hand from a Context: preferences, the application
 * instance, the database helper obtained from OpenHelperManager, and both DAOs.
 */
package com.calnoza.smart.meeting.dao;

import android.content.Context;
import android.util.Log;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class UserDAO_
    extends UserDAO
{

    public Context context_;

    public UserDAO_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new instance on every call; nothing is cached.
     */
    public static UserDAO_ getInstance_(Context context) {
        return new UserDAO_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        pref = new MyPref_(context_);
        app = MyApplication_.getInstance();
        // If either getDao call fails, the error is only logged and that DAO field is not
        // assigned, so later calls through it fail.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            userPODao = databaseHelper_.getDao(UserPO.class);
        } catch (SQLException e) {
            Log.e("UserDAO_", "Could not create DAO userPODao", e);
        }
        try {
            accountPODao = databaseHelper_.getDao(AccountPO.class);
        } catch (SQLException e) {
            Log.e("UserDAO_", "Could not create DAO accountPODao", e);
        }
    }

    public DatabaseHelper databaseHelper_;

}
