/*
 * Sets up JoinMeetingActivity at runtime: it fills the injected fields, binds the views and
 * listeners once the layout is set, and provides IntentBuilder_ to launch the screen. onCreate
 * injects the beans and registers this object on its own OnViewChangedNotifier before the base
 * onCreate runs. Setting the layout then fires that notifier, which runs onViewChanged: it assigns
 * the seven view fields, attaches the click and text listeners, and finally calls afterView.
 * IntentBuilder_ launches the screen from a support fragment, a platform fragment, an Activity or
 * a plain Context, in that order of preference.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.JoinHistoryDao_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.calnoza.smart.meeting.utils.MeetingHelp_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JoinMeetingActivity_
  extends JoinMeetingActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Holds the listeners that setContentView notifies; onViewChanged is added to it during init_.
   */
  public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this instance's notifier only for the duration of injection and the base onCreate,
    // then restores whatever notifier was current before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Fires onViewChangedNotifier_ through the override below, which binds the views and runs
    // afterView after the base onCreate.
    setContentView(R.layout.activity_join_meeting);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  /**
   * Every bean is set here, ahead of view binding, so initOptionsPickerView can query
   * JoinHistoryDao as soon as the views exist.
   */
  private void init_(Bundle savedInstanceState) {
    pref = new MyPref_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = MyApplication_.getInstance();
    myErrorHandler = MyErrorHandler_.getInstance_(this);
    meetingHelp = MeetingHelp_.getInstance_(this);
    joinHistoryDao = JoinHistoryDao_.getInstance_(this);
    myRestClient = new MyRestClient_(this);
    // Called after all fields are assigned, so afterInject can use any of them.
    afterInject();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifies after the layout is inflated, so the view lookups in onViewChanged find real views.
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

  public static JoinMeetingActivity_.IntentBuilder_ intent(Context context) {
    return new JoinMeetingActivity_.IntentBuilder_(context);
  }

  public static JoinMeetingActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new JoinMeetingActivity_.IntentBuilder_(fragment);
  }

  public static JoinMeetingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new JoinMeetingActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // All seven view fields are set before any listener is attached or afterView runs.
    myTitleBar = hasViews.internalFindViewById(R.id.myTitleBar);
    edt_nickname = hasViews.internalFindViewById(R.id.edt_nickname);
    txt_room_number = hasViews.internalFindViewById(R.id.txt_room_number);
    btn_join = hasViews.internalFindViewById(R.id.btn_join);
    img_history = hasViews.internalFindViewById(R.id.img_history);
    switch_video = hasViews.internalFindViewById(R.id.switch_video);
    switch_voice = hasViews.internalFindViewById(R.id.switch_voice);
    {
      View view = hasViews.internalFindViewById(R.id.img_history);
      // A missing view only leaves that listener out; the other bindings continue.
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            JoinMeetingActivity_.this.img_history();
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.btn_join);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            JoinMeetingActivity_.this.btn_join();
          }

        }
        );
      }
    }
    {
      // Both text fields share one handler, so a change in either re-evaluates the join button.
      TextView view = hasViews.internalFindViewById(R.id.txt_room_number);
      if (view!= null) {
        view.addTextChangedListener(new TextWatcher() {


          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
          }

          @Override
          public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
          }

          // Only afterTextChanged does work, so the check sees each edit's final text.
          @Override
          public void afterTextChanged(Editable s) {
            JoinMeetingActivity_.this.txt_room_number();
          }

        }
        );
      }
    }
    {
      TextView view = hasViews.internalFindViewById(R.id.edt_nickname);
      if (view!= null) {
        view.addTextChangedListener(new TextWatcher() {


          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
          }

          @Override
          public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
          }

          @Override
          public void afterTextChanged(Editable s) {
            // Same handler as the room number field: editing the nickname also re-checks the join
            // button.
            JoinMeetingActivity_.this.txt_room_number();
          }

        }
        );
      }
    }
    // Runs after every view and listener is bound; the base class's afterBaseView setup depends on
    // these fields.
    afterView();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<JoinMeetingActivity_.IntentBuilder_>
  {

    public Fragment fragment_;
    public androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, JoinMeetingActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), JoinMeetingActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The support fragment's host activity serves as the context for the Intent.
      super(fragment.getActivity(), JoinMeetingActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Preference order: support fragment, platform fragment, Activity context, then any other
      // Context. Example: started from a Service context, none of the first three apply, so
      // startActivity runs and requestCode has no effect.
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
      // Returns a starter on the same context for calls chained after the launch.
      return new PostActivityStarter(context);
    }

  }

}
