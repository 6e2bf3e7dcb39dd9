/*
 * Subclass of AccountActivity that fills its injected fields, binds the layout's views and click
 * handlers, and offers an intent builder for launching the screen. Creation runs in a fixed order:
 * install this instance's view notifier, inject preferences and beans, run the base onCreate,
 * restore the previous notifier, then set the layout. Setting the layout makes the notifier call
 * onViewChanged, which looks up each view, attaches listeners and finally calls afterView.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDao_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountActivity_
    extends AccountActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; listeners registered while it is installed are told once the content
     * view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier before init_ makes registerOnViewChangedListener attach to this
        // activity. The previous notifier is put back after super.onCreate, so objects created
        // elsewhere keep their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection happens before super.onCreate, so pref, userDao and myBackgroundTask are
        // already set when base lifecycle code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers notifyViewChanged through the override below, which binds
        // the views and then calls afterView.
        setContentView(R.layout.activity_account);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDao = UserDao_.getInstance_(this);
        myBackgroundTask = MyBackgroundTask_.getInstance_(this);
        afterInject();
    }

    /**
     * All three setContentView forms notify after inflating, so views get bound whichever form is
     * used.
     */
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

    /**
     * Entry points for starting this screen from a Context, a framework Fragment or a support
     * Fragment; the fragment forms let a result go back to that fragment.
     */
    public static AccountActivity_.IntentBuilder_ intent(Context context) {
        return new AccountActivity_.IntentBuilder_(context);
    }

    public static AccountActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AccountActivity_.IntentBuilder_(fragment);
    }

    public static AccountActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AccountActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Binds each field by id, then attaches click listeners. A listener is set only on a view the
     * layout actually contains, so a missing id leaves that click unhandled instead of throwing.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        txt_nickname = hasViews.internalFindViewById(R.id.txt_nickname);
        txt_pro = hasViews.internalFindViewById(R.id.txt_pro);
        txt_pro_type = hasViews.internalFindViewById(R.id.txt_pro_type);
        txt_pay = hasViews.internalFindViewById(R.id.txt_pay);
        img_avatar = hasViews.internalFindViewById(R.id.img_avatar);
        to_pay = hasViews.internalFindViewById(R.id.to_pay);
        {
            View view = hasViews.internalFindViewById(R.id.txt_purchase_records);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AccountActivity_.this.txt_purchase_records();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.txt_detail);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AccountActivity_.this.txt_detail();
                    }
                });
            }
        }
        // to_pay and txt_pay reuse their bound fields, while the other two clickable views are
        // looked up only to attach their listeners.
        if (to_pay!= null) {
            to_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountActivity_.this.to_pay();
                }
            });
        }
        if (txt_pay!= null) {
            txt_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountActivity_.this.txt_pay();
                }
            });
        }
        // Runs last, so setup code reached from afterView sees every field already bound.
        afterView();
    }

    @Override
    @Subscribe
    public void onUserInfoChanged(String action) {
        super.onUserInfoChanged(action);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AccountActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on which constructor built the builder;
         * startForResult uses it to pick who receives the result.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AccountActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AccountActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AccountActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the launcher in priority order: support fragment, framework fragment, an
         * Activity context, and finally a plain startActivity for any other Context. On that last
         * path no result can be delivered and requestCode goes unused. The returned starter allows
         * follow-up calls on the same context.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

    }

}
