/*
 * Shared setup for fragments whose layout may contain a view with id toolbar. Once the view
 * exists, that toolbar becomes the activity's support action bar with a close icon. If the
 * subclass returns a non-null title, that title is applied as well. A subclass that wants another
 * icon must set it later, for example in onResume.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dallezo.androidvideocalling.R;

/**
 * Base fragment class for doing common app related initialization functionality in {@link Fragment#onViewCreated(View, Bundle)} callback
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Stays null when the layout has no toolbar, and before onViewCreated has run.
     */
    public Toolbar toolbar;

    /**
     * Returning null keeps whatever title the action bar already shows.
     */
    public String getActionBarTitle() {
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.close_up);
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(true);
                if (getActionBarTitle() != null) {
                    actionBar.setTitle(getActionBarTitle());
                }
            }
        }
    }
}
