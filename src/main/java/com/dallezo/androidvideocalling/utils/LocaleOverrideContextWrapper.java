package com.dallezo.androidvideocalling.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Provides method for overriding locale configuration in the current context.
 */
@SuppressWarnings("ALL")
public class LocaleOverrideContextWrapper extends ContextWrapper {
    public LocaleOverrideContextWrapper(Context base) {
        super(base);
    }

    /**
     * Replace current <code>Context</code> locale configuration with given value.
     *
     * @param context <code>Context</code> where to apply new locale configuration.
     * @param language language code, optionally followed by "_" and a country code, or empty
     *                 string if application should use locale already set for this application.
     * @return <code>ContextWrapper</code> with new locale configuration.
     */
    public static ContextWrapper wrap(Context context, String language) {
        // language must not be null, because equals is called on it below.
        final Resources resources = context.getResources();
        final Configuration configuration = resources.getConfiguration();

        // Compares against the first configured locale; below API 24 the deprecated field is read
        // instead.
        final Locale systemLocale = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? getSystemLocale(configuration) : getSystemLocaleLegacy(configuration);
        // A value with a country part never equals getLanguage(), so "de_AT" is always applied. A
        // bare code is skipped when it matches the current language.
        if (!language.equals("") && !systemLocale.getLanguage().equals(language)) {

            // Only the first two parts are used: "en_US_x" gives language "en" and country "US".
            final String[] localeArgs = language.split("_");
            final Locale newLocale;
            if (localeArgs.length > 1) {
                newLocale = new Locale(localeArgs[0], localeArgs[1]);
            } else {
                newLocale = new Locale(language);
            }

            // Changes the process-wide default locale, which affects Locale-dependent formatting
            // everywhere, not only in this context.
            Locale.setDefault(newLocale);

            // Writes the override into the same Configuration object that was read above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setSystemLocale(configuration, newLocale);
            } else {
                setSystemLocaleLegacy(configuration, newLocale);
            }
        }

        // Runs even when no override was applied, so callers always get a wrapper around a
        // configuration context.
        final Context wrappedContext = context.createConfigurationContext(configuration);
        return new LocaleOverrideContextWrapper(wrappedContext);
    }

    @SuppressWarnings("deprecation")
    public static Locale getSystemLocaleLegacy(Configuration configuration) {
        return configuration.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration configuration) {
        // Index 0 is the highest-priority entry of the locale list.
        return configuration.getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    public static void setSystemLocaleLegacy(Configuration configuration, Locale locale) {
        configuration.locale = locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setSystemLocale(Configuration configuration, Locale locale) {
        configuration.setLocale(locale);
    }

}
