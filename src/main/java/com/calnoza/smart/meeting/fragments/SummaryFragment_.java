/*
 * Extends SummaryFragment to build its preferences and pager adapter, bind its views and click
 * handlers, unpack the search result and route checkPermissions through the permission dispatcher.
 * onCreate runs init_ with this fragment's notifier installed, and onViewCreated then fires that
 * notifier so onViewChanged looks up views in contentView_ and calls afterView. The
 * permissionDispatcherCalled_ flag lets the same checkPermissions method act first as the
 * permission gate and then, when the dispatcher calls back, as the real action.
 */
package com.calnoza.smart.meeting.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.FragmentPagerAdapter_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.leo.lu.mytitlebar.MyTitleBar;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SummaryFragment_
  extends SummaryFragment
  implements HasViews, OnViewChangedListener
{

  public static final String KEYWORDS_EXTRA = "keywords";
  public View contentView_;
  /**
   * False outside a permission check. While the dispatcher is deciding it is true, so the
   * dispatcher's call back into checkPermissions reaches the parent's version.
   */
  public boolean permissionDispatcherCalled_;

  public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_summary, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    contentView_ = null;
    tabLayout = null;
    viewPager = null;
    txt_keywords = null;
    myTitleBar = null;
  }

  private void init_(Bundle savedInstanceState)
  {
    pref = new MyPref_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The adapter is passed through the setter so it receives this fragment's child fragment
    // manager before afterBaseView uses it.
    setFragmentPagerAdapter(FragmentPagerAdapter_.getInstance_(getActivity()));
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
    viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
    txt_keywords = ((TextView) hasViews.internalFindViewById(R.id.txt_keywords));
    myTitleBar = ((MyTitleBar) hasViews.internalFindViewById(R.id.myTitleBar));
    View view_ = hasViews.internalFindViewById(R.id.rl_search);
    View view_2 = hasViews.internalFindViewById(R.id.btn_clear);
    if (view_ != null) {
      view_.setOnClickListener(new View.OnClickListener()
      {

        @Override
        public void onClick(View view)
        {
          SummaryFragment_.this.rl_search();
        }
      });
    }
    if (view_2 != null) {
      view_2.setOnClickListener(new View.OnClickListener()
      {

        @Override
        public void onClick(View view)
        {
          SummaryFragment_.this.btn_clear();
        }
      });
    }
    afterView();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 2000:
        // Falls back to an empty bundle when the intent or its extras are null, so keywords
        // becomes null instead of causing a NullPointerException. onSearchResult still receives
        // the result code either way.
        Bundle extra_ = ((data != null)&&(data.getExtras()!= null))?data.getExtras():new Bundle();
        // The literal key is the same as KEYWORDS_EXTRA.
        String keywords = extra_.getString("keywords");
        onSearchResult(resultCode, keywords);
        break;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    SummaryFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    // The flag is reset after the dispatcher has run. If permission was granted, the dispatcher's
    // call to checkPermissions has already taken the else branch.
    permissionDispatcherCalled_ = false;
  }

  @Override
  public void checkPermissions()
  {
    // Example: a first tap finds the flag false, sets it and calls the dispatcher. With the
    // permission already held, the dispatcher calls checkPermissions again, which finds the flag
    // true, resets it and opens the capture screen through the parent. Without the permission, the
    // flag stays true until onRequestPermissionsResult clears it.
    if (!permissionDispatcherCalled_) {
      permissionDispatcherCalled_ = true;
      SummaryFragmentPermissionsDispatcher.checkPermissionsWithPermissionCheck(this);
    } else {
      permissionDispatcherCalled_ = false;
      super.checkPermissions();
    }
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, SummaryFragment>
  {


    public SummaryFragment build() {
      // Returns the subclass so the setup in this class applies to the new fragment.
      SummaryFragment_ fragment_ = new SummaryFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
