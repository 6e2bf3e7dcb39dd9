/*
 * These tests drive the video-calling UI and engine helpers through the Avc harness. Call screen
 * controls are checked against engine state, taps are sent through the window, and a busy callee's
 * failure code is translated. A connection state reported during ConferenceHelper.initialize must
 * be kept, and screen sharing and ending a call are exercised. reset runs before and after each
 * test so no harness state leaks between them.
 */
package com.dallezo.androidvideocalling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;
import com.dallezo.androidvideocalling.logic.mediaengine.ConferenceHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.service.*;
import com.dallezo.androidvideocalling.ui.activity.CallActivity;
import com.dallezo.androidvideocalling.ui.fragment.*;
import com.dallezo.androidvideocalling.utils.DebouncedClickListener;
import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.DVCallReasonCode;
import com.dallezo.mediaengine.DVCallState;
import com.dallezo.mediaengine.DVConferenceConnectionReasonCode;
import com.dallezo.mediaengine.DVConferenceConnectionState;
import com.dallezo.mediaengine.DVParticipantMediaState;
import com.dallezo.mediaengine.DVRecordingSessionState;
import com.dallezo.mediaengine.Participant;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    @Before
    @After
    public void reset() {
        Avc.reset();
    }

    static void click(Activity a, int id) {
        // The debounce lock compares against the wall clock. Zeroing its last time makes each test
        // click look long after the previous one, so quick successive clicks are not dropped.
        DebouncedClickListener.clickLockGlobal.lastClickTime = 0; // the lock reads the wall clock
        a.findViewById(id).performClick();
        Avc.settle();
    }

    @Test
    public void callControlsReachTheEngine() throws Exception {
        CallActivity call = Avc.joinAndOpenCall();
        EndpointController endpoint = VideoCallingService.getEndpointController();
        CallController calls = VideoCallingService.getCallController();

        // Each control toggles, so a second click must restore the first state.
        click(call, R.id.ll_audio);
        assertTrue(endpoint.getMediaControlsState().isMicMuted());
        click(call, R.id.ll_audio);
        assertFalse(endpoint.getMediaControlsState().isMicMuted());
        click(call, R.id.ll_stop_video);
        assertFalse(calls.getCallProperties().hasOutgoingVideo());
        click(call, R.id.ll_stop_video);
        assertTrue(calls.getCallProperties().hasOutgoingVideo());
        // The speaker has no button here, so it is toggled on the media manager directly.
        call.endpointMediaManager.toggleSpeaker();
        Avc.settle();
        assertTrue(endpoint.getMediaControlsState().isSpeakerMuted());
        call.onToggleCamera();
        Avc.settle();
        assertEquals(EndpointHelper.CameraType.CAMERA_BACK, endpoint.getMediaControlsState().getCameraType());

        call.onKeypadClicked();
        Avc.settle();
        // The keypad must be opened first for its key to exist; the key press is only exercised.
        click(call, R.id.btn_keyboard_five);
        call.onStatisticsClicked();
        Avc.settle();
        assertNotNull(call.getSupportFragmentManager().findFragmentByTag(CallActivity.STATISTICS_FRAGMENT_TAG));
        call.onManageParticipantsClicked();
        Avc.settle();
        ManageParticipantsFragment people = (ManageParticipantsFragment) call.getSupportFragmentManager().findFragmentByTag(CallActivity.PARTICIPANTS_FRAGMENT_TAG);
        // Index 0 is the first listed participant; muting through the screen must change the
        // engine participant's media state.
        Participant me = calls.getConferenceHelper().conference.getParticipants().getParticipantByIndex(0);
        call.onMute(me);
        assertEquals(DVParticipantMediaState.DVPMS_Muted, me.getMediaState());
    }

    /** A finger's tap on the middle of a view, delivered through the window as the touch screen does. */
    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates of the view's centre. A down and an up 50 ms apart go through the
        // decor view, so the window's hit testing and any touch interception apply, unlike
        // performClick.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Avc.settle();
    }

    @Test
    public void topBarButtonsTakeATap() throws Exception {
        CallActivity call = Avc.joinAndOpenCall();
        tap(call, R.id.bToggleCamera);
        assertEquals(EndpointHelper.CameraType.CAMERA_BACK, VideoCallingService.getEndpointController().getMediaControlsState().getCameraType());
        tap(call, R.id.bAudio);
        // The audio button is judged by the popup it opens, read from the application's shadow.
        assertTrue(shadowOf(Avc.app()).getLatestPopupWindow().isShowing());  // the audio menu
    }

    @Test
    public void aCalleeBusyHereIsReportedBusy() {
        // In SIP, 486 is Busy Here; a failed invite that ends with it maps to the busy error code.
        assertEquals(CallProperties.CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_BUSY, CallProperties.translateCallFinishedErrorCode(
                null, DVCallState.DVCS_FINISHED, DVCallReasonCode.DVCRC_InviteFailed, 486));
    }

    /** The engine reports the conference active on its own thread while initialize() is still running. */
    @Test
    public void aConnectionReportedWhileTheConferenceStartsIsKept() throws Exception {
        // A one-slot array lets the handler reach the helper, which can only be built after the
        // proxy.
        ConferenceHelper[] helper = new ConferenceHelper[1];
        Conference conference = (Conference) Proxy.newProxyInstance(Conference.class.getClassLoader(), new Class<?>[]{Conference.class}, (proxy, method, args) -> {
            if (method.getName().equals("initialize"))
                helper[0].onNewConferenceConnectionState((Conference) proxy, DVConferenceConnectionState.DVCCS_Active, DVConferenceConnectionReasonCode.DVCCRC_Success);
            // Every other method answers null except getRecordingState, which gets a real enum
            // value.
            return method.getName().equals("getRecordingState") ? DVRecordingSessionState.DVRSS_Stopped : null;
        });
        helper[0] = new ConferenceHelper(conference, null);
        helper[0].initialize(null);
        // The Active state set during initialize must still be there once initialize has returned.
        assertEquals(DVConferenceConnectionState.DVCCS_Active, helper[0].dvConferenceConnectionState);
    }

    @Test
    public void sharingAndLeaving() throws Exception {
        CallActivity call = Avc.joinAndOpenCall();
        CallController calls = VideoCallingService.getCallController();
        File png = File.createTempFile("slide", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file URI as the picker's result; the presentation is expected to start once the
        // activity resumes.
        call.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        call.onPause();
        call.onResume();
        assertTrue(Avc.await(() -> calls.isOutgoingPresentationActive()));
        click(call, R.id.ll_call_share);
        // With a presentation active, the share button stops it.
        assertFalse(calls.isOutgoingPresentationActive());

        call.setShareViewVisibility(true);
        Avc.settle();
        assertNotNull(call.getSupportFragmentManager().findFragmentByTag(CallActivity.SHARE_LIST_FRAGMENT_TAG));
        call.onShareListAppClicked("Home screen");
        Intent consent = shadowOf(call).getNextStartedActivityForResult().intent;
        call.onActivityResult(CallActivity.SCREEN_CAPTURE_REQUEST_CODE, Activity.RESULT_OK, consent);
        Avc.settle();
        // Robolectric's MediaProjectionManager gives no projection, so ShareScreenController declines
        assertFalse(VideoCallingService.getInstance().isScreenSharingActive());
        assertNull(call.getSupportFragmentManager().findFragmentByTag(CallActivity.SHARE_LIST_FRAGMENT_TAG));

        call.onTerminateCallClicked();
        Avc.settle();
        // Ending the call from the screen leaves the controller with no live call.
        assertFalse(calls.isCallAlive());
    }
}
