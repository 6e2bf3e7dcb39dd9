/*
 * Shows the user's meetings in a list fed by ScheduleAdapter and reloads the list when something
 * changes. Tapping a row opens the meeting preview with request code 2000, and a RESULT_OK answer
 * reloads the list. A "finish_ending" message on the Otto bus reloads it two seconds later. The
 * activity registers on the bus in afterBaseRecyclerView and unregisters in onDestroy.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.ScheduleAdapter;
import com.calnoza.smart.meeting.items.ScheduleItemView;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.calnoza.smart.meeting.wedgit.SelectionDecoration;
import com.leo.model.MeetingSelectionModel;
import com.leo.statusbar.flyn.Eyes;
import com.squareup.otto.Subscribe;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;

/**
 * 我的会议
 */
@EActivity(R.layout.activity_my_meeting)
public class MyMeetingActivity extends BaseRecyclerViewActivity<MeetingSelectionModel, ScheduleItemView> {

    @Bean
    public OttoBus ottoBus;

    /**
     * Injected through this setter so the adapter lands in the inherited myAdapter field that the
     * code below uses.
     */
    @Bean
    public void setAdapter(ScheduleAdapter myAdapter){
        this.myAdapter = myAdapter;
    }


    @Override
    public void afterBaseRecyclerView() {
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white),true);
        ottoBus.register(this);
        recyclerView.addItemDecoration(new SelectionDecoration(new SelectionDecoration.TitleAttributes(this) ));
        setHorizontalDividerItemDecoration(0,0);
        myAdapter.loadData();
        myAdapter.setmOnItemClickListener((holder, model, position) -> {
            // Request code 2000 must match @OnActivityResult(2000) below, or the reload never
            // happens.
            ScheduleMeetingPreviewActivity_.intent(this).meetingModel(model.getMeetingInfoDTO()).startForResult(2000);
            overridePendingTransition(R.anim.bottom_to_top, R.anim.nothing_todo);
        });
    }


    @OnActivityResult(2000)
    public void changeMeeting(int resultCode){
        // A cancelled preview leaves the list as it is.
        if(resultCode == Activity.RESULT_OK){
            myAdapter.loadData();
        }
    }

    @Subscribe
    public void notifyUI(String message) {
        // Only this exact message triggers a reload; other String events on the bus are ignored.
        if(("finish_ending").equals(message)){
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    myAdapter.loadData();
                }
            };
            // Each message creates a new Timer, and loadData then runs on that Timer's thread
            // after a 2000 ms delay.
            new Timer().schedule(task, 2000);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered when the screen goes, so no further bus events reach it.
        ottoBus.unregister(this);
        super.onDestroy();
    }
}
