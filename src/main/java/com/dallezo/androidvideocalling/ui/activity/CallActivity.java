/*
 * Runs the screen for an ongoing call: a top and a bottom control panel, a root fragment that is
 * swapped to match the current view type, and overlay fragments (more menu, participants, rating,
 * statistics, warning, feedback, share list, picture-in-picture) stacked in a shared container.
 * onResume attaches a set of managers to the activity and onPause detaches them, and while
 * attached they report back through the callback interfaces it implements: call duration, remote
 * name, root view type, recording state, and call end or failure. A main-thread handler collapses
 * the panels after a period with no user input, and each interaction restarts that timer. When a
 * call ends, startMainActivity builds the result intent and finishes; on some ends a rating popup
 * comes first, driven by a countdown stored by the feedback helper. Screen sharing runs from the
 * share list through the system capture-consent screen to onActivityResult, which starts sharing
 * in the service and then opens the chosen app.
 */
package com.dallezo.androidvideocalling.ui.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.crashreporting.HockeyAppFeedbackHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;
import com.dallezo.androidvideocalling.logic.mediaengine.ConferenceHelper;
import com.dallezo.androidvideocalling.logic.service.AudioController;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.events.MeetingInvitationEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.ui.activity.intent.CallActivityHelper;
import com.dallezo.androidvideocalling.ui.activity.intent.CallType;
import com.dallezo.androidvideocalling.ui.activity.intent.MainActivityIntent;
import com.dallezo.androidvideocalling.ui.activity.state.CallActivityState;
import com.dallezo.androidvideocalling.ui.activity.state.MainActivityState;
import com.dallezo.androidvideocalling.ui.fragment.AudioOnlyFragment;
import com.dallezo.androidvideocalling.ui.fragment.BottomPanelFragment;
import com.dallezo.androidvideocalling.ui.fragment.CallOnHoldFragment;
import com.dallezo.androidvideocalling.ui.fragment.CallRootFragment;
import com.dallezo.androidvideocalling.ui.fragment.CallingFragment;
import com.dallezo.androidvideocalling.ui.fragment.CameraOffFragment;
import com.dallezo.androidvideocalling.ui.fragment.FeedbackFragment;
import com.dallezo.androidvideocalling.ui.fragment.ManageParticipantsFragment;
import com.dallezo.androidvideocalling.ui.fragment.MoreFragment;
import com.dallezo.androidvideocalling.ui.fragment.OutgoingPresentationFragment;
import com.dallezo.androidvideocalling.ui.fragment.PipFragment;
import com.dallezo.androidvideocalling.ui.fragment.RatingFragment;
import com.dallezo.androidvideocalling.ui.fragment.ShareFragment;
import com.dallezo.androidvideocalling.ui.fragment.ShareListFragment;
import com.dallezo.androidvideocalling.ui.fragment.StatisticsFragment;
import com.dallezo.androidvideocalling.ui.fragment.TopPanelFragment;
import com.dallezo.androidvideocalling.ui.fragment.VideoContainerFragment;
import com.dallezo.androidvideocalling.ui.fragment.WarningFragment;
import com.dallezo.androidvideocalling.ui.manager.BottomPanelManager;
import com.dallezo.androidvideocalling.ui.manager.CallDurationManager;
import com.dallezo.androidvideocalling.ui.manager.CallViewManager;
import com.dallezo.androidvideocalling.ui.manager.EndpointMediaManager;
import com.dallezo.androidvideocalling.ui.manager.HangupDialogManager;
import com.dallezo.androidvideocalling.ui.manager.OrientationManager;
import com.dallezo.androidvideocalling.ui.manager.OutgoingPresentationManager;
import com.dallezo.androidvideocalling.ui.manager.TopPanelManager;
import com.dallezo.androidvideocalling.utils.SimpleObservable;
import com.dallezo.mediaengine.DVParticipantMediaState;
import com.dallezo.mediaengine.Participant;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the fragment and manager callback interfaces, so those collaborators call straight
 * back into this one instance. The panel expansion, mute and share flags below are shared by the
 * lifecycle methods, the panel animation and the popups.
 */
