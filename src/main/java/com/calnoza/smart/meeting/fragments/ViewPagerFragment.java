/*
 * Base for pager pages: inflates the subclass's layout, runs afterBaseView once the views are set,
 * and turns visibility hints into onFragmentVisibleChange calls that fire only on a real change.
 */
package com.calnoza.smart.meeting.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calnoza.smart.meeting.prefs.MyPref_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * A page of a ViewPager. The layout comes from getLayoutId, and onFragmentVisibleChange reports
 * when the page becomes the shown page and when it stops being it, so a page can load lazily.
 */
@EFragment
public abstract class ViewPagerFragment extends Fragment {

    @Pref
    public MyPref_ pref;

    /**
     * True while the page has a view and is the pager's shown page.
     */
    public boolean isFragmentVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayoutId must return a layout resource, and it is read each time a view is created.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @AfterViews
    public void afterView() {
        afterBaseView();
        // The pager sets the hint before the view exists, so the first showing is reported here.
        if (getUserVisibleHint()) {
            changeVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, the hint is only stored and afterView reports it later, so
        // subclasses never get a visibility change without a view.
        if (getView() != null) {
            changeVisible(isVisibleToUser);
        }
    }

    private void changeVisible(boolean isVisible) {
        // Repeated hints with the same value are ignored, so only transitions reach
        // onFragmentVisibleChange.
        if (isFragmentVisible != isVisible) {
            isFragmentVisible = isVisible;
            onFragmentVisibleChange(isVisible);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that the next view's afterView reports visible again instead of treating it as
        // unchanged.
        isFragmentVisible = false;
    }

    /**
     * Does nothing by default; afterBaseView has already run before the first true arrives.
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    public abstract void afterBaseView();

    public abstract int getLayoutId();
}
