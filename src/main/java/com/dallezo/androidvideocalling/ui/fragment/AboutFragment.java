/*
 * Settings screen that inflates the about layout, writes a fixed version string into its text view
 * and supplies a localized action-bar title. Its onResume runs after the view is built, so it
 * replaces whatever navigation icon the inherited toolbar had with a back arrow.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallezo.androidvideocalling.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"FieldCanBeLocal"})
public class AboutFragment extends BaseSettingsFragment {
    public static final Logger LOG = LoggerFactory.getLogger(AboutFragment.class);

    public TextView tvVersion;

    public AboutFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.debug("onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.trace("onCreateView()");
        View v = inflater.inflate(R.layout.fragment_about, container, false);
        tvVersion =v.findViewById(R.id.tvVestion);
        // The version text is a literal here, not read from the installed package, so it has to be
        // edited by hand for each release.
        tvVersion.setText("1.8.0.923-client");
        return v;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.about_text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The inherited toolbar is used without a null check, so the about layout must contain a
        // toolbar for this to run.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_gray);
    }

}
