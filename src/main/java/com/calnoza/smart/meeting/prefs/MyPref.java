/*
 * AndroidAnnotations shared-preference definition whose accessor is MyPref_, with one field
 * wrapper per method, all stored in a single file named after the interface.
 */
package com.calnoza.smart.meeting.prefs;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * The logged-in user's token and ids, and the user's settings.
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface MyPref {

    /**
     * Has no default annotation; MyPref_ supplies the default.
     */
    String userToken();

    /**
     * The selected account (organisation); 0 means none chosen yet.
     */
    @DefaultInt(0)
    int accountId();

    /**
     * The logged-in user's id.
     */
    @DefaultInt(0)
    int uniqueId();

    /**
     * Shows the traffic counters during a meeting.
     */
    @DefaultBoolean(false)
    boolean openTraffic();
}
