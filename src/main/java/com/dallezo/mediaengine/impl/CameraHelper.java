/*
 * Manages android.hardware.Camera devices through small integer handles. openCameraWrapper opens a
 * device, stores it in mCamList with the parameters it reports, and returns the index of that
 * entry. Every other method takes that index and checks it against the list size before doing
 * anything. Parameter setters edit the cached Camera.Parameters returned by getParameters and hand
 * it to setParameters, which pushes it to the device and re-reads it only when add is true. A
 * caller opens a camera, sets its texture, buffers and callback, starts and stops preview, then
 * closes it, all by handle; failures are logged rather than thrown, except in setParameters.
 */
package com.dallezo.mediaengine.impl;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every opened camera in mCamList, and the list index returned by openCameraWrapper is the
 * handle all other methods take. Closing a camera keeps its entry without the camera, so the
 * handles of the other cameras stay valid.
 */
public class CameraHelper {
	/**
	 * Pairs one opened camera with the Camera.Parameters last read from or applied to it;
	 * closeCameraWrapper nulls camera but leaves params as it was.
	 */
	class CamItem {
        public CamItem(Camera camera, Camera.Parameters params) {
            this.camera = camera;
            this.params = params;
        }

        public Camera              camera;
        public Camera.Parameters   params;
    };

    public static final int WAIT_FOR_COMMAND_TO_COMPLETE = 10000;

    public Camera          mCamera ;
    public Looper          mLooper = null;
    /**
     * Entries are only appended by openCameraWrapper and no method of this class removes one, so
     * an index that was handed out keeps naming the same entry.
     */
    public ArrayList<CamItem> mCamList;

    public static           String TAG = "CameraHelper";

    public CameraHelper(){
    		mCamList = new ArrayList<CamItem>();
    }

    // Returns the index of the opened camera in mCamList, or -1 on error
    public int openCameraWrapper(final int cameraId) {
        // to represent error
        Integer ret = -1;
        try
        {
            // Camera.open throws RuntimeException when opening fails, for example when the device
            // is in use; the catch below turns that into a -1 result.
            Camera camera = Camera.open(cameraId);
            if (null != camera)
            {
                CamItem camItem = new CamItem(camera, camera.getParameters());
                mCamList.add(camItem);
                // The handle is the new entry's position. If two cameras were opened before, the
                // list holds handles 0 and 1 and this camera gets 2. Reopening a closed camera
                // also appends, so it gets a fresh handle while its old entry stays empty.
                ret = mCamList.size() - 1;
            }
        }
        catch (RuntimeException e)
        {
            Log.e(TAG, "Exception while opening camera: " + e.getMessage());
            return ret;
        }

        // When Camera.open returned null, ret is still -1 and get(-1) below throws
        // IndexOutOfBoundsException; the catch logs it and the -1 already stored is returned.
        int returnedCameraIdx = ret;
        try
        {
            if (null == mCamList.get(returnedCameraIdx).camera)
            {
                Log.e(TAG, "openCameraWrapper(): null camera: cameraId: " + cameraId);
                returnedCameraIdx = -1;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "openCameraWrapper(" + cameraId + "): " + e.getMessage());
        }
        
        return returnedCameraIdx;
    }

    /**
     * Stops preview, detaches the frame callback and releases the device before dropping the
     * entry's camera, so the camera can be opened again. An index outside the list is only logged.
     */
    public void closeCameraWrapper(int cameraId) throws Exception {

        if (cameraId >= 0 && cameraId < mCamList.size()) {
            try {
                {

                    Camera c = mCamList.get(cameraId).camera;
                    if (c != null) {
                        c.stopPreview();
                        c.setPreviewCallback(null);
                        c.release();
                    }
                    // Reached only if the three calls above did not throw; otherwise the camera
                    // stays, and the "gracefully closed" line below is still logged.
                    mCamList.get(cameraId).camera = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "closeCameraWrapper(" + cameraId + "): " + e.getMessage());
            }
            Log.d(TAG, "closeCameraWrapper(" + cameraId + "): Camera gracefully closed");
        } else
            Log.d(TAG, "closeCameraWrapper(" + cameraId + "): wrong camera idx; mCamList.size():"
                                                           + mCamList.size());
    }

