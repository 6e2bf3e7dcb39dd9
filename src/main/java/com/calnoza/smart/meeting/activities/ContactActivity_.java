/*
 * Subclass of ContactActivity that fills its fields and wires its lifecycle. onCreate runs init_,
 * which injects preferences, the line color, the error handler, the adapter and the shareURL
 * extra, then calls afterInject; setContentView then notifies onViewChanged, which binds
 * recyclerView and mBarList and calls afterView. getContactInfo and onRequestPermissionsResult
 * share the permissionDispatcherCalled_ flag, so a call goes once through
 * ContactActivityPermissionsDispatcher before the superclass body runs. IntentBuilder_ builds the
 * launching intent and carries shareURL under the same key that injectExtras_ reads.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.ContactAdapter_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.wedgit.AZSideBarView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactActivity_
    extends ContactActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier, installed as the current one only around init_ so that
     * registerOnViewChangedListener attaches this activity to it and not to another activity's
     * notifier.
     */
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String SHARE_URL_EXTRA = "shareURL";
    /**
     * Set by the first getContactInfo call, which hands off to the dispatcher; a call made while
     * it is set runs the superclass body instead.
     */
    public boolean permissionDispatcherCalled_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this activity's notifier for injection and the base onCreate, then restore the
        // previous one so other activities are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the base class already sees pref, the adapter
        // and shareURL.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout fires notifyViewChanged and then onViewChanged, so views are bound
        // only after injection has finished.
        setContentView(R.layout.activity_contact);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        line_color = ContextCompat.getColor(ContactActivity_.this, R.color.line_color);
        myErrorHandler = MyErrorHandler_.getInstance_(this);
        setAdapter(ContactAdapter_.getInstance_(this));
        injectExtras_();
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static ContactActivity_.IntentBuilder_ intent(Context context) {
        return new ContactActivity_.IntentBuilder_(context);
    }

    public static ContactActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ContactActivity_.IntentBuilder_(fragment);
    }

    public static ContactActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ContactActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mBarList = ((AZSideBarView) hasViews.internalFindViewById(R.id.mBarList));
        afterView();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            // The field is written only when the key exists, so an intent without shareURL leaves
            // the earlier value in place.
            if (extras_.containsKey(SHARE_URL_EXTRA)) {
                shareURL = extras_.getString(SHARE_URL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps shareURL in step when the activity receives a replacement
        // intent.
        injectExtras_();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ContactActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        // Cleared after the dispatcher has handled the result, so the next getContactInfo call
        // starts a fresh permission check.
        permissionDispatcherCalled_ = false;
    }

    @Override
    public void getContactInfo() {
        // First call: set the flag and route through the permissions dispatcher. A call made while
        // the flag is set, such as a call back from the dispatcher, clears the flag and runs
        // ContactActivity's own getContactInfo.
        if (!permissionDispatcherCalled_) {
            permissionDispatcherCalled_ = true;
            ContactActivityPermissionsDispatcher.getContactInfoWithPermissionCheck(this);
        } else {
            permissionDispatcherCalled_ = false;
            super.getContactInfo();
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ContactActivity_.IntentBuilder_>
    {

        public Fragment fragment_;
        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ContactActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ContactActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ContactActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch preference is the support fragment, then the platform fragment, then an
            // Activity context; any other context starts the screen without a result, so
            // requestCode goes unused there.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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

        public ContactActivity_.IntentBuilder_ shareURL(String shareURL) {
            // Stored under SHARE_URL_EXTRA, the key that injectExtras_ reads on the receiving
            // side.
            return super.extra(SHARE_URL_EXTRA, shareURL);
        }

    }

}
