/*
 * Screen for joining a meeting by room number and nickname, with video and voice switches and a
 * picker filled from stored join history. Once the base view setup reaches afterBaseView, the
 * nickname is preset and the picker is built; editing either text field toggles the join button,
 * and the join button hands the entered values to MeetingHelp. meetingHistories and historyView
 * are shared by the picker callbacks and the history icon, and both are rebuilt whenever the
 * history is cleared.
 */
package com.calnoza.smart.meeting.activities;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.JoinHistoryDao;
import com.calnoza.smart.meeting.dao.JoinHistoryPO;
import com.calnoza.smart.meeting.dao.UserPO;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.calnoza.smart.meeting.utils.MeetingHelp;
import com.calnoza.smart.meeting.wedgit.SpaceEditText;
import com.leo.commontools.CommonTools;
import com.leo.commontools.KeyboardUtils;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.statusbar.flyn.Eyes;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.util.StringUtils;

@EActivity(R.layout.activity_join_meeting)
public class JoinMeetingActivity extends BaseActivity {
    /**
     * Each view field is bound by matching its name to a view id in activity_join_meeting.
     */
    @ViewById
    public MyTitleBar myTitleBar;
    @ViewById
    public Button btn_join;
    @ViewById
    public EditText edt_nickname;
    @ViewById
    public SpaceEditText txt_room_number;
    @ViewById
    public Switch switch_video, switch_voice;
    @ViewById
    public ImageView img_history;
    /**
     * Injected beans and services; all are set before any view is bound.
     */
    @Bean
    public JoinHistoryDao joinHistoryDao;
    @Bean
    public MyErrorHandler myErrorHandler;
    @Bean
    public MeetingHelp meetingHelp;

    @RestService
    public MyRestClient myRestClient;
    @App
    public MyApplication app;
    /**
     * Built by initOptionsPickerView and replaced each time the history is cleared.
     */
    public OptionsPickerView<JoinHistoryPO> historyView;
    /**
     * The picker's data; the select callback indexes into it by position, so it must be the same
     * list given to setNPicker.
     */
    public List<JoinHistoryPO> meetingHistories;

    @Override
    public void afterBaseView() {
        // Hands this activity to MeetingHelp; btn_join sets it again before each join.
        meetingHelp.setActivity(this);
        myTitleBar.setLeftTextOnClickListener(v -> finish());
        myRestClient.setRestErrorHandler(myErrorHandler);
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        // With no saved user token the device model fills the nickname; otherwise the stored
        // user's name does.
        if (StringUtils.isEmpty(pref.userToken().get())) {
            edt_nickname.setText(Build.MODEL);
        } else {
            UserPO userPO = app.getUserPO();
            edt_nickname.setText(userPO.getUserName());
        }
        initOptionsPickerView();
    }

    private void initOptionsPickerView() {
        // The history is re-read from the DAO on every call, so a rebuild after clearing sees the
        // updated data.
        meetingHistories = joinHistoryDao.getJoinHistoryByType();
        //条件选择器初始化，自定义布局
        historyView = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            txt_room_number.setText(meetingHistories.get(options1).getMeetingNO());
        }).setOptionsSelectChangeListener((options1, option2, options3) -> {

        })
                .setLayoutRes(R.layout.pickerview_options, v -> {
                    // Customises the picker's header layout: Submit confirms the choice, and the
                    // second button, labelled with the clear string, deletes stored history.
                    final TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                    final RelativeLayout rv_topbar = (RelativeLayout) v.findViewById(R.id.rv_topbar);
                    final Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                    final Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                    // returnData fires the select callback above, which copies the chosen entry's
                    // meeting number into txt_room_number.
                    btnSubmit.setOnClickListener(v1 -> {
                        historyView.returnData();
                        historyView.dismiss();
                    });
                    btnCancel.setOnClickListener(v12 -> {
                      // After clearing, the picker is dismissed and rebuilt, which also recomputes
                      // the history icon's visibility from the DAO.
                      joinHistoryDao.clearMeetingHistory();
                        historyView.dismiss();
                        initOptionsPickerView();
                    });
                    //设置外部布局
                    btnSubmit.setText(getString(R.string.pickerview_submit));
                    btnCancel.setText(getString(R.string.clear));
                    // Colours are ARGB ints with alpha FF, so fully opaque.
                    btnSubmit.setTextColor(0xFF057DFF);
                    btnCancel.setTextColor(0xFF057DFF);
                    rv_topbar.setBackgroundColor(0xFFF5F5F5);
                    // The float overload of setTextSize takes scaled pixels, so these sizes follow
                    // the user's font scale.
                    btnSubmit.setTextSize(17);
                    btnCancel.setTextSize(17);
                    tvTitle.setTextSize(18);

                }).build();
        // Only the first level is supplied, so options1 in the select callback is a direct index
        // into meetingHistories.
        historyView.setNPicker(meetingHistories, null, null);
        // The icon shows only when at least one entry exists; a null or empty list hides it.
        if (meetingHistories != null && meetingHistories.size() > 0){
            img_history.setVisibility(View.VISIBLE);
        }else {
            img_history.setVisibility(View.GONE);
        }
    }

    @Click
    public void img_history() {
            // The keyboard is hidden before showing the picker so it does not cover the wheel.
            if (meetingHistories != null) {
                //关闭键盘
                KeyboardUtils.hideSoftInput(this);
                historyView.show();
            }
    }

    @AfterTextChange({R.id.txt_room_number, R.id.edt_nickname})
    public void txt_room_number() {
        // Recomputed after each edit of either field; the button is disabled whenever CommonTools
        // reports one of the two fields empty.
        btn_join.setEnabled(!(CommonTools.checkEditTextIsEmpty(edt_nickname) || CommonTools.checkEditTextIsEmpty(txt_room_number)));
    }

    @Click
    public void btn_join() {
        meetingHelp.setActivity(this);
        // The room number is read with getPhoneText, while the nickname is taken as typed.
        String publicNO = txt_room_number.getPhoneText();
        String nickName = edt_nickname.getText().toString();
        // Both switch states are passed inverted, so a checked switch sends false; the third
        // argument is an empty string and the last is fixed true.
        meetingHelp.joinMeeting(publicNO, nickName, "", !switch_video.isChecked(), !switch_voice.isChecked(), true);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after finish so that nothing_todo is used as the enter animation and
        // top_to_bottom as the exit animation.
        overridePendingTransition(R.anim.nothing_todo, R.anim.top_to_bottom);
    }
}
