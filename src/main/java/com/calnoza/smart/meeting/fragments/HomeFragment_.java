/*
 * Extends HomeFragment with its lifecycle wiring. It fills the base class's preference, colour,
 * service and adapter fields before super.onCreate, then binds the recycler view, title bar and
 * four click handlers once the view exists. After that it calls afterView. It also runs the
 * delayed title retry on the UI thread, and guards checkPermissions with a re-entry flag so the
 * camera check goes through HomeFragmentPermissionsDispatcher.
 */
package com.calnoza.smart.meeting.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.RoomAdapter_;
import com.calnoza.smart.meeting.dao.UserDAO_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask_;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_
  extends HomeFragment
  implements HasViews, OnViewChangedListener
{

  public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  public View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this fragment's notifier so the registration made in init_ attaches to it. It is
    // restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Falls back to inflating the home layout when the base class returned no view.
      contentView_ = inflater.inflate(R.layout.fragment_home, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Releases view references so the destroyed hierarchy is not kept. They are bound again in
    // onViewChanged.
    recyclerView = null;
    myTitleBar = null;
  }

  private void init_(Bundle savedInstanceState) {
    pref = new MyPref_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    line_color = ContextCompat.getColor(getActivity(), R.color.line_color);
    app = MyApplication_.getInstance();
    userDao = UserDAO_.getInstance_(getActivity());
    myBackgroundTask = MyBackgroundTask_.getInstance_(getActivity());
    ottoBus = OttoBus_.getInstance_(getActivity());
    // The injected adapter goes through the base setter, which stores it in myAdapter for the list
    // code.
    setAdapter(RoomAdapter_.getInstance_(getActivity()));
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binds widgets and listeners only after the base class has set up the view.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static HomeFragment_.FragmentBuilder_ builder() {
    return new HomeFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
    myTitleBar = ((MyTitleBar) hasViews.internalFindViewById(R.id.myTitleBar));
    View view_txt_start = hasViews.internalFindViewById(R.id.txt_start);
    View view_txt_join = hasViews.internalFindViewById(R.id.txt_join);
    View view_txt_schedule = hasViews.internalFindViewById(R.id.txt_schedule);
    View view_txt_mine = hasViews.internalFindViewById(R.id.txt_mine);
    if (view_txt_start!= null) {
      view_txt_start.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeFragment_.this.txt_start();
        }

      }
      );
    }
    if (view_txt_join!= null) {
      view_txt_join.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeFragment_.this.txt_join();
        }

      }
      );
    }
    if (view_txt_schedule!= null) {
      view_txt_schedule.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeFragment_.this.txt_schedule();
        }

      }
      );
    }
    if (view_txt_mine!= null) {
      view_txt_mine.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeFragment_.this.txt_mine();
        }

      }
      );
    }
    // Runs after the recycler view and title bar are bound; the base setup can then use them.
    afterView();
  }

  @Override
  public void initDataDelay() {
    // Schedules the base retry on the UI thread after 1500 ms. This override returns at once, so
    // callers never block.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        HomeFragment_.super.initDataDelay();
      }

    }, 1500L);
  }

  @Subscribe
  @Override
  public void refresh(String event) {
    super.refresh(event);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    HomeFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    // Covers the denied case. The dispatcher did not call back, so the flag is still true, and
    // clearing it lets the next tap check permission again.
    permissionDispatcherCalled_ = false;
  }

  /**
   * Tracks re-entry. Trace of a first tap: the flag goes to true and the dispatcher is called. If
   * the permission is held, the dispatcher calls checkPermissions again; the flag is then true, so
   * it is reset and the base opens the capture screen.
   */
  public boolean permissionDispatcherCalled_ = false;


  @Override
  public void checkPermissions() {
    if (!permissionDispatcherCalled_) {
      permissionDispatcherCalled_ = true;
      HomeFragmentPermissionsDispatcher.checkPermissionsWithPermissionCheck(this);
    } else {
      permissionDispatcherCalled_ = false;
      // Second entry: this is the dispatcher's call back, so the flag is reset and the guarded
      // base body runs.
      super.checkPermissions();
    }
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<HomeFragment_.FragmentBuilder_, HomeFragment>
  {


    @Override
    public HomeFragment build() {
      // Builds this subclass rather than HomeFragment, so injection and binding take place, and
      // hands over the builder's arguments.
      HomeFragment_ fragment_ = new HomeFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
