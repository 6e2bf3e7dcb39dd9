package com.calnoza.smart.meeting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.calnoza.smart.meeting.activities.IndexActivity_;
import com.calnoza.smart.meeting.activities.LoginActivity_;
import com.calnoza.smart.meeting.activities.MainActivity_;
import com.calnoza.smart.meeting.dao.UserPO;
import com.leo.model.Account;
import com.leo.model.User;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsOnLandingPage() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication_);
        assertSame(RuntimeEnvironment.getApplication(), MyApplication_.getInstance());
        IndexActivity_ index = (IndexActivity_) TestApp.open(null);
        for (int id : new int[]{R.id.btn_join_meeting, R.id.btn_login, R.id.btn_register})
            assertEquals(View.VISIBLE, index.findViewById(id).getVisibility());
        index.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(index).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void storedUserIsReadBack() throws Exception {
        MyApplication app = TestApp.fresh();
        Account a = new Account(), b = new Account();
        a.setAccountId(7);
        a.setAccountName("Home");
        b.setAccountId(9);
        b.setAccountName("Work");
        User u = new User();
        u.setUserId(42);
        u.setUserName("Ann");
        u.setUserToken("tok");
        u.setAccount(Arrays.asList(a, b));
        app.userDAO.insertOrUpdate(u);
        UserPO po = app.userDAO.queryForId(42);
        assertEquals("Ann", po.getUserName());
        assertEquals(2, po.getAccount().size());
        assertEquals("Home", po.getAccountPO().getAccountName());  // the first account became the chosen one
        assertEquals("tok", app.pref.userToken().get());
        assertNull(app.userDAO.queryForId(43));
    }

    @Test
    public void signedInUserStartsOnMainScreen() throws Exception {
        MyApplication app = TestApp.fresh();
        Account a = new Account();
        a.setAccountId(7);
        User u = new User();
        u.setUserId(42);
        u.setUserToken("tok");
        u.setAccount(Arrays.asList(a));
        app.userDAO.insertOrUpdate(u);  // as a login leaves it
        assertTrue(TestApp.open(null) instanceof MainActivity_);
    }
}
