/*
 * Settings screen whose rows each open another screen through the host MainActivity's navigation,
 * plus a label showing the app's current language. onViewCreated finds each row by view id and
 * attaches a click listener. Most listeners call navigateTo, which hands a new fragment to the
 * activity's navigation object. The registration row first walks a permission chain and only then
 * picks a destination from the activity's activation state. getLocale resolves the displayed
 * language against the locales resource array and falls back to its first entry. Several listeners
 * cast getActivity() to MainActivity, so the fragment assumes that host.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.ui.activity.MainActivity;
import com.dallezo.androidvideocalling.ui.manager.PermissionsManager;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class SettingsFragment extends BaseFragment {

    public LinearLayout llEULA;
    public RelativeLayout tvTerms;
    public LinearLayout llAbout;
    public LinearLayout llFeedback;
    public LinearLayout llRecentCall;
    public LinearLayout llMettingSettings;
    public LinearLayout llSIPSRegistration;
    public RelativeLayout rlLanguage;
    public TextView tvLanguage;
    public ViewGroup checkNetworkLayout;

    public PermissionsManager permissionsManager = PermissionsManager.getInstance();

    /**
     * The arguments bundle is empty, but setting it makes getArguments() non-null for instances
     * built here.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llEULA = view.findViewById(R.id.llEULA);
        llEULA.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        navigateTo(new EULAFragment(), null);
                    }
                });

        llAbout = view.findViewById(R.id.llAbout);
        llAbout.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        navigateTo(new AboutFragment(), null);
                    }
                });

        // A listener is attached here even though the row is set GONE just below; a GONE view
        // receives no clicks, so it fires only while the row is visible.
        checkNetworkLayout = (ViewGroup) view.findViewById(R.id.check_network_layout);
        checkNetworkLayout.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ((MainActivity) getActivity()).onCheckNetwork();
                    }
                });
        checkNetworkLayout.setVisibility(View.GONE);

        rlLanguage = view.findViewById(R.id.rlLanguage);
        rlLanguage.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        navigateTo(new LanguageFragment(), null);
                    }
                });
        tvLanguage = view.findViewById(R.id.tvLanguage);
        // StringUtils.capitalize upper-cases only the first letter. Because getLocale names the
        // language in that language, a name written in lower case such as "español" is shown as
        // "Español".
        tvLanguage.setText(StringUtils.capitalize(getLocale()));

        llFeedback = view.findViewById(R.id.llFeedback);
        llFeedback.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        navigateTo(new FeedbackFragment(), null);
                    }
                });

        llRecentCall = view.findViewById(R.id.llRecentCall);
        llRecentCall.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        navigateTo(new RecentCallsFragment(), null);
                    }
                });
        llMettingSettings = view.findViewById(R.id.llMettingSettings);
        llMettingSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(MeetingSettingsFragment.newInstance(), null);
            }
        });


        llSIPSRegistration = view.findViewById(R.id.llSIPSrinstration);
        llSIPSRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap advances at most one step. Missing runtime permissions are requested
                // first. The draw-over-other-apps permission is asked for only once all of those
                // are granted. Navigation happens only when both are in place. The user therefore
                // taps again after granting each permission.
                if (!permissionsManager.isAllPermissionsGranted(getActivity())) {
                    permissionsManager.requestAllPermissions(getActivity(), null);
                } else if (!permissionsManager.isDrawOverOtherAppsAllowed(getActivity())) {
                    permissionsManager.askDrawOverOtherAppsPermission(getActivity());
                } else {
                    // An activated account opens SIPSettingsFragment; otherwise
                    // ValidateFragment.newInstance() is opened.
                    final boolean activated = (((MainActivity) getActivity()).isActivated());
                    SettingsFragment.this.navigateTo(activated ? new SIPSettingsFragment() : ValidateFragment.newInstance(), null);
                }
            }
        });

        tvTerms = view.findViewById(R.id.tvTerms);
        tvTerms.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        navigateTo(new TermsOfUseFragment(), null);
                    }
                });
    }

    @NonNull
    private String getLocale() {
        Locale myLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            myLocale = getResources().getConfiguration().getLocales().get(0);
        } else {
            myLocale = getResources().getConfiguration().locale;
        }
        boolean localeNotRecognized = true;
        String[] availableLocales = getResources().getStringArray(R.array.locales);
        for (String locale : availableLocales) {
            String availableLocale = locale;
            // This is a prefix test on the whole entry string, so only the language part decides
            // the match and the device's country is ignored.
            if (availableLocale.startsWith(myLocale.getLanguage())) {
                localeNotRecognized = false;
                break;
            }
        }

        if (localeNotRecognized) {
            String[] temp = availableLocales[0].split("_");
            myLocale = new Locale(temp[0], temp[1]);
        }

        // getDisplayLanguage(myLocale) names the language in its own language rather than in the
        // device language.
        return myLocale.getDisplayLanguage(myLocale);
    }

    /**
     * Every caller in this class passes a null bundle, so the target fragment receives no extra
     * arguments from here.
     */
    private void navigateTo(Fragment fragment, Bundle bundle) {
        ((MainActivity) getActivity()).getNavigation().put(fragment, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume rather than once, so the close icon is applied again each time
        // the screen returns to the foreground.
        toolbar.setNavigationIcon(R.drawable.close_up);
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.settings_text);
    }
}
