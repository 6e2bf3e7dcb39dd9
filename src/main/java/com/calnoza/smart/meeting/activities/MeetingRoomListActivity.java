/*
 * Lists meeting rooms that are idle in the requested time window and returns the one tapped. The
 * adapter loads rooms using the extras startTime, endTime, ssMeetingId and roomNo. A tap puts the
 * Room under "room", sets result code 3000 and finishes.
 */
package com.calnoza.smart.meeting.activities;

import android.content.Intent;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.RoomAdapter;
import com.calnoza.smart.meeting.items.RoomItemView;
import com.leo.commontools.CommonTools;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.Room;
import com.leo.model.enums.MeetingRoomStatusEnum;
import com.leo.statusbar.flyn.Eyes;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_meeting_room)
public
class MeetingRoomListActivity extends BaseRecyclerViewActivity<Room,RoomItemView>{

  @ViewById public MyTitleBar myTitleBar;

  @Extra public long startTime,endTime;
  @Extra public String ssMeetingId,roomNo;
  /**
   * Stores the injected adapter in the base class's myAdapter, which afterBaseRecyclerView then
   * uses.
   */
  @Bean public void setAdapter(RoomAdapter myAdapter){
    this.myAdapter = myAdapter;
  }

  @Override
  public void afterBaseRecyclerView() {
    Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
    myTitleBar.setTitle(R.string.room_select);
    // Extras the caller did not supply reach this call as 0 or null.
    myAdapter.loadData(MeetingRoomStatusEnum.IDLE,startTime,endTime,ssMeetingId,roomNo);
    myAdapter.setmOnItemClickListener((holder, room, position) -> {
      Intent intent = new Intent();
      intent.putExtra("room",room);
      setResult(3000,intent);
      finish();
    });
    setHorizontalDividerItemDecoration(CommonTools.pxFromDp(this,15),CommonTools.pxFromDp(this,15));
  }

  @Override
  public RecyclerView.LayoutManager getLayoutManager() {
    return new LinearLayoutManager(this);
  }

  @Override
  public void finish() {
    super.finish();
  }
}
