package com.dallezo.androidvideocalling.logic.service;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Note:
 * The ImageReader format in OnImageAvailableListener.onImageAvailable(ImageReader) method is PixelFormat.RGBA_8888 and
 * it corresponds to Bitmap.Config.ARGB_8888, which is used to form the frame bitmaps.
 */
@SuppressWarnings({"deprecation", "ForLoopReplaceableByForEach", "WeakerAccess"})
public class ShareScreenController implements ImageReader.OnImageAvailableListener
{

   public static final Logger LOG = LoggerFactory.getLogger(ShareScreenController.class);

   public static final int          VIRTUAL_DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY;
   public              boolean      isSharingActive;
   public              ImageReader  imageReader;
   public              Handler      handler;
   public              VirtualDisplay           virtualDisplay;
   public              MediaProjection          mediaProjection;
   public              MediaProjection.Callback mediaProjectionCallback;
   public              CallController           callController;
   public              Bitmap                   frameBitmap;
   public              int[]                    framePixelsBuffer;
   public              boolean                  isFirstFrameSent;
   public              int                      screenOrientation;



   public void setCallController(CallController callController)
   {
      this.callController = callController;
   }



   // Starts capturing the default display into an ImageReader. It only logs and returns if sharing
   // is already active or the projection or call controller is missing. screenOrientation is
   // compared with Configuration.ORIENTATION_* values in onImageAvailable.
   public void startScreenSharing(Context context, MediaProjection mediaProjection, int screenOrientation)
   {
      LOG.trace("startScreenSharing()");

      /*
       * Check state and initialization.
       */

      if (isSharingActive)
      {
         LOG.warn("unable to start screen sharing: already started");
         return;
      }

      if (mediaProjection == null)
      {
         LOG.error("unable to start screen sharing: mediaProjection == null");
         return;
      }

      if (callController == null)
      {
         LOG.error("unable to start screen sharing: callController == null");
         return;
      }

      WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      if (windowManager == null)
      {
         LOG.error("unable to start screen sharing: windowManager == null");
         return;
      }

      this.mediaProjection = mediaProjection;
      this.screenOrientation = screenOrientation;

      /*
       * Prepare handler.
       */

      HandlerThread handlerThread = new HandlerThread("share_screen_thread");
      handlerThread.start();
      handler = new Handler(handlerThread.getLooper());

      /*
       * Get proper display metrics.
       */

      Display display = windowManager.getDefaultDisplay();
      Point screenSize = new Point();
      // getRealSize includes the system bars, so the whole physical screen is captured.
      display.getRealSize(screenSize);

      /*
       * Prepare image reader. Set the resolution of screen sharing as equal to the resolution of current screen,
       * so images are received from VirtualDisplay without scaling.
       */

      imageReader = ImageReader.newInstance(
         screenSize.x,
         screenSize.y,
         PixelFormat.RGBA_8888,
         2);
      imageReader.setOnImageAvailableListener(this, handler);

      /*
       * Create virtual display, that renders to imageReader (the screen sharing process).
       * Image resolution is screenSize. It permits get from VirtualDisplay images of exactly such resolution
       * without scaling.
       */

      Resources resources = context.getResources();
      DisplayMetrics displayMetrics = resources.getDisplayMetrics();
      int densityDpi = displayMetrics.densityDpi;

      virtualDisplay = mediaProjection.createVirtualDisplay(
         "share_screen", // virtual display name
         screenSize.x, // region width
         screenSize.y, // region height
         densityDpi,
         VIRTUAL_DISPLAY_FLAGS, // virtual display flags
         imageReader.getSurface(),
         null, // no virtual display callback
         handler);

      if (Build.VERSION.SDK_INT >= 22)
      {
         mediaProjectionCallback = new MediaProjection.Callback()
         {
            @Override
            public void onStop()
            {
               LOG.debug("MediaProjection.Callback Stop()");
               finalizeSharing();
            }
         };
         // onStop runs on the sharing thread and finalizes there, also when the projection is
         // stopped outside this class.
         mediaProjection.registerCallback(mediaProjectionCallback, handler);
      }

      // Flags are set last, so any early return above leaves sharing inactive.
      isFirstFrameSent = false;
      isSharingActive = true;
   }



   public void stopScreenSharing()
   {
      LOG.trace("stopScreenSharing()");

      if (!isSharingActive)
      {
         LOG.warn("unable to stop screen sharing: sharing not active");
         return;
      }

      if (callController != null && callController.isOutgoingPresentationActive()) callController.stopOutgoingPresentation();
      if (mediaProjection != null) mediaProjection.stop();

      // Below API 22 no MediaProjection.Callback is registered, so finalize sharing here.
      if (Build.VERSION.SDK_INT < 22)
      {
         // Posted to the sharing thread so finalization does not run alongside onImageAvailable,
         // which uses the same handler.
         handler.post(new Runnable()
         {
            @Override
            public void run()
            {
               finalizeSharing();
            }
         });
      }
   }



   public boolean isSharingActive()
   {
      return isSharingActive;
   }



