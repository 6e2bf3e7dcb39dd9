/*
 * Robolectric tests of buying and renewing rooms with Alipay and WeChat, of the order list and
 * detail, and of the about and feedback screens. Each test starts a MeetingServer and a fresh
 * application and registers the user "Pat" before it runs. The server stops after each test and
 * PayTask's static paid flag is reset. WeChat's pay results are delivered through the WeChat SDK's
 * channel from a context reporting the WeChat package, and the order is marked paid on the server
 * separately. A success screen opens only when both the client answer and the server agree that
 * the order is paid.
 */
package com.calnoza.smart.meeting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calnoza.smart.meeting.activities.*;
import com.calnoza.smart.meeting.items.MeetingRoomItemView;
import com.calnoza.smart.meeting.items.MeetingRoomItemView_;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.calnoza.smart.meeting.standin.MeetingServer;
import com.calnoza.smart.meeting.wxapi.WXPayEntryActivity;
import com.leo.model.OrderModel;
import com.leo.model.PayRequestModel;
import com.leo.model.Room;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    MeetingServer server;
    MyApplication app;
    MyRestClient rest;

    @Before
    public void login() throws Exception {
        server = MeetingServer.start();
        app = TestApp.fresh();
        rest = app.myBackgroundTask.myRestClient;
        rest.sendEmailVerification("pay@example.com", 1);
        app.userDAO.insertOrUpdate(rest.register(Map.of("userEmail", "pay@example.com", "userName", "Pat",
                "password", "secret1", "captcha", server.verificationCode("pay@example.com"))).getData());
    }

    @After
    public void stop() {
        // Static state outlives the test: buyRoomWithAlipay sets it true, while
        // unpaidAlipayAnswerShowsCancel needs it false.
        PayTask.setPaid(false);
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        TestApp.await(done);
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup runs the activity through create, start and resume; a null intent is allowed.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** One month of one new room, bought and paid as the pay screen would. */
    String buyRoom() {
        PayRequestModel m = new PayRequestModel();
        m.ssCycle = 1;
        m.ssRoomNumber = 1;
        String no = rest.getAliPay(m).getData().getOrderNo();
        server.markPaid(no);
        return no;
    }

    /** WeChat hands its pay result to the app's entry activity through its SDK's channel, as the WeChat app does. */
    void wechatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        // Targets the app's own wxapi entry activity, where the SDK routes pay results.
        answer.targetPkgName = app.getPackageName();
        answer.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        answer.content = "weixin://pay";
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        // Added after the response is written into the bundle.
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // Overrides the package name so the SDK sees the message as coming from the WeChat app.
        MMessageActV2.send(new ContextWrapper(app) {
            public String getPackageName() { return "com.tencent.mm"; }
        }, answer);
        Intent i = shadowOf(app).getNextStartedActivity();
        // The entry activity handles the result and must finish at once.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get().isFinishing());
    }

    @Test
    public void myRoomsShowDaysLeftAndRenewWithWechat() throws Exception {
        buyRoom();
        MainActivity_ main = open(MainActivity_.class, null);
        main.bottom_navigation_bar.selectTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.txt_cloud_room_manager).performClick();
        MyMeetingRoomActivity_ rooms = open(MyMeetingRoomActivity_.class, shadowOf(main).getNextStartedActivity());
        // Two rooms: the account's free room and the one bought by buyRoom, at index 1.
        await(() -> rooms.myAdapter.getItemCount() == 2);
        Room pro = rooms.myAdapter.getData().get(1);
        MeetingRoomItemView item = (MeetingRoomItemView) rooms.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        // End minus start in milliseconds, divided by 86,400,000 ms per day and rounded, so 30.4
        // days shows as "30 day(s) left".
        long days = Math.round((pro.getSsEndTime() - pro.getSsStartTime()) / 86_400_000.0);
        assertEquals(days + " day(s) left", item.txt_time.getText().toString());
        assertEquals("Start", item.btn_start.getText().toString());
        item.btn_renewals.performClick();
        PayActivity_ pay = open(PayActivity_.class, shadowOf(rooms).getNextStartedActivity());
        await(() -> pay.myAdapter.getItemCount() == 2 && pay.innerC != null);
        assertEquals("Renew room", pay.myTitleBar.getmTitleTextView().getText().toString());
        assertEquals(pro.getSsMeetingRoomCode(), pay.txt_room_number.getText().toString());
        PackageInfo wechat = new PackageInfo();  // the WeChat app names the screen that takes pay requests
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // Item 1 of the payment dialog is WeChat; item 0 is Alipay.
        choose(pay, 1);
        await(() -> pay.payment.canGet);
        Intent toWechat = shadowOf(app).getNextStartedActivity();  // the request the WeChat app gets
        assertEquals("Sign=WXPay", toWechat.getStringExtra("_wxapi_payreq_packagevalue"));
        // errCode -2 shows as cancelled, -1 as an error, and 0 as success, which is then checked
        // with the server.
        wechatAnswers(-2);
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        wechatAnswers(-1);
        assertEquals("Payment error", ShadowToast.getTextOfLatestToast());
        wechatAnswers(0);  // WeChat says paid, the service does not
        await(() -> ("order " + pay.payment.orderNo + " is not paid").equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid order must not open the success screen.
        assertNull(shadowOf(pay).getNextStartedActivity());
        server.markPaid(pay.payment.orderNo);
        wechatAnswers(0);
        // peek leaves the intent in place so the next line can consume and check it.
        await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(PaySuccessActivity_.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        // an expired room the user does not manage: no days, no start, no renewal
        pro.setSsIsDelete(1);
        // Builds and binds a single item outside the adapter; _data and an empty payloads list
        // must be set before bindData.
        pro.setManager(false);
        MeetingRoomItemView expired = MeetingRoomItemView_.build(rooms);
        expired._data = pro;
        expired.payloads = java.util.List.of();
        expired.bindData();
        assertEquals("Expired", expired.txt_time.getText().toString());
        assertEquals(View.GONE, expired.btn_start.getVisibility());
        assertEquals(View.GONE, expired.btn_renewals.getVisibility());
    }

    PayActivity_ payScreen(Room room) throws InterruptedException {
        // A null room buys a new room; passing a room renews it, as the "Renew room" title shows
        // in the WeChat test.
        PayActivity_ pay = open(PayActivity_.class, PayActivity_.intent(app).room(room).get());
        await(() -> pay.myAdapter.getItemCount() == 2 && pay.innerC != null);
        return pay;
    }

    static void choose(PayActivity_ pay, int item) {
        pay.pay.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void buyRoomWithAlipay() throws Exception {
        PayTask.setPaid(true);
        PayActivity_ pay = payScreen(null);
        // Thirty per month, but the one-year plan at position 1 costs 300.00, not 12 × 30 = 360.
        assertEquals("30.00", text(pay.getWindow().getDecorView(), R.id.txt_fee_of_month));
        View year = pay.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1 year(s)", text(year, R.id.txt_time));
        year.performClick();
        assertEquals("300.00", pay.txt_pay.getText().toString());
        choose(pay, 0);
        // The order number appears once the Alipay request has been created.
        await(() -> pay.payment.orderNo != null);
        server.markPaid(pay.payment.orderNo);
        await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent done = shadowOf(pay).getNextStartedActivity();
        PaySuccessActivity_ success = open(PaySuccessActivity_.class, done);
        assertEquals("￥:300.00", success.txt_price.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(success).getResultCode());
        // Feeding the success screen's RESULT_OK back makes the pay screen finish.
        shadowOf(pay).receiveResult(done, Activity.RESULT_OK, null);
        assertTrue(pay.isFinishing());
        // The free room plus the one just bought.
        assertEquals(2, rest.getMeetingRooms(app.pref.accountId().get()).getData().size());
    }

    @Test
    public void unpaidAlipayAnswerShowsCancel() throws Exception {
        PayActivity_ pay = payScreen(null);
        // With PayTask's paid flag false, no order is marked paid and no success screen opens.
        choose(pay, 0);  // Alipay answers "6001"
        await(() -> "Payment cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void ordersPageAndDetail() throws Exception {
        String no = buyRoom();
        OrderActivity_ orders = open(OrderActivity_.class, null);
        await(() -> orders.myAdapter.getData().size() == 1);
        View item = orders.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // Matches buyRoom's one room for one month, at the 30.00 monthly fee.
        assertEquals("1 room(s), 1 month(s)", text(item, R.id.txt_pro));
        assertEquals("￥:30.00", text(item, R.id.txt_price));
        item.performClick();
        Intent i = shadowOf(orders).getNextStartedActivity();
        OrderDetailActivity_ detail = open(OrderDetailActivity_.class, i);
        await(() -> detail.ll_item.getChildCount() == 1);
        assertEquals(no, detail.txt_order_number.getText().toString());
        assertEquals("Alipay", detail.txt_payment_method.getText().toString());
        assertEquals("Order number", text(detail.ll_item, R.id.txt_service_type));

        // a WeChat order of an H.323/SIP service
        OrderModel model = i.getParcelableExtra("orderModel");
        model.setSsPayType(1);
        model.setSsServiceType(1);
        OrderDetailActivity_ sip = open(OrderDetailActivity_.class, OrderDetailActivity_.intent(app).orderModel(model).get());
        await(() -> sip.ll_item.getChildCount() == 1);
        assertEquals("WeChat", sip.txt_payment_method.getText().toString());
        assertEquals("H.323/SIP", text(sip.ll_item, R.id.txt_room_number));

        // An order number the server does not know produces its "not found" message as a toast.
        model.setSsOrderNo("x1");
        open(OrderDetailActivity_.class, OrderDetailActivity_.intent(app).orderModel(model).get());
        await(() -> "order x1 not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutThenFeedback() throws Exception {
        AboutActivity_ about = open(AboutActivity_.class, null);
        assertEquals("V2.2.5", about.txt_version.getText().toString());
        about.findViewById(R.id.txt_feedback).performClick();
        FeedbackActivity_ feedback = open(FeedbackActivity_.class, shadowOf(about).getNextStartedActivity());
        // Submitting empty feedback is refused with a toast.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter your feedback", ShadowToast.getTextOfLatestToast());
        feedback.advice.setText("More rooms");
        // "More rooms" is 10 characters, out of a 1000-character limit.
        assertEquals("10/1000", feedback.num.getText().toString());
        feedback.findViewById(R.id.btn_submit).performClick();
        await(feedback::isFinishing);
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
    }
}
