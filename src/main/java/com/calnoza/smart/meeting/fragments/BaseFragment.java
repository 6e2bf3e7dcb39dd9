/*
 * Base for the app's fragments: it shares an injected preferences object, calls the abstract
 * afterBaseView once views are bound, and turns pause and resume into onHiddenChanged calls so
 * subclasses can treat leaving and returning like hide and show.
 */
package com.calnoza.smart.meeting.fragments;

import androidx.fragment.app.Fragment;

import com.calnoza.smart.meeting.prefs.MyPref_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment
public abstract class BaseFragment extends Fragment {
    @Pref
    public MyPref_ pref;

    @AfterViews
    public void afterView() {
        afterBaseView();
    }

    @Override
    public void onPause() {
        super.onPause();
        setOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setOnResume();
    }

    public abstract void afterBaseView();

    /**
     * A visible fragment reports hidden as true on pause.
     */
    public void setOnPause() {
        if (isVisible()) {
            //保存Hidden状态
            this.onHiddenChanged(isVisible());
        }
    }

    /**
     * isVisible() is false for a hidden fragment, so this passes false and subclasses react as if
     * shown again.
     */
    public void setOnResume() {
        if (isVisible()) {
            //恢复Hidden状态
            this.onHiddenChanged(isHidden());
        }
    }

}
