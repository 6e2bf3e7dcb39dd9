/*
 * Extends InviteCopyActivity to fill its clipboard and helper fields and to run its copy step once
 * the layout is set. onCreate makes this instance's notifier current while init_ registers the
 * activity, then restores the previous notifier after super.onCreate and sets pay_result. That
 * layout change calls onViewChanged, which calls afterBaseView, which copies the link and
 * finishes. The nested builder starts the activity from a context or from either kind of fragment.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.utils.MeetingHelp_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InviteCopyActivity_
  extends InviteCopyActivity
  implements HasViews, OnViewChangedListener
{

  public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration in init_ goes to whichever notifier is current, so this swap ties the activity
    // to its own notifier before super.onCreate runs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.pay_result);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    // Both fields must be set before onViewChanged fires, because afterBaseView uses them at once.
    clipboardManager = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
    meetingHelp = MeetingHelp_.getInstance_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // This notification is what triggers afterBaseView, so calling any setContentView overload
    // again would copy the link and finish a second time.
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

  public static InviteCopyActivity_.IntentBuilder_ intent(Context context) {
    return new InviteCopyActivity_.IntentBuilder_(context);
  }

  public static InviteCopyActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new InviteCopyActivity_.IntentBuilder_(fragment);
  }

  public static InviteCopyActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new InviteCopyActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // No views are looked up; the only work is the copy-and-finish step.
    afterBaseView();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<InviteCopyActivity_.IntentBuilder_>
  {

    public Fragment fragment_;
    public androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, InviteCopyActivity_.class);
    }

    /**
     * The fragment's host activity serves as the context, so the fragment must be attached when
     * the builder is created.
     */
    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), InviteCopyActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), InviteCopyActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Chooses the starter in order: support fragment, platform fragment, Activity context; a plain
     * context uses startActivity, so requestCode is dropped and no result is delivered.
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
