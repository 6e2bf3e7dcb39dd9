/*
 * Shows the signed-in user's membership page: nickname, round-cropped avatar, and either the free
 * tier or the paid tier with its end date. The page is rebuilt from the locally stored user on
 * every resume. It is rebuilt again whenever the event bus delivers the "action_refresh" string. A
 * background refresh is requested once the base view is ready. The pay button's label also serves
 * as the title handed to the payment screen.
 */
package com.calnoza.smart.meeting.activities;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDao;
import com.calnoza.smart.meeting.glide.MyGlide;
import com.calnoza.smart.meeting.glide.progress.GlideOptions;
import com.calnoza.smart.meeting.model.User;
import com.calnoza.smart.meeting.model.UserTypeEnum;
import com.calnoza.smart.meeting.rest.MyBackgroundTask;
import com.calnoza.smart.meeting.util.TimeUtils;
import com.leo.statusbar.flyn.Eyes;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_account)
public class AccountActivity extends BaseActivity{

    @Bean
    MyBackgroundTask myBackgroundTask;

    @ViewById
    TextView txt_nickname,txt_pro,txt_pro_type,txt_pay;
    @ViewById
    ImageView img_avatar;
    @ViewById
    Button to_pay;
    @Bean
    UserDao userDao;

    @Override
    public void afterBaseView(){
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this,R.color.title_color),false);
        // Starts a background refresh; the visible data is redrawn later through onUserInfoChanged
        // or onResume, not directly here.
        myBackgroundTask.refreshUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on each resume picks up changes made on other screens, such as after returning
        // from payment.
        initData();
    }

    /**
     * Reads the user by the id kept in preferences and sets every field from it, so calling it
     * again simply overwrites the previous display.
     */
    private void initData(){
        User user = userDao.getUser(pref.userId().get());
        txt_nickname.setText(user.getNickname());
        MyGlide.create(img_avatar)
                .load(user.getAvatar(), GlideOptions.circleCropTransform()); //加载头像

        // BASIC users get the free-tier text and the join label. Any other type value shows the
        // paid block and the renewal label.
        if (UserTypeEnum.BASIC.getName().equals(user.getType())){
            txt_pro.setVisibility(View.GONE);
            txt_pro_type.setText(getString(R.string.free_privilege).concat(getString(R.string.un_limit)));
            txt_pay.setVisibility(View.GONE);
            to_pay.setText(R.string.join_pro);
        } else {
            txt_pro.setVisibility(View.VISIBLE);
            // A null end time is shown as unlimited. Otherwise the end time is appended after a
            // full-width colon, formatted as yyyy-MM-dd.
            if (user.getMemberEndTime()==null){
                txt_pro_type.setText(getString(R.string.pro_privilege).concat(getString(R.string.un_limit)));
            } else {
                txt_pro_type.setText(getString(R.string.pro_privilege).concat("：")
                        .concat(TimeUtils.getTime(user.getMemberEndTime(),"yyyy-MM-dd")));
            }
            txt_pay.setVisibility(View.VISIBLE);
            to_pay.setText(R.string.renewal_pro);
        }
    }

    @Subscribe
    public void onUserInfoChanged(String action) {
        // Any other action string is ignored.
        if ("action_refresh".equals(action)){
            initData();
        }
    }

    @Click
    void txt_purchase_records() {
        OrderActivity_.intent(this).start();
    }

    @Click
    void txt_detail(){
        CommonWebViewActivity_.intent(this).title(getString(R.string.detail)).method("http://www.meetapp.example/static/pro-detail").start();
    }

    @Click
    void to_pay(){
        // The title is to_pay's current label, so it is the join or renewal text chosen in
        // initData; txt_pay below opens the same screen the same way.
        PayActivity_.intent(this).title(to_pay.getText().toString()).start();
    }

    @Click
    void txt_pay(){
        PayActivity_.intent(this).title(to_pay.getText().toString()).start();
    }

}
