/*
 * Drives ConXMeSDK as a host app would. The first test expects initialization to fail on the
 * missing engine licence. The second passes the licence and then runs a meeting from joinMeeting
 * to leaveMeeting. Listeners registered on the SDK singleton collect statuses into lists so that
 * their order can be checked, and the started VideoCallingService is run by Avc before the outcome
 * is read. Avc.reset around each test clears the singleton's state.
 */
package com.dallezo.androidvideocalling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.ui.activity.CallActivity;
import com.dallezo.androidvideocalling.sdk.ConXMeEnum;
import com.dallezo.androidvideocalling.sdk.ConXMeSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    @Before
    @After
    public void reset() {
        Avc.reset();
    }

    @Test
    public void initializeReportsTheMissingEngineLicence() {
        Avc.grant();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ConXMeEnum.InitializationStatus> heard = new ArrayList<>();
        // Every initialization status reported to the host is recorded in order.
        ConXMeSDK.getInstance().setInitializeListener(heard::add);
        ConXMeSDK.getInstance().initialize(activity);
        VideoCallingService service = Avc.runStartedService();

        Intent error = null;
        // Goes through all sent broadcasts and keeps the last one with the error action.
        for (Intent i : shadowOf(Avc.app()).getBroadcastIntents()) if ("ME_INITIALIZATION_ERROR".equals(i.getAction())) error = i;
        assertNotNull(error);
        assertEquals(activity.getString(R.string.error_me_license_invalid_message), error.getStringExtra("message"));
        // The refused licence leaves the engine field null.
        assertNull(service.mMediaEngineController.mediaEngineHelper.mediaEngine);
        // the refusal reaches the host's listener and the user, and the SDK is not initialized
        assertEquals(List.of(ConXMeEnum.InitializationStatus.FAILED), heard);
        assertEquals(activity.getString(R.string.error_me_license_invalid_message), ShadowToast.getTextOfLatestToast());
        assertFalse(ConXMeSDK.getInstance().isInitialized());
    }

    @Test
    public void joinMeetingRunsACallUntilHangUp() throws Exception {
        Avc.grant();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConXMeSDK sdk = ConXMeSDK.getInstance();
        sdk.initialize(activity);
        Avc.passLicence(Avc.runStartedService());
        List<Object> heard = new ArrayList<>();
        // Statuses and an "ended" marker share one list, so the test can check that ENDED comes
        // after the end callback.
        sdk.setMeetingStatusListener((status, reason) -> heard.add(status));
        sdk.setMeetingEndedListener(() -> heard.add("ended"));
        sdk.joinMeeting(activity, "Ann", "1234", "99", "meet.example", true, false);
        Avc.settle();

        // Joining launches CallActivity from the host activity and makes the call active.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(VideoCallingService.getCallController().isCallActive());
        // IN_MEETING is checked only after CallActivity is built from the launched intent.
        Robolectric.buildActivity(CallActivity.class, call).setup();
        assertEquals(ConXMeEnum.MeetingStatus.IN_MEETING, heard.get(heard.size() - 1));
        sdk.leaveMeeting();
        Avc.settle();
        // Leaving ends the call, fires the ended listener and reports ENDED as the last status.
        assertFalse(VideoCallingService.getCallController().isCallAlive());
        assertTrue(heard.contains("ended"));
        assertEquals(ConXMeEnum.MeetingStatus.ENDED, heard.get(heard.size() - 1));
    }
}
