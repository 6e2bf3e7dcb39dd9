/*
 * Main screen: a ViewPager with two VideoCallFragment pages, video call and screen share, kept in
 * sync with tabs, plus a settings button, a terms link, a progress bar and a SIP registration
 * status view. The host activity must implement MainFragmentCallbacks. onAttach casts the context
 * to it and onDetach clears it. The callbacks supply the SipRegistrationManager that the status
 * view shows on resume and on request, and they handle settings clicks. dispatchKeyEvent handles
 * only the call key, which starts a call on the first page; clickEnable toggles clicks on both
 * pages.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.ui.activity.MainActivity;
import com.dallezo.androidvideocalling.ui.manager.SipRegistrationManager;
import com.dallezo.androidvideocalling.ui.navigation.CustomFragmentsNavigation;
import com.dallezo.androidvideocalling.ui.view.SIPStatusView;
import com.dallezo.androidvideocalling.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment for displaying main screen.
 */
public class MainFragment extends BaseFragment implements CustomFragmentsNavigation.BackStackFragment {

    public static final Logger LOG = LoggerFactory.getLogger(MainFragment.class);

    public ViewPager pager;
    public SectionsPagerAdapter adapter;

    public AppCompatImageView btnSettings;

    public RelativeLayout rlTerms;

    public SIPStatusView vSIPStatus;

    public ProgressBar pg;

    public MainFragmentCallbacks callbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.trace("onCreateView()");
        // The root is a FrameLayout built in code, and initViews inflates fragment_main into it.
        FrameLayout layout = new FrameLayout(getActivity());
        // The adapter must exist before initViews, which sets it on the pager; the child fragment
        // manager makes the pages nested fragments of this one.
        adapter = new SectionsPagerAdapter(getChildFragmentManager());
        initViews(inflater, layout);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up the same button that initViews already found in this view.
        btnSettings = (AppCompatImageView) view.findViewById(R.id.btn_settings);
    }

    @Override
    public void onAttach(Context context) {
        LOG.debug("onAttach");
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement MainFragmentCallbacks.
        callbacks = (MainFragmentCallbacks) context;
    }

    @Override
    public void onDetach() {
        LOG.debug("onDetach");
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // callbacks is set between onAttach and onDetach, so it is non-null here.
        vSIPStatus.setSipStatus(callbacks.getSipRegistrationManager());
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        LOG.trace("Keycode: " + keyCode + "; action" + action + "; " + event.toString());

        // Both the down and the up of the call key are consumed, but only the up starts a call, so
        // one press starts one call; any other key returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
                if (action == KeyEvent.ACTION_UP) {
                    onKeyStartCall();
                }
                break;
            default:
                return false;
        }

        return true;
    }

    public void onKeyStartCall() {
        LOG.trace("onKeyStartCall()");
        // Page 0 is the VIDEO_CALL fragment; getItem returns whatever instantiateItem last stored
        // for that slot.
        VideoCallFragment fragment = (VideoCallFragment) adapter.getItem(0);
        fragment.onKeyStartCall();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LOG.debug("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        try {
            LayoutInflater.from(getActivity());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVisibilityChnaged(boolean visible) {
    }

    @Override
    public boolean shouldDetachOnHide() {
        return false;
    }

    private void initViews(LayoutInflater inflater, ViewGroup container) {
        LOG.trace("initViews()");
        // inflate with a root attaches the layout and returns the root, so v below is this
        // container and the lookups search it.
        container.removeAllViewsInLayout();
        View v = inflater.inflate(R.layout.fragment_main, container);

        // Any release on the screen background hides the soft keyboard; the touch is consumed.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Utils.hideSoftKeyboard(getActivity());
                }

                return true;
            }
        });
        pager = (ViewPager) v.findViewById(R.id.pv_container);
        pager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        // Turns off all-caps on the tab labels. This relies on TabLayout's first child being a
        // LinearLayout of tab views, with the TextView at child index 1 of each tab; the casts
        // throw if that layout differs.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            LinearLayout ll = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i);
            TextView tw = (TextView) ll.getChildAt(1);
            tw.setAllCaps(false);
        }
        // These two listeners link pager and tabs in both directions, so swiping moves the tab and
        // tapping a tab moves the pager.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));

        btnSettings = (AppCompatImageView) v.findViewById(R.id.btn_settings);
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSettingsClick();
            }
        });
        pg = (ProgressBar) v.findViewById(R.id.pgInit);

        // The view with id tvTerms is a RelativeLayout; a tap pushes TermsOfUseFragment through
        // the host's navigation, which requires the host to be MainActivity.
        rlTerms = (RelativeLayout) v.findViewById(R.id.tvTerms);
        rlTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) (getActivity())).getNavigation().put(
                        new TermsOfUseFragment(), null);
            }
        });

        vSIPStatus = (SIPStatusView)v.findViewById(R.id.vSIPStatus);
        vSIPStatus.setCallback(new SIPStatusView.Callback() {
            @Override
            public void onSipFailedClick() {
                ((MainFragmentCallbacks) getActivity()).onSipFailedClick();
            }

            @Override
            public SipRegistrationManager getSipRegistrationManager() {
                return callbacks.getSipRegistrationManager();
            }
        });
    }


    public void onSettingsClick() {
        LOG.trace("onSettingsClick");
        // The null check makes a click that arrives after onDetach do nothing.
        if (callbacks != null)
            callbacks.onSettingsClick();
    }

    public void clickEnable(boolean enable) {
        // Indexes 0 and 1 match the two pages counted by getCount.
        VideoCallFragment fragment = (VideoCallFragment) adapter.getItem(0);
        fragment.setClickEnabled(enable);
        fragment = (VideoCallFragment) adapter.getItem(1);
        fragment.setClickEnabled(enable);
    }

    /**
     * Updates info about SIP registration to informer
     *
     * @param sipRegistrationManager manager that holds info about SIP registration status
     */
    public void updateSipRegistrationStatus(SipRegistrationManager sipRegistrationManager) {
        LOG.trace("updateSipRegistrationStatus()");

        // Updates that arrive while the fragment is not added are dropped; onResume shows the
        // status again from the callbacks.
        if (!isAdded()) {
            return;
        }

        vSIPStatus.setSipStatus(sipRegistrationManager);
    }

    public void setProgressBarVisibility(boolean value) {
        // INVISIBLE hides the bar but keeps its layout space.
        pg.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isProgressBarVisible() {
        return pg.getVisibility() == View.VISIBLE;
    }


    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Both page fragments are created in the constructor. instantiateItem replaces an entry
         * with the fragment actually attached to the pager, and getItem returns the entries.
         */
        public ArrayList<VideoCallFragment> list = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            list.add(VideoCallFragment.newInstance(
                    VideoCallFragment.TypeFragment.VIDEO_CALL));
            list.add(VideoCallFragment.newInstance(
                    VideoCallFragment.TypeFragment.SHARE_SCREEN));
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns a fragment restored by the FragmentManager when there is one. Storing
            // it keeps the list pointing at the attached instance, so clickEnable and
            // onKeyStartCall reach the pages on screen.
            VideoCallFragment fragment = (VideoCallFragment) super.instantiateItem(container, position);
            list.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two, matching the two fragments added in the constructor.
            return 2;
        }
    }

    /**
     * Host-activity contract that onAttach requires; the status view's failure click is also
     * routed here through getActivity.
     */
    public interface MainFragmentCallbacks {
        void onAudioVideoCallClick();

        void onAudioOnlyCallClick();

        void onSettingsClick();

        void onRecentCallsClick();

        SipRegistrationManager getSipRegistrationManager();

        void onSipFailedClick();
    }
}
