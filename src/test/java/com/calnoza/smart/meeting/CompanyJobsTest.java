package com.calnoza.smart.meeting;

import static com.calnoza.smart.meeting.HomeTabsTest.login;
import static com.calnoza.smart.meeting.TestApp.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.activities.*;
import com.calnoza.smart.meeting.fragments.ContactsFragment_;
import com.calnoza.smart.meeting.fragments.HomeFragment_;
import com.calnoza.smart.meeting.standin.MeetingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {

    MeetingServer server;
    MyApplication app;

    @Before
    public void setUp() throws Exception {
        server = MeetingServer.start();
        app = TestApp.fresh();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps a list's row. */
    static void tap(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    interface Work<T> {
        void on(T screen) throws Exception;
    }

    /** Runs the screen the caller started for a result, and hands its result back. */
    static <T extends android.app.Activity> T answer(android.app.Activity caller, Class<T> screen, Work<T> work) throws Exception {
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(screen, intent).setup().get();
        work.on(next);
        assertTrue(next.isFinishing());
        shadowOf(caller).receiveResult(intent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        return next;
    }

    @Test
    public void createAnOrganisation() throws Exception {
        login(server, app, "eve@example.com");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.bottom_navigation_bar.selectTab(2);
        TestApp.idle();
        ContactsFragment_ contacts = (ContactsFragment_) main.contactsFragment;
        assertEquals(View.VISIBLE, contacts.ll_no_company.getVisibility());  // only the personal account
        contacts.getView().findViewById(R.id.btn_create_company).performClick();

        answer(main, CreateCompanyActivity_.class, create -> {
            create.btn_create();
            assertEquals(create.getString(R.string.please_fill_in_the_company), ShadowToast.getTextOfLatestToast());
            create.edt_company_name.setText("Eve Ltd");
            create.edt_company_email.setText("office@eve.example");
            create.edt_detail.setText("1 Main Street");
            create.rl_company_people.performClick();
            answer(create, PeopleCountActivity_.class, people -> {
                await(() -> people.myAdapter.getData().size() == 8);
                tap(people.recyclerView, 2);
            });
            assertEquals("21-50", create.txt_people_count.getText().toString());
            create.rl_my_job.performClick();
            answer(create, JobActivity_.class, jobs -> {
                await(() -> jobs.myAdapter.getData().size() == 5);
                tap(jobs.recyclerView, 1);
            });
            assertEquals("Engineer", create.txt_job.getText().toString());
            create.rl_address.performClick();
            assertTrue(create.addressOptionsPickerView.isShowing());
            create.addressOptionsPickerView.setSelectOptions(2, 1, 1);
            create.addressOptionsPickerView.returnData();
            assertEquals("广东省 深圳市 南山区", create.txt_address.getText().toString());
            create.btn_create();
            await(create::isFinishing);
        });

        // saveCompany selects the new organisation and reloads the user: Contacts and Home show it
        HomeFragment_ home = (HomeFragment_) main.homeFragment;
        await(() -> "Eve Ltd".equals(contacts.txt_company_name.getText().toString())
                && "Eve Ltd".equals(home.myTitleBar.getmTitleTextView().getText().toString()));
        assertEquals(View.VISIBLE, contacts.rel_company.getVisibility());
        assertEquals(2, app.getUserPO().getAccount().size());
        assertEquals("Eve Ltd", app.getUserPO().getAccountPO().getCompanyName());
    }

    @Test
    public void joinByInviteCode() throws Exception {
        login(server, app, "gus@example.com");
        HomeTabsTest.company(app, "Gus & Sons");
        String code = app.getUserPO().getAccountPO().getInviteCode();
        login(server, app, "fay@example.com");

        app.setInviteCode(code);  // as a link with an invite code does
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        answer(main, JoinCompanyActivity_.class, join -> {
            assertEquals(code, join.edt_invite.getPhoneText());
            assertNull(app.getInviteCode());
            join.edt_invite.setText("");
            join.btn_join();
            assertEquals(join.getString(R.string.input_invite_code), ShadowToast.getTextOfLatestToast());
            join.edt_invite.setText("QQQ");
            join.btn_join();
            await(() -> "invite code not valid".equals(ShadowToast.getTextOfLatestToast()));
            join.edt_invite.setText(code);
            join.btn_join();
            await(join::isFinishing);
        });
        HomeFragment_ home = (HomeFragment_) main.homeFragment;
        await(() -> "Gus & Sons".equals(home.myTitleBar.getmTitleTextView().getText().toString()));
        assertEquals(2, app.getUserPO().getAccountPO().getRoleType());  // a member, not its administrator
    }
}
