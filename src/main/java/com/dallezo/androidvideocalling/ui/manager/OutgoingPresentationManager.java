/*
 * Lets the user pick an image and show it as an outgoing presentation in the current call.
 * showOutgoingPresentationFilePicker opens a chooser from the attached activity; onActivityResult
 * only records the picked URI, and the presentation starts on the next attachActivity, after event
 * registration. isOutgoingPresentationActive mirrors the call's state, read on attach and updated
 * by state-change events, and blocks the picker while a presentation runs. Start failures are
 * shown as toasts.
 */
package com.dallezo.androidvideocalling.ui.manager;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.events.OutgoingPresentationStartFailedEvent;
import com.dallezo.androidvideocalling.logic.service.events.OutgoingPresentationStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OutgoingPresentationManager {

  public static final Logger LOG = LoggerFactory.getLogger(OutgoingPresentationManager.class);

  /**
   * Request code that links the picker's result back to onActivityResult.
   */
  public static final int PICK_FILE_RESULT_CODE = 1;                 // Arbitrary const

  /**
   * URI string of a picked image waiting for the next attach; null when nothing waits.
   */
  public String outgoingPresentationImagePicked = null;
  public Activity activity = null;
  public boolean isOutgoingPresentationActive;
  // Set when an outgoing presentation is started from this manager
  public boolean isActive = false;

  public OutgoingPresentationManager() {}

  public void attachActivity(Activity activity) throws IllegalControllerStateException {
    LOG.trace("attachActivity()");
    this.activity = activity;
    VideoCallingService.registerEventBus(this);
    // Read from the controller on each attach, so a change made while detached is picked up.
    isOutgoingPresentationActive = VideoCallingService.getCallController().getCallProperties().isOutgoingPresentationActive();
    if (outgoingPresentationImagePicked != null) {
      // The field is cleared after starting so a later attach does not start the same image twice.
      onImageFilePicked(outgoingPresentationImagePicked);
      outgoingPresentationImagePicked = null;
    }
  }

  public void detachActivity() {
    LOG.trace("detachActivity()");
    VideoCallingService.unregisterEventBus(this);
    activity = null;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // All four checks must pass; a cancelled pick or a result for another request code is ignored.
    if (resultCode == Activity.RESULT_OK && requestCode == PICK_FILE_RESULT_CODE && intent != null && intent.getData() != null) {
      String imagePath = intent.getData().toString();
      LOG.debug("Image picked for outgoing presentation: " + imagePath);
      outgoingPresentationImagePicked = imagePath;
    }
  }

  public void showOutgoingPresentationFilePicker() {
    LOG.info("openOutgoingPresentation()");
    // While a presentation is active the picker is not shown and the call returns silently.
    if (isOutgoingPresentationActive)
      return;
    showImageFilePicker();
  }

  public void stopOutgoingPresentation() {
    LOG.debug("Stopping outgoing presentation");
    // isActive is cleared before the stop request, whatever state event follows.
    isActive = false;
    VideoCallingService.getCallController().stopOutgoingPresentation();
  }

  private void showImageFilePicker() {
    LOG.trace("showImageFilePicker()");
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("image/*");
    // Needs an attached activity, since activity is null after detachActivity.
    activity.startActivityForResult(Intent.createChooser(intent, activity.getResources().getString(R.string.presentation_select_picture_text)), PICK_FILE_RESULT_CODE);
  }

  private void onImageFilePicked(String selectedFilePath) {
    LOG.info("Image file is picked, trying to start outgoing presentation");
    isActive = true;
    VideoCallingService.getCallController().startOutgoingPresentationImage(selectedFilePath);
  }

  @Keep
  public void onEventMainThread(OutgoingPresentationStateChangedEvent event) {
    boolean active = event.getProperties().isOutgoingPresentationActive();
    LOG.debug("OutgPM.onEventMainThread(): OutgoingPresentationStateChangedEvent: isActive=" + active);
    // Only the mirrored state changes here; isActive is not touched.
    isOutgoingPresentationActive = active;
  }

  @Keep
  public void onEventMainThread(OutgoingPresentationStartFailedEvent event) {
    OutgoingPresentationStartFailedEvent.ErrorCode errorCode = event.getErrorCode();
    LOG.debug("OutgPM..onEventMainThread(): OutgoingPresentationStartFailedEvent: errorCode=" + errorCode);
    // Only these two error codes produce a toast; any other code is just logged.
    switch (errorCode) {
      case ERROR_CODE_OUT_OF_MEMORY:
        VideoCallingApp.showToast(R.string.presentation_error_out_of_memory);
        break;
      case ERROR_CODE_LOAD_FAILED:
        VideoCallingApp.showToast(R.string.presentation_error_file_open_failed);
        break;
    }
  }

}
