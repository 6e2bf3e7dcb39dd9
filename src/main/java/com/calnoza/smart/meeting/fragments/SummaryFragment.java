/*
 * Shows meeting summaries in three pages (week, month and all), each a SummaryListFragment given
 * the type string "1", "2" or "3", with tabs linked to a ViewPager. A search screen is started for
 * a result under request code 2000. The keyword it returns, or an empty one from the clear button,
 * is shown in txt_keywords and passed to all three lists. The title bar's right button goes
 * through checkPermissions to reach the capture screen. afterBaseView uses fragmentPagerAdapter,
 * which setFragmentPagerAdapter must have set beforehand.
 */
package com.calnoza.smart.meeting.fragments;

import android.Manifest;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.activities.CaptureActivity_;
import com.calnoza.smart.meeting.activities.SearchActivity_;
import com.calnoza.smart.meeting.adatpers.FragmentPagerAdapter;
import com.leo.commontools.CommonTools;
import com.leo.commontools.KeyboardUtils;
import com.leo.lu.mytitlebar.MyTitleBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@EFragment(R.layout.fragment_summary)
@RuntimePermissions
public class SummaryFragment extends BaseFragment {

    @ViewById
    public MyTitleBar myTitleBar;
    @ViewById
    public TextView txt_keywords;

    @ViewById
    public TabLayout tabLayout;
    @ViewById
    public ViewPager viewPager;

    /**
     * Pages are stored in tab order, with index 0 for week, 1 for month and 2 for all, matching
     * the order of the titles list built below.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * The three lists are also kept in their own fields, so keyword changes can reach each one
     * directly.
     */
    public SummaryListFragment week;
    public SummaryListFragment month;
    public SummaryListFragment all;

    @Override
    public void afterBaseView() {
        // The right button goes through checkPermissions, which the permission-aware subclass
        // overrides, rather than starting the capture screen directly.
        myTitleBar.setRightButtonOnClickListener(v -> checkPermissions());

        fragments.add(week = SummaryListFragment_.builder().witchFragment("1").build());
        fragments.add(month = SummaryListFragment_.builder().witchFragment("2").build());
        fragments.add(all = SummaryListFragment_.builder().witchFragment("3").build());

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.week));
        titles.add(getString(R.string.month));
        titles.add(getString(R.string.all));

        fragmentPagerAdapter.insertAll(fragments, titles);
        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 3 keeps up to three pages alive on each side of the current one, so with only
        // three pages none of them is destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });

        // This must run after setupWithViewPager, because the tab views it resizes only exist once
        // the tabs have been created from the pager.
        setIndicator(tabLayout, 30, 30);
    }

    @Bean
    public void setFragmentPagerAdapter(FragmentPagerAdapter adapter) {
        // The child fragment manager is used because the pages live inside this fragment.
        adapter.setFragmentManager(getChildFragmentManager());
        fragmentPagerAdapter = adapter;
    }

    // Sets the tab margins by reaching into TabLayout's private tab strip.
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // The field is looked up on the runtime class of tabs. If it has no declared mTabStrip,
        // NoSuchFieldException is caught and the tabs keep their default layout.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout llTab = (LinearLayout) tabStrip.get(tabs);

            int left = CommonTools.pxFromDp(getActivity(), leftDip);
            int right = CommonTools.pxFromDp(getActivity(), rightDip);

            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // A width of 0 with weight 1 splits the strip evenly among the tabs. The dp
                // margins, converted to pixels and here 30 dp on each side, then inset every tab.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.gravity = Gravity.CENTER;
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Click
    public void rl_search() {
        // Request code 2000 must match the @OnActivityResult(2000) on onSearchResult.
        SearchActivity_.intent(this).startForResult(2000);
    }

    @Click
    public void btn_clear() {
        // Every list gets an empty keyword; the visible list refreshes at once and the others are
        // marked to refresh when shown.
        txt_keywords.setText("");
        week.setKeyword("");
        month.setKeyword("");
        all.setKeyword("");
    }

    @OnActivityResult(2000)
    public void onSearchResult(int resultCode, @OnActivityResult.Extra String keywords) {
        // Any result code other than RESULT_OK, such as a cancelled search, leaves the current
        // keyword unchanged.
        if (resultCode == Activity.RESULT_OK) {
            txt_keywords.setText(keywords);
            week.setKeyword(keywords);
            month.setKeyword(keywords);
            all.setKeyword(keywords);
        }
    }

    @NeedsPermission({Manifest.permission.CAMERA})
    public void checkPermissions() {
        CaptureActivity_.intent(this).start();
    }

}
