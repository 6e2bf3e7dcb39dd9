/*
 * Provides the same handle-based camera wrapper as CameraHelper, but all state lives in the static
 * instance cameraThreadHelperInst. Every method other than the constructor reads and writes that
 * instance's mCamList, whatever object the method is called on. openCameraWrapper opens the device
 * on a one-thread executor and blocks until the task returns the new index, so the handle can be
 * used as soon as the call returns. List reads, appends and the device calls made through an entry
 * run under mCamListLock. Setters edit the cached parameters from getParameters and hand them to
 * setParameters, which applies and re-reads them when add is true.
 */
package com.dallezo.mediaengine.impl;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

public class CameraThreadHelper {
	/**
	 * Entry for one handle: closeCameraWrapper nulls camera, while params keeps the last cached
	 * parameters.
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

    /**
     * The shared instance whose list and lock every method uses; it is created when the class is
     * initialized.
     */
    public static final CameraThreadHelper cameraThreadHelperInst = new CameraThreadHelper();

    public static CameraThreadHelper cameraThreadHelper;

    public Camera          mCamera ;
    public Looper          mLooper = null;
    /**
     * Only appended to, inside mCamListLock, so an index once handed out keeps pointing at the
     * same entry.
     */
    public ArrayList<CamItem> mCamList;
    /**
     * Held around every get and add on mCamList and around the camera calls made through
     * its entries.
     */
    public Object mCamListLock;

    public static           String TAG = "CameraThreadHelper";

    public CameraThreadHelper(){
    		mCamList = new ArrayList<CamItem>();
    		mCamListLock = new Object();
    }

