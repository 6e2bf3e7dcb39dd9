/*
 * Wires JoinCompanyActivity at runtime. It fills the injected fields before the base onCreate
 * runs, binds the title bar, the invite field and the join button once the layout is set, and
 * moves joinCompany onto a background thread and afterJoinCompany back onto the UI thread. The
 * per-instance OnViewChangedNotifier links these steps: onCreate registers this object on it
 * during init_, and each setContentView override fires it, which leads to onViewChanged and then
 * afterView. IntentBuilder_ builds the Intent for this class and chooses how to launch it from the
 * context it was given.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.calnoza.smart.meeting.wedgit.SpaceEditText;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.Account;
import com.leo.model.BaseModelJson;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JoinCompanyActivity_
  extends JoinCompanyActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Holds the view-bound listeners for this instance; this object is registered on it during
   * init_, and every setContentView override fires it.
   */
  public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this notifier the static current one so that registerOnViewChangedListener in init_
    // attaches to it; the previous one is put back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Injection runs before super.onCreate, so pref, app, the error handler and the rest client
    // are already set when the base onCreate and afterInject run.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The listener was already added to onViewChangedNotifier_, so setting the layout after the
    // static notifier is restored still reaches onViewChanged and binds the views.
    setContentView(R.layout.activity_join_company);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Gives onViewChanged view lookup through the HasViews interface; an id absent from the
    // current layout yields null.
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    pref = new MyPref_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = MyApplication_.getInstance();
    myErrorHandler = MyErrorHandler_.getInstance_(this);
    // A new rest client is made for each activity instance, while the error handler comes from
    // getInstance_.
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

  public static JoinCompanyActivity_.IntentBuilder_ intent(Context context) {
    return new JoinCompanyActivity_.IntentBuilder_(context);
  }

  public static JoinCompanyActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new JoinCompanyActivity_.IntentBuilder_(fragment);
  }

  public static JoinCompanyActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new JoinCompanyActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Both fields are assigned before the click listener and afterView, so afterView can rely on
    // them.
    myTitleBar = hasViews.internalFindViewById(R.id.myTitleBar);
    edt_invite = hasViews.internalFindViewById(R.id.edt_invite);
    {
      View view = hasViews.internalFindViewById(R.id.btn_join);
      // If the layout has no btn_join, the button is simply left without a handler instead of
      // failing.
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            JoinCompanyActivity_.this.btn_join();
          }

        }
        );
      }
    }
    // Runs last, once every view and listener is bound.
    afterView();
  }

  @Override
  public void afterJoinCompany(final BaseModelJson<Account> result) {
    // Posts the base handler to the main thread with zero delay, so it can update views even when
    // it is called from the background joinCompany task.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        JoinCompanyActivity_.super.afterJoinCompany(result);
      }

    }, 0);
  }

  @Override
  public void joinCompany() {
    // Runs the base joinCompany on BackgroundExecutor with an empty id, zero delay and an empty
    // serial, so the caller returns at once and the request stays off the UI thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          com.calnoza.smart.meeting.activities.JoinCompanyActivity_.super.joinCompany();
        } catch (Throwable e) {
          // Any Throwable from the base call is handed to the process-wide default handler on the
          // worker thread instead of being lost inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }


    }
    );
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<JoinCompanyActivity_.IntentBuilder_>
  {

    /**
     * Each is set only by its matching constructor; startForResult checks them to decide who
     * launches the activity.
     */
    public Fragment fragment_;
    public androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, JoinCompanyActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's host activity becomes the context the Intent is built with.
      super(fragment.getActivity(), JoinCompanyActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), JoinCompanyActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Checked in this order: support fragment, platform fragment, Activity context, then any
      // other Context. Example: with an Application context the last branch calls startActivity,
      // and requestCode is not used. The support fragment branch passes only the intent and
      // requestCode.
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
      // The starter wraps the same context so the caller can chain calls after the launch.
      return new PostActivityStarter(context);
    }

  }

}
