/*
 * Subclass of CreateCompanyActivity that supplies its injected collaborators, binds its views and
 * click handlers, unpacks activity results into the annotated handlers, and moves createCompany
 * and afterCreateCompany onto background and UI threads. onCreate injects the error handler, DAO,
 * bus and rest client and calls afterInject; setContentView then triggers onViewChanged, which
 * binds the views, attaches the listeners and calls afterView. checkPermissions and
 * onRequestPermissionsResult share permissionDispatcherCalled_ with
 * CreateCompanyActivityPermissionsDispatcher, so the photo picker opens only after the permission
 * check. IntentBuilder_ starts this screen from a context or from either fragment type.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDAO_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.Account;
import com.leo.model.BaseModelJson;
import com.leo.model.JobModel;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateCompanyActivity_
    extends CreateCompanyActivity
    implements HasViews, OnViewChangedListener
{

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Extra keys read in onActivityResult. JOB_MODEL_EXTRA matches the name of the JobModel
     * parameter of onActivityResults, and IMAGE_PATH_EXTRA matches the name declared on
     * onChangeResult.
     */
    public final static String RESULT_EXTRA = "result";
    public final static String JOB_MODEL_EXTRA = "jobModel";
    public final static String IMAGE_PATH_EXTRA = "imagePath";
    /**
     * Set while a checkPermissions call is waiting on the dispatcher; the dispatcher's call back
     * into checkPermissions sees it set and opens the photo screen.
     */
    public boolean permissionDispatcherCalled_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier around injection makes registerOnViewChangedListener attach
        // this activity; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here fires onViewChanged, so views and click listeners exist only
        // from this point on.
        setContentView(R.layout.activity_create_company);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myErrorHandler = MyErrorHandler_.getInstance_(this);
        userDAO = UserDAO_.getInstance_(this);
        ottoBus = OttoBus_.getInstance_(this);
        // Each activity gets its own rest client; afterBaseView attaches myErrorHandler to it.
        myRestClient = new MyRestClient_(this);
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

    public static CreateCompanyActivity_.IntentBuilder_ intent(Context context) {
        return new CreateCompanyActivity_.IntentBuilder_(context);
    }

    public static CreateCompanyActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CreateCompanyActivity_.IntentBuilder_(fragment);
    }

    public static CreateCompanyActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CreateCompanyActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        myTitleBar = ((MyTitleBar) hasViews.internalFindViewById(R.id.myTitleBar));
        edt_company_name = ((EditText) hasViews.internalFindViewById(R.id.edt_company_name));
        edt_company_email = ((EditText) hasViews.internalFindViewById(R.id.edt_company_email));
        edt_detail = ((EditText) hasViews.internalFindViewById(R.id.edt_detail));
        txt_people_count = ((TextView) hasViews.internalFindViewById(R.id.txt_people_count));
        txt_job = ((TextView) hasViews.internalFindViewById(R.id.txt_job));
        txt_address = ((TextView) hasViews.internalFindViewById(R.id.txt_address));
        rl_company_people = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_company_people));
        rl_my_job = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_my_job));
        rl_address = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_address));
        img_logo = ((ImageView) hasViews.internalFindViewById(R.id.img_logo));
        // The view with id btn_create is wired to btn_create() and the view with id rl_logo to
        // rl_logo(), whatever the local variable names suggest.
        View view_rl_logo = hasViews.internalFindViewById(R.id.btn_create);
        View view_btn_create = hasViews.internalFindViewById(R.id.rl_logo);
        // Each listener is attached only if the layout contains that id, so a missing view is
        // skipped instead of failing.
        if (view_rl_logo!= null) {
            view_rl_logo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateCompanyActivity_.this.btn_create();
                }

            });
        }
        if (view_btn_create!= null) {
            view_btn_create.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateCompanyActivity_.this.rl_logo();
                }

            });
        }
        if (rl_company_people!= null) {
            rl_company_people.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateCompanyActivity_.this.rl_company_people();
                }

            });
        }
        if (rl_my_job!= null) {
            rl_my_job.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateCompanyActivity_.this.rl_my_job();
                }

            });
        }
        if (rl_address!= null) {
            rl_address.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateCompanyActivity_.this.rl_address();
                }

            });
        }
        afterView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requests 2000 and 2222 reach the annotated handlers; other codes are handled by the
        // superclass alone.
        switch (requestCode) {
            case  2000 :
                Bundle _extras_;
                // Without result data an empty Bundle is used, so getString and getParcelable
                // return null and the handler still runs, for example after a cancelled pick.
                if ((data!= null)&&(data.getExtras()!= null)) {
                    _extras_ = data.getExtras();
                } else {
                    _extras_ = new Bundle();
                }
                onActivityResults(resultCode, _extras_.getString(RESULT_EXTRA), ((JobModel) _extras_.getParcelable(JOB_MODEL_EXTRA)));
                break;
            case  2222 :
                Bundle _extras_2;
                if ((data!= null)&&(data.getExtras()!= null)) {
                    _extras_2 = data.getExtras();
                } else {
                    _extras_2 = new Bundle();
                }
                onChangeResult(resultCode, _extras_2.getString(IMAGE_PATH_EXTRA));
                break;
            default:
        }
    }

    @Override
    public void afterCreateCompany(final BaseModelJson<Account> result) {
        // Posts the superclass handler to the main thread with no delay, because it dismisses
        // loading, shows toasts and may finish the activity.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CreateCompanyActivity_. super .afterCreateCompany(result);
            }

        }, 0L);
    }

    @Override
    public void createCompany() {
        // Runs the blocking rest call on BackgroundExecutor. Any Throwable is passed to the
        // default uncaught-exception handler, and afterCreateCompany is then never called.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CreateCompanyActivity_. super .createCompany();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // While the flag is still set, the dispatcher may call checkPermissions, which then opens
        // the photo screen. The flag is cleared afterwards in every case, so after a denial the
        // next tap starts the check over.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CreateCompanyActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        permissionDispatcherCalled_ = false;
    }

    @Override
    public void checkPermissions() {
        // Trace: the first tap sets the flag and asks the dispatcher. If the permissions are held,
        // the dispatcher calls back here at once; the flag is set, so it is cleared and the
        // superclass opens the photo screen with request 2222.
        if (!permissionDispatcherCalled_) {
            permissionDispatcherCalled_ = true;
            CreateCompanyActivityPermissionsDispatcher.checkPermissionsWithPermissionCheck(this);
        } else {
            permissionDispatcherCalled_ = false;
            super.checkPermissions();
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CreateCompanyActivity_.IntentBuilder_>
    {

        public Fragment fragment_;
        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CreateCompanyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CreateCompanyActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CreateCompanyActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch preference is the support fragment, then the platform fragment, then an
            // Activity context; a non-Activity context starts the screen without a result.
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
