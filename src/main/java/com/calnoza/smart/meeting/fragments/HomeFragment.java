/*
 * Shows the home screen. It has a list of in-meeting rooms loaded through the room adapter, a
 * title bar naming the current company, and buttons that open the start, join, schedule and
 * my-meeting screens. Tapping the title opens a picker of the user's companies. Choosing a
 * different one stores its account id and posts "switch_company" on the bus, which comes back
 * through refresh to reload the user and title. A bus "refresh" reloads the list at once when
 * visible, or defers it to onHiddenChanged.
 */
package com.calnoza.smart.meeting.fragments;

import android.Manifest;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.activities.CaptureActivity_;
import com.calnoza.smart.meeting.activities.JoinMeetingActivity_;
import com.calnoza.smart.meeting.activities.MyMeetingActivity_;
import com.calnoza.smart.meeting.activities.ScheduleMeetingActivity_;
import com.calnoza.smart.meeting.activities.StartMeetingActivity_;
import com.calnoza.smart.meeting.adatpers.RoomAdapter;
import com.calnoza.smart.meeting.dao.AccountPO;
import com.calnoza.smart.meeting.dao.UserDAO;
import com.calnoza.smart.meeting.dao.UserPO;
import com.calnoza.smart.meeting.items.RoomItemView;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.calnoza.smart.meeting.rest.MyBackgroundTask;
import com.leo.commontools.CommonTools;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.Room;
import com.leo.model.enums.MeetingRoomStatusEnum;
import com.leo.model.enums.ServiceTypeEnum;
import com.leo.zoomhelper.enums.SocketEventEnum;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@EFragment(R.layout.fragment_home)
@RuntimePermissions
public class HomeFragment extends BaseRecyclerViewFragment<Room, RoomItemView> {

    /**
     * Set when a "refresh" event arrives while the fragment is not visible. onHiddenChanged
     * consumes it.
     */
    public boolean toRefresh;
    @ViewById
    public MyTitleBar myTitleBar;
    @Bean
    public OttoBus ottoBus;
    @Bean
    public UserDAO userDao;
    @App
    public MyApplication app;
    @Bean
    public MyBackgroundTask myBackgroundTask;
    /**
     * Current user as read from the application. It stays null until initData or initDataDelay
     * finds one.
     */
    public UserPO user;

    @Bean
    public void setAdapter(RoomAdapter myAdapter) {
        this.myAdapter = myAdapter;
    }

    @Override
    public void afterBaseRecyclerView() {
        // The right title button goes through checkPermissions, so the camera screen opens only
        // once camera permission is held.
        myTitleBar.setRightButtonOnClickListener(view -> checkPermissions());

        myTitleBar.getmTitleTextView().setOnClickListener(view -> {
            // Item order matches user.getAccount(), so the clicked position indexes straight back
            // into that list.
            List<CharSequence> items = new ArrayList<CharSequence>();
            for (AccountPO accountPO : user.getAccount()) {
                items.add(accountPO.getCompanyName());
            }
            StyledDialog.buildBottomItemDialog(items, getString(R.string.cancel), new MyItemDialogListener() {
                @Override
                public void onItemClick(CharSequence text, int position) {
                    int accountId = user.getAccount().get(position).getAccountId();
                    // Picking the company already stored in preferences does nothing. Only a real
                    // change is saved and announced.
                    if (accountId != pref.accountId().get()) {
                        pref.accountId().put(accountId);
                        // This reaches this fragment's own refresh handler, which reloads the user
                        // and sends the socket event.
                        ottoBus.post("switch_company");
                    }
                }
            }).setMaxHeightPercent(0.7f)
                    .setCancelable(true, true)
                    .show();
        });

        // Registered here and unregistered in onDestroy, so bus events arrive for the whole span
        // between the two.
        ottoBus.register(this);
        // Divider insets of 15 dp on each side, converted to pixels for the current screen.
        setHorizontalDividerItemDecoration(CommonTools.pxFromDp(getActivity(), 15), CommonTools.pxFromDp(getActivity(), 15));
        myAdapter.loadData(MeetingRoomStatusEnum.IN_MEETING, ServiceTypeEnum.NORMAL, true);

        initData();
    }

    /**
     * Requests the rooms, then sets the title from the user's current account. If the user or
     * account is not ready yet, it tries once more after a delay.
     */
    private void initData() {
        myBackgroundTask.getRooms();
        user = app.getUserPO();
        if (user != null && user.getAccountPO() != null) {
            myTitleBar.setTitle(user.getAccountPO().getCompanyName());
        } else {
            initDataDelay();
        }
    }

    /**
     * Runs on the UI thread 1500 ms later. It is a single retry: if the account is still missing,
     * the title is left unchanged.
     */
    @UiThread(delay = 1500)
    public void initDataDelay() {
        user = app.getUserPO();
        if (user != null && user.getAccountPO() != null) {
            myTitleBar.setTitle(user.getAccountPO().getCompanyName());
        }
    }

    @Click
    public void txt_start() {
        StartMeetingActivity_.intent(this).start();
        // Overrides the window animation of the activity just started, so it slides in from the
        // bottom. executeTransition skips this when detached.
        executeTransition();
    }

    @Click
    public void txt_join() {
        JoinMeetingActivity_.intent(this).start();
        executeTransition();
    }

    @Click
    public void txt_schedule() {
        ScheduleMeetingActivity_.intent(this).start();
        executeTransition();
    }

    @Click
    public void txt_mine() {
        // Opens with the default transition, unlike the other three buttons.
        MyMeetingActivity_.intent(this).start();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Subscribe
    public void refresh(String event) {
        if ("refresh".equals(event)) {
            // isVisible is false while hidden or detached. In that case the reload is only flagged
            // for later.
            if (isVisible()) {
                toRefresh = false;
                myAdapter.loadData(MeetingRoomStatusEnum.IN_MEETING, ServiceTypeEnum.NORMAL);
            } else {
                toRefresh = true;
            }
        } else if ("switch_company".equals(event)) {
            // Reloads the user after the stored account id changed, then refreshes the title and
            // rooms. It also tells the socket that the user's account changed.
            app.refreshUserPO();
            initData();

            app.sendEventSocket(SocketEventEnum.userAccountChange);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Runs the deferred reload once when the fragment is shown again, clearing the flag
            // first so it does not repeat.
            if (toRefresh) {
                toRefresh = false;
                myAdapter.loadData(MeetingRoomStatusEnum.IN_MEETING, ServiceTypeEnum.NORMAL);
            }
        }
    }

    private void executeTransition() {
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.nothing_todo);
        }
    }

    @Override
    public void onDestroy() {
        ottoBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Body runs only with camera permission; it opens the capture screen.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void checkPermissions() {
        CaptureActivity_.intent(this).start();
    }
}