    // Opens the camera on a separate thread; returns its index in mCamList, or -1 on error
    public int openCameraWrapper(final int cameraId) {
        
        if(CameraThreadHelper.cameraThreadHelperInst == null) {
            Log.e(TAG, "openCameraWrapper(" + cameraId + "): Error: null cameraThreadHelperInst");
            return -1;
        }

        int returnedCameraIdx = -1;
        try
        {
            // Local task run on the executor's thread, which therefore is the thread that calls
            // Camera.open. Android delivers a camera's callbacks to the looper of the thread that
            // opened it if it has one, otherwise to the main looper.
            class CameraThreadTask implements Callable<Integer>
            {
                int mCameraId;
                public CameraThreadTask(int cameraId)
                {
                    mCameraId = cameraId;
                }
                public Integer call()
                {
                    // to represent error
                    Integer ret = -1;
                    try
                    {
                        Camera camera = Camera.open(mCameraId);
                        if (null != camera)
                        {
                            // CamItem is an inner class and needs an outer instance to be created;
                            // using cameraThreadHelperInst ties the entry to the shared instance.
                            CamItem cam = cameraThreadHelperInst.new CamItem(camera, camera.getParameters());

                            // The append and size() - 1 run under one lock, so two concurrent
                            // opens cannot read the same last index. If the list holds 0 and 1,
                            // the first task to take the lock gets 2 and the second gets 3.
                            synchronized (cameraThreadHelperInst.mCamListLock) {
                                cameraThreadHelperInst.mCamList.add(cam);
                                ret = cameraThreadHelperInst.mCamList.size() - 1;
                            }
                        }
                    }
                    catch (RuntimeException e)
                    {
                        // A RuntimeException from Camera.open leaves ret at -1, and call() returns
                        // that value normally instead of throwing.
                        Log.e(TAG, "Exception while opening camera: " + e.getMessage());
                    }
                    return ret;
                }
            };
            // Each open call builds its own single-thread executor and submits one task to it.
            java.util.concurrent.ExecutorService ex = Executors
                    .newSingleThreadExecutor();
            java.util.concurrent.Future<Integer> f = ex.submit(new CameraThreadTask(cameraId));
            // f.get() blocks the caller until the task finishes. An exception inside the task
            // would arrive here as ExecutionException and reach the catch below with the index
            // still -1.
            returnedCameraIdx = f.get();
            synchronized (cameraThreadHelperInst.mCamListLock) {
                // When the task returned -1, get(-1) throws IndexOutOfBoundsException; the catch
                // logs it and the -1 already stored is returned.
                if (null == cameraThreadHelperInst.mCamList.get(returnedCameraIdx).camera)
                {
                    Log.e(TAG, "openCameraWrapper(): null camera: cameraId: " + cameraId);
                    returnedCameraIdx = -1;
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "openCameraWrapper(" + cameraId + "): " + e.getMessage());
        }
        
        return returnedCameraIdx;
    }

    public void closeCameraWrapper(int cameraId) throws Exception {

        if(CameraThreadHelper.cameraThreadHelperInst == null) {
            Log.d(TAG, "closeCameraWrapper(): CameraThreadHelperInst is null");
            return;
        }

        // The size is read before the lock is taken. Entries are never removed, so the index
        // stays valid inside.
        if (cameraId >= 0 && cameraId < CameraThreadHelper.cameraThreadHelperInst.mCamList.size()) {
            try {
                // The lock is held across stop, release and clearing the entry, so no other method
                // of this class reaches this camera while it is being released.
                synchronized (cameraThreadHelperInst.mCamListLock) {

                    Camera c = cameraThreadHelperInst.mCamList.get(cameraId).camera;
                    if (c != null) {
                        c.stopPreview();
                        c.setPreviewCallback(null);
                        c.release();
                    }
                    // Reached only when the calls above did not throw. The entry stays without its
                    // camera, so the indexes of the other cameras do not change.
                    cameraThreadHelperInst.mCamList.get(cameraId).camera = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "closeCameraWrapper(" + cameraId + "): " + e.getMessage());
            }
            // Logged whether or not the release above threw, because the catch does not return.
            Log.d(TAG, "closeCameraWrapper(" + cameraId + "): Camera gracefully closed");
        } else
            Log.d(TAG, "closeCameraWrapper(" + cameraId + "): wrong camera idx; cameraThreadHelperInst.mCamList.size():"
                                                           + cameraThreadHelperInst.mCamList.size());
    }

    // Returns null if the index is invalid
    public Camera.Parameters getParameters(int cameraId) throws Exception {

        if(CameraThreadHelper.cameraThreadHelperInst == null) {
            Log.d(TAG, "getParameters(): CameraThreadHelperInst is null");
            return null;
        }

        Camera.Parameters r = null;

        if (cameraId >= 0 && cameraId < CameraThreadHelper.cameraThreadHelperInst.mCamList.size()) {
            try {
                synchronized (cameraThreadHelperInst.mCamListLock) {
                    // Returns the cached Parameters object itself; the setters modify it after
                    // this lock is released and then pass it back through setParameters.
                    r = cameraThreadHelperInst.mCamList.get(cameraId).params;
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
            Log.d(TAG, "getParameters(" + cameraId + "): wrong camera idx : cameraThreadHelperInst.mCamList.size():"
                    + CameraThreadHelper.cameraThreadHelperInst.mCamList.size());
        return r;
    }

    public List<Camera.Size> getSupportedPreviewSizes(int cameraId) {
        List<Camera.Size> r = null;
        try {
            // For a bad handle getParameters returns null, the call throws NullPointerException,
            // which is logged, and null is returned; the two query methods below do the same.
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
            // params_ is the cached object, so the new range stays in the cache even when add is
            // false. Any failure, including one passed on by setParameters, is logged and not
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
            // Same pattern as setPreviewFpsRange: the cache is edited and the device sees the
            // change only when add is true.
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
            // Same pattern; with add false the rotation is only cached until a later apply.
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
            // Although the method declares throws Exception, the catch below takes every
            // exception, including the one setParameters passes on.
            params_.setPreviewSize(width, height);
            setParameters(cameraId, params_, add); // save camera parameters
        } catch (Exception e) {
            Log.e(TAG, "setPreviewSize(" + cameraId + "): width:" + width + " height:" + height
                    + " message: " + e.getMessage());
        }
    }

    public void setParameters(int cameraId, Camera.Parameters params, boolean add) throws Exception {

        if(CameraThreadHelper.cameraThreadHelperInst == null) {
            Log.w(TAG, "setParameters(): CameraThreadHelperInst is null");
            return;
        }

        if (cameraId >= 0 && cameraId < CameraThreadHelper.cameraThreadHelperInst.mCamList.size()) {
            try {
                {
                    // Replacing the cache, the device call and the re-read run under one lock, so
                    // no other method of this class sees the entry between these steps.
                    synchronized (cameraThreadHelperInst.mCamListLock) {
                        if (null != params) {
                            // The cache is replaced before the device call; if
                            // Camera.setParameters throws, the cache is re-read from the device and
                            // the exception passed on.
                            cameraThreadHelperInst.mCamList.get(cameraId).params = params;
                        } // if
                        if (true == add) {
                            Camera c = cameraThreadHelperInst.mCamList.get(cameraId).camera;
                            if (null != c) {
                                c.setParameters(cameraThreadHelperInst.mCamList.get(cameraId).params);
                                // Re-reading makes the cache hold the camera's current settings
                                // rather than only the requested ones.
                                cameraThreadHelperInst.mCamList.get(cameraId).params = c.getParameters();
                            } else {
                                Log.d(TAG,
                                        "setParameters(" + cameraId
                                                + "): cannot set Camera parameters");
                            }
                        }// if
                    }// sync
                }
            } catch (Exception e) {
                Log.e(TAG, "setParameters(" + cameraId + "): " + e.getMessage());
                // The lock is taken again for the recovery re-read, because the earlier one was
                // released when the exception left its block.
                synchronized (cameraThreadHelperInst.mCamListLock) {
                    Camera c = cameraThreadHelperInst.mCamList.get(cameraId).camera;
                    if (null != c) {
                        cameraThreadHelperInst.mCamList.get(cameraId).params = c.getParameters();
                    }
                }
                // Only direct callers of setParameters see this exception; the setters above catch
                // and log it.
                throw e;
            }
        } else
            Log.w(TAG, "setParameters(" + cameraId + "): wrong camera idx");

    }

    public void addCallbackBuffer(int cameraId, byte[] callbackBuffer) throws Exception {
        if(CameraThreadHelper.cameraThreadHelperInst == null) {
            Log.w(TAG, "addCallbackBuffer(): CameraThreadHelperInst is null");
            return;
        }

        if (cameraId >= 0 && cameraId < CameraThreadHelper.cameraThreadHelperInst.mCamList.size()) {
            try {
                synchronized (cameraThreadHelperInst.mCamListLock) {
                    Camera c = cameraThreadHelperInst.mCamList.get(cameraId).camera;
                    if (null != c) {
                        // Queues a buffer for the buffer-based frame callback; in that mode the
                        // camera fills only buffers queued this way.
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

        if(CameraThreadHelper.cameraThreadHelperInst == null) {
            Log.w(TAG, "setPreviewTexture(): CameraThreadHelperInst is null");
            return;
        }

        if (cameraId >= 0 && cameraId < CameraThreadHelper.cameraThreadHelperInst.mCamList.size()) {
            try {
                synchronized (cameraThreadHelperInst.mCamListLock) {
                    Camera c = cameraThreadHelperInst.mCamList.get(cameraId).camera;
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
        if(CameraThreadHelper.cameraThreadHelperInst == null) {
            Log.w(TAG, "setPreviewCallbackWithBuffer(): CameraThreadHelperInst is null");
            return;
        }

        if (cameraId >= 0 && cameraId < CameraThreadHelper.cameraThreadHelperInst.mCamList.size()) {
            try {
                synchronized (cameraThreadHelperInst.mCamListLock) {
                    Camera c = cameraThreadHelperInst.mCamList.get(cameraId).camera;
                    if (null != c) {
                        // Installs the buffer-based frame callback; closeCameraWrapper clears it
                        // with setPreviewCallback(null) before release.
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

        if(CameraThreadHelper.cameraThreadHelperInst == null) {
            Log.w(TAG, "startPreview(): CameraThreadHelperInst is null");
            return;
        }

        if (cameraId >= 0 && cameraId < CameraThreadHelper.cameraThreadHelperInst.mCamList.size()) {
            try {
                synchronized (cameraThreadHelperInst.mCamListLock) {
                    Camera c = cameraThreadHelperInst.mCamList.get(cameraId).camera;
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
        if(CameraThreadHelper.cameraThreadHelperInst == null) {
            Log.w(TAG, "stopPreview(): CameraThreadHelperInst is null");
            return;
        }

        if (cameraId >= 0 && cameraId < CameraThreadHelper.cameraThreadHelperInst.mCamList.size()) {
            try {
                synchronized (cameraThreadHelperInst.mCamListLock) {
                    Camera c = cameraThreadHelperInst.mCamList.get(cameraId).camera;
                    if (null != c) {
                        // Stopping leaves the camera open and the handle valid, so preview can be
                        // started again on it.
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
