/*
 * Subclass that wires CropPhotoActivity at runtime. onCreate injects the beans, the REST client
 * and the imagePath extra; setting the layout then binds the three views and runs afterView.
 * upload is rerouted onto a background executor and updateUserInfo onto the main thread, and both
 * still call the parent's method. IntentBuilder_ starts the activity from a context, a platform
 * fragment or a support fragment, and stores imagePath under the key that injectExtras_ reads.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDAO_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CropPhotoActivity_ extends CropPhotoActivity implements HasViews, OnViewChangedListener {

    /**
     * Key shared by injectExtras_ and IntentBuilder_.imagePath.
     */
    public static final String IMAGE_PATH_EXTRA = "imagePath";
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ runs, so
        // registerOnViewChangedListener(this) attaches to it; the previous notifier is restored
        // after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which notifies onViewChanged so the views
        // get bound.
        setContentView(R.layout.activity_crop_photo);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the caller's target type decides T.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // pref is declared in BaseActivity.
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myErrorHandler = MyErrorHandler_.getInstance_(this);
        userDao = UserDAO_.getInstance_(this);
        // Extras are read before afterInject, so imagePath is already set when afterInject runs.
        injectExtras_();
        myRestClient = new MyRestClient_(this);
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so view binding runs whichever overload is used.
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

    public static CropPhotoActivity_.IntentBuilder_ intent(Context context) {
        return new CropPhotoActivity_.IntentBuilder_(context);
    }

    public static CropPhotoActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CropPhotoActivity_.IntentBuilder_(fragment);
    }

    public static CropPhotoActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CropPhotoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view fields are assigned before afterView, so code reached from afterView can use
        // them.
        cut_cropimg = hasViews.internalFindViewById(R.id.cut_cropimg);
        img_parent_layout = hasViews.internalFindViewById(R.id.img_parent_layout);
        myTitleBar = hasViews.internalFindViewById(R.id.myTitleBar);
        afterView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no imagePath key, the field keeps its current value, which is null on
        // first start.
        if (extras_ != null) {
            if (extras_.containsKey(IMAGE_PATH_EXTRA)) {
                imagePath = extras_.getString(IMAGE_PATH_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacing intent re-reads imagePath; the old value stays if the new intent lacks the
        // key.
        injectExtras_();
    }

    @Override
    public void updateUserInfo(final String public_id) {
        // Posts the parent's method to the main thread, so setResult and finish run there even
        // when called from the upload callback.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CropPhotoActivity_.super.updateUserInfo(public_id);
            }
        }, 0L);
    }

    @Override
    public void upload(final byte[] buffer) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CropPhotoActivity_.super.upload(buffer);
                } catch (Throwable e) {
                    // Any throwable from the parent's upload goes to the default uncaught handler
                    // instead of being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<CropPhotoActivity_.IntentBuilder_> {

        public Fragment fragment_;

        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CropPhotoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CropPhotoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CropPhotoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first and the platform fragment second, so the starting
            // fragment receives the result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an activity cannot receive a result, so this path
                        // starts the activity without a request code.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public CropPhotoActivity_.IntentBuilder_ imagePath(String imagePath) {
            // Uses the same key as IMAGE_PATH_EXTRA.
            return super.extra("imagePath", imagePath);
        }

    }

}
