/*
 * Opens cameras 0 and 1, closes the first, and checks that the second's handle still returns
 * parameters. The check runs first on a new CameraHelper, then on the shared CameraThreadHelper
 * instance.
 */
package com.dallezo.mediaengine.impl;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraHandlesTest {
    /** With the front and back cameras open, closing the first leaves the second's handle working. */
    @Test
    public void closingOneCameraKeepsTheOthersHandle() throws Exception {
        CameraHelper helper = new CameraHelper();
        // Each open returns an int handle; the test relies on the two being distinct per camera.
        int first = helper.openCameraWrapper(0), second = helper.openCameraWrapper(1);
        helper.closeCameraWrapper(first);
        assertNotNull(helper.getParameters(second));

        CameraThreadHelper threaded = CameraThreadHelper.cameraThreadHelperInst;
        first = threaded.openCameraWrapper(0);
        second = threaded.openCameraWrapper(1);
        threaded.closeCameraWrapper(first);
        assertNotNull(threaded.getParameters(second));
    }
}
