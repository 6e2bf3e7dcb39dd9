/*
 * Drives the incoming-call screen by taking the user's accept or decline choice and either running
 * it at once, when the service already has an incoming call, or queuing it as a pending action.
 * attachActivity registers this object with the service's event bus and may arm a 25 second
 * timeout. detachActivity unregisters it, cancels the timeout and drops the callback, so later
 * events reach nobody. A queued choice runs only when checkPendingActionCanBePerformed is called
 * after the call becomes available; until then the timeout may report failure. The event handlers
 * turn call created, declined, missed and network-down events into Callback calls.
 */
package com.dallezo.androidvideocalling.ui.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.service.CallRing;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.events.CallCreatedEvent;
import com.dallezo.androidvideocalling.logic.service.events.CallDeclinedEvent;
import com.dallezo.androidvideocalling.logic.service.events.EndpointStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.MissedCallPushNotificationEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.ui.activity.intent.IncomingCallActivityIntent;
import com.dallezo.androidvideocalling.ui.activity.state.MainActivityState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncomingCallManager {

  /**
   * Choice the user made before the service had an incoming call to act on; NONE means nothing is
   * queued.
   */
  private enum PendingAction {
    NONE,
    ACCEPT,
    ACCEPT_AUDIO_ONLY,
    DECLINE,
  }

  /**
   * Implemented by the attached screen; every notification below is skipped while callback is
   * null.
   */
  public interface Callback {
    void onFailure();

    void onCallStarted(boolean isAudioOnly);

    void onCallFinished();
  }

  public static final Logger LOG = LoggerFactory.getLogger(IncomingCallManager.class);
  /**
   * Timeout in milliseconds: 25 * 1000 = 25000, so waiting counts as failed after 25 seconds.
   */
  public static final int DELAY_TO_WAIT_FOR_INCOMING_CALL = 25 * 1000;
  /**
   * Static, so it is shared by all instances; here it is only used to start the service when it is
   * not operational.
   */
  public static ServiceManager serviceManager = new ServiceManager();

  public Callback callback = null;
  public PendingAction pendingAction = PendingAction.NONE;
  /**
   * Bound to the main looper so the timeout runs on the UI thread, the same thread the
   * onEventMainThread handlers are named for.
   */
  public Handler uiHandler = new Handler(Looper.getMainLooper());

  // You expect some call to come, but it didn't. Call failed.
  public Runnable cancelWaitingForIncomingCallRunnable = new Runnable() {
    @Override
    public void run() {
      LOG.info("Incoming call waiting timeout!");
      // Failure is reported only if the service is up and still has no incoming call, so a call
      // that arrived in time, or a service that is down, makes the timeout do nothing. Ringing is
      // stopped so the device does not keep ringing after failure is shown.
      if (VideoCallingService.isOperational() && !VideoCallingService.getCallController().isIncomingCallAvailable()) {
        onFailure();
        if (CallRing.isRinging())
          CallRing.stopRinging();
      }
    }
  };

  public String remoteDisplayName;
  public String remoteURL;
  public boolean isAudioOnly;

  public IncomingCallManager() {}

  /**
   * There are three cases. If the service is not started, start it and listen for events. If a
   * choice is queued or the call is already there, only listen. Otherwise listen and arm the
   * timeout.
   */
  public void attachActivity(Callback callback) {
    LOG.trace("attachActivity()");
    this.callback = callback;
    if (!VideoCallingService.isOperational()) {
      // When the service is started here no timeout is armed; one is armed later only if
      // acceptCall or declineCall queue a choice.
      serviceManager.startService(VideoCallingApp.getContext());
      VideoCallingService.registerEventBus(this);
    }
    else if (pendingAction != PendingAction.NONE || VideoCallingService.getCallController().isIncomingCallAvailable())
      VideoCallingService.registerEventBus(this);
    else {
      VideoCallingService.registerEventBus(this);
      // Removing before posting keeps at most one timeout queued, so a repeated attach restarts
      // the 25 second window instead of stacking runs.
      uiHandler.removeCallbacks(cancelWaitingForIncomingCallRunnable);
      uiHandler.postDelayed(cancelWaitingForIncomingCallRunnable, DELAY_TO_WAIT_FOR_INCOMING_CALL);
    }
  }

  public void detachActivity() {
    LOG.trace("detachActivity()");
    VideoCallingService.unregisterEventBus(this);
    uiHandler.removeCallbacks(cancelWaitingForIncomingCallRunnable);
    callback = null;
  }

  public void onUserLeave() {
    // User left on incoming call screen => reject call
    if (pendingAction == PendingAction.NONE) {
      // Detaching first cancels the timeout and callbacks before the decline is sent. The decline
      // is skipped when the service is down, and a queued accept or decline is left untouched for
      // later.
      detachActivity();
      LOG.debug("Declining incoming call (sync call)");
      try {
        if (VideoCallingService.isOperational())
          VideoCallingService.getCallController().processIncomingCallSync(false, false);
      } catch (IllegalHelperStateException e) {
        // The helper's checked exception is rethrown unchecked, so it propagates to the caller of
        // onUserLeave.
        throw new RuntimeException(e);
      }
    }
  }

  public void loadIntent(Intent intent) {
    // Only copies the remote party's name, URL and audio-only flag from the launching intent; the
    // service is not contacted.
    IncomingCallActivityIntent intentHelper = new IncomingCallActivityIntent(intent);
    remoteDisplayName = intentHelper.getRemoteDisplayName();
    remoteURL = intentHelper.getRemoteURL();
    isAudioOnly = intentHelper.isAudioOnly();
  }

  public void acceptCall(boolean isAudioOnly) {
    LOG.trace("acceptCall(): isAudioOnly=" +  isAudioOnly);
    // With a call available the accept is sent now; otherwise it is queued, e.g. acceptCall(true)
    // with no call yet stores ACCEPT_AUDIO_ONLY.
    if (VideoCallingService.isOperational() && VideoCallingService.getCallController().isIncomingCallAvailable()) {
      performCallAccept(isAudioOnly);
    } else {
      goToPendingState(isAudioOnly ? PendingAction.ACCEPT_AUDIO_ONLY : PendingAction.ACCEPT);
    }
  }

  public void declineCall() {
    LOG.trace("declineCall()");
    // Same split as acceptCall: decline now if a call is available, else queue DECLINE.
    if (VideoCallingService.isOperational() && VideoCallingService.getCallController().isIncomingCallAvailable()) {
      performCallDecline();
    } else {
      goToPendingState(PendingAction.DECLINE);
    }
  }

  private void goToPendingState(PendingAction action) {
    LOG.trace("goToPendingState() action: " + action);
    // A new choice replaces any earlier queued one; only the latest is run.
    pendingAction = action;

    // Each queued choice restarts the full 25 second window.
    uiHandler.removeCallbacks(cancelWaitingForIncomingCallRunnable);
    uiHandler.postDelayed(cancelWaitingForIncomingCallRunnable, DELAY_TO_WAIT_FOR_INCOMING_CALL);

    SipRegistrationManager sipRegistrationManager = SipRegistrationManager.getInstance();
    // Retry SIP registration while waiting for the incoming call
    if (VideoCallingService.isOperational() && !sipRegistrationManager.isDisabled()) {
      try {
        sipRegistrationManager.register();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public boolean hasPendingAction() {
    return pendingAction != PendingAction.NONE;
  }

  private void performCallAccept(boolean isAudioOnly) {
    LOG.trace("performCallAccept()");
    // The accept is sent first; afterwards the saved main-screen state is restored and its name
    // becomes the SIP display name. Controller or helper exceptions are rethrown unchecked.
    VideoCallingService.getCallController().processIncomingCall(true, isAudioOnly);
    // Apply local username to ME settings
    MainActivityState mainActivityState = MainActivityState.getInstance();
    mainActivityState.restore(VideoCallingApp.getContext());
    try {
      VideoCallingService.getEndpointController().setSipDisplayName(mainActivityState.name.get());
    } catch (IllegalControllerStateException|IllegalHelperStateException e) {
      throw new RuntimeException(e);
    }
  }

  private void performCallDecline() {
    LOG.trace("performCallDecline()");
    VideoCallingService.getCallController().processIncomingCall(false, false);
  }

  /**
   * Does nothing while no call is available. pendingAction is reset and the timeout cancelled once
   * the action runs.
   */
  public void checkPendingActionCanBePerformed() {
    if (pendingAction == PendingAction.NONE)
      return;
    if (VideoCallingService.isOperational() && VideoCallingService.getCallController().isIncomingCallAvailable()) {
      // NONE cannot reach this switch because of the early return. The audio-only flag comes from
      // the queued kind: ACCEPT_AUDIO_ONLY gives true, ACCEPT gives false.
      switch (pendingAction) {
        case ACCEPT:
        case ACCEPT_AUDIO_ONLY:
          performCallAccept(pendingAction == PendingAction.ACCEPT_AUDIO_ONLY ? true : false);
          break;
        case DECLINE:
          performCallDecline();
          break;
      }
      // Clearing the choice makes a second call return at the first check. Cancelling the timeout
      // keeps it from reporting failure for a call that was already handled.
      pendingAction = PendingAction.NONE;
      uiHandler.removeCallbacks(cancelWaitingForIncomingCallRunnable);
    }
  }

  /**
   * Shared by the timeout and the network-down handler; it does nothing while no screen is
   * attached.
   */
  private void onFailure() {
    if (callback != null)
      callback.onFailure();
  }

  // Notifies the callback that the call was declined.
  @Keep
  public void onEventMainThread(CallDeclinedEvent event) {
    LOG.debug("onEventMainThread(): CallDeclinedEvent");
    if (callback != null)
      callback.onCallFinished();
  }

  // Notifies the user about failure to hold a call.
  @Keep
  public void onEventMainThread(EndpointStateChangedEvent event) {
    EndpointHelper.EndpointState state = event.getState();
    LOG.debug("onEventMainThread(): EndpointStateChangedEvent, state=" + state);
    // Only the network-down state counts as failure; every other state is just logged.
    if (state == EndpointHelper.EndpointState.EP_STATE_NETWORK_DOWN)
      onFailure();
  }

  // Notifies the user about accepted call.
  @Keep
  public void onEventMainThread(CallCreatedEvent event) {
    LOG.debug("onEventMainThread(): CallCreatedEvent");
    if (callback != null)
      callback.onCallStarted(event.isAudioOnly());
  }

  // Notifies the callback that the incoming call was missed.
  @Keep
  public void onEventMainThread(MissedCallPushNotificationEvent event) {
    LOG.debug("onEventMainThread(): MissedCallPushNotificationEvent");
    if (callback != null)
      callback.onCallFinished();
  }

}
