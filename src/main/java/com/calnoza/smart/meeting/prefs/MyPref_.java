/*
 * Accessor over the SharedPreferences file "MyPref", opened with mode 0 (MODE_PRIVATE). Each
 * method returns a field wrapper for one key, whose get and put read and write the value, using
 * the default shown.
 */
package com.calnoza.smart.meeting.prefs;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class MyPref_
    extends SharedPreferencesHelper
{

    public MyPref_(Context context) {
        super(context.getSharedPreferences("MyPref", 0));
    }

    /**
     * The keys equal the method names, so changing one strands any values already stored under the
     * old key.
     */
    public StringPrefField userToken() {
        return stringField("userToken", "");
    }

    public IntPrefField accountId() {
        return intField("accountId", 0);
    }

    public IntPrefField uniqueId() {
        return intField("uniqueId", 0);
    }

    public BooleanPrefField openTraffic() {
        return booleanField("openTraffic", false);
    }

}
