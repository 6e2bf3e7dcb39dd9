/*
 * Shows the signed-in user's scheduled meetings in a list, with their personal meeting number
 * above it, and lets them start that meeting, send an invitation, or open a meeting or the
 * personal settings for editing. afterBaseRecyclerView does the setup: it loads the user, fills
 * the list, builds the share sheet and starts a background fetch of the personal meeting, whose
 * password then goes into every invitation. The preview screen and the settings screen are both
 * opened with request code 2000, and changeMeeting takes the password each returns and reloads the
 * list. The click and share handlers read the user field without checks, so it must be set before
 * they run.
 */
package com.calnoza.smart.meeting.activities;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adapters.ScheduleAdapter;
import com.calnoza.smart.meeting.dao.UserDao;
import com.calnoza.smart.meeting.items.ScheduleItemView;
import com.calnoza.smart.meeting.model.BaseModelJson;
import com.calnoza.smart.meeting.model.MasterData;
import com.calnoza.smart.meeting.model.MeetingModel;
import com.calnoza.smart.meeting.model.MeetingSelectionModel;
import com.calnoza.smart.meeting.model.User;
import com.calnoza.smart.meeting.rest.MyBackgroundTask;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.calnoza.smart.meeting.util.AndroidTool;
import com.calnoza.smart.meeting.util.SmsUtil;
import com.calnoza.smart.meeting.util.ZoomHelper;
import com.calnoza.smart.meeting.wedgit.CustomBottomSheetDialog;
import com.calnoza.smart.meeting.wedgit.SelectionDecoration;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.statusbar.flyn.Eyes;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import us.zoom.sdk.StartMeetingOptions;

@RuntimePermissions
@EActivity(R.layout.activity_schedule_list)
public class ScheduleListMeetingActivity extends BaseRecyclerViewActivity<MeetingSelectionModel, ScheduleItemView> {
    @ViewById
    MyTitleBar myTitleBar;
    @SystemService
    ClipboardManager clipboardManager;
    @Bean
    CustomBottomSheetDialog shareBottomSheetDialog;
    @Bean
    MyErrorHandler myErrorHandler;
    @Bean
    UserDao userDao;
    /**
     * Filled in by afterBaseRecyclerView from the user id saved in preferences; null before that.
     */
    User user;
    @Bean
    ZoomHelper zoomHelper;
    @RestService
    MyRestClient myRestClient;
    @Bean
    MyBackgroundTask myBackgroundTask;
    @ViewById
    TextView txt_personal_num;
    /**
     * Personal meeting password, set by afterGetMeetingById or by a result for request 2000; while
     * it is null, invitations carry an empty password.
     */
    String password;
    /**
     * Receives the injected adapter, calls setMatch(true) on it and keeps it as myAdapter, which
     * the title button, changeMeeting and this setup reload.
     */
    @Bean
    void setAdapter(ScheduleAdapter myAdapter) {
        myAdapter.setMatch(true);
        this.myAdapter = myAdapter;
    }

