/*
 * Carries out the AndroidAnnotations setup declared on MainActivity. onCreate injects preferences,
 * the tab titles, the application and the singleton beans, and calls afterInject. It then runs the
 * base onCreate and sets the layout. Each setContentView notifies onViewChanged, which binds
 * bottom_navigation_bar and calls afterView. The class also routes request code 2000 results into
 * onCreateOrJoinCompany, runs showRemoved and toJoin on the UI thread after a one-second delay,
 * and builds intents that start this activity.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDAO_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask_;
import com.calnoza.smart.meeting.utils.MeetingHelp_;
import com.leo.model.Account;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
    implements HasViews, OnViewChangedListener {

  public static final String ACCOUNT_EXTRA = "account";
  public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped in during injection, so registerOnViewChangedListener in
    // init_ attaches this activity to its own notifier. The previous notifier is restored after
    // the base onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout last triggers onViewChanged, so views are bound only after injection and
    // the base onCreate have run.
    setContentView(com.calnoza.smart.meeting.R.layout.activity_main);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    Resources resources_ = getResources();
    pref = new MyPref_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    tabTitle = resources_.getStringArray(R.array.tabTitle);
    app = MyApplication_.getInstance();
    meetingHelp = MeetingHelp_.getInstance_(this);
    myBackgroundTask = MyBackgroundTask_.getInstance_(this);
    ottoBus = OttoBus_.getInstance_(this);
    userDao = UserDAO_.getInstance_(this);
    afterInject();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView variant rebinds the views on the new content through onViewChanged.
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

  public static MainActivity_.IntentBuilder_ intent(Context context) {
    return new MainActivity_.IntentBuilder_(context);
  }

  public static MainActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new MainActivity_.IntentBuilder_(fragment);
  }

  public static MainActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new MainActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    bottom_navigation_bar = (BottomNavigationBar) hasViews.internalFindViewById(R.id.bottom_navigation_bar);
    afterView();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 2000 is routed; other codes stop after the base handling.
    switch (requestCode) {
      case 2000: {
        Account _extraAccount = null;
        // Missing data or extras fall back to an empty bundle, so the account passed on is null
        // instead of the lookup failing.
        Bundle bundle_ = ((data == null || data.getExtras() == null)?new Bundle():data.getExtras());
        if (bundle_.containsKey(MainActivity_.ACCOUNT_EXTRA)) {
          _extraAccount = ((Account) bundle_.getParcelable(MainActivity_.ACCOUNT_EXTRA));
        }
        onCreateOrJoinCompany(((resultCode)), _extraAccount);
        break;
      }
      default: {
      }
    }
  }

  @Override
  public void showRemoved() {
    // Queues the base method on the main thread after 1000 ms. Each call queues its own run, so
    // two calls within the delay both execute.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        MainActivity_.super.showRemoved();
      }
    }, 1000);
  }

  @Override
  public void toJoin() {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        MainActivity_.super.toJoin();
      }
    }, 1000);
  }

  @Subscribe
  @Override
  public void refresh(String action) {
    super.refresh(action);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<MainActivity_.IntentBuilder_> {

    public Fragment fragment_;
    public androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MainActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), MainActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), MainActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Starts through the most specific launcher available: a support fragment, then a platform
     * fragment (the result returns to that fragment), then an Activity context. A plain Context
     * can only start the activity without a result, and requestCode goes unused in that case.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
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
