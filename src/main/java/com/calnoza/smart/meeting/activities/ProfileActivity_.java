/*
 * Subclass that wires ProfileActivity at runtime. Before the base onCreate it injects preferences,
 * the application, the beans and the REST client. Once the layout is set, it finds the views and
 * attaches click and switch listeners, and it routes request-2222 results into onChangeResult. It
 * moves updateData onto a background executor and updateUserInfo onto the UI thread, so the upload
 * and its reply run on the right threads. Its checkPermissions override works with a flag and the
 * permissions dispatcher so that the base picker step runs only after storage permission is
 * confirmed.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDAO_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.leo.model.BaseModel;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileActivity_
        extends ProfileActivity
        implements HasViews, OnViewChangedListener {
    /**
     * Extra keys the photo and nickname screens must use when returning their results.
     */
    public static final String IMAGE_PATH_EXTRA = "imagePath";
    public static final String NICKNAME_EXTRA = "nickname";
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * True while a permission check started by checkPermissions is in progress.
     */
    public boolean permissionDispatcherCalled_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this screen's notifier so the listener registration in init_ lands on it, and
        // puts the previous notifier back after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before the base onCreate, so the fields are already set when any base
        // setup runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds the views and then calls afterView.
        setContentView(R.layout.activity_profile);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        userDao = UserDAO_.getInstance_(this);
        myErrorHandler = MyErrorHandler_.getInstance_(this);
        ottoBus = OttoBus_.getInstance_(this);
        myRestClient = new MyRestClient_(this);
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so the views are rebound whichever one is used.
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

    public static ProfileActivity_.IntentBuilder_ intent(Context context) {
        return new ProfileActivity_.IntentBuilder_(context);
    }

    public static ProfileActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ProfileActivity_.IntentBuilder_(fragment);
    }

    public static ProfileActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ProfileActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        img_avatar = (ImageView) hasViews.internalFindViewById(R.id.img_avatar);
        txt_nickname = (TextView) hasViews.internalFindViewById(R.id.txt_nickname);
        switch_traffic = (Switch) hasViews.internalFindViewById(R.id.switch_traffic);
        // The logout and nickname views are needed only for their clicks, so they are kept as
        // locals rather than fields.
        View view_txt_logout = hasViews.internalFindViewById(R.id.txt_logout);
        View view_rl_change_nickname = hasViews.internalFindViewById(R.id.rl_change_nickname);

        // A view missing from the layout is left null and gets no listener, which avoids a
        // NullPointerException here.
        if (img_avatar != null) {
            img_avatar.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProfileActivity_.this.img_avatar();
                        }
                    }
            );
        }
        if (view_txt_logout != null) {
            view_txt_logout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProfileActivity_.this.txt_logout();
                        }
                    }
            );
        }
        if (view_rl_change_nickname != null) {
            view_rl_change_nickname.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProfileActivity_.this.rl_change_nickname();
                        }
                    }
            );
        }
        if (switch_traffic != null) {
            switch_traffic.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            ProfileActivity_.this.switch_traffic(b);
                        }
                    }
            );
        }
        // Runs only after all views and listeners are in place.
        afterView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2222:
                // With no data or no extras an empty Bundle is used, so both extras read as null;
                // onChangeResult then ignores an avatar result and sets a null nickname on
                // RESULT_OK.
                Bundle extras_ = ((data != null) && (data.getExtras() != null)) ? data.getExtras() : new Bundle();
                onChangeResult(resultCode, extras_.getString(IMAGE_PATH_EXTRA), extras_.getString(NICKNAME_EXTRA));
                break;
        }
    }


    @Override
    public void updateUserInfo(final BaseModel data) {
        // Posts the base handling to the main thread with no delay, so a reply coming from the
        // background upload can touch views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileActivity_.super.updateUserInfo(data);
            }
        }, 0L);
    }

    @Override
    public void updateData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Any throwable from the upload is passed to the default uncaught-exception
                    // handler instead of being lost inside the executor.
                    ProfileActivity_.super.updateData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the dispatcher resume the picker step if request 6 was granted; the flag is then
        // cleared so the next tap starts a fresh check.
        ProfileActivityPermissionsDispatcher.onRequestPermissionsResult(ProfileActivity_.this, requestCode, grantResults);
        this.permissionDispatcherCalled_ = false;
    }

    /**
     * Two-pass guard. The first call, with the flag false, sets the flag and asks the dispatcher.
     * If permission is held, the dispatcher calls back here with the flag true, which clears it
     * and runs the base body that opens the picker. If permission is not held, a request is made
     * and the flag stays true until onRequestPermissionsResult. There a grant calls back here the
     * same way, and a denial just clears the flag.
     */
    @Override
    public void checkPermissions() {
        if (!this.permissionDispatcherCalled_) {
            this.permissionDispatcherCalled_ = true;
            ProfileActivityPermissionsDispatcher.checkPermissionsWithPermissionCheck(this);
        } else {
            this.permissionDispatcherCalled_ = false;
            super.checkPermissions();
        }
    }

    /**
     * Builds the intent for this screen and starts it from whatever launched it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ProfileActivity_.IntentBuilder_> {

        public Fragment fragment_;
        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProfileActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ProfileActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ProfileActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is preferred, then a platform fragment, so the result returns to
            // that fragment. Otherwise an Activity context starts the screen for a result, and any
            // other context can only start it without one.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
