/*
 * Main dialer screen of the calling app. It hosts a fragment stack through
 * CustomFragmentsNavigation and holds back startup until runtime and draw-over-apps permissions
 * are granted. Once they are, init() attaches the service, call-start and SIP registration
 * managers and then decides what to do: restart or start the service, return to an active call,
 * hand off an incoming call, or dial a number. That number can come from a voice search, a view
 * URI or a follow-up call address. Fragment and manager callbacks all funnel into startVideoCall,
 * startAudioCall or startCall, which either dial at once or park the number in CallStartManager
 * until the service is operational. The shared MainActivityState singleton carries the name,
 * number and pin between these paths; managers are attached in init() on resume and detached in
 * onPause().
 */
package com.dallezo.androidvideocalling.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.crashreporting.CrashReporter;
import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.service.CallController;
import com.dallezo.androidvideocalling.logic.service.MediaEngineController;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.VideoCallingUtility;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.qlm.QlmLicense;
import com.dallezo.androidvideocalling.ui.activity.intent.CallActivityHelper;
import com.dallezo.androidvideocalling.ui.activity.intent.CallType;
import com.dallezo.androidvideocalling.ui.activity.intent.IncomingCallActivityIntent;
import com.dallezo.androidvideocalling.ui.activity.intent.MainActivityIntent;
import com.dallezo.androidvideocalling.ui.activity.state.MainActivityState;
import com.dallezo.androidvideocalling.ui.fragment.FeedbackFragment;
import com.dallezo.androidvideocalling.ui.fragment.MainFragment;
import com.dallezo.androidvideocalling.ui.fragment.RecentCallsFragment;
import com.dallezo.androidvideocalling.ui.fragment.SIPSettingsFragment;
import com.dallezo.androidvideocalling.ui.fragment.SettingsFragment;
import com.dallezo.androidvideocalling.ui.fragment.ValidateFragment;
import com.dallezo.androidvideocalling.ui.fragment.VideoCallFragment;
import com.dallezo.androidvideocalling.ui.fragment.WarningFragment;
import com.dallezo.androidvideocalling.ui.manager.ApplicationSettings;
import com.dallezo.androidvideocalling.ui.manager.CallStartManager;
import com.dallezo.androidvideocalling.ui.manager.PermissionsManager;
import com.dallezo.androidvideocalling.ui.manager.ServiceManager;
import com.dallezo.androidvideocalling.ui.manager.SipRegistrationManager;
import com.dallezo.androidvideocalling.ui.navigation.CustomFragmentsNavigation;
import com.dallezo.androidvideocalling.ui.navigation.NavigationCallbacks;
import com.dallezo.androidvideocalling.utils.Utils;
import com.dallezo.mediaengine.DVSIPCompatibilityMode;

