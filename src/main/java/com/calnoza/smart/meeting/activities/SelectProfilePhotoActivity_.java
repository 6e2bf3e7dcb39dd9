/*
 * Extends SelectProfilePhotoActivity with the wiring its fields need. Before the parent's onCreate
 * runs, it fills pref, line_color and both adapters, restores the pending photo path and output
 * file, and then calls afterInject. Setting the layout fires the view notifier, which binds
 * recyclerView and myTitleBar and then calls afterView, so afterInject runs before the views exist
 * and afterView runs after. Activity results are routed by request code to onTakePhoto or
 * onCropSuccess. A flag decides whether checkPermissions goes through the permissions dispatcher
 * or runs the parent body.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.PhotoPickerAdapter_;
import com.calnoza.smart.meeting.adatpers.PopupDirectoryListAdapter_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.leo.lu.mytitlebar.MyTitleBar;

import java.io.File;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectProfilePhotoActivity_
    extends SelectProfilePhotoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key read from the result of request 2222 to get the cropped image path; if the key is
     * missing, the path is null.
     */
    public final static String IMAGE_PATH_EXTRA = "imagePath";
    /**
     * Per-instance notifier. onCreate installs it as the current one so the listener registered in
     * init_ lands here, and each setContentView overload fires it.
     */
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * True between a checkPermissions call that went to the dispatcher and the next
     * checkPermissions call or permission result, either of which clears it.
     */
    public boolean permissionDispatcherCalled_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier before init_ makes registerOnViewChangedListener attach
        // this activity to its own notifier. The previous notifier is put back right after the
        // parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after injection triggers notifyViewChanged, which leads to
        // onViewChanged, view binding and afterView.
        setContentView(R.layout.select_profile_photo);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(this);
        // Restoring inside init_, before afterInject, means afterInject already sees
        // mImageFilePath and out from the previous instance.
        restoreSavedInstanceState_(savedInstanceState);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        line_color = ContextCompat.getColor(this, R.color.line_color);
        listAdapter = PopupDirectoryListAdapter_.getInstance_(this);
        setAdapter(PhotoPickerAdapter_.getInstance_(this));
        // Runs last, after every field above is set and before the parent's onCreate.
        afterInject();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // These keys must match the ones read in restoreSavedInstanceState_. out is stored as a
        // Serializable, which File is.
        bundle_.putString("mImageFilePath", mImageFilePath);
        bundle_.putSerializable("out", out);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A picker recreated while the camera app ran still knows where the photo goes.
        if (savedInstanceState == null) {
            // A first launch has no bundle, so both fields keep their defaults.
            return;
        }
        mImageFilePath = savedInstanceState.getString("mImageFilePath");
        // getSerializable returns null when the key was never saved, so out can be null after a
        // restore.
        out = ((File) savedInstanceState.getSerializable("out"));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so views are bound however the content view is set; each call
        // rebinds the views and reruns afterView.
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

    public static SelectProfilePhotoActivity_.IntentBuilder_ intent(Context context) {
        return new SelectProfilePhotoActivity_.IntentBuilder_(context);
    }

    public static SelectProfilePhotoActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SelectProfilePhotoActivity_.IntentBuilder_(fragment);
    }

    public static SelectProfilePhotoActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SelectProfilePhotoActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups return null if the current layout lacks these ids.
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        myTitleBar = hasViews.internalFindViewById(R.id.myTitleBar);
        afterView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes 1111 and 2222 are handled; any other code stops after the parent call.
        switch (requestCode) {
            case 1111:
                onTakePhoto(resultCode);
                break;
            case 2222:
                // A missing intent or missing extras fall back to an empty bundle, so imagePath
                // becomes null instead of throwing a NullPointerException. onCropSuccess receives
                // resultCode either way.
                Bundle extras_ = ((data!= null)&&(data.getExtras()!= null))?data.getExtras(): new Bundle();
                String imagePath = extras_.getString(IMAGE_PATH_EXTRA);
                onCropSuccess(resultCode, imagePath);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SelectProfilePhotoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        // Cleared after every permission result so the next checkPermissions call goes through the
        // dispatcher again.
        permissionDispatcherCalled_ = (false);
    }

    @Override
    public void checkPermissions() {
        // Calls alternate. With the flag false, the dispatcher is asked and the flag is set; a
        // following call while it is true clears it and runs the parent body. For example, call
        // one goes to the dispatcher, call two to super, and call three to the dispatcher again.
        if (!permissionDispatcherCalled_) {
            permissionDispatcherCalled_ = (true);
            SelectProfilePhotoActivityPermissionsDispatcher.checkPermissionsWithPermissionCheck(this);
        } else {
            permissionDispatcherCalled_ = (false);
            super.checkPermissions();
        }
    }

    /**
     * Builds the start intent for this activity and starts it from whichever caller the builder
     * was created with.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SelectProfilePhotoActivity_.IntentBuilder_>
    {

        public android.app.Fragment fragment_;
        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SelectProfilePhotoActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must be attached, because its activity becomes the context for the
            // intent.
            super(fragment.getActivity(), SelectProfilePhotoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SelectProfilePhotoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The result receiver is chosen in order: support fragment, then platform fragment,
            // then an Activity context. A non-Activity context cannot receive results, so it
            // starts the screen plainly and requestCode is dropped.
            if (fragmentSupport_!= null) {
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
