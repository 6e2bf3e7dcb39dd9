/*
 * Subclass that is actually launched for PersonalNumActivity: it supplies the preferences and DAO,
 * binds the two views, and provides an IntentBuilder_ for starting the screen. onCreate injects
 * the fields under this activity's own notifier, restores the previous notifier, and then sets the
 * layout. Setting the layout triggers onViewChanged, which looks up the views and calls afterView.
 * There is no threading here, so all work runs on the main thread.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDao_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.wedgit.ClearEditText;
import com.leo.lu.mytitlebar.MyTitleBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalNumActivity_
    extends PersonalNumActivity
    implements HasViews, OnViewChangedListener
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes registerOnViewChangedListener inside init_ target this activity's notifier. The
        // earlier notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires notifyViewChanged, which binds the views only after
        // injection is done.
        setContentView(R.layout.activity_personal_num);
    }

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a view of the wrong class fails with ClassCastException at the
        // caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Fills pref and userDao before afterInject, which is the order the later view setup
        // depends on.
        this.pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDao = UserDao_.getInstance_(this);
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies the listeners, so the views are rebound whenever the content view
        // changes.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PersonalNumActivity_.IntentBuilder_ intent(Context context) {
        return new PersonalNumActivity_.IntentBuilder_(context);
    }

    public static PersonalNumActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PersonalNumActivity_.IntentBuilder_(fragment);
    }

    public static PersonalNumActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PersonalNumActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null. afterView runs only after both
        // lookups.
        myTitleBar = ((MyTitleBar) hasViews.internalFindViewById(R.id.myTitleBar));
        edt_personal_num = ((ClearEditText) hasViews.internalFindViewById(R.id.edt_personal_num));
        afterView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PersonalNumActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PersonalNumActivity_.class);
        }

        /**
         * Takes the fragment's activity as the context, so the fragment must be attached when the
         * builder is created.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), PersonalNumActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PersonalNumActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the support fragment first, then the framework fragment, then the context.
            // Only the framework fragment and Activity paths pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot get a result, so it starts the screen normally
                    // and requestCode has no effect.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Gives the caller a handle tied to the starting context for any follow-up after
            // launch.
            return new PostActivityStarter(context);
        }

    }

}