    @Override
    public void afterBaseRecyclerView() {
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.title_color), false);
        myRestClient.setRestErrorHandler(myErrorHandler);
        // The PMI loaded here is the same number that is shown, started, shared and used to fetch
        // the meeting password.
        user = userDao.getUser(pref.userId().get());
        txt_personal_num.setText(user.getZoomPmi());
        recyclerView.addItemDecoration(new SelectionDecoration(new SelectionDecoration.TitleAttributes(this)));
        setHorizontalDividerItemDecoration(0, 0);
        myAdapter.loadData();
        setShare();
        // The title bar's right button reloads the list.
        myTitleBar.setRightButtonOnClickListener(view -> myAdapter.loadData());
        myAdapter.setmOnItemClickListener((holder, model, position) -> {
            // Opens the tapped meeting for preview with request code 2000, so an edit made there
            // comes back through changeMeeting.
            ScheduleMeetingPreviewActivity_.intent(this).meetingModel(model.getMeetingInfoDTO()).startForResult(2000);
            overridePendingTransition(R.anim.bottom_to_top,R.anim.nothing_todo);
        });
        // Called last, so the fetch starts only after user is set.
        getMeetingById();
    }
    @Background
    void getMeetingById(){
        afterGetMeetingById(myRestClient.getMeetingById(user.getZoomPmi()));
    }
    @UiThread
    void afterGetMeetingById(BaseModelJson<MeetingModel> modelJson){
        AndroidTool.dismissLoadDialog();
        if (modelJson==null){
            AndroidTool.showToast(this,R.string.no_net);
        }else if (modelJson.getStatus()==1){
            this.password=modelJson.getData().getPassword();
        }else if (modelJson.getStatus()==0){
                AndroidTool.showToast(this,modelJson.getErrMsg());
        }
    }
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Click
    void btn_start() {
        StartMeetingOptions options = new StartMeetingOptions();
        // The loading dialog stays up while zoomHelper starts the meeting with the user's token,
        // PMI and nickname and default options.
        AndroidTool.showLoadDialog(this,true);
        zoomHelper.startMeeting(this, pref.userId().get(), user.getZoomToken(), user.getZoomPmi(), user.getNickname(), options);
    }

    /**
     * Builds the four invitation choices, ids 1 to 4, for the bottom sheet, and one click handler
     * for them. The handler branches on the item id, not on the list position.
     */
    private void setShare() {
        List<MasterData> list = new ArrayList<>();
        MasterData data = new MasterData();
        data.setId(1);
        data.setName(getString(R.string.send_message));
        list.add(data);
        data = new MasterData();
        data.setId(2);
        data.setName(getString(R.string.contact));
        list.add(data);
        data = new MasterData();
        data.setId(3);
        data.setName(getString(R.string.wechat));
        list.add(data);
        data = new MasterData();
        data.setId(4);
        data.setName(getString(R.string.copy));
        list.add(data);
        shareBottomSheetDialog.setData(list, getString(R.string.invite_title));
        shareBottomSheetDialog.setOnItemClickListener((holder, item, position) -> {
            // The text is built at click time, so it uses the password current at that moment; a
            // null password becomes an empty string.
            String share_content = getString(R.string.share_content, String.format("http://share.example/app/meeting.html#/home?num=%1s&password=%2s", user.getZoomPmi(), password == null ? "" : password));
            if (item.getId() == 1) {
                SmsUtil.startSms(ScheduleListMeetingActivity.this, null, share_content);
            } else if (item.getId() == 4) {
                // Copies the trimmed invitation text as plain text and confirms with a toast.
                ClipData clipData = ClipData.newPlainText(null, share_content.trim());
                clipboardManager.setPrimaryClip(clipData);
                AndroidTool.showToast(this, R.string.copy_success);
            } else if (item.getId() == 2) {
                // Goes through the subclass override, which checks the contact permissions before
                // the contacts screen opens.
                getContactInfo();
            } else if (item.getId() == 3) {
                // Shares only the link, with the app name as title and the share text filled with
                // an empty argument.
                myBackgroundTask.createWxShare(1, String.format("http://share.example/app/meeting.html#/home?num=%1s&password=%2s", user.getZoomPmi(), password == null ? "" : password), getString(R.string.app_name), getString(R.string.share_content, ""), null, true, "");
            }
            // The sheet closes after any item, including an id that matches no branch.
            shareBottomSheetDialog.dismiss();
        });
    }

    @NeedsPermission({Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS})
    void getContactInfo() {
        ContactActivity_.intent(this).meetingNo(user.getZoomPmi()).password(password).start();
    }

    @OnActivityResult(2000)
    void changeMeeting(int resultCode,@OnActivityResult.Extra String password) {
        if (resultCode == RESULT_OK) {
            this.password=password;
            myAdapter.loadData();
        }
    }
    @Click
    void btn_invite() {
        shareBottomSheetDialog.show();
    }

    @Click
    void btn_edit() {
        PersonalMeetingSetting_.intent(this).startForResult(2000);
    }
}