   public void onOrientationChanged(Context context, int screenOrientation)
   {
      LOG.trace("onConfigurationChanged()");

      // Check state and initialization.

      WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      if (windowManager == null)
      {
         LOG.error("unable to handle onOrientationChanged: windowManager == null");
         return;
      }

      if (!isSharingActive)
      {
         LOG.warn("unable to handle onOrientationChanged: sharing is inactive");
         return;
      }

      this.screenOrientation = screenOrientation;

      Display display = windowManager.getDefaultDisplay();
      Point screenSize = new Point();
      display.getRealSize(screenSize);

      Resources resources = context.getResources();
      DisplayMetrics displayMetrics = resources.getDisplayMetrics();
      int densityDpi = displayMetrics.densityDpi;

      // Create a new image reader with proper image size (depending on screen orientation) instead of old one.
      final ImageReader oldImageReader = imageReader;
      imageReader = ImageReader.newInstance(
         screenSize.x,
         screenSize.y,
         PixelFormat.RGBA_8888,
         2);
      // The new reader delivers on the same sharing thread. The display is resized before its
      // surface is swapped.
      imageReader.setOnImageAvailableListener(this, handler);

      // Change virtual display to generate new image size.
      virtualDisplay.resize(screenSize.x, screenSize.y, densityDpi);
      virtualDisplay.setSurface(imageReader.getSurface());

      // The old reader is closed on the sharing thread, after any frame it is delivering.
      handler.post(new Runnable()
      {
         @Override
         public void run()
         {
            oldImageReader.close();
         }
      });
   }



   private void finalizeSharing()
   {
      LOG.debug("finalizeSharing()");

      // Makes a second finalization a no-op.
      if (!isSharingActive) return;

      if (virtualDisplay != null) virtualDisplay.release();
      imageReader.close();
      // quitSafely lets messages already due, such as a pending frame, finish before the thread
      // ends.
      handler.getLooper().quitSafely();
      if (mediaProjectionCallback != null) mediaProjection.unregisterCallback(mediaProjectionCallback);
      mediaProjection = null;
      frameBitmap = null;
      framePixelsBuffer = null;

      isSharingActive = false;
   }



   /**
    * Here is handled image with the screen sharing.
    */
   @Override
   public void onImageAvailable(ImageReader reader)
   {
      // Ignore images arriving after sharing has been finalized.
      if (!isSharingActive) return;

      LOG.trace("onImageAvailable()");

      // Get available image from ImageReader. The image can be null.
      Image image = reader.acquireLatestImage();
      // acquireLatestImage skips older queued images and returns null when none is ready.
      if (image == null) return;

      // Get information about frame size from Plane.
      final int width = image.getWidth();
      final int height = image.getHeight();
      Image.Plane plane = image.getPlanes()[0];
      ByteBuffer buffer = plane.getBuffer();
      // Row stride may include padding past the visible width, so this is the padded row length in
      // pixels. E.g. rowStride 4352 bytes / pixelStride 4 = 1088 pixels for a 1080-wide image.
      final int pixels = plane.getRowStride() / plane.getPixelStride();

      // Buffers are sized on first use only, so a bitmap whose shape no longer fits the
      // orientation is dropped and rebuilt below. A square bitmap never triggers the reset.
      if (frameBitmap != null &&
         (frameBitmap.getWidth() > frameBitmap.getHeight() && screenOrientation == Configuration.ORIENTATION_PORTRAIT
            || frameBitmap.getWidth() < frameBitmap.getHeight() && screenOrientation == Configuration.ORIENTATION_LANDSCAPE))
      {
         // Reset the buffers if screen orientation was changed.
         // Note: current image may have a new size, but the old size of buffers, so it is necessary to set
         // buffers' values to null before copying current image to this buffers.
         frameBitmap = null;
         framePixelsBuffer = null;
      }

      // One int per visible pixel, e.g. 1080 x 2340 = 2,527,200 ints.
      if (framePixelsBuffer == null) framePixelsBuffer = new int[width * height];
      // The bitmap is as wide as a padded row so copyPixelsFromBuffer consumes the whole plane
      // buffer; getPixels below then keeps only the first width columns of each row.
      if (frameBitmap == null) frameBitmap = Bitmap.createBitmap(pixels, height, Bitmap.Config.ARGB_8888);

      frameBitmap.copyPixelsFromBuffer(buffer);
      frameBitmap.getPixels(framePixelsBuffer, 0, width, 0, 0, width, height);

      // The reader holds at most 2 images; each acquired image must be closed or no further frames
      // arrive.
      image.close();

      // Transmit frame.
      if (isFirstFrameSent)
      {
         LOG.trace("updatePresentationFrame");
         callController.updatePresentationFrameSync(
            framePixelsBuffer,
            width,
            height);
      }
      else
      {
         LOG.trace("startOutgoingPresentationImage");
         try
         {
            // Only invoked for the first frame.
            callController.startOutgoingPresentationImageSync(
               framePixelsBuffer,
               width,
               height);
         }
         catch (IllegalHelperStateException e)
         {
            LOG.error("failed to call startOutgoingPresentationImageSync: " + e);

            // isFirstFrameSent is still set below after a failure, so the start call is not
            // retried on later frames.
            stopScreenSharing();
         }

         isFirstFrameSent = true;
      }
   }

}
