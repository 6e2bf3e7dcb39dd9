/*
 * Subclass of MeFragment that supplies what its annotations declare. onCreate injects the
 * preferences, app, background task and bus, then onCreateView inflates fragment_me. View binding
 * runs through a notifier: init_ registers this fragment during onCreate, and onViewCreated fires
 * the notifier, which calls onViewChanged to bind the fields and click handlers. Activity and
 * permission results are forwarded to MeFragment's handlers, and FragmentBuilder_ creates
 * instances carrying arguments.
 */
package com.calnoza.smart.meeting.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask_;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeFragment_
        extends MeFragment
        implements HasViews, OnViewChangedListener
{

    public View contentView_;
    /**
     * Records whether a checkPermissions call has already gone to the dispatcher, so the
     * dispatcher's call back into checkPermissions reaches the real method instead of starting
     * another check.
     */
    public boolean permissionDispatcherCalled_;
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's own notifier so the registration in init_ lands on it, then
        // restores the previous one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_me when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_me, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the view references are dropped here rather than
        // holding the old hierarchy; the next onViewChanged binds them again.
        this.contentView_ = null;
        this.img_avatar = null;
        this.myTitleBar = null;
        this.txt_nickname = null;
        this.txt_role = null;
        this.txt_company_name = null;
    }

    private void init_(Bundle savedInstanceState) {
        // onHiddenChanged reads the user token from pref, so pref must be set before any
        // visibility change.
        this.pref = new MyPref_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app = MyApplication_.getInstance();
        this.myBackgroundTask = MyBackgroundTask_.getInstance_(getActivity());
        this.ottoBus = OttoBus_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        img_avatar = (ImageView) hasViews.internalFindViewById(R.id.img_avatar);
        myTitleBar = (MyTitleBar) hasViews.internalFindViewById(R.id.myTitleBar);
        txt_nickname = (TextView) hasViews.internalFindViewById(R.id.txt_nickname);
        txt_role = (TextView) hasViews.internalFindViewById(R.id.txt_role);
        txt_company_name = (TextView) hasViews.internalFindViewById(R.id.txt_company_name);
        View view_rl_profile = hasViews.internalFindViewById(R.id.rl_profile);
        View view_txt_cloud_room_manager = hasViews.internalFindViewById(R.id.txt_cloud_room_manager);
        View view_txt_about_us = hasViews.internalFindViewById(R.id.txt_about_us);
        View view_txt_order_list = hasViews.internalFindViewById(R.id.txt_order_list);
        // A click target missing from the layout is skipped instead of failing.
        if (view_rl_profile!= null) {
            view_rl_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MeFragment_.this.rl_profile();
                }
            });
        }
        if (view_txt_cloud_room_manager!= null) {
            view_txt_cloud_room_manager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MeFragment_.this.txt_cloud_room_manager();
                }
            });
        }
        if (view_txt_about_us!= null) {
            view_txt_about_us.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MeFragment_.this.txt_about_us();
                }
            });
        }
        if (view_txt_order_list!= null) {
            view_txt_order_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MeFragment_.this.txt_order_list();
                }
            });
        }
        // afterView is called last, once every field and click listener is in place.
        afterView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2000 is forwarded to onLogout; other codes go only to the superclass.
        switch (requestCode) {
            case 2000:
                onLogout(resultCode);
                break;
        }
    }

    @Override
    @Subscribe
    public void refresh(String action) {
        super.refresh(action);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MeFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        // Reset after every result, so a denial does not make the next checkPermissions call skip
        // the check.
        permissionDispatcherCalled_ = false;
    }

    @Override
    public void checkPermissions() {
        // First call: the flag is false, so it is set and the dispatcher decides. If CAMERA is
        // held, the dispatcher calls back here at once, finds the flag set, clears it and runs the
        // real method. If not, the permission result later calls back the same way when the grant
        // succeeds.
        if (!permissionDispatcherCalled_) {
            permissionDispatcherCalled_ = true;
            MeFragmentPermissionsDispatcher.checkPermissionsWithPermissionCheck(this);
        } else {
            permissionDispatcherCalled_ = false;
            super.checkPermissions();
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, MeFragment>
    {


        @Override
        public MeFragment build() {
            // Arguments collected by the builder are attached before the fragment is returned.
            MeFragment_ fragment_ = new MeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
