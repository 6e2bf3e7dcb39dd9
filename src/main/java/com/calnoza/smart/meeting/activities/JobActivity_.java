/*
 * Extends JobActivity to inject its preference, divider colour and adapter, and to bind its list
 * and title bar. onCreate makes this instance's notifier current while init_ registers the
 * activity and runs afterInject, restores the previous notifier after super.onCreate, then sets
 * activity_people_count. That layout change calls onViewChanged, which assigns the recyclerView
 * and myTitleBar fields before calling afterView. The nested builder starts the screen from a
 * context or from either kind of fragment.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.JobAdapter_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.leo.lu.mytitlebar.MyTitleBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobActivity_
  extends JobActivity
  implements HasViews, OnViewChangedListener
{

  public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap makes the registration in init_ attach to this activity's own notifier; restoring
    // the old one afterwards leaves the shared static state as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_people_count);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    pref = new MyPref_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The colour is read once from resources here, before any view is created.
    line_color = ContextCompat.getColor(this,R.color.line_color);
    // Goes through the setter so the base class adapter field is filled before afterInject runs.
    setAdapter(JobAdapter_.getInstance_(this));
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

  public static JobActivity_.IntentBuilder_ intent(Context context) {
    return new JobActivity_.IntentBuilder_(context);
  }

  public static JobActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new JobActivity_.IntentBuilder_(fragment);
  }

  public static JobActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new JobActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Both fields are assigned before afterView so the list and title bar can be used there; a
    // missing id leaves the field null.
    recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
    myTitleBar = ((MyTitleBar) hasViews.internalFindViewById(R.id.myTitleBar));
    afterView();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<JobActivity_.IntentBuilder_>
  {

    public Fragment fragment_;
    public androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, JobActivity_.class);
    }

    /**
     * The fragment's host activity serves as the Intent context.
     */
    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), JobActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), JobActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Starts from the support fragment first, then the platform fragment, then an Activity
     * context; any other context uses startActivity, so no result for requestCode returns.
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
