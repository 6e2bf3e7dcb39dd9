/*
 * Subclass that performs the injection PeopleCountActivity declares and provides a way to start
 * it. onCreate installs this screen's own view-change notifier while init_ sets the preferences,
 * the line colour and the adapter and registers the screen as a listener. It then puts the
 * previous notifier back. Setting the layout afterwards fires the notifier, whose onViewChanged
 * binds the list and the title bar and then runs afterView. The nested builder starts the screen,
 * for a result when the context is an Activity.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.PeopleCountAdapter_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.leo.lu.mytitlebar.MyTitleBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PeopleCountActivity_
  extends PeopleCountActivity
  implements HasViews, OnViewChangedListener
{

  public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // registerOnViewChangedListener in init_ adds to whichever notifier is current, so this swap
    // must come first and be undone after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This runs after init_ has registered the screen, so the overridden setContentView can notify
    // it and bind the views.
    setContentView(R.layout.activity_people_count);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    pref = new MyPref_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    line_color = ContextCompat.getColor(this,R.color.line_color);
    setAdapter(PeopleCountAdapter_.getInstance_(this));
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

  public static PeopleCountActivity_.IntentBuilder_ intent(Context context) {
    return new PeopleCountActivity_.IntentBuilder_(context);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Both ids must exist in activity_people_count, because afterView runs right after the
    // lookups.
    recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
    myTitleBar = ((MyTitleBar) hasViews.internalFindViewById(R.id.myTitleBar));
    afterView();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<PeopleCountActivity_.IntentBuilder_>
  {

    public IntentBuilder_(Context context) {
      super(context, PeopleCountActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Only an Activity can receive a result. For any other context the screen is started plainly
      // and requestCode is dropped.
      if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

  }

}
