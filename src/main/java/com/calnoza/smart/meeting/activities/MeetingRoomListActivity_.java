/*
 * Performs the injection declared on MeetingRoomListActivity and provides its intent builder.
 * onCreate installs this activity's view notifier and injects preferences, the divider color, the
 * room adapter and the four extras. It calls afterInject, runs the base onCreate and then sets the
 * layout, which triggers onViewChanged to bind recyclerView and myTitleBar and call afterView. The
 * builder writes extras under the same keys that injectExtras_ reads. So
 * intent(context).startTime(1000L).endTime(2000L).startForResult(code) yields startTime 1000 and
 * endTime 2000 before the adapter loads rooms.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.RoomAdapter_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.leo.lu.mytitlebar.MyTitleBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetingRoomListActivity_ extends MeetingRoomListActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Keys shared by the builder methods and injectExtras_; renaming one side only would leave the
   * field at its default.
   */
  public static final String START_TIME_EXTRA = "startTime";
  public static final String END_TIME_EXTRA = "endTime";
  public static final String SS_MEETING_ID_EXTRA = "ssMeetingId";
  public static final String ROOM_NO_EXTRA = "roomNo";
  public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_meeting_room);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    pref = new MyPref_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    line_color = ContextCompat.getColor(this, R.color.line_color);
    // The adapter is set before extras are read and before afterInject, so later setup can rely on
    // it.
    setAdapter(RoomAdapter_.getInstance_(this));
    injectExtras_();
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

  public static MeetingRoomListActivity_.IntentBuilder_ intent(Context context) {
    return new MeetingRoomListActivity_.IntentBuilder_(context);
  }

  public static MeetingRoomListActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new MeetingRoomListActivity_.IntentBuilder_(fragment);
  }

  public static MeetingRoomListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new MeetingRoomListActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Both views are looked up by the ids recyclerView and myTitleBar; an id absent from the
    // layout leaves its field null.
    recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
    myTitleBar = (MyTitleBar) hasViews.internalFindViewById(R.id.myTitleBar);
    afterView();
  }

  /**
   * Copies each extra only when its key is present, so an absent key leaves the field as it was: 0
   * for times and null for strings on first creation. An intent with no extras changes nothing.
   */
  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(MeetingRoomListActivity_.START_TIME_EXTRA)) {
        startTime = extras_.getLong(MeetingRoomListActivity_.START_TIME_EXTRA);
      }
      if (extras_.containsKey(MeetingRoomListActivity_.END_TIME_EXTRA)) {
        endTime = extras_.getLong(MeetingRoomListActivity_.END_TIME_EXTRA);
      }
      if (extras_.containsKey(MeetingRoomListActivity_.SS_MEETING_ID_EXTRA)) {
        ssMeetingId = extras_.getString(MeetingRoomListActivity_.SS_MEETING_ID_EXTRA);
      }
      if (extras_.containsKey(MeetingRoomListActivity_.ROOM_NO_EXTRA)) {
        roomNo = extras_.getString(MeetingRoomListActivity_.ROOM_NO_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<MeetingRoomListActivity_.IntentBuilder_> {

    public Fragment fragment_;
    public androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MeetingRoomListActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), MeetingRoomListActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), MeetingRoomListActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Uses the same launcher order as the other builders: support fragment, platform fragment,
     * Activity context via ActivityCompat. Otherwise it falls back to a plain start that cannot
     * return the chosen room.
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

    /**
     * Stores the start time as a long extra under "startTime". The activity reads it back with
     * getLong, so both sides must use a long.
     */
    public MeetingRoomListActivity_.IntentBuilder_ startTime(long startTime) {
      return super.extra(MeetingRoomListActivity_.START_TIME_EXTRA, startTime);
    }

    public MeetingRoomListActivity_.IntentBuilder_ endTime(long endTime) {
      return super.extra(MeetingRoomListActivity_.END_TIME_EXTRA, endTime);
    }

    public MeetingRoomListActivity_.IntentBuilder_ ssMeetingId(String ssMeetingId) {
      return super.extra(MeetingRoomListActivity_.SS_MEETING_ID_EXTRA, ssMeetingId);
    }

    public MeetingRoomListActivity_.IntentBuilder_ roomNo(String roomNo) {
      return super.extra(MeetingRoomListActivity_.ROOM_NO_EXTRA, roomNo);
    }

  }

}
