/*
 * Watches orientation sensor events and, whenever the display rotation differs from the last value
 * seen, passes a matching video layout rotation in degrees to the service's endpoint controller.
 * The listener is built in the constructor and receives events only between attachActivity and
 * detachActivity. The rotation is read from the default display rather than from the sensor angle
 * the callback receives.
 */
package com.dallezo.androidvideocalling.ui.manager;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrientationManager {

  public static final Logger LOG = LoggerFactory.getLogger(OrientationManager.class);

  public OrientationEventListener listener = null;

  public OrientationManager(android.content.Context context) {
    LOG.info("Creating orientationListener");
    listener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
      // Holds a Surface rotation constant, not degrees; starting at ROTATION_0 means a device
      // already in portrait triggers no update on the first event.
      private int rotation = 0;
      @Override
      public void onOrientationChanged(int orientation) {
        Context context = VideoCallingApp.getContext();
        // Events are skipped until the application context exists.
        if (context == null)
          return;
        int tmpRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (rotation != tmpRotation) {
          try {
            updateMELayoutConfiguration(context);
          } catch (RuntimeException e) {
            LOG.error("OrientationEventListener.onOrientationChanged", e);
            throw new RuntimeException(e);
          }
          // Recorded only after a successful update, since a failure throws before this line.
          rotation = tmpRotation;
        }
      }
    };
  }

  public void attachActivity() {
    listener.enable();
  }

  public void detachActivity() {
    listener.disable();
  }

  public void updateMELayoutConfiguration(android.content.Context context) {
    LOG.trace("updateMELayoutConfiguration()");
    int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    int videoLayoutRotation = 0;
    // Landscape cases are swapped when converted: ROTATION_90 gives 270 and ROTATION_270 gives 90,
    // while 0 and 180 map to themselves. Any other value keeps the default 0.
    switch (rotation) {
      case Surface.ROTATION_0:    // Device in portrait use mode
        videoLayoutRotation = 0;
        break;
      case Surface.ROTATION_90:   // Device in landscape use mode
        videoLayoutRotation = 270;
        break;
      case Surface.ROTATION_180:  // Device upside down
        videoLayoutRotation = 180;
        break;
      case Surface.ROTATION_270:  // Device in landscape use mode
        videoLayoutRotation = 90;
        break;
    }
    try {
      VideoCallingService.getEndpointController().setDeviceRotation(videoLayoutRotation);
    } catch (RuntimeException e) {
      LOG.error("OrientM.updateMELayoutConfiguration", e);
      // The error is logged and then rethrown wrapped, so it still reaches the caller.
      throw new RuntimeException(e);
    }

  }

}
