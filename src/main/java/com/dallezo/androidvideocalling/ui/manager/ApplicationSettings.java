/*
 * Wraps a SharedPreferences instance with typed getters and setters for the SIP registration
 * settings. Every constructor delegates to the one that takes SharedPreferences; the no-argument
 * form uses the app's default preferences. The active settings live under fixed keys. Named
 * settings sets ("provisioned" and "manual") are stored under separate prefixed keys, and a
 * separate key records which set is in use. Missing strings read back as empty, and several flags
 * are derived from whether a string is empty rather than being stored.
 */
package com.dallezo.androidvideocalling.ui.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.StringDef;
import androidx.preference.PreferenceScreen;

import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.data.SipRegSettings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ApplicationSettings {
    /**
     * All reads and writes go through this one instance. Setters call apply(), so a getter sees
     * the new value at once while the disk write happens asynchronously.
     */
    public SharedPreferences sharedPreferences;

    public static final String SIP_SETTING_SIP_DISPLAY_NAME = "sip_setting_sip_display_name";
    public static final String SIP_SETTING_SIP_REGISTRAR_URI = "sip_setting_sip_registrar_uri";
    public static final String SIP_SETTING_SIP_REGISTRAR_PASSWORD = "sip_setting_sip_registrar_password";
    public static final String SIP_SETTING_SIP_REGISTRAR_LOGIN = "sip_setting_sip_registrar_login";

    public static final String SIP_SETTING_PROXY_URI = "sip_setting_proxy_uri";
    public static final String SIP_SETTING_PROXY_LOGIN = "sip_setting_proxy_login";
    public static final String SIP_SETTING_PROXY_PASSWORD = "sip_setting_proxy_password";

    public static final String SIP_SETTING_DEVICE_TOKEN = "sip_setting_device_token";
    public static final String SIP_SETTING_ENABLE_SIP = "sip_setting_enable_sip";
    public static final String SIP_SETTING_REGISTRAR = "sip_setting_registrar";
    public static final String SIP_SETTING_USED_SETTINGS_SET = "sip_setting_used_settings_set";
    public static final String SIP_SETTING_SIP_BYPASS_PROXY = "sip_setting_sip_bypass_proxy";

    public static final String SIP_SETTINGS_SET_PROVISIONED = "provisioned";
    public static final String SIP_SETTINGS_SET_MANUAL = "manual";

    /**
     * Depends on VideoCallingApp.getContext() returning a usable context at the time this is
     * constructed.
     */
    public ApplicationSettings() {
        this(VideoCallingApp.getContext());
    }

    public ApplicationSettings(Context context) {
        this(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public ApplicationSettings(PreferenceScreen preferenceScreen) {
        this(preferenceScreen.getSharedPreferences());
    }

    public ApplicationSettings(SharedPreferences preferenceManager) {
        sharedPreferences = preferenceManager;
    }

    public String getSipDisplayName() {
        return sharedPreferences.getString(SIP_SETTING_SIP_DISPLAY_NAME, "");
    }

    public void setSipDisplayName(String sipDisplayName) {
        sharedPreferences.edit().putString(SIP_SETTING_SIP_DISPLAY_NAME, sipDisplayName).apply();
    }

    public String getSipRegistrarURI() {
        return sharedPreferences.getString(SIP_SETTING_SIP_REGISTRAR_URI, "");
    }

    public void setSipRegistrarURI(String sipRegistrarURI) {
        sharedPreferences.edit().putString(SIP_SETTING_SIP_REGISTRAR_URI, sipRegistrarURI).apply();
    }

    /**
     * In this class, this key is written only by setSipSettings.
     */
    public String getSipRegistrar() {
        return sharedPreferences.getString(SIP_SETTING_REGISTRAR, "");
    }


    public String getSipProxyURI() {
        return sharedPreferences.getString(SIP_SETTING_PROXY_URI, "");
    }

    public void setSipProxyUri(String sipProxyURI) {
        sharedPreferences.edit().putString(SIP_SETTING_PROXY_URI, sipProxyURI).apply();
    }

    public String getSipRegistrationLogin() {
        return sharedPreferences.getString(SIP_SETTING_SIP_REGISTRAR_LOGIN, "");
    }

    public void setSipRegistrationLogin(String sipRegistrarLogin) {
        sharedPreferences.edit().putString(SIP_SETTING_SIP_REGISTRAR_LOGIN, sipRegistrarLogin).apply();
    }

    public String getSipRegistrationPassword() {
        return sharedPreferences.getString(SIP_SETTING_SIP_REGISTRAR_PASSWORD, "");
    }

    public void setSipRegistrationPassword(String sipRegistrarPassword) {
        sharedPreferences.edit().putString(SIP_SETTING_SIP_REGISTRAR_PASSWORD, sipRegistrarPassword).apply();
    }

    public String getSipDeviceToken() {
        return sharedPreferences.getString(SIP_SETTING_DEVICE_TOKEN, "");
    }

    public void setSipDeviceToken(String token) {
        sharedPreferences.edit().putString(SIP_SETTING_DEVICE_TOKEN, token).apply();
    }

    /**
     * Push wakeup counts as enabled exactly when a non-empty device token is stored. Clearing the
     * token to "" turns it off.
     */
    public boolean isUsingPushWakeup() {
        return !TextUtils.isEmpty(getSipDeviceToken());
    }

    /**
     * A manual proxy means a non-empty stored proxy URI, so both null and "" count as no proxy.
     */
    public boolean isManualSIPProxy() {
        return !TextUtils.isEmpty(getSipProxyURI());
    }

    public boolean isSipRegistrationEnabled() {
        return sharedPreferences.getBoolean(SIP_SETTING_ENABLE_SIP, false);
    }

    public void setSipRegistrationEnabled(boolean isEnabled) {
        sharedPreferences.edit().putBoolean(SIP_SETTING_ENABLE_SIP, isEnabled).apply();
    }

    /**
     * Derived rather than stored: with an empty proxy URI, isManualSIPProxy is false, so this
     * returns true.
     */
    public boolean isSipBypassProxy() {
        return !isManualSIPProxy();
    }

    /**
     * Writes the enabled flag and all five connection values through one editor, so a single apply
     * stores them together. The display name and device token are left unchanged. A null field
     * removes its key, which then reads back as "".
     */
    public void setSipSettings(boolean isEnabled, SipRegSettings sipRegSettings) {
        sharedPreferences.edit()
                .putBoolean(SIP_SETTING_ENABLE_SIP, isEnabled)
                .putString(SIP_SETTING_SIP_REGISTRAR_URI, sipRegSettings.URI)
                .putString(SIP_SETTING_SIP_REGISTRAR_LOGIN, sipRegSettings.authName)
                .putString(SIP_SETTING_SIP_REGISTRAR_PASSWORD, sipRegSettings.password)
                .putString(SIP_SETTING_PROXY_URI, sipRegSettings.proxy)
                .putString(SIP_SETTING_REGISTRAR, sipRegSettings.registrar)
                .apply();
    }

    /**
     * Builds each key from the set name. For example, "manual" gives
     * "sip_setting_manual_sip_registrar_uri". These keys are separate from the active ones, so
     * saving a set does not change what getSipRegistrarURI and the other active getters return.
     */
    public void saveSipSettingsSet(SipRegSettings sipRegSettings, @SipSettingsSetName String settingsSetName) {
        sharedPreferences.edit()
                .putString("sip_setting_" + settingsSetName + "_sip_registrar_uri", sipRegSettings.URI)
                .putString("sip_setting_" + settingsSetName + "_sip_registrar_login", sipRegSettings.authName)
                .putString("sip_setting_" + settingsSetName + "_sip_registrar_password", sipRegSettings.password)
                .putString("sip_setting_" + settingsSetName + "_proxy_uri", sipRegSettings.proxy)
                .putString("sip_setting_" + settingsSetName + "_registrar", sipRegSettings.registrar)
                .apply();
    }

    /**
     * Always returns a new object. A set that was never saved, or a field stored as null, loads as
     * "" rather than null. The name is not checked at runtime, so any string produces its own key
     * family.
     */
    public SipRegSettings loadSipSettingsSet(@SipSettingsSetName String settingsSetName) {
        SipRegSettings sipRegSettings = new SipRegSettings();
        sipRegSettings.URI = sharedPreferences.getString("sip_setting_" + settingsSetName + "_sip_registrar_uri", "");
        sipRegSettings.authName = sharedPreferences.getString("sip_setting_" + settingsSetName + "_sip_registrar_login", "");
        sipRegSettings.password = sharedPreferences.getString("sip_setting_" + settingsSetName + "_sip_registrar_password", "");
        sipRegSettings.proxy = sharedPreferences.getString("sip_setting_" + settingsSetName + "_proxy_uri", "");
        sipRegSettings.registrar = sharedPreferences.getString("sip_setting_" + settingsSetName + "_registrar", "");
        return sipRegSettings;
    }

    public void setUsedSipSettingsSet(@SipSettingsSetName String settingsSetName) {
        sharedPreferences.edit().putString(SIP_SETTING_USED_SETTINGS_SET, settingsSetName).apply();
    }

    /**
     * When nothing has been recorded yet, the provisioned set counts as the one in use.
     */
    public @SipSettingsSetName String getUsedSipSettingsSet() {
        return sharedPreferences.getString(SIP_SETTING_USED_SETTINGS_SET, SIP_SETTINGS_SET_PROVISIONED);
    }

    /**
     * Source-only retention means the two allowed names are enforced only by lint, not when the
     * app runs.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({SIP_SETTINGS_SET_MANUAL, SIP_SETTINGS_SET_PROVISIONED})
    public @interface SipSettingsSetName {}
}