import de.greenrobot.event.EventBusException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainActivity extends FuncActivity implements ServiceManager.Callback, MainFragment.MainFragmentCallbacks, SIPSettingsFragment.SettingsFragmentCallbacks, RecentCallsFragment.Callback, CallStartManager.Callback, SipRegistrationManager.Callback, VideoCallFragment.OnCallListener, WarningFragment.OnWarningListener, NavigationCallbacks {
    public static final Logger LOG = LoggerFactory.getLogger(MainActivity.class);
    public static final String GMS_SEARCH_ACTION = "com.google.android.gms.actions.SEARCH_ACTION";
    /**
     * Bundle key under which onSaveInstanceState stores the voice-launched number; onCreate reads
     * it back only to log it.
     */
    public static final String EXTRA_VOICE_LAUNCH_NUMBER = "com.dallezo.androidviceocalling.EXTRA_VOICE_LAUNCH_NUMBER";

    /**
     * Both are process-wide singletons, so the name, number and pin in state are the same ones
     * other screens read and write.
     */
    public PermissionsManager permissionsManager = PermissionsManager.getInstance();
    public MainActivityState state = MainActivityState.getInstance();
    public MainFragment mainFragment;
    public CustomFragmentsNavigation navigation;
    /**
     * One-shot flag set by onShareScreen. While it is true, a started or resumed call opens as
     * PRESENTATION_ONLY, and onCallStarted clears it again.
     */
    public boolean isShareScreen = false;
    /**
     * Taken from the launch intent's "restore" extra. Together with fromShareScreen it makes
     * init() switch the endpoint to standard SIP compatibility mode.
     */
    public boolean isRestored = false;

    public QlmLicense qlmLicense;

    public ApplicationSettings settings;


    @Override public void onCreate(Bundle savedInstanceState)
    {
        LOG.debug("onCreate()");
        super.onCreate(savedInstanceState);

        // Navigation rebuilds its back stack from savedInstanceState, so an empty stack means a
        // fresh start rather than a recreation.
        navigation = new CustomFragmentsNavigation(this, R.id.container, savedInstanceState);
        settings = new ApplicationSettings(getApplicationContext());
        if (navigation.isBackStackEmpty()) {
            mainFragment = new MainFragment();
            navigation.put(mainFragment, null);
            // Runs the add at once, so mainFragment is attached before init() and dispatchKeyEvent
            // call into it.
            getSupportFragmentManager().executePendingTransactions();

        } else {
            // After recreation the existing MainFragment is looked up and reused, so no second
            // instance is stacked on top.
            mainFragment = navigation.findFragment(MainFragment.class, true);
        }

        qlmLicense = QlmLicense.getInstance();
        CrashReporter crashReporter = new CrashReporter(this);
        crashReporter.checkForCrashes(this);

        // On recreation the intent is not examined again and callNumberFromVoice is cleared. The
        // saved number is only logged, so no call is started from it.
        if (savedInstanceState != null) {
            LOG.debug("Saved instance not null, skip starting call");
            String savedNumber = savedInstanceState.getString(EXTRA_VOICE_LAUNCH_NUMBER);
            callNumberFromVoice = null;

            if (savedNumber != null) {
                LOG.debug("Saved instance contains num -> " + savedNumber);
            }
        } else {
            checkIntentForActions();
        }

        // Runtime permissions are requested first. The overlay permission is asked for only when
        // all of those are already granted, so only one prompt is shown at a time.
        if (!permissionsManager.isAllPermissionsGranted(this)) {
            permissionsManager.requestAllPermissions(this);
        } else if (!permissionsManager.isDrawOverOtherAppsAllowed(this)) {
            permissionsManager.askDrawOverOtherAppsPermission(this);
        }

        setVolumeControlStream(Integer.MIN_VALUE);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        LOG.info("Screen size in pixels:" + width + "x" + height + ", in DP:" + Utils.pxToDp(width) + "x" + Utils.pxToDp(height));

    }


    /**
     * On "action_open_recents" it pushes SettingsFragment and then RecentCallsFragment, so back
     * leads through settings, and returns true without touching the voice number or the restore
     * flag. Otherwise only a Google search action supplies a number, taken from its "query" extra;
     * any other action sets callNumberFromVoice to null. Returns whether a voice number was found.
     */
    private boolean checkIntentForActions() {
        LOG.debug("checkIntentForActions()");

        Intent intent = getIntent();
        String action = intent.getAction();
        if ("action_open_recents".equals(intent.getAction())) {
            navigation.put(new SettingsFragment(), null);
            navigation.put(new RecentCallsFragment(), null);
            return true;
        }
        String callNumber = null;
        if (GMS_SEARCH_ACTION.equals(action)) {
            callNumber = intent.getStringExtra("query");
        }
        isRestored = intent.getBooleanExtra("restore", false);
        callNumberFromVoice = callNumber;
        if (callNumber != null) {
            LOG.debug("Call intent found, number -> " + callNumber);
        }
        return callNumberFromVoice != null;
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LOG.trace("onNewIntent()");
        checkIntentForActions();
    }

    /**
     * init() runs only when both permission kinds are granted. If runtime permissions are granted
     * but the overlay permission is not yet visible, for example just after returning from the
     * overlay settings screen, the check is retried once after 1000 ms. If it still fails, nothing
     * happens until the next resume; without runtime permissions nothing is initialised at all.
     */
    @Override public void onResumeFragments() {
        super.onResumeFragments();
        LOG.debug("onResumeFragments()");

        if (permissionsManager.isAllPermissionsGranted(this) && permissionsManager.isDrawOverOtherAppsAllowed(this)) {
            init();

        } else if (permissionsManager.isAllPermissionsGranted(this) && !permissionsManager.isDrawOverOtherAppsAllowed(this)) {
            // wait until we can check 'draw over other apps'
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    // The delayed task can fire after the user has left, so it stops once the
                    // activity is finishing or destroyed.
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    //force check and if all parameters are granted then we can initiate service
                    if (permissionsManager.isDrawOverOtherAppsAllowed(MainActivity.this)) {
                        init();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Runs on every resume that has permissions. The service manager and SIP callback are attached
     * before the incoming-call check and updateFragments, which read their state. The voice number
     * is copied into state before the dial decision below, so the call uses it.
     */
    private void init() {
        LOG.debug("init()");
        mainFragment.setProgressBarVisibility(true);

        MainActivityIntent typedIntent = new MainActivityIntent(getIntent());
        // -1 means no message. Any other value is used as a string resource id and shown in a
        // WarningFragment over the container.
        int resultMsg = typedIntent.getResultMsg();

        //Show the passed error message to the user
        if (resultMsg != -1) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, WarningFragment.newInstance(getString(resultMsg))).commit();
        }

        fromShareScreen = typedIntent.isFromShareScreen();
        try {
            // An EventBusException is only printed, and init() carries on with the remaining
            // steps.
            serviceManager.attachActivity(this);
        } catch (EventBusException e) {
            e.printStackTrace();
        }

        sipRegistrationManager.setCallback(this);
        if (isRestored || fromShareScreen) {
            //Switch the server to the standard compatibility mode
            VideoCallingService.getEndpointController().setSIPCompatibilityMode(DVSIPCompatibilityMode.DVCM_Standard);
        }

        try {
            callStartManager.attachActivity(this);
        } catch (EventBusException e) {
            e.printStackTrace();
        }

        try {
            // A waiting incoming call is handed to IncomingCallActivity. If the controller or
            // helper reports an illegal state, the service is restarted instead.
            if (serviceManager.isIncomingCallAvailable()) {
                startIncomingCallActivity(VideoCallingService.getCallController().getIncomingCallInfo());
            }
        } catch (IllegalControllerStateException|IllegalHelperStateException e) {
            LOG.error("MA.onResume failed with exception: " + e.getMessage());
            serviceManager.restartService(this);
        }

        updateFragments();
        if (callNumberFromVoice != null) {
            LOG.debug("Call number: " + callNumberFromVoice + " from voice command: " + getIntent().getAction());
            state.setCallNumberAndPin(callNumberFromVoice);
        }
        try {
            // Decision order: after a failed previous call the service is restarted. If the
            // service is not initialising or initialised, it is started and the intent's URI or
            // follow-up address is handled. An existing or transferred call reopens the call
            // screen. Otherwise a voice number is dialled when isReadyToCall() holds, and if not,
            // the intent's pending number is handled. Any exception here is rethrown unchecked.
            if (typedIntent.isCallFinishedFailure()) {
                LOG.debug("Previous call had not been finished successfully. Restarting service");

                serviceManager.restartService(this);

            } else {
                if (!VideoCallingService.isInitializingOrInitialized()) {
                    LOG.debug("Service is not ready. Starting service");
                    serviceManager.startService(this);
                    handlePendingCallNumber(typedIntent);

                } else {

                    if (serviceManager.isCallExists() || serviceManager.isTransferredCallExists()) {
                        //Call is already inviting or established, opening call activity
                        LOG.debug("Call is already inviting or established, returning to call activity");
                        startCallActivity(isShareScreen ? CallType.PRESENTATION_ONLY : CallType.NOT_NEW_CALL);

                    } else {
                        if ((callNumberFromVoice != null) && isReadyToCall()) {
                            startCallFromVoiceControl();
                        } else {
                            handlePendingCallNumber(typedIntent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("onResumeFragments", e);
            throw new RuntimeException(e);

        }

        VideoCallingService.setNotificationsHandler(VideoCallingService.main);

        // The license is only checked while no result is stored and a non-empty activation key
        // exists.
        if ((null == qlmLicense.getResult()) && (!TextUtils.isEmpty(qlmLicense.getActivationKey()))) {
            qlmLicense.checkLicense(qlmLicense.getActivationKey());
        }
    }


    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionsManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        permissionsManager.onActivityResult(this, requestCode, resultCode, data);
    }


    /**
     * The voice number is saved and then cleared, so after a state save this instance no longer
     * dials it from init().
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_VOICE_LAUNCH_NUMBER, callNumberFromVoice);
        navigation.save(outState);
        callNumberFromVoice = null;
    }

    /**
     * The receiver is registered here and unregistered in onPause, which keeps the pair balanced;
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    @Override public void onResume() {
        LOG.debug("onResume()");
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ME_INITIALIZATION_ERROR");
        registerReceiver(recErr, filter);
    }


    /**
     * State is saved first. The managers are then detached in the reverse order of their
     * attachment in init().
     */
    @Override public void onPause() {
        LOG.debug("onPause()");
        super.onPause();
        saveActivityState();
        callStartManager.detachActivity();
        sipRegistrationManager.setCallback(null);
        serviceManager.detachActivity();
        unregisterReceiver(recErr);
    }


    @Override public void onDestroy() {
        super.onDestroy();
        LOG.debug("onDestroy()");
    }


    /**
     * navigation.back() returns false when it has nothing left to pop; only then does the default
     * back behaviour run.
     */
    @Override public void onBackPressed() {
        if (!navigation.back()) {
            super.onBackPressed();
        }
    }


    /**
     * The toolbar home button pops one fragment and always reports the event as handled, so unlike
     * the back key it never falls through to the default handling.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        LOG.trace("onOptionsItemSelected()");
        if (item.getItemId() == android.R.id.home) {
            navigation.back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override @LayoutRes public int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override public CustomFragmentsNavigation getNavigation() {
        return navigation;
    }


    //--------------------------------------
    // Main Fragment View Callbacks
    //--------------------------------------

    // Bottom buttons
    @Override public void onRecentCallsClick() {
        LOG.trace("onRecentCallsClick()");
        navigation.put(new RecentCallsFragment(), null);
    }

    /**
     * Handles the ME_INITIALIZATION_ERROR broadcast by overlaying a WarningFragment on rlMain. A
     * missing or empty "message" extra falls back to the generic undefined-error string.
     */
    public BroadcastReceiver recErr = new BroadcastReceiver()
    {
        @Override public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("message");
            if (msg == null || msg.isEmpty()) {
                msg = getResources().getString(R.string.undefined_error_message);
            }
            WarningFragment errFrag = WarningFragment.newInstance(msg);
            getSupportFragmentManager().beginTransaction().add(R.id.rlMain, errFrag).commit();
        }

    };


    // Number block
    @Override public void onAudioVideoCallClick() {
        LOG.trace("onCallClick()");
        startVideoCall();
    }


    @Override public void onAudioOnlyCallClick() {
        LOG.trace("onAudioOnlyCallClick()");
        startAudioCall();
    }


    // Top buttons
    @Override public void onSettingsClick() {
        LOG.trace("onSettingsClick()");
        Utils.hideSoftKeyboard(this);
        navigation.put(new SettingsFragment(), null);
    }


    /**
     * With no stored registration error code, the click is ignored. Otherwise the translated
     * reason and a retry hint are shown; OK only dismisses the dialog, and the other button opens
     * the SIP settings.
     */
    @Override public void onSipFailedClick() {
        LOG.trace("onSipFailedClick()");
        EndpointHelper.SipRegistrationErrorCode errorCode = sipRegistrationManager.getSipRegistrationErrorCode();
        if (errorCode == null) {
            return;
        }

        String sipErrorMessage = EndpointHelper.translateSIPRegistrationReasonCode(this, errorCode);

        sipErrorMessage += "\n" + getString(R.string.please_check_and_try_again_message);
        new AlertDialog.Builder(this)
                .setTitle(R.string.sip_registration_failed_message)
                .setMessage(sipErrorMessage)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setNegativeButton(R.string.main_check_sip_dialog_button,
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int whichButton) {
                        openSIPSettings();
                    }
                }).show();
    }


    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        //Let the main fragment process key events before the activity handles them
        if (mainFragment.dispatchKeyEvent(event)) {
            // Returning true here means the activity and its views never see the key event.
            return true;
        }

        return super.dispatchKeyEvent(event);
    }


    //--------------------------------------
    //  common
    //--------------------------------------

    private void openSIPSettings() {
        // SettingsFragment is pushed first so that back from the SIP screen lands in settings.
        // Installs without an activation key get ValidateFragment instead of the SIP settings.
        navigation.put(new SettingsFragment(), null);
        navigation.put(isActivated() ? new SIPSettingsFragment() : ValidateFragment.newInstance(), null);
    }


    //--------------------------------------
    //  SIP Settings
    //--------------------------------------

    @Override public void onSIPRegister() {
        // Registration is attempted only while the service is operational. Any failure restarts
        // the service rather than surfacing an error.
        LOG.trace("onSIPRegister()");
        if (serviceManager.isOperational()) {
            try {
                sipRegistrationManager.register();
            }  catch (Exception e) {
                LOG.error("MA.onSIPRegister failed with exception: " + e.getMessage());
                serviceManager.restartService(this);
            }
        }
    }


    /**
     * When the service is operational the SIP configuration is updated; if that throws, the method
     * returns without refreshing fragments. When the service is not operational, only the
     * fragments are refreshed.
     */
    @Override public void onSIPUnRegister() {
        LOG.trace("onSIPUnRegister()");

        if (serviceManager.isOperational()) {
            try {
                sipRegistrationManager.updateConfiguration();
            } catch (IllegalControllerStateException e) {
                LOG.error("MA.onSIPUnRegister failed with exception: " + e.getMessage());
                return;
            }
        }
        updateFragments();
    }


    //--------------------------------------
    // Recent Calls Callbacks
    //--------------------------------------

    @Override public SipRegistrationManager getSipRegistrationManager() {
        return sipRegistrationManager;
    }

    /**
     * The number goes into state before dialling, because the start methods read it from there.
     * Afterwards the fragment stack is cleared back to the main view.
     */
    @Override public void onRecentCallClick(String pendingCallNumber, boolean audioOnly) {
        state.repairEmptyCallName();
        state.setCallNumberAndPin(pendingCallNumber);
        if (audioOnly) {
            startAudioCall();

        } else {
            startVideoCall();
        }

        returnToMainContentView();
    }


    //--------------------------------------
    // Private
    //--------------------------------------
    private void startCallActivity(CallType callType) {
        // Clears the fragment stack, then launches the call screen with the pending call number
        // and the current name. NEW_TASK together with CLEAR_TASK replaces the whole task,
        // including this activity.
        LOG.info("startCallActivity(): Starting CallActivity");
        returnToMainContentView();
        Intent callIntent = new CallActivityHelper.IntentBuilder().setCallType(callType).setNewCallAddress(callStartManager.getPendingCallNumber()).setCallDisplayName(state.name.get()).build(this);

        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(callIntent);
    }


    private void startIncomingCallActivity(CallController.CallInfo callInfo) {
        LOG.info("startIncomingCallActivity(): Starting IncomingCallActivity");
        // Callers pass a CallInfo that has already been checked to exist; its name, URI and
        // audio-only flag are copied into the typed intent.
        returnToMainContentView();
        IncomingCallActivityIntent intent = new IncomingCallActivityIntent();
        intent.setRemoteDisplayName(callInfo.getRemoteDisplayName());
        intent.setRemoteURL(callInfo.getRemoteURI());
        intent.setAudioOnly(callInfo.isAudioOnly());
        intent.invoke(this);
    }


    /**
     * The SIP settings screen is notified only while it is open. Nothing in MainFragment is
     * touched before it has a view.
     */
    private void updateFragments() {
        LOG.trace("updateFragments()");
        if (navigation.isOpened(SIPSettingsFragment.class)) {
            navigation.findFragment(SIPSettingsFragment.class, false).onSIPRegistrationResult();
        }

        if (mainFragment.getView() != null) {
            // The progress bar is only ever hidden here, never shown. While it is visible it stays
            // up until the service becomes operational.
            if (mainFragment.isProgressBarVisible()) {
                mainFragment.setProgressBarVisibility(!serviceManager.isOperational());
            }
            updateMainFragmentSipRegistration();
        }
    }


    /**
     * Refreshes the registration indicator. The call button is only enabled here, when the
     * endpoint is up and registration allows calls; this method never disables it.
     */
    public void updateMainFragmentSipRegistration() {
        mainFragment.updateSipRegistrationStatus(sipRegistrationManager);
        //If endpoint is up and registration is allowed->Enabling call button:
        if (serviceManager.isOperational() && sipRegistrationManager.isCallAllowed()) {
            mainFragment.clickEnable(true);
        }
    }


    /**
     * Two sources of a number: a VIEW intent URI converted to a connection string, or a follow-up
     * address left by a finished call. A VIEW with a null URI returns silently, and a URI that
     * uriToConnectionString rejects shows a toast instead. A number that is found is saved to
     * state, then dialled as video at once if the service is operational, otherwise parked in
     * callStartManager.
     */
    private void handlePendingCallNumber(MainActivityIntent intent) {
        String pendingCallNumber = null;
        if (intent.isViewAction()) {
            //The user opened call URL from a certain application
            LOG.info("Call URL had been opened");
            Uri callUri = intent.getViewUri();
            if (callUri == null) {
                return;
            }

            pendingCallNumber = VideoCallingUtility.uriToConnectionString(callUri);
            if (pendingCallNumber == null) {
                LOG.warn("Impossible to start a call. The URI is not valid.");
                VideoCallingApp.showToast(R.string.main_warning_incorrect_uri_message);
                return;
            }

        } else if (intent.getNewCallAddress() != null) {
            LOG.info("Starting pending call, as previous active call had been finished");
            pendingCallNumber = intent.getNewCallAddress();
        }

        if (pendingCallNumber != null) {
            state.setCallNumberAndPin(pendingCallNumber);
            state.save(this);
            if (serviceManager.isOperational()) {
                LOG.debug("Pending call handling. Starting call");
                // A blank call name is filled in before dialling, as on the other dial paths.
                state.repairEmptyCallName();
                startVideoCall();

            } else {
                callStartManager.setPendingCallNumber(pendingCallNumber);
                LOG.debug("Pending call handling. ME is not ready to start pending call. Postponing the call start");
            }
        }
    }


    /**
     * Also used before opening any call screen, so the keyboard and every pushed fragment are gone
     * when the user returns.
     */
    public void returnToMainContentView() {
        Utils.hideSoftKeyboard(this);
        navigation.removeAll(true);
    }


    private void saveActivityState() {
        LOG.debug("Saving MainActivity State");

        // Saves through the application context, so the saved state is not tied to this activity
        // instance.
        state.save(getApplicationContext());
    }


    /**
     * Activation means only that a non-empty key is stored; the license result itself is not
     * consulted.
     */
    public boolean isActivated() {
        String key = qlmLicense.getActivationKey();
        return (!TextUtils.isEmpty(key));
    }


    @Override public void onServiceInitializationFailed(MediaEngineController.MECInitializationFailureCode mecInitializationFailureCode) {
    }


    /**
     * The first flag is ignored. A network-down change shows a toast, and every change refreshes
     * the fragments, which can hide the progress bar and enable the call button.
     */
    @Override public void onServiceStateChanged(boolean b, boolean networkDown) {
        if (networkDown) {
            VideoCallingApp.showToast(R.string.network_down_message);
        }

        updateFragments();
    }


    @Override public void onServiceStop() {
        // Stopping the service closes this screen.
        finish();
    }


    @Override public void onRegistrationStateChanged(EndpointHelper.SipRegistrationState sipRegistrationState, EndpointHelper.SipRegistrationErrorCode sipRegistrationErrorCode) {
        updateFragments();
    }

    /**
     * The share-screen flag overrides the media type and is then reset. For example, onShareScreen
     * followed by onCallStarted(false) opens PRESENTATION_ONLY, and the next onCallStarted(false)
     * opens NEW_CALL_VIDEO.
     */
    @Override public void onCallStarted(boolean audioOnly) {
        CallType callType = audioOnly ? CallType.NEW_CALL_AUDIO_ONLY: CallType.NEW_CALL_VIDEO;
        startCallActivity(isShareScreen ? CallType.PRESENTATION_ONLY : callType);
        isShareScreen = false;
    }


    /**
     * Reached through CallStartManager.Callback for a parked number. The number is saved to state,
     * and the call is always dialled as video.
     */
    @Override public void onPendingCallReady(String pendingCallNumber) {
        state.setCallNumberAndPin(pendingCallNumber);
        state.save(this);
        startVideoCall();
    }


    /**
     * The name, number and pin are written into state exactly as given, replacing whatever the
     * dialer held.
     */
    @Override public void onVideoCall(String name, String number, String pin) {
        state.name.set(name);
        state.number.set(number);
        state.pin.set(pin);
        startVideoCall();
    }


    @Override public void onAudioCall(String name, String number, String pin) {
        state.name.set(name);
        state.number.set(number);
        state.pin.set(pin);
        startAudioCall();
    }


    /**
     * Only the number is kept, stored in callNumberFromVoice; the name and pin are not written to
     * state.
     */
    @Override public void onShareScreen(String name, String number, String pin) {
        callNumberFromVoice = number;
        isShareScreen = true;
        startShareScreenCall();
    }


    /**
     * Overrides the common start path. When the service is operational, a blank name is repaired
     * and the call proceeds. Otherwise the URI composed from state is parked in callStartManager
     * and no call screen opens yet.
     */
    @Override public void startCall(CallProperties.CallMediaType callMediaType) {
        if (serviceManager.isOperational()) {
            state.repairEmptyCallName();
            super.startCall(callMediaType);

        } else {
            callStartManager.setPendingCallNumber(state.composeCallUri());
            LOG.debug("Pending call handling. ME is not ready to start pending call. Postponing the call start");
        }
    }


    //--------------------------------------
    // Warning Fragment Callbacks
    //--------------------------------------
    @Override public void onWarningOkClicked(WarningFragment fragment) {
        // Warnings are added with plain fragment transactions rather than through navigation, so
        // they are removed the same way and leave the back stack untouched.
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }


    @Override public void onWarningFeedbackClicked(WarningFragment fragment) {
        // The warning is removed before FeedbackFragment is pushed, so back from feedback does not
        // show the warning again.
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        navigation.put(new FeedbackFragment(), null);
    }


}
