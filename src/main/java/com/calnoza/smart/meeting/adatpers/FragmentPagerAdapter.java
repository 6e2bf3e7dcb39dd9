/*
 * insertAll appends fragments and titles as parallel lists, so titles must have at least as many
 * entries as fragments or getPageTitle throws. During an update, ViewPager calls instantiateItem
 * and destroyItem, which both add work to one shared curTransaction. finishUpdate commits that
 * transaction at once and clears it. setFragmentManager must run before the first update.
 * currentPrimaryItem tracks the one page whose menu and visibility hint are on.
 */
package com.calnoza.smart.meeting.adatpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * ViewPager adapter over a fixed list of fragments with tab titles. Pages are kept in the given
 * FragmentManager: a page leaving the window is detached, not destroyed, and the shown page gets
 * the user-visible hint.
 */
@EBean
public class FragmentPagerAdapter extends PagerAdapter {

    /**
     * Must be set through setFragmentManager before the pager first asks for a page, because
     * instantiateItem and destroyItem begin transactions on it.
     */
    public FragmentManager fragmentManager;
    /**
     * Non-null only while an update is collecting adds, attaches and detaches; finishUpdate resets
     * it.
     */
    public FragmentTransaction curTransaction;
    public Fragment currentPrimaryItem;
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    public FragmentPagerAdapter(Context context) {
        super();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void insertAll(List<Fragment> fragments, List<String> titles) {
        this.fragments.addAll(fragments);
        this.titles.addAll(titles);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Begun lazily, so the first page touched in an update opens the transaction and later
        // pages reuse it.
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // The tag ties the page to this pager, so a page kept by the manager is attached again.
        String name = "android:switcher:" + container.getId() + ":" + position;
        // For page 2 in a container with id 7 the tag is android:switcher:7:2. If the manager
        // still holds that fragment, it is reattached and the list entry is not used.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = fragments.get(position);
            curTransaction.add(container.getId(), fragment, name);
        }
        // New or returning pages start hidden; setPrimaryItem turns on only the page actually
        // shown.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment in the manager, so instantiateItem finds it by its tag when
        // the page comes back.
        curTransaction.detach((Fragment) object);
        if (object == currentPrimaryItem) {
            currentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (curTransaction != null) {
            // Committing now makes the fragments' views exist before the pager checks them with
            // isViewFromObject. Allowing state loss lets an update that comes after the state is
            // saved go through.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // getView is non-null only after the transaction has run, which is why finishUpdate
        // commits synchronously.
        return ((Fragment) object).getView() == view;
    }
}
