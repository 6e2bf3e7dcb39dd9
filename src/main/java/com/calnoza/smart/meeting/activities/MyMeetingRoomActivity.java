/*
 * Shows the current account's meeting rooms in a vertical list with dividers. Setup registers the
 * screen on the Otto bus, fills the list from what the adapter already holds for the ALL filter,
 * and only then starts a room fetch. A "refresh" string posted on the bus reloads the list. The
 * bus registration made during setup is removed again in onDestroy.
 */
package com.calnoza.smart.meeting.activities;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.MeetingRoomAdapter;
import com.calnoza.smart.meeting.items.MeetingRoomItemView;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.calnoza.smart.meeting.rest.MyBackgroundTask;
import com.leo.commontools.CommonTools;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.Room;
import com.leo.model.enums.MeetingRoomStatusEnum;
import com.leo.statusbar.flyn.Eyes;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 云会议室管理: every room of the current account from the application's room list, with start or
 * join and, for admins, renewal. The list is shown from the cache and again when the rooms are
 * fetched anew ("refresh").
 */
@EActivity(R.layout.activity_my_meeting_room)
public class MyMeetingRoomActivity extends BaseRecyclerViewActivity<Room, MeetingRoomItemView> {

    @ViewById
    public MyTitleBar myTitleBar;
    @Bean
    public OttoBus ottoBus;
    @Bean
    public MyBackgroundTask myBackgroundTask;

    /**
     * The adapter arrives by setter injection and is stored in the inherited myAdapter field,
     * which the base class and loadData calls use.
     */
    @Bean
    public void setAdapter(MeetingRoomAdapter myAdapter) {
        this.myAdapter = myAdapter;
    }

    @Override
    public void afterBaseRecyclerView() {
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        myTitleBar.setLeftTextOnClickListener(view -> finish());
        // Paired with the unregister in finish.
        ottoBus.register(this);
        // Both values are 15 dp converted to pixels for the current screen density.
        setHorizontalDividerItemDecoration(CommonTools.pxFromDp(this, 15), CommonTools.pxFromDp(this, 15));
        // Runs before getRooms, so the first paint comes from stored rooms; fetched rooms show
        // only when a later "refresh" post triggers another loadData.
        myAdapter.loadData(MeetingRoomStatusEnum.ALL);
        myBackgroundTask.getRooms();
    }

    @Subscribe
    public void refresh(String event) {
        // Otto delivers every posted String to this subscriber, so other event strings must be
        // ignored here.
        if ("refresh".equals(event)) {
            myAdapter.loadData(MeetingRoomStatusEnum.ALL);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in afterBaseRecyclerView before the superclass teardown, so
        // a destroyed screen gets no further bus events.
        ottoBus.unregister(this);
        super.onDestroy();
    }
}