    // Returns null if the index is invalid
    public Camera.Parameters getParameters(int cameraId) throws Exception {
        Camera.Parameters r = null;

        if (cameraId >= 0 && cameraId < mCamList.size()) {
            try {
                {
                    // This is the cached object itself, not a fresh read from the device, so
                    // callers that modify it change the cache in place.
                    r = mCamList.get(cameraId).params;
                    if (null == r) {
                        Log.e(TAG,
                                "getParameters(" + cameraId
                                + "): cannot retrieve camera parameters");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getParameters(" + cameraId + "): " + e.getMessage());
            }
        } else
            Log.d(TAG, "getParameters(" + cameraId + "): wrong camera idx : mCamList.size():"
                    + mCamList.size());
        return r;
    }

    public List<Camera.Size> getSupportedPreviewSizes(int cameraId) {
        List<Camera.Size> r = null;
        try {
            // For a bad handle getParameters returns null, this call then throws
            // NullPointerException, which is logged, and null is returned; the two query methods
            // below behave the same way.
            r = getParameters(cameraId).getSupportedPreviewSizes();
        } catch (Exception e) {
            Log.e(TAG, "getSupportedPreviewSizes(" + cameraId + ")  message: " + e.getMessage());
        }
        return r;
    }

    public List<int[]> getSupportedPreviewFpsRange(int cameraId) {
        List<int[]> r = null;
        try {
            r = getParameters(cameraId).getSupportedPreviewFpsRange();
        } catch (Exception e) {
            Log.e(TAG,
                    "getSupportedPreviewFpsRange(" + cameraId + ")  message: " + e.getMessage());
        }
        return r;
    }

    public List<Integer> getSupportedPreviewFormats(int cameraId) {
        List<Integer> r = null;
        try {
            r = getParameters(cameraId).getSupportedPreviewFormats();
        } catch (Exception e) {
            Log.e(TAG,
                    "getSupportedPreviewFormats(" + cameraId + ") exception message: "
                            + e.getMessage());
        }
        return r;
    }

    public void setPreviewFpsRange(int cameraId, int _min, int _max, boolean add) {
        try {
            Camera.Parameters params_ = getParameters(cameraId);
            // params_ is the cached object, so the new range is stored even when add is false and
            // reaches the device on a later setParameters call with add true. A null params_ for a
            // bad handle, or an exception passed on by setParameters, is logged here and not
            // rethrown.
            params_.setPreviewFpsRange(_min, _max);
            setParameters(cameraId, params_, add); // save camera parameters
        } catch (Exception e) {
            Log.e(TAG, "setPreviewFpsRange(" + cameraId + "): min:" + _min + " _max:" + _max
                    + " message: " + e.getMessage());
        }
    }

    public void setPreviewFormat(int cameraId, int pixel_format, boolean add) {
        try {
            Camera.Parameters params_ = getParameters(cameraId);
            // Same pattern as setPreviewFpsRange: the cached parameters are edited, and the device
            // sees the change only when add is true.
            params_.setPreviewFormat(pixel_format);
            setParameters(cameraId, params_, add); // save camera parameters
        } catch (Exception e) {
            Log.e(TAG, "setPreviewFormat(" + cameraId + "): pixel_format:" + pixel_format
                    + " message: " + e.getMessage());
        }
    }

    public void setRotation(int cameraId, int r, boolean add) {
        try {
            Camera.Parameters params_ = getParameters(cameraId);
            // Same pattern again; with add false the rotation waits in the cache until a later
            // apply.
            params_.setRotation(r);
            setParameters(cameraId, params_, add); // save camera parameters
        } catch (Exception e) {
            Log.e(TAG,
                    "setRotation(" + cameraId + "): rotation:" + r + " message: " + e.getMessage());
        }
    }

    public void setPreviewSize(int cameraId, int width, int height, boolean add) throws Exception {
        try {
            Camera.Parameters params_ = getParameters(cameraId);
            // The method declares throws Exception, yet the catch below takes every exception,
            // including the one setParameters passes on.
            params_.setPreviewSize(width, height);
            setParameters(cameraId, params_, add); // save camera parameters
        } catch (Exception e) {
            Log.e(TAG, "setPreviewSize(" + cameraId + "): width:" + width + " height:" + height
                    + " message: " + e.getMessage());
        }
    }

    public void setParameters(int cameraId, Camera.Parameters params, boolean add) throws Exception {

        if (cameraId >= 0 && cameraId < mCamList.size()) {
            try {
                {
                    // A null params keeps the cached parameters, so setParameters(id, null, true)
                    // re-applies the current cache to the device.
                    if (null != params) {
                        // The cache is replaced before the device call; if Camera.setParameters
                        // throws, the cache is re-read from the device and the exception passed on.
                        mCamList.get(cameraId).params = params;
                    } // if
                    if (true == add) {
                        Camera c = mCamList.get(cameraId).camera;
                        if (null != c) {
                            c.setParameters(mCamList.get(cameraId).params);
                            // Re-reading after the device accepted the values makes the cache hold
                            // the camera's current settings rather than only the requested ones.
                            mCamList.get(cameraId).params = c.getParameters();
                        } else {
                            Log.d(TAG,
                                    "setParameters(" + cameraId
                                            + "): cannot set Camera parameters");
                        }
                    }// if
                }
            } catch (Exception e) {
                Log.e(TAG, "setParameters(" + cameraId + "): " + e.getMessage());
                Camera c = mCamList.get(cameraId).camera;
                if (null != c) {
                    mCamList.get(cameraId).params = c.getParameters();
                }
                // Failures here reach the direct caller; the setters above catch and log them.
                throw e;
            }
        } else
            Log.w(TAG, "setParameters(" + cameraId + "): wrong camera idx");

    }

    public void addCallbackBuffer(int cameraId, byte[] callbackBuffer) throws Exception {
        if (cameraId >= 0 && cameraId < mCamList.size()) {
            try {
                {
                    Camera c = mCamList.get(cameraId).camera;
                    if (null != c) {
                        // Queues a buffer for frames delivered through
                        // setPreviewCallbackWithBuffer; in that mode the camera fills only buffers
                        // queued this way, so the caller keeps queueing them.
                        c.addCallbackBuffer(callbackBuffer);
                    } else {
                        Log.d(TAG, "addCallbackBuffer(" + cameraId
                                + "): cannot add Camera callback buffer");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "addCallbackBuffer(" + cameraId + "): " + e.getMessage());
            }
        } else
            Log.w(TAG, "addCallbackBuffer(" + cameraId + "): wrong camera idx");
    }

    public void setPreviewTexture(int cameraId, SurfaceTexture savedSurfaceTexture) throws Exception {

        if (cameraId >= 0 && cameraId < mCamList.size()) {
            try {
                {
                    Camera c = mCamList.get(cameraId).camera;
                    if (null != c) {
                        // Camera.setPreviewTexture can throw IOException; it is logged here and
                        // not passed on.
                        c.setPreviewTexture(savedSurfaceTexture);
                    } else {
                        Log.d(TAG, "setPreviewTexture(" + cameraId
                                + "): cannot set Camera previewTexture");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "setPreviewTexture(" + cameraId + "): " + e.getMessage());
            }
        } else
            Log.w(TAG, "setPreviewTexture(" + cameraId + "): wrong camera idx");
    }

    public void setPreviewCallbackWithBuffer(int cameraId,
            Camera.PreviewCallback previewCallback) throws Exception {
        if (cameraId >= 0 && cameraId < mCamList.size()) {
            try {
                {
                    Camera c = mCamList.get(cameraId).camera;
                    if (null != c) {
                        // Installs the buffer-based frame callback; closeCameraWrapper later
                        // clears it with setPreviewCallback(null) before releasing the device.
                        c.setPreviewCallbackWithBuffer(previewCallback);
                    } else {
                        Log.d(TAG, "setPreviewCallbackWithBuffer(" + cameraId
                                + "): cannot do setPreviewCallbackWithBuffer");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "setPreviewCallbackWithBuffer(" + cameraId + "): " + e.getMessage());
            }
        } else
            Log.w(TAG, "setPreviewCallbackWithBuffer(" + cameraId + "): wrong camera idx");
    }

    public void startPreview(int cameraId) throws Exception {
        if (cameraId >= 0 && cameraId < mCamList.size()) {
            try {
                {
                    Camera c = mCamList.get(cameraId).camera;
                    if (null != c) {
                        // A RuntimeException from Camera.startPreview is logged here and not
                        // passed on.
                        c.startPreview();
                    } else {
                        Log.d(TAG, "startPreview(" + cameraId
                                + "): cannot do startPreview");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "startPreview(" + cameraId + "): " + e.getMessage());
            }
        } else
            Log.w(TAG, "startPreview(" + cameraId + "): wrong camera idx");
    }

    public void stopPreview(int cameraId) throws Exception {

        if (cameraId >= 0 && cameraId < mCamList.size()) {
            try {
                {
                    Camera c = mCamList.get(cameraId).camera;
                    if (null != c) {
                        // Stopping leaves the camera open and its handle valid, so startPreview
                        // can be called again on the same handle.
                        c.stopPreview();
                    } else {
                        Log.d(TAG, "stopPreview(" + cameraId
                                + "): cannot do stopPreview");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "stopPreview(" + cameraId + "): " + e.getMessage());
            }
        } else
            Log.w(TAG, "stopPreview(" + cameraId + "): wrong camera idx");

    }
}
