/*
 * Extends IndexActivity to fill its fields, wire its three buttons and change two callbacks.
 * onCreate first makes this instance's notifier current and fills the preference, application,
 * helper and bus fields, then runs afterInject. After the superclass onCreate it sets the layout,
 * which fires onViewChanged to attach the click handlers and call afterView. onActivityResult
 * sends request 1000 to onLoginSuccess, and delayJoin runs the inherited join one second later on
 * the main thread. The nested builder starts this class from a context, a fragment or a support
 * fragment.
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

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.utils.MeetingHelp_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IndexActivity_
  extends IndexActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Notifier owned by this instance; each setContentView overload calls it, so registered
   * listeners (this activity) rebind views whenever the content changes.
   */
  public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The registration inside init_ goes to whichever notifier is current, so this swap ties it to
    // this instance's notifier; the previous one is restored right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after the notifier is restored, and the override below still reaches
    // onViewChanged because it calls this instance's notifier directly.
    setContentView(R.layout.activity_index);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    pref = new MyPref_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = MyApplication_.getInstance();
    meetingHelp = MeetingHelp_.getInstance_(this);
    ottoBus = OttoBus_.getInstance_(this);
    // Runs once every field above is assigned, but before super.onCreate and before any view
    // exists, so afterInject cannot use views.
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

  public static IndexActivity_.IntentBuilder_ intent(Context context) {
    return new IndexActivity_.IntentBuilder_(context);
  }

  public static IndexActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new IndexActivity_.IntentBuilder_(fragment);
  }

  public static IndexActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new IndexActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    View btnJoinMeeting = hasViews.internalFindViewById(R.id.btn_join_meeting);
    View btnLogin = hasViews.internalFindViewById(R.id.btn_login);
    View btnRegister = hasViews.internalFindViewById(R.id.btn_register);
    // Each lookup may return null when the current layout lacks that id; that button is then left
    // without a handler.
    if (btnJoinMeeting != null) {
      btnJoinMeeting.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          IndexActivity_.this.btn_join_meeting();
        }
      });
    }
    if (btnLogin != null) {
      btnLogin.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          IndexActivity_.this.btn_login();
        }
      });
    }
    if (btnRegister != null) {
      btnRegister.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          IndexActivity_.this.btn_register();
        }
      });
    }

    // Called only after the handlers are attached, so afterView sees a fully wired screen.
    afterView();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 1000 goes to onLoginSuccess, which gets just the result code; the returned
    // Intent is not read, and other codes stop at super.
    switch (requestCode){
      case 1000:
        onLoginSuccess(resultCode);
        break;
    }
  }

  @Override
  public void delayJoin(){
    // Moves the inherited delayJoin body onto the main thread with a 1000 ms delay, so the caller
    // returns at once.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        IndexActivity_.super.delayJoin();
      }
    }, 1000);

  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<IndexActivity_.IntentBuilder_>
  {

    public Fragment fragment_;
    public androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, IndexActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), IndexActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), IndexActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Picks the starter in order: support fragment, then platform fragment, then an Activity
     * context; any other context falls back to startActivity, so requestCode is dropped and no
     * result comes back.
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
