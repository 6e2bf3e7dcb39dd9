/*
 * Shows a search box above three tabbed history pages and a share bottom sheet. The pages are
 * MeetingHistoryFragment instances in a pager that uses this fragment's child fragment manager.
 * The search button or the matching editor action posts a SearchModel on the Otto bus, and each
 * page receives it to reload with the keyword. A MeetingModel posted on the same bus is stored in
 * model and opens the bottom sheet, where the first item shares that meeting. Bus registration
 * happens once the view is set up and is undone in onDestroy.
 */
package com.calnoza.smart.meeting.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adapters.FragmentPagerAdapter;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.calnoza.smart.meeting.model.MeetingModel;
import com.calnoza.smart.meeting.model.SearchModel;
import com.calnoza.smart.meeting.rest.MyBackgroundTask;
import com.calnoza.smart.meeting.util.AndroidTool;
import com.calnoza.smart.meeting.util.KeyboardUtils;
import com.calnoza.smart.meeting.wedgit.CustomBottomSheetDialog;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_history)
public class HistoryFragment extends BaseFragment {

    @ViewById
    TabLayout tabLayout;
    @ViewById
    ViewPager viewPager;
    @Bean
    OttoBus ottoBus;
    @ViewById
    EditText edt_search;
    List<Fragment> fragments = new ArrayList<>();
    @Bean
    MyBackgroundTask myBackgroundTask;
    @Bean
    CustomBottomSheetDialog customBottomSheetDialog;
    FragmentPagerAdapter fragmentPagerAdapter;
    MeetingModel model;


    /**
     * Uses the child fragment manager so this fragment, not the activity, owns the tab pages. The
     * adapter must get the manager before it is attached to the pager.
     */
    @Bean
    void setFragmentPagerAdapter(FragmentPagerAdapter mAdapter) {
        mAdapter.setFragmentManager(getChildFragmentManager());
        fragmentPagerAdapter = mAdapter;
    }

    @Override
    protected void afterBaseView() {
        // Registers before any MeetingModel can arrive so that toShare receives it. It is paired
        // with the unregister call in onDestroy.
        ottoBus.register(this);
        // Each page gets its own witchFragment value, which MeetingHistoryFragment passes to its
        // load call. The titles below pair with the pages by position: week first, month second,
        // all third.
        fragments.add(MeetingHistoryFragment_.builder().witchFragment("1").build());
        fragments.add(MeetingHistoryFragment_.builder().witchFragment("2").build());
        fragments.add(MeetingHistoryFragment_.builder().witchFragment("3").build());
        List<String> strings = new ArrayList<>();
        strings.add(getString(R.string.week));
        strings.add(getString(R.string.month));
        strings.add(getString(R.string.all));
        fragmentPagerAdapter.insertAll(fragments, strings);
        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 3 covers both neighbours of any of the three pages. Every page therefore
        // stays alive when tabs switch and keeps its list and any pending search.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Hides the keyboard whenever a different page is selected.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });

        // Must run after setupWithViewPager, because the tab views it adjusts are created from the
        // pager's pages.
        setIndicator(tabLayout, 30, 30);
        customBottomSheetDialog.setData(null, 0);
        // Only an item with id 1 starts a share, using the meeting stored by toShare. Every item
        // closes the sheet. In this class the sheet is shown only from toShare, after model has
        // been set.
        customBottomSheetDialog.setOnItemClickListener((parent, data, position) -> {
            if (data.getId() == 1) {
                myBackgroundTask.createWxShare(1, model.getAppUrl(), getString(R.string.app_name), model.getTopic(), null, true, "");

            }
            customBottomSheetDialog.dismiss();
        });
    }

    // Sets the tab margins by reflecting into the TabLayout's private tab strip.
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // Reads the private tab strip field. If the field is missing or can't be read, the
            // exception is caught below and logged, and the tabs keep their default layout.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");

            tabStrip.setAccessible(true);
            LinearLayout llTab = null;

            llTab = (LinearLayout) tabStrip.get(tabs);

            int left = AndroidTool.pxFromDp(getActivity(), leftDip);
            int right = AndroidTool.pxFromDp(getActivity(), rightDip);

            // Padding is cleared and every tab gets width 0 and weight 1, so the margins space the
            // tabs and the rest of the strip is split equally. For example, three tabs on a 1080px
            // strip with 60px on each side get (1080 − 6×60)/3 = 240px each.
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.gravity = Gravity.CENTER;
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }

        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the keyword with the action "action_refresh", the exact string that
     * MeetingHistoryFragment.toRefresh checks before reloading. An empty box posts an empty
     * keyword.
     */
    @Click
    void btn_search() {
        SearchModel searchModel = new SearchModel();
        searchModel.setAction("action_refresh");
        searchModel.setKeyWord(edt_search.getText().toString());
        ottoBus.post(searchModel);
        KeyboardUtils.hideSoftInput(getActivity());
    }

    /**
     * Only editor action id 3 runs the search; any other id does nothing here.
     */
    @EditorAction
    void edt_search(int for_id) {
        if (for_id == 3) {
            btn_search();
        }
    }

    /**
     * Null events are ignored. Otherwise the meeting replaces any earlier one before the sheet
     * opens, so a share uses the latest posted meeting.
     */
    @Subscribe
    public void toShare(MeetingModel model) {
        if (model != null) {
            this.model = model;
            customBottomSheetDialog.show();
        }
    }

    /**
     * Unregisters before the base teardown so no further bus events reach this fragment once it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        ottoBus.unregister(this);
        super.onDestroy();
    }

}