public class CallActivity extends BaseActivity
        implements TopPanelFragment.Callbacks,
        MoreFragment.Callback,
        CallDurationManager.Callback,
        CallViewManager.Callback,
        RatingFragment.OnRatingListener,
        ManageParticipantsFragment.OnManageParticipantsListener,
        ShareListFragment.Callback,
        CallRootFragment.CallRootFragmentCallbacks,
        WarningFragment.OnWarningListener {

    public static final Logger LOG = LoggerFactory.getLogger(CallActivity.class);

    /**
     * Tags under which overlay fragments are added and later found by findFragmentByTag.
     * onBackPressed and the dismiss callbacks rely on each overlay having its own tag.
     */
    public static final String    FEEDBACK_FRAGMENT_TAG           = "FeedbackFragment";
    public static final String    RATING_FRAGMENT_TAG             = "RatingFragmentTag";
    public static final String    PIP_FRAGMENT_TAG                = "PipFragmentTag";
    public static final String    MORE_FRAGMENT_TAG               = "MoreFragment";
    public static final String    PARTICIPANTS_FRAGMENT_TAG       = "ParticipantsFragment";
    public static final String    SHARE_LIST_FRAGMENT_TAG         = "ShareListFragment";
    public static final String    WARNING_FRAGMENT_TAG            = "WarningFragment";
    public static final String    STATISTICS_FRAGMENT_TAG         = "StatisticsFragment";
    /**
     * Delay before the panels collapse once the root view leaves CALLING; it is scheduled in
     * applyRootViewType.
     */
    public static final int       PANEL_HIDE_DELAY_ON_CALL_ESTABLISHED_MS = 2000;
    /**
     * Request code for the system screen-capture consent screen. onActivityResult handles this
     * code itself and sends every other code to outgoingPresentationManager.
     */
    public static final int       SCREEN_CAPTURE_REQUEST_CODE     = 200;

    // Hides pnl_bottom & pnl_top after period of inactivity
    public static final long       BOTTOM_PANEL_IDLE_TIMEOUT = 5000L;

    /**
     * Static, so the value outlives this instance and is kept by the next one when a new intent
     * has no display-name extra. It is passed to RatingFragment as the call's name.
     */
    public static String callName;
    /**
     * Set from the intent and handed to hangupDialogManager when it attaches in onResume.
     */
    public String callAddress;

    /**
     * Looked up by id in onCreate. Later code dereferences both panels without null checks, so the
     * layout must contain them.
     */
    public TopPanelFragment pnlTop;
    public BottomPanelFragment pnlBottom;

    public FrameLayout flRecording;

    /**
     * One instance is kept and reused, so the isAdded checks in onBackPressed and the remove calls
     * always refer to the fragment that is actually attached.
     */
    public MoreFragment moreFragment;
    public ManageParticipantsFragment manageParticipantsFragment;
    public ProgressBar pg;

    /**
     * Built in onCreate from the application context, then attached in onResume and detached in
     * onPause like the other managers.
     */
    public OrientationManager orientationManager;
    /**
     * The managers created here live as long as the activity. They are attached to it only between
     * onResume and onPause.
     */
    public CallDurationManager callDurationManager = new CallDurationManager();

    public OutgoingPresentationManager outgoingPresentationManager
            = new OutgoingPresentationManager();
    public EndpointMediaManager endpointMediaManager
            = new EndpointMediaManager();

    public AudioController audioController;

    public HangupDialogManager hangupDialogManager = new HangupDialogManager();

    public BottomPanelManager bottomPanelManager;

    public TopPanelManager topPanelManager;

    public CallViewManager callViewManager = new CallViewManager();

    /**
     * Runnables posted to this main-looper handler can be cancelled with removeCallbacks, which
     * postHidePanelsTask and onPause both depend on.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Fires after the idle timeout. It leaves the panels in place while the DTMF keypad is open,
     * and hidePanel only collapses panels that are expanded.
     */
    public Runnable hidePanelsTask = new Runnable() {
        @Override
        public void run() {
            if (!pnlBottom.isKeypadVisible()) {
                hidePanel();
            }
        }
    };

    /**
     * Set when the rating popup is shown at the end of a call. Both ways of closing the popup
     * clear it before calling startMainActivity, so MainActivity is started once.
     */
    public boolean isStartMainActivityOnRatingPopupClose;

    /**
     * Local audio-off flag flipped by the speaker popup. It drives the popup's mute title and the
     * top panel's mute display, and while it is true the loudspeaker toggle is refused.
     */
    public boolean isMuted;

    /**
     * Current orientation
     */
    public int currentOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Current root view type
     */
    public CallViewManager.RootViewType currentRootViewType
            = CallViewManager.RootViewType.UNDEFINED;
    //ShareFragment
    public boolean isShareScreen = false;
    /**
     * Package name picked in the share list. It must be set before onActivityResult reads it for
     * the screen-capture request.
     */
    public String sharingAppName;

    /**
     * Holds call type and panel and media flags across recreation, using save in
     * onSaveInstanceState and restore in onRestoreInstanceState.
     */
    public CallActivityState state = new CallActivityState();

    /**
     * True while the panels are shown. togglePanel flips it as soon as it starts the animations,
     * not when they end, and onResume forces it back to true.
     */
    public boolean isPanelControlsExpanded = true;
    /**
     * Stops togglePanel from starting again mid-animation. It is cleared only by the bottom panel
     * animator's end and cancel callbacks.
     */
    public boolean isControlPanelAnimating;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        LOG.debug("onCreate()");

        getWindow().setNavigationBarColor(ContextCompat.getColor(this, android.R.color.black));

        super.onCreate(savedInstanceState);

        // Lets the call screen show over the lock screen and dismiss a non-secure keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The panels are static fragments from the layout, so they are looked up by container id
        // rather than added here.
        pnlBottom = (BottomPanelFragment) fragmentManager
                .findFragmentById(R.id.pnl_bottom);
        pnlTop = (TopPanelFragment) fragmentManager
                .findFragmentById(R.id.pnl_top);

        // After recreation the FragmentManager restores fragments under their old tags. Reusing
        // those keeps moreFragment and manageParticipantsFragment pointing at the attached
        // instances instead of new, detached copies.
        Fragment moreFrag = getSupportFragmentManager().findFragmentByTag(MORE_FRAGMENT_TAG);
        moreFragment = moreFrag != null ? (MoreFragment) moreFrag : MoreFragment.newInstance();

        // The same reuse-or-create rule as for the more fragment, applied to the participants
        // overlay.
        Fragment participantsFrag = getSupportFragmentManager().findFragmentByTag(PARTICIPANTS_FRAGMENT_TAG);
        manageParticipantsFragment = participantsFrag != null ?
                (ManageParticipantsFragment) participantsFrag : ManageParticipantsFragment.newInstance();

        //Recording
        flRecording = findViewById(R.id.flRecording);

        //Reconnection
        pg = findViewById(R.id.pgReconnect);

        //Orientation
        orientationManager = new OrientationManager(getApplicationContext());

        //Read intent
        handleIntent(getIntent());

        //Bottom Panel
        bottomPanelManager = new BottomPanelManager(this, endpointMediaManager,
                outgoingPresentationManager, isShareScreen);
        // bottomPanelManager is built after handleIntent, so the isShareScreen value passed to it
        // already reflects the intent's call type. It then receives the bottom panel's events.
        pnlBottom.setCallbacks(bottomPanelManager);

        //Top panel
        topPanelManager = new TopPanelManager();

        // A cached count of -1 means no countdown is stored yet, so a fresh generated count is
        // seeded. onCallSuccessfullyFinished later counts it down.
        if(HockeyAppFeedbackHelper.getCallsCountToShowRatingPopupCached(this)
                == -1){
            HockeyAppFeedbackHelper.setCallsCountToShowRatingPopup(this,
                    HockeyAppFeedbackHelper.generateCallsCountToShowRatingPopup());
        }

        // Initial orientation; onConfigurationChanged keeps it up to date afterwards.
        currentOrientation = getResources().getConfiguration().orientation;

        //Hardware volume keys control the voice call stream
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void onStart() {

        LOG.debug("onStart()");

        super.onStart();
    }

    /**
     * Reads extras again when an existing instance is reused. Fields are only overwritten for
     * extras that are present, so any missing extra keeps its earlier value.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LOG.debug("onNewIntent()");
        handleIntent(intent);
    }

    /**
     * Every extra is optional and checked before it is read.
     */
    private void handleIntent(Intent intent) {
        if (CallActivityHelper.hasCallDisplayNameExtra(intent)) {
            callName = CallActivityHelper.getCallDisplayName(intent);
        }
        if (CallActivityHelper.hasCallAddressExtra(intent)) {
            callAddress = CallActivityHelper.getCallAddress(intent);
        }

        if (CallActivityHelper.hasCallTypeExtra(intent)) {
            state.callType = CallActivityHelper.getCallType(intent);
            // Only PRESENTATION_ONLY calls count as share-screen. That flag later turns off PiP,
            // sets the top panel's share mode and chooses how the floating view is shown.
            isShareScreen = state.callType == CallType.PRESENTATION_ONLY;
        }

        if (CallActivityHelper.hasIsPresentationRejectedExtra(intent)) {
            if(CallActivityHelper.getIsPresentationRejected(intent)) {
                // Adds a WarningFragment over the container; the back key or its OK button removes
                // it.
                showWarning(getString(R.string.call_error_outgoing_presentation_rejected_message));
            }
        }
    }

    @Override
    public void onStop() {

        LOG.debug("onStop()");

        super.onStop();
    }

    @Override
    public void onDestroy() {

        LOG.debug("onDestroy()");

        super.onDestroy();
    }

    /**
     * Copies the live UI values into state just before it is written. The media flags are copied
     * only when the endpoint manager has a controls state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LOG.trace("onSaveInstanceState()");
        super.onSaveInstanceState(outState);

        state.setCallControlPanelExpanded(isPanelControlsExpanded);
        state.setDtmfPanelExpanded(pnlBottom.isKeypadVisible());
        if (endpointMediaManager.getMediaControlsState() != null) {
            state.setCameraMuted(endpointMediaManager.getMediaControlsState().isCameraMuted());
            state.setMicMuted(endpointMediaManager.getMediaControlsState().isMicMuted());
            state.setSpaekerMuted(endpointMediaManager.getMediaControlsState().isSpeakerMuted());
        }

        state.save(outState);
    }

    /**
     * Android calls this between onStart and onResume, so onResume already sees the restored call
     * type and keypad flag.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        LOG.trace("onRestoreInstanceState()");
        super.onRestoreInstanceState(savedInstanceState);
        state.restore(savedInstanceState);
    }

    /**
     * Attaches each manager to this activity. A manager whose attach throws logs the error and
     * triggers finish().
     */
    @Override
    public void onResume() {
        super.onResume();
        LOG.debug("onResume()");

        pnlTop.setShareScreen(isShareScreen);
        orientationManager.attachActivity();

        try {
            endpointMediaManager.attachActivity();
        } catch (Exception e) {
            LOG.error("endpointMediaManager.attachActivity() failed: ", e);
            finish();
        }

        // callViewManager gets the call type and share flag and answers later through
        // applyRootViewType and the other CallViewManager callbacks.
        callViewManager.attachActivity(this, state.callType, isShareScreen);

        // Asks for the current recording state so the indicator is shown for a recording that
        // started while the activity was paused.
        if (callViewManager.isRecordingState()) {
            onRecordingStateChange(true);
        }

        try {
            callDurationManager.attachActivity(this);
        } catch (Exception e) {
            LOG.error("callDurationManager.attachActivity() failed: ", e);
            finish();
        }

        try {
            hangupDialogManager.attachActivity(this, callAddress);
        } catch (Exception e) {
            LOG.error("hangupDialogManager.attachActivity() failed: ", e);
            finish();
        }

        try {
            outgoingPresentationManager.attachActivity(this);
        } catch (Exception e) {
            LOG.error("outgoingPresentationManager.attachActivity() failed: ", e);
            finish();
        }

        bottomPanelManager.attachView(pnlBottom);
        topPanelManager.attachView(pnlTop);
        // Panels always come back expanded and the idle timer restarts. The keypad is reopened
        // only when the saved state recorded it as open.
        isPanelControlsExpanded = true;
        postHidePanelsTask();
        if (isPanelControlsExpanded) {
            if (state.isDtmfPanelExpanded()) {
                pnlBottom.showKeypad();
            }
        }
        pnlBottom.restoreCollapsiblePanelsPosition(isPanelControlsExpanded);
        pnlTop.restoreCollapsiblePanelsPosition(isPanelControlsExpanded);

        // PiP is moved to match the expanded panels; getPipFragment is null when no PiP is shown.
        PipFragment pip = getPipFragment();
        if (pip != null) {
            pip.movePip(isPanelControlsExpanded);
        }

        VideoCallingService.setNotificationsHandler(VideoCallingService.call);

        // The current audio mode is pushed to the top panel once here. Later changes arrive
        // through audioModeChangeListener, which onPause unsubscribes.
        audioController = AudioController.getInstance(this);
        audioController.getAudioMode().subscribe(audioModeChangeListener);
        audioController.onUIResume();
        pnlTop.setBluetoothState(audioController.getAudioMode().get()
                == AudioController.AudioMode.BLUETOOTH);

        // After one second, hides the service's floating view, but only if the service exists and
        // overlay drawing is allowed. This mirrors the delayed show posted in onPause.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(VideoCallingService.getInstance() != null &&
                        Settings.canDrawOverlays(VideoCallingApp.getContext())) {
                    VideoCallingService.getInstance().hideFloatingView();
                }
            }
        }, 1000);
    }

    /**
     * Every detach runs inside try so that super.onPause in finally is always reached, which
     * Android requires. If one detach throws, the ones after it are skipped and the exception is
     * only logged.
     */
    @Override
    public void onPause() {
        LOG.debug("onPause()");

        try {
            if (audioController != null) {
                audioController.getAudioMode().unsubscribe(audioModeChangeListener);
                audioController.onUIPause();
            }
            outgoingPresentationManager.detachActivity();
            hangupDialogManager.detachActivity();
            callViewManager.detachActivity();
            callDurationManager.detachActivity();
            endpointMediaManager.detachActivity();
            orientationManager.detachActivity();
            bottomPanelManager.detachView();
            topPanelManager.detachView();
        } catch(Exception e) {
            LOG.error("CA.onPause", e);
        } finally {
            super.onPause();
        }

        // Cancels any pending auto-hide so it does not fire while the screen is not in front.
        handler.removeCallbacks(hidePanelsTask);

        // Show the floating view after a one-second delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The floating view is drawn over other apps, so it is shown only when the overlay
                // permission is granted. It gets the share flag.
                if(VideoCallingService.getInstance() != null &&
                        Settings.canDrawOverlays(VideoCallingApp.getContext())) {
                    VideoCallingService.getInstance().showFloatingView(isShareScreen);
                }
            }
        }, 1000);
    }

    /**
     * Keeps the top panel's Bluetooth indicator in step with the audio mode while subscribed
     * between onResume and onPause.
     */
    public SimpleObservable.Observer<AudioController.AudioMode> audioModeChangeListener
            = new SimpleObservable.Observer<AudioController.AudioMode>() {
        @Override
        public void onChanged(AudioController.AudioMode audioMode) {
            pnlTop.setBluetoothState(audioMode == AudioController.AudioMode.BLUETOOTH);
        }
    };

    /**
     * Called in place of recreation for configuration changes the manifest declares. It re-lays
     * the top panel and PiP for the new orientation, restarts the idle timer and passes the new
     * layout to orientationManager.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOG.debug("onConfigurationChanged");

        currentOrientation = newConfig.orientation;
        pnlTop.restoreCollapsiblePanelsPosition(isPanelControlsExpanded);

        PipFragment pip = getPipFragment();
        if (pip != null) {
            pip.movePip(isPanelControlsExpanded);
        }

        postHidePanelsTask();
        orientationManager.updateMELayoutConfiguration(getApplicationContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LOG.trace("onActivityResult()");
        // Screen-capture consent comes back with SCREEN_CAPTURE_REQUEST_CODE. A result other than
        // RESULT_OK returns early and leaves the share list open.
        if(requestCode == SCREEN_CAPTURE_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            } else {
                MediaProjectionManager mMediaProjectionManager
                        = (MediaProjectionManager) getApplicationContext()
                        .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                // The projection is built from the granted result code and data intent, then
                // passed to the service, which starts sharing.
                MediaProjection mediaProjection
                        = mMediaProjectionManager.getMediaProjection(resultCode, intent);
                VideoCallingService.getInstance().startScreenSharing(mediaProjection);

                // start the selected app
                Intent intentAfterScreenCapture = null;
                // The home-screen label opens the launcher in a new task. Any other value is
                // treated as a package name, and the package manager returns null when it has no
                // launch intent, in which case nothing is started.
                if (sharingAppName.equals("Home screen")) {
                    intentAfterScreenCapture = new Intent(Intent.ACTION_MAIN);
                    intentAfterScreenCapture.addCategory(Intent.CATEGORY_HOME);
                    intentAfterScreenCapture.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                } else {
                    intentAfterScreenCapture = getPackageManager()
                            .getLaunchIntentForPackage(sharingAppName);
                }
                if (intentAfterScreenCapture != null) {
                    startActivity(intentAfterScreenCapture);
                }
                // The share list closes whether or not an app was launched.
                setShareViewVisibility(false);
            }
        } else {
            // Other request codes go to outgoingPresentationManager, but only when a data intent
            // came back.
            if (intent != null) {
                outgoingPresentationManager.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * Every touch or key press calls postHidePanelsTask, which removes the pending hide and posts
     * it again. The panels therefore collapse 5000 ms after the last interaction.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        postHidePanelsTask();
    }

    @Override
    @LayoutRes
    public int getLayoutId() {
        LOG.trace("getLayoutId()");
        return R.layout.activity_call;
    }

    /**
     * Each press closes only the topmost item, checked in a fixed order: warning, feedback,
     * statistics, rating, more menu, participants, keypad. When none is open, the hangup dialog is
     * shown.
     */
    @Override
    public void onBackPressed() {
        RatingFragment ratingFrag = (RatingFragment)
                getSupportFragmentManager().findFragmentByTag(RATING_FRAGMENT_TAG);
        StatisticsFragment statFrag = (StatisticsFragment)
                getSupportFragmentManager().findFragmentByTag(STATISTICS_FRAGMENT_TAG);
        WarningFragment warningFrag = (WarningFragment)
                getSupportFragmentManager().findFragmentByTag(WARNING_FRAGMENT_TAG);
        FeedbackFragment feedbackFrag = (FeedbackFragment)
                getSupportFragmentManager().findFragmentByTag(FEEDBACK_FRAGMENT_TAG);

        if (warningFrag != null) {
            getSupportFragmentManager().beginTransaction().remove(warningFrag).commit();
            // The action bar is hidden again after closing an overlay that may have shown it, such
            // as feedback via showActionBarWithTitle.
            ActionBar actionBar = getSupportActionBar();
            if (null != actionBar) {
                actionBar.hide();
            }
        } else if (feedbackFrag != null) {
            getSupportFragmentManager().beginTransaction().remove(feedbackFrag).commit();
            ActionBar actionBar = getSupportActionBar();
            if (null != actionBar) {
                actionBar.hide();
            }
        } else if (statFrag != null) {
            getSupportFragmentManager().beginTransaction().remove(statFrag).commit();
            ActionBar actionBar = getSupportActionBar();
            if (null != actionBar) {
                actionBar.hide();
            }
        } else if (ratingFrag != null) {
            getSupportFragmentManager().beginTransaction().remove(ratingFrag).commit();
            ActionBar actionBar = getSupportActionBar();
            if (null != actionBar) {
                actionBar.hide();
            }
            // A rating popup shown at the end of a call continues to MainActivity once it is
            // closed. The flag is cleared first so closing it twice cannot start MainActivity
            // twice.
            if (this.isStartMainActivityOnRatingPopupClose) {
                this.isStartMainActivityOnRatingPopupClose = false;
                startMainActivity(true, -1);
            }
        } else if (moreFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(moreFragment).commit();
        } else if (manageParticipantsFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(manageParticipantsFragment).commit();
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (pnlBottom.isKeypadVisible()) {
            pnlBottom.hideKeypad();
        } else {
            hangupDialogManager.showHangupDialog(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LOG.trace("onOptionsItemSelected()");
        final int id = item.getItemId();

        // The Up button goes through onBackPressed, so it closes overlays in the same order as the
        // back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // callViewManager sees each key event first; when it returns true the event is consumed
        // and never reaches the default handling.
        if (callViewManager.dispatchKeyEvent(event)) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * A failed switch leaves the video mode unchanged and is only logged.
     */
    private void switchVideoMode() {
        try {
            callViewManager.switchVideoMode();
        } catch (IllegalControllerStateException e) {
            LOG.error("Failed to switch video mode! " + e.getMessage());
        }
    }

    //////////////////////////////////////////////
    // CallViewCallbacks
    //////////////////////////////////////////////
    @Override
    public void onRootViewClicked() {
        // While the CALLING view is shown, tapping the root does not toggle the panels.
        LOG.trace("onRootViewClicked()");
        if (currentRootViewType != CallViewManager.RootViewType.CALLING) {
            togglePanel();
        }
    }

    //////////////////////////////////////////////
    // CallTopPanelCallbacks
    //////////////////////////////////////////////
    public void onTerminateCallClicked() {

        LOG.info("Call hangup pressed");

        // Stop screen sharing on the client
        boolean isOutgoingPresentationActive =
                VideoCallingService.getCallController().isOutgoingPresentationActive();
        // Screen sharing is stopped only for a share-screen call whose controller reports an
        // active outgoing presentation. The hangup below runs in every case.
        if(isShareScreen && isOutgoingPresentationActive) {
            VideoCallingService.getInstance().stopScreenSharing();
        }
        callViewManager.hangupCall();
    }

    /**
     * Builds the audio popup each time it is opened: the mute title follows isMuted, the
     * loudspeaker item is checked in LOUDSPEAKER mode, and it is enabled only when the controller
     * allows a toggle.
     */
    @Override
    public void onToggleSpeaker(final View view) {
        LOG.info("Toggle Speaker pressed");
        if (audioController == null) {
            return;
        }
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.audio_selector, popup.getMenu());
        popup.getMenu().findItem(R.id.action_audio_mute).setTitle(isMuted
                ? R.string.call_audio_on_button
                : R.string.call_audio_off_button);
        final MenuItem loudspeakerItem = popup.getMenu().findItem(R.id.action_toggle_loudspeaker);
        loudspeakerItem.setChecked(audioController.getAudioMode().get() ==
                AudioController.AudioMode.LOUDSPEAKER);
        loudspeakerItem.setEnabled(audioController.isToggleLoudspeakerPossible());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Muting toggles the endpoint's speaker and flips the local flag.
                // invalidateOptionsMenu rebuilds the options menu and the top panel shows the new
                // state.
                if (itemId == R.id.action_audio_mute) {
                    endpointMediaManager.toggleSpeaker();
                    isMuted = !isMuted;
                    invalidateOptionsMenu();
                    pnlTop.muted(isMuted);
                    return true;
                }
                if (itemId == R.id.action_toggle_loudspeaker) {
                    // While muted, the loudspeaker choice returns false and leaves the audio mode
                    // unchanged.
                    if(isMuted) {
                        return false;
                    }
                    audioController.toggleLoudspeaker();
                    return true;
                }
                if (itemId == R.id.action_select_device) {
                    // Opens the device chooser anchored to the same view as this popup.
                    onSelectDevice(view);
                    return true;
                }
                return false;
            }
        });

        popup.show();
    }

    @Override
    public void onToggleCamera() {
        LOG.info("Toggle Camera pressed");
        endpointMediaManager.switchCamera();
    }

    /**
     * A fling on the PiP switches the video mode through callViewManager.
     */
    public void onPipFling() {
        LOG.info("Toggle PIP pressed");
        switchVideoMode();
    }

    ///////////////////////////////////////////////
    // More view
    ///////////////////////////////////////////////
    public void showMoreView() {
        // The participants entry is enabled or disabled before showing the menu. The menu is added
        // on top of the container, not put in place of its contents, so the back key can remove
        // it.
        moreFragment.setManageParticipantsEnabled(callViewManager.isManageParticipantsEnabled());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, moreFragment, MORE_FRAGMENT_TAG)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    ///////////////////////////////////////////////
    // Call ended
    ///////////////////////////////////////////////
    public void startMainActivity(boolean isSuccessfulEnd, int resultMessage) {
        // Builds MainActivityIntent with the failure flag set to the inverse of isSuccessfulEnd,
        // the share flag, and the result message id; callers pass -1 when there is no message.
        // finish() runs on every path.
        LOG.info("Starting MainActivity, successful = " + isSuccessfulEnd);

        MainActivityIntent mainActivityIntent = new MainActivityIntent();
        mainActivityIntent.setCallFinishedFailure(!isSuccessfulEnd);
        // Passes on any call address waiting in the hangup dialog manager, then clears it so a
        // later call end cannot pass it again.
        mainActivityIntent.setNewCallAddress(hangupDialogManager.getCallAddressStartPending());
        mainActivityIntent.setFromShareScreen(isShareScreen);

        hangupDialogManager.setCallAddressStartPending(null);
        mainActivityIntent.setResultMessage(resultMessage);
        mainActivityIntent.invoke(this);

        // When the SDK-usage check on VideoCallingApp is true, the result intent is also started
        // in a new, cleared task.
        if (VideoCallingApp.isSdkUsedByConXApp(this)) {
            // Start the result intent in a fresh task
            Intent resultIntent = mainActivityIntent.getResultIntent();
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(resultIntent);
        }
        finish();
    }

    private void hidePanel() {
        LOG.trace("hidePanel()");
        // Only collapses; expanding is left to togglePanel calls from taps.
        if (isPanelControlsExpanded) {
            togglePanel();
        }
    }

    private void togglePanel() {
        // Slides the bottom panel down by its own height and the top panel up by its own height,
        // or both back to 0. For example, a 180 px bottom panel and 120 px top panel collapse to
        // translationY 180 and -120. A toggle that arrives mid-animation is ignored.
        if (isControlPanelAnimating) {
            return;
        }

        isControlPanelAnimating = true;
        // The keypad is closed before any toggle, so it is never left floating over a moved panel.
        pnlBottom.hideKeypad();
        int bottomY;
        int topY;

        LOG.debug("Toggling call control panel, isExpanded=" + isPanelControlsExpanded);

        View bottomPanelView = pnlBottom.getBottomPanelView();
        ViewPropertyAnimator pbottom = bottomPanelView.animate();
        // The height is read when the toggle runs; a view that has not been laid out yet reports 0
        // and does not move.
        float dh = bottomPanelView.getHeight();
        if (isPanelControlsExpanded) {

            bottomY = (int) dh;
            pbottom.translationY(bottomY);

        } else {

            bottomY = 0;
            pbottom.translationY(bottomY);
        }

        pbottom.setInterpolator(new DecelerateInterpolator(1f));
        pbottom.setDuration(300);
        // The flag is flipped synchronously at the end of togglePanel, so the end callback sees
        // the new value. After a collapse it is false, and PiP moves down only once the panel has
        // left.
        pbottom.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isPanelControlsExpanded) {
                    onPanelAnimated(false);
                }
                isControlPanelAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isControlPanelAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // When expanding, PiP is moved before the animation starts so the panel does not cover it.
        if (!isPanelControlsExpanded) {
            onPanelAnimated(true);
        }

        View topPanelView = pnlTop.getTopPanelView();
        ViewPropertyAnimator ptop = topPanelView.animate();
        dh = topPanelView.getHeight();
        if (isPanelControlsExpanded) {

            topY = (int) -dh;
            ptop.translationY(topY);

        } else {

            topY = 0;
            ptop.translationY(topY);
        }

        // Both panels use the same 300 ms decelerating curve so they move together.
        ptop.setInterpolator(new DecelerateInterpolator(1f));
        ptop.setDuration(300);

        pbottom.start();
        ptop.start();

        // Flipped right away, so code running during the animation already sees the target state.
        isPanelControlsExpanded = !isPanelControlsExpanded;
    }

    private void postHidePanelsTask() {
        // No auto-hide is scheduled while the CALLING view is shown. Removing before posting keeps
        // at most one hide pending.
        if (currentRootViewType == CallViewManager.RootViewType.CALLING) {
            return;
        }
        LOG.debug("postHidePanelsTask()");
        handler.removeCallbacks(hidePanelsTask);
        handler.postDelayed(hidePanelsTask, BOTTOM_PANEL_IDLE_TIMEOUT);
    }

    private void onPanelAnimated(boolean isExpanded) {
        LOG.trace("onPanelAnimated()");
        // Passes the panel state to the PiP so it sits clear of the panels; true means expanded.
        PipFragment pip = getPipFragment();
        if (pip != null) {
            pip.movePip(isExpanded);
        }
    }

    //////////////////////////////////////////////
    // Callbacks
    //////////////////////////////////////////////

    @Override
    public void onCallDurationUpdated(String callDuration) {
        // Receives the formatted duration text from callDurationManager.
        pnlTop.updateCallDuration(callDuration);
    }

    @Override
    public void setRemoteDisplayName(CallProperties.RemotePeerType remoteType,
                                     String name, String number) {
        pnlTop.setDisplayName(remoteType, name, number);
    }

    @Override
    public void onCallSuccessfullyFinished() {
        // Finishing runs the rating countdown only for intents that carry an action or when the
        // SDK-usage check is true; otherwise the activity just finishes.
        LOG.debug("onCallSuccessfullyFinished()");

        if (getIntent().getAction() != null ||
                VideoCallingApp.isSdkUsedByConXApp(this)) {
            // Countdown example: a stored 3 becomes 2 and MainActivity opens, the next call stores
            // 1, and the call after that finds 1 and shows the rating popup with a fresh count.
            int cachedCallCount = HockeyAppFeedbackHelper.getCallsCountToShowRatingPopupCached(this);
            if(cachedCallCount == 1) {
                // With a transferred call active, the popup is skipped and the count stays at 1,
                // so the next finished call checks again.
                if(VideoCallingService.getCallController().isTransferredCallActive()) {
                    startMainActivity(true, -1);
                } else {
                    HockeyAppFeedbackHelper.setCallsCountToShowRatingPopup(this,
                            HockeyAppFeedbackHelper.generateCallsCountToShowRatingPopup());
                    // MainActivity is started later from the popup's close path, which reads this
                    // flag.
                    isStartMainActivityOnRatingPopupClose = true;
                    showRatingPopup(1);
                }
            } else {
                HockeyAppFeedbackHelper.setCallsCountToShowRatingPopup(this, cachedCallCount - 1);
                startMainActivity(true, -1);
            }
        } else {
            finish();
        }
    }

    public int getCurrentOrientation() {
        return currentOrientation;
    }

    @Override
    public void onCallFail(CallProperties.CallFinishedErrorCode errorCodeFromCallback,
                           String errorMessage) {
        // Maps the error code to a string id and hands it to MainActivity as the result message.
        LOG.debug("onCallFail(): " + errorCodeFromCallback);
        // Create intent that starts MainActivity and shows error message
        startMainActivity(true, displayErrorMessageForFinishedCall(errorCodeFromCallback,
                errorMessage));
    }

    /**
     * Turns a finish code into a string resource id. A code with no case here leaves the id at 0.
     * Switching on a null code throws NullPointerException.
     */
    public static int displayErrorMessageForFinishedCall(
            CallProperties.CallFinishedErrorCode errorCodeFromCallback,
            String errorMessage) {
        int errorTextId = 0;

        switch (errorCodeFromCallback) {
            case CALL_FINISHED_ERROR_CODE_SUCCESS:
                errorTextId = R.string.call_success_call_finished_message;
                break;
            case CALL_FINISHED_ERROR_CODE_BUSY:
                errorTextId = R.string.call_warning_call_busy_message;
                break;
            case CALL_FINISHED_ERROR_CODE_DECLINED:
                errorTextId = R.string.call_warning_call_declined_message;
                break;
            case CALL_FINISHED_ERROR_CODE_CONFERENCE_IS_LOCKED:
                errorTextId = R.string.call_warning_call_conference_is_locked;
                break;
            case CALL_FINISHED_ERROR_CODE_CONFERENCE_NO_FREE_RESOURCES:
                errorTextId = R.string.call_warning_call_conference_no_free_resources;
                break;
            case CALL_FINISHED_ERROR_CODE_VIDEO_NUMBER_NOT_FOUND:
                errorTextId = R.string.call_warning_call_video_number_not_found_message;
                break;
            case CALL_FINISHED_ERROR_CODE_NO_CONNECTION:
                errorTextId = R.string.call_warning_no_connection_message;
                break;
            case CALL_FINISHED_ERROR_CODE_INVITE_TIMEOUT:
                errorTextId = R.string.call_warning_call_busy_message;
                break;
            case CALL_FINISHED_ERROR_OUTGOING_PRESENTATION:
                // Only this exact, case-sensitive text picks the rejected-presentation message. A
                // null errorMessage fails equals and takes the other branch.
                if("Presentation not allowed".equals(errorMessage)) {
                    errorTextId = R.string.call_error_outgoing_presentation_rejected_message;
                } else {
                    errorTextId = R.string.main_security_pin_incorect_message;
                }
                break;
            case CALL_FINISHED_ERROR_TERMINATED_DUE_TO_NETWORK_PROBLEM:
                errorTextId = R.string.call_warning_terminated_no_connection_message;
                break;
            case CALL_FINISHED_ERROR_CODE_UNKNOWN:
                errorTextId = R.string.undefined_error_message;
                break;
        }

        return errorTextId;
    }

    /**
     * The chooser appears only when a Bluetooth output is found; otherwise a toast says there is
     * no alternative output.
     */
    private void onSelectDevice(View view) {
        if (audioController == null) {
            return;
        }

        final String bluetoothDeviceName = audioController.findBluetoothAudioOutputIfPresent();
        if (bluetoothDeviceName != null) {

            PopupMenu popup = new PopupMenu(this, view);
            boolean isBluetoothEnabled = audioController
                    .getAudioMode().get() == AudioController.AudioMode.BLUETOOTH;
            // Item order 0 is the speaker and order 1 is the Bluetooth device. The currently
            // active item is disabled and checked, so only the other one can be picked. For
            // example, in BLUETOOTH mode the speaker item is enabled and the device item is
            // disabled and checked.
            popup.getMenu().add(0, 0, 0, getString(R.string.call_speaker_text))
                    .setEnabled(isBluetoothEnabled).setCheckable(!isBluetoothEnabled)
                    .setChecked(!isBluetoothEnabled);
            popup.getMenu().add(0, 1, 1, bluetoothDeviceName)
                    .setEnabled(!isBluetoothEnabled).setCheckable(isBluetoothEnabled)
                    .setChecked(isBluetoothEnabled);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Selection is dispatched on the order value given when each item was added.
                    switch (item.getOrder()) {
                        case 0:
                            audioController.forceAudioModeTo(AudioController.AudioMode.LOUDSPEAKER);
                            break;
                        case 1:
                            audioController.forceAudioModeTo(AudioController.AudioMode.BLUETOOTH);
                            break;
                    }

                    return true;
                }
            });
            popup.show();
        } else {
            Toast.makeText(this, R.string.call_no_alternative_audio_message, Toast.LENGTH_LONG).show();
        }
    }

    ///////////////////////////////////////////////
    // MoreFragment.Callback
    ///////////////////////////////////////////////
    @Override
    public void onManageParticipantsClicked() {
        // replace removes everything in the container, the more menu included, before the
        // participants list is shown.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, manageParticipantsFragment, PARTICIPANTS_FRAGMENT_TAG)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    @Override
    public void onKeypadClicked() {
        // Closes the more menu first so the keypad is not hidden underneath it.
        getSupportFragmentManager()
                .beginTransaction()
                .remove(moreFragment)
                .commit();

        pnlBottom.showKeypad();
    }

    @Override
    public void onCheckNetworkClicked() {
        // The more menu is removed before onCheckNetwork runs.
        getSupportFragmentManager()
                .beginTransaction()
                .remove(moreFragment)
                .commit();

        onCheckNetwork();
    }

    @Override
    public void onFeedbackClicked() {
        // Mode 0 is the in-call feedback entry. It does not set
        // isStartMainActivityOnRatingPopupClose, so closing it returns to the call.
        showRatingPopup(0);
    }

    private void showRatingPopup(int showMode) {
        // Replaces whatever is in the container with a new rating fragment that carries the static
        // callName.
        RatingFragment fr = RatingFragment.newInstance(showMode, callName);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fr, RATING_FRAGMENT_TAG)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    @Override
    public void onStatisticsClicked() {
        // A new statistics fragment is created on each click and replaces the container's
        // contents.
        StatisticsFragment statisticsFragment = new StatisticsFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, statisticsFragment, STATISTICS_FRAGMENT_TAG)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    ///////////////////////////////////////////////
    // More and rating popup dismissal
    ///////////////////////////////////////////////
    @Override
    public void dismissMoreFragment() {
        getSupportFragmentManager().beginTransaction().remove(moreFragment).commit();
    }

    @Override
    public void closeRatingPopup() {
        // Mirrors the rating branch of onBackPressed, but leaves the action bar alone.
        RatingFragment ratingFrag = (RatingFragment)
                getSupportFragmentManager().findFragmentByTag(RATING_FRAGMENT_TAG);
        if (ratingFrag != null) {
            getSupportFragmentManager().beginTransaction().remove(ratingFrag).commit();
        }
        if (isStartMainActivityOnRatingPopupClose) {
            isStartMainActivityOnRatingPopupClose = false;
            startMainActivity(true, -1);
        }
    }

    ///////////////////////////////////////////////
    // ManageParticipantsFragment.OnManageParticipantsListener
    ///////////////////////////////////////////////
    @Override
    public void onMute(Participant participant) {
        // Only DVPMS_Muted counts as muted, so a participant in any other media state is muted. A
        // failure is logged and the list is refreshed either way.
        if (isMuted(participant)) {
            try {
                participant.unmute();
            } catch (Exception e) {
                LOG.error("Failed to unmute participant: " + e);
            }
        } else {
            try {
                participant.mute();
            } catch (Exception e) {
                LOG.error("Failed to mute participant: " + e);
            }
        }
        manageParticipantsFragment.updateData();
    }

    /**
     * The call number with its guest PIN is UTF-8 encoded, Base64 encoded and appended to a fixed
     * link prefix. getBytes with a charset name is what declares the checked
     * UnsupportedEncodingException.
     */
    @Override
    public void onSendInvite() throws UnsupportedEncodingException {
        String callNumber = getCallNumberForInvite();
        if(callNumber == null) {
            LOG.warn("onSendInvite(): callNumber == null, return");
            return;
        }

        LOG.debug("onSendInvite(): callNumber=" + callNumber);

        String inviteText = "https://join.meeting.example/call/" + Base64.encodeToString(callNumber.getBytes("UTF-8"), Base64.DEFAULT);

        // When the SDK-usage check is true, a plain-text share chooser opens. Otherwise the invite
        // text is posted on the default EventBus for another component to handle.
        if (VideoCallingApp.isSdkUsedByConXApp(this)) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Invite to meeting room");
            sendIntent.putExtra(Intent.EXTRA_TEXT, inviteText);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Select application:"));
        } else {
            // Otherwise post an event so the invitation is handled elsewhere
            EventBus.getDefault().post(new MeetingInvitationEvent(inviteText));
        }
    }

    @Nullable
    private String getCallNumberForInvite() {
        // Returns null when either the main activity state or the conference helper is missing.
        MainActivityState state =  MainActivityState.getInstance();
        ConferenceHelper conferenceHelper = VideoCallingService.getCallController().getConferenceHelper();

        if(state != null && conferenceHelper != null) {
            String callNumber = state.number.get();
            String guestPin = conferenceHelper.getGuestPin();
            // The guest PIN goes after the part before the first '@'. Examples: room@host with PIN
            // 1234 gives room:1234@host, room gives room:1234, and a@b@c gives a:1234@b.
            String[] splitNumber = callNumber.split("@");
            // Insert the guest PIN after the user part of the call number
            callNumber = splitNumber[0]+":"+guestPin;
            if(splitNumber.length>1) {
                callNumber += "@"+splitNumber[1];
            }

            return callNumber;
        }

        return null;
    }

    private boolean isMuted(Participant participant) {
        return participant.getMediaState() == DVParticipantMediaState.DVPMS_Muted;
    }


    @Override
    public void onShareListAppClicked(String packageName) {
        // show dialog to ask permission to capture screen
        sharingAppName = packageName;
        // The package is stored first, because the consent result only carries the capture grant
        // and onActivityResult needs to know which app to open.
        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) getApplicationContext()
                        .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(),
                SCREEN_CAPTURE_REQUEST_CODE);
    }

    @Override
    public void onShareListCancelClicked() {
        setShareViewVisibility(false);
    }

    //Share screen
    public void setShareViewVisibility(boolean isVisible) {
        ShareListFragment shareFrag = (ShareListFragment)
                getSupportFragmentManager().findFragmentByTag(SHARE_LIST_FRAGMENT_TAG);
        if (isVisible && shareFrag == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new ShareListFragment(), SHARE_LIST_FRAGMENT_TAG)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        } else if (!isVisible && shareFrag != null) {
            getSupportFragmentManager().beginTransaction().remove(shareFrag).commit();
        }
    }

    @Override
    public void setPIPVisibility(boolean isVisible) {

        LOG.trace("setPIPVisibility(), isVisible=" + isVisible);

        // Picture in picture not used in share screen layout
        if(isShareScreen) {
            return;
        }

        if (isVisible) {
            if (getSupportFragmentManager().findFragmentByTag(PIP_FRAGMENT_TAG) == null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.pip_layout, PipFragment.newInstance(), PIP_FRAGMENT_TAG)
                        .commit();
                // Runs the add right away so getPipFragment finds the PiP immediately, for example
                // for movePip in onResume or togglePanel.
                getSupportFragmentManager().executePendingTransactions();
            }
        } else {
            Fragment f = getSupportFragmentManager().findFragmentByTag(PIP_FRAGMENT_TAG);
            if (f != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .remove(f)
                        .commit();
            }
        }
    }

    /**
     * Shows a badge that fades between full and half opacity every 1500 ms, reversing forever.
     * Clearing first stops repeated true calls from stacking animations, and stopping resets the
     * alpha to 1.
     */
    @Override
    public void onRecordingStateChange(boolean isRecording) {
        flRecording.setVisibility(isRecording ? View.VISIBLE : View.GONE);
        if (isRecording) {
            flRecording.clearAnimation();
            AlphaAnimation anim = new AlphaAnimation(1f, 0.5f);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(1500);
            flRecording.startAnimation(anim);
        } else {
            flRecording.clearAnimation();
            flRecording.setAlpha(1);
        }
    }

    @Nullable
    private PipFragment getPipFragment() {
        // Null whenever setPIPVisibility has not added a PiP or has removed it.
        return (PipFragment) this.getSupportFragmentManager().findFragmentByTag(PIP_FRAGMENT_TAG);
    }

    /**
     * Does nothing when the type is unchanged. Types not listed in the switch change no fragment,
     * but they still become the current type.
     */
    @Override
    public void applyRootViewType(CallViewManager.RootViewType rootType) {

        if (currentRootViewType == rootType) {
            return;
        }

        LOG.debug("applyRootViewType(): viewType=" + rootType.name()
                + ", currentRootViewType=" + currentRootViewType.name());

        switch (rootType) {
            case CALLING:
                setRootFragment(new CallingFragment());
                break;
            case INCOMING_VIDEO:
                // The video types reuse an existing VideoContainerFragment through applyType: 0 is
                // incoming video, 1 incoming presentation, 2 both.
                applyVideoFragment(0);
                break;
            case INCOMING_VIDEO_AND_INCOMING_PRESENTATION:
                applyVideoFragment(2);
                break;
            case OUTGOING_PRESENTATION:
                setRootFragment(new OutgoingPresentationFragment());
                break;
            case AUDIO_ONLY:
                setRootFragment(AudioOnlyFragment.newInstance(false));
                break;
            case SHARE_VIEW:
                setRootFragment(ShareFragment.newInstance(false));
                break;
            case SHARE_VIEW_OUTGOING_PRESENTATION:
                setRootFragment(ShareFragment.newInstance(true));
                break;
            case AUDIO_ONLY_POOR_BANDWIDTH:
                setRootFragment(AudioOnlyFragment.newInstance(true));
                break;
            case INCOMING_PRESENTATION:
                applyVideoFragment(1);
                break;
            case CALL_ON_HOLD:
                setRootFragment(new CallOnHoldFragment());
                break;
            case CAMERA_IS_OFF:
                setRootFragment(new CameraOffFragment());
        }

        // Leaving CALLING schedules one collapse after 2000 ms. postHidePanelsTask does nothing
        // during CALLING, so this is the first auto-hide once the call connects. The collapse is
        // skipped if the panels are already collapsed or the keypad is open.
        if(currentRootViewType == CallViewManager.RootViewType.CALLING
        && rootType != CallViewManager.RootViewType.CALLING) {
            // Hide the panels shortly after the call gets established
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isPanelControlsExpanded && !pnlBottom.isKeypadVisible()) {
                        togglePanel();
                    }
                }
            }, PANEL_HIDE_DELAY_ON_CALL_ESTABLISHED_MS);
        }

        // Updated last, so the CALLING check above compares against the previous type.
        currentRootViewType = rootType;
    }

    private void applyVideoFragment(int videoType) {
        Fragment currentRootFragment = getCurrentRootFragment();
        // An existing video container is retyped in place instead of being replaced; a null or
        // non-video root fragment gets a new container.
        if (currentRootFragment != null && currentRootFragment instanceof VideoContainerFragment) {
            ((VideoContainerFragment)currentRootFragment).applyType(videoType);
        } else {
            setRootFragment(VideoContainerFragment.newInstance(videoType));
        }
    }

    private void setRootFragment(Fragment frag) {
        // The root fragment is added without a tag and without a back-stack entry, so
        // getCurrentRootFragment finds it by container id.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root_fragment_container, frag)
                .commit();
    }

    private Fragment getCurrentRootFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.root_fragment_container);
    }

    private void showWarning(String text) {
        LOG.debug("showWarning(), message=" + text);
        // The warning is added over the container rather than replacing it, so other overlays stay
        // underneath.
        WarningFragment warningFragment = WarningFragment.newInstance(text);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, warningFragment, WARNING_FRAGMENT_TAG)
                .commit();
    }

    @Override
    public void onWarningOkClicked(WarningFragment f) {
        LOG.debug("onWarningOkClicked()");
        // The fragment is looked up by its tag before removal.
        WarningFragment warningFragment = (WarningFragment)
                getSupportFragmentManager().findFragmentByTag(WARNING_FRAGMENT_TAG);
        if (warningFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(warningFragment).commit();
        }
    }

    @Override
    public void onWarningFeedbackClicked(WarningFragment f) {
        LOG.debug("onWarningFeedbackClicked()");
        showActionBarWithTitle(getString(R.string.feedback_text));
        // One transaction removes the warning and adds the feedback fragment, so they swap in a
        // single commit. The action bar shown here is hidden again when back closes the feedback.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        WarningFragment warningFragment = (WarningFragment)
                getSupportFragmentManager().findFragmentByTag(WARNING_FRAGMENT_TAG);
        if (warningFragment != null) {
            transaction.remove(warningFragment);
        }
        transaction.add(R.id.container, new FeedbackFragment(), FEEDBACK_FRAGMENT_TAG);
        transaction.commit();
    }
}
