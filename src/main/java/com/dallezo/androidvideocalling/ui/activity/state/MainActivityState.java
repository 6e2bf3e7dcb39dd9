/*
 * Keeps the main screen's display name, call number and PIN as observable strings and persists
 * them in default shared preferences. getInstance() hands out one shared instance through a weak
 * reference, and each new instance first loads the saved values. composeCallUri() folds the PIN
 * into the number to form a call address, and setCallNumberAndPin() splits such an address back
 * apart. save() also pushes the name into ApplicationSettings as the SIP display name.
 */
package com.dallezo.androidvideocalling.ui.activity.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.service.VideoCallingUtility;
import com.dallezo.androidvideocalling.ui.manager.ApplicationSettings;
import com.dallezo.androidvideocalling.utils.SimpleObservable;
import com.dallezo.androidvideocalling.utils.Utils;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainActivityState implements ActivityState {

    public static final Logger LOG = LoggerFactory.getLogger(MainActivityState.class);
    public static final String KEY_TXT_NAME = "txt_name";
    public static final String KEY_TXT_NUMBER = "txt_number";
    public static final String KEY_PIN = "txt_pin";
    public SimpleObservable<String> name = new SimpleObservable<>("");
    public SimpleObservable<String> number = new SimpleObservable<>("");
    public SimpleObservable<String> pin = new SimpleObservable<>("");
    /**
     * Weak, so the shared state lives only while some caller holds it. After collection the next
     * getInstance() builds a fresh one and reloads preferences, which drops unsaved edits.
     */
    public static WeakReference<MainActivityState> instance;

    public MainActivityState() {
        // Reads preferences through the application context, which must already be available when
        // an instance is first built.
        restore(VideoCallingApp.getContext());
    }

    public static MainActivityState getInstance() {
        MainActivityState state = instance == null ? null : instance.get();
        if (state == null) {
            state = new MainActivityState();
            instance = new WeakReference<>(state);
        }

        return state;
    }

    public void repairEmptyCallName() {
        // Covers both null and empty names, replacing them with the device name.
        if (TextUtils.isEmpty(name.get())) {
            name.set(Utils.getDeviceName());
        }
    }

    public String composeCallUri() {
        // With no PIN, or when the number is a bare IP address, the number is returned unchanged.
        if (TextUtils.isEmpty(pin.get()) || VideoCallingUtility.isValidIPAddress(number.get())) {
            return number.get();
        }
        // insert the pin after the user part: user:pin@host
        String[] values = number.get().split("@");
        // For example number "user@host" with PIN "1234" gives "user:1234@host". A number with no
        // '@' gives "user:1234", and any text after a second '@' is dropped.
        String result = values[0] + ":" + pin.get();
        if (values.length > 1) {
            result += "@" + values[1];
        }
        return result;
    }

    public void setCallNumberAndPin(String callUri) {
        // A plain IP address carries no PIN, so the PIN is cleared.
        if (VideoCallingUtility.isValidIPAddress(callUri)) {
            number.set(callUri);
            pin.set("");
            return;
        }
        String[] parts = callUri.split("@");
        String[] pinParts = parts[0].split(":");
        // No host part: "user:1234" sets number "user" and PIN "1234". A plain "user" sets only
        // the number and leaves the PIN as it was.
        if (parts.length == 1) {
            if (pinParts.length == 1) {
                number.set(callUri);
            } else {
                number.set(pinParts[0]);
                pin.set(pinParts[1]);
            }
        } else {
            // With a host, "user:1234@host" becomes number "user@host" and PIN "1234". Without a
            // colon the PIN is cleared.
            String realPart = pinParts[0] + "@" + parts[1];
            number.set(realPart);
            if (pinParts.length > 1) {
                pin.set(pinParts[1]);
            } else {
                pin.set("");
            }
        }
    }

    @Override
    public void save(Context context) {
        LOG.trace("save()");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() writes asynchronously, so the values may not be on disk yet when save() returns.
        preferences.edit()
                .putString(KEY_TXT_NAME, name.get())
                .putString(KEY_TXT_NUMBER, number.get())
                .putString(KEY_PIN, pin.get())
                .apply();
        new ApplicationSettings(context).setSipDisplayName(name.get());
    }

    @Override
    public void restore(Context context) {
        LOG.trace("restore()");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // With no saved name the device name is the default, while number and PIN default to
        // empty.
        name.set(preferences.getString(KEY_TXT_NAME, Utils.getDeviceName()));
        number.set(preferences.getString(KEY_TXT_NUMBER, ""));
        pin.set(preferences.getString(KEY_PIN, ""));
    }
}
