/*
 * Adds view binding, dependency setup, click wiring and result routing to SettingFragment for the
 * settings screen. onCreate builds the preferences, error handler, DAO and REST client and
 * registers this fragment as a view-change listener. onCreateView supplies the view, and
 * onViewCreated then triggers onViewChanged, which binds four fields, attaches click handlers for
 * four views and calls afterView. onDestroyView clears the held views so the next view creation
 * binds them again.
 */
package com.calnoza.smart.meeting.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDao_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingFragment_
    extends SettingFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is made the static current one only while init_ runs, so the
        // registerOnViewChangedListener call in init_ registers this fragment on it; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected fields are already set when the
        // superclass's onCreate runs; init_ calls getActivity(), so the fragment must be attached
        // by now.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, which is why onViewChanged
        // null-checks each click target.
        return ((contentView_ == null)?null:((T)(contentView_.findViewById(id))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass view is used if it returns one; otherwise fragment_setting is inflated
        // with attachToRoot false, leaving the fragment manager to add it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_setting, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and bound views after destruction makes internalFindViewById return
        // null until a new view is created.
        contentView_ = null;
        img_avatar = null;
        txt_nickname = null;
        txt_phone = null;
        txt_pro = null;
    }

    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
        userDao = UserDao_.getInstance_(getActivity());
        myRestClient = new MyRestClient_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass hook and passes this fragment as the HasViews source, so
        // lookups go through contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        img_avatar = ((ImageView) hasViews.internalFindViewById(R.id.img_avatar));
        txt_nickname = ((TextView) hasViews.internalFindViewById(R.id.txt_nickname));
        txt_phone = ((TextView) hasViews.internalFindViewById(R.id.txt_phone));
        txt_pro = ((TextView) hasViews.internalFindViewById(R.id.txt_pro));
        View view_rl_profile = hasViews.internalFindViewById(R.id.rl_profile);
        View view_fl_account = hasViews.internalFindViewById(R.id.fl_account);
        View view_txt_meeting = hasViews.internalFindViewById(R.id.txt_meeting);
        View view_txt_about = hasViews.internalFindViewById(R.id.txt_about);
        // A listener is attached only when the id exists in the inflated layout; a missing view is
        // skipped without error.
        if (view_rl_profile!= null) {
            view_rl_profile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingFragment_.this.rl_profile();
                }

            }
            );
        }
        if (view_fl_account!= null) {
            view_fl_account.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingFragment_.this.fl_account();
                }

            }
            );
        }
        if (view_txt_meeting!= null) {
            view_txt_meeting.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingFragment_.this.txt_meeting();
                }

            }
            );
        }
        if (view_txt_about!= null) {
            view_txt_about.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingFragment_.this.txt_about();
                }

            }
            );
        }
        // afterView runs last, once the four fields and all click listeners are in place.
        afterView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2000 is routed; for example a result of RESULT_OK (-1) for request
        // 2000 calls onLogout(-1), while other codes reach only the superclass.
        switch (requestCode) {
            case  2000 :
                this.onLogout(resultCode);
                break;
        }
    }

    /**
     * build() creates SettingFragment_ rather than the plain superclass, so the lifecycle hooks
     * above apply, and attaches the arguments gathered in the inherited args bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SettingFragment>
    {


        @Override
        public SettingFragment build() {
            SettingFragment_ fragment_ = new SettingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
