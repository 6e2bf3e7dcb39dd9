/*
 * Shows the signed-in user's personal meeting number in an editable field, using the user loaded
 * from the local store with the id kept in preferences.
 */
package com.calnoza.smart.meeting.activities;

import android.support.v4.content.ContextCompat;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDao;
import com.calnoza.smart.meeting.model.User;
import com.calnoza.smart.meeting.wedgit.ClearEditText;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.statusbar.flyn.Eyes;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 个人会议号
 */
@EActivity(R.layout.activity_personal_num)
public class PersonalNumActivity extends BaseActivity {
    @ViewById
    MyTitleBar myTitleBar;
    @ViewById
    ClearEditText edt_personal_num;

    @Bean
    UserDao userDao;

    @Override
    public void afterBaseView() {
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.title_color), false);
        myTitleBar.setRightTextOnClickListener(v -> {

        });

        // Uses the user id kept in preferences and assumes a user is stored under it.
        User user = userDao.getUser(pref.userId().get());
        edt_personal_num.setText(user.getZoomPmi());
        // Places the cursor after the last character of the loaded number.
        edt_personal_num.setSelection(edt_personal_num.getText().toString().length());
    }
}
