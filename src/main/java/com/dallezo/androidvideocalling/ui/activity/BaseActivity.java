/*
 * Base for the app's screens: it inflates the layout a subclass names through getLayoutId, keeps
 * the default shared preferences in prefs, and tracks whether the activity is in the foreground
 * through isResumed. It also wraps the base context so resources follow a stored "locale"
 * language. Subclasses get helpers to show a titled action bar and to open the network check page
 * in a viewer app.
 */
package com.dallezo.androidvideocalling.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.utils.LocaleOverrideContextWrapper;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseActivity extends AppCompatActivity
{
    public static final Logger LOG = LoggerFactory.getLogger(BaseActivity.class);

    public static final String CHECK_NETWORK_WEBSITE = "http://ports.example";

    public SharedPreferences prefs;

    public boolean isResumed; // flag, indicating that onResumeFragments() was called and app in the foreground now.

    @Override
    public void onCreate(Bundle savedInstance)
    {
        LOG.debug("onCreate()");
        super.onCreate(savedInstance);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The layout is inflated here, so a subclass can look up its views right after its call to
        // super.onCreate.
        setContentView(getLayoutId());
    }


    @Override
    public void onResumeFragments()
    {
        LOG.trace("onResumeFragments()");

        super.onResumeFragments();
        isResumed = true;
    }

    @Override
    public void onPause()
    {
        LOG.trace("onPause()");

        isResumed = false;
        super.onPause();
    }


    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this newest intent, not the
        // one that created the activity.
        setIntent(intent);
    }

    public void showActionBarWithTitle(String title)
    {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, and then the title is
        // dropped.
        if (actionBar != null) {
            actionBar.show();
            actionBar.setTitle(title);
        }
    }


    public abstract @LayoutRes int getLayoutId();




    public void onCheckNetwork()
    {
        LOG.trace("onCheckNetwork()");
        Intent checkNetworkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CHECK_NETWORK_WEBSITE));
        // startActivity throws ActivityNotFoundException if no installed app can view the address.
        startActivity(checkNetworkIntent);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Reads through the application context because this activity has no base context yet
        // while attachBaseContext runs. Without a "locale" entry, the device's default language is
        // used.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VideoCallingApp.getContext());
        String language = prefs.getString("locale", Locale.getDefault().getLanguage());
        super.attachBaseContext(LocaleOverrideContextWrapper.wrap(newBase, language));
    }
}
