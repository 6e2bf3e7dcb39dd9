/*
 * Subclass that fills the activity's injected fields and views and routes its threading,
 * permission and result callbacks. onCreate injects beans before super.onCreate; setting the
 * layout afterwards fires onViewChanged, which binds the views and click handlers and then calls
 * afterView. getMeetingById runs on a background executor, and afterGetMeetingById is posted to
 * the UI thread. getContactInfo uses a flag to send the first call to the permission dispatcher
 * and the re-entrant call to the parent's method, while IntentBuilder_ starts the screen from a
 * context or either fragment type.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adapters.ScheduleAdapter_;
import com.calnoza.smart.meeting.dao.UserDao_;
import com.calnoza.smart.meeting.model.BaseModelJson;
import com.calnoza.smart.meeting.model.MeetingModel;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.calnoza.smart.meeting.util.ZoomHelper_;
import com.calnoza.smart.meeting.wedgit.CustomBottomSheetDialog_;
import com.leo.lu.mytitlebar.MyTitleBar;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScheduleListMeetingActivity_ extends ScheduleListMeetingActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Extra key read from results for request 2000; the child screens have to put the password under
   * this key for changeMeeting to get it.
   */
  public static final String PASSWORD_EXTRA = "password";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * True from the first getContactInfo call until its re-entry or the permission result; it
   * selects which branch getContactInfo takes.
   */
  private boolean permissionDispatcherCalled_ ;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in around injection and super.onCreate, so listeners registered then
    // attach to this activity's notifier; the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after super.onCreate, so it fires onViewChanged only then; view fields are
    // still null during init_ and afterInject.
    setContentView(R.layout.activity_schedule_list);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    // Every field is assigned before afterInject runs, but no view is bound yet.
    pref = new MyPref_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    line_color = ContextCompat.getColor(this, R.color.line_color);
    clipboardManager = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
    shareBottomSheetDialog = CustomBottomSheetDialog_.getInstance_(this);
    myErrorHandler = MyErrorHandler_.getInstance_(this);
    userDao = UserDao_.getInstance_(this);
    zoomHelper = ZoomHelper_.getInstance_(this);
    myBackgroundTask = MyBackgroundTask_.getInstance_(this);
    // setAdapter runs here, so the adapter's match flag is set before any view exists.
    setAdapter(ScheduleAdapter_.getInstance_(this));
    myRestClient = new MyRestClient_(this);
    afterInject();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView overload notifies listeners, so the views bind whichever way the layout
    // is set.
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

  public static ScheduleListMeetingActivity_.IntentBuilder_ intent(Context context) {
    return new ScheduleListMeetingActivity_.IntentBuilder_(context);
  }

  public static ScheduleListMeetingActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new ScheduleListMeetingActivity_.IntentBuilder_(fragment);
  }

  public static ScheduleListMeetingActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
    return new ScheduleListMeetingActivity_.IntentBuilder_(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A lookup returns null when the layout lacks that id; the buttons are checked for null, the
    // fields are not.
    recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
    myTitleBar = ((MyTitleBar) hasViews.internalFindViewById(R.id.myTitleBar));
    txt_personal_num = ((TextView) hasViews.internalFindViewById(R.id.txt_personal_num));
    View view_btn_start = hasViews.internalFindViewById(R.id.btn_start);
    View view_btn_invite = hasViews.internalFindViewById(R.id.btn_invite);
    View view_btn_edit = hasViews.internalFindViewById(R.id.btn_edit);
    if (view_btn_start != null) {
      view_btn_start.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ScheduleListMeetingActivity_.this.btn_start();
        }
      });
    }
    if (view_btn_invite != null) {
      view_btn_invite.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ScheduleListMeetingActivity_.this.btn_invite();
        }
      });
    }
    if (view_btn_edit != null) {
      view_btn_edit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ScheduleListMeetingActivity_.this.btn_edit();
        }
      });
    }
    // afterView runs only once every view field and click handler is bound.
    afterView();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 2000:
      // A missing intent or missing extras give an empty bundle, so changeMeeting receives a null
      // password instead of a failed lookup.
      Bundle extras_ = ((data!= null && data.getExtras()!= null)?data.getExtras():new Bundle());
      changeMeeting(resultCode, extras_.getString(PASSWORD_EXTRA));
      break;
      default:
    }
  }

  @Override
  void afterGetMeetingById(final BaseModelJson<MeetingModel> modelJson) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ScheduleListMeetingActivity_.super.afterGetMeetingById(modelJson);
      }
    }, 0);
  }

  @Override
  void getMeetingById() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          ScheduleListMeetingActivity_.super.getMeetingById();
        } catch (Throwable e) {
          // Anything the fetch throws goes to the thread's default uncaught-exception handler, so
          // the executor does not swallow it.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    // The dispatcher runs getContactInfo for a granted code-3 request; the flag is cleared
    // afterwards so the next call starts a fresh check.
    ScheduleListMeetingActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    permissionDispatcherCalled_ = false;
  }

  @Override
  void getContactInfo() {
    // On the first entry the dispatcher is asked. If the permissions are already held it calls
    // back in here, and the set flag sends that second entry to the parent's method.
    if (!permissionDispatcherCalled_) {
      permissionDispatcherCalled_ = true;
      ScheduleListMeetingActivityPermissionsDispatcher.getContactInfoWithCheck(this);
    } else {
      permissionDispatcherCalled_ = false;
      super.getContactInfo();
    }
  }

  /**
   * Remembers which fragment, if any, started the screen, so the result goes back to that
   * fragment.
   */
  public static class IntentBuilder_ extends ActivityIntentBuilder<ScheduleListMeetingActivity_.IntentBuilder_> {

    private Fragment fragment_;

    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ScheduleListMeetingActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), ScheduleListMeetingActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), ScheduleListMeetingActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Tries the support fragment first, then the framework fragment, then an activity context;
      // any other context cannot receive a result, so the activity is just started.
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
