// Stand-in for the Zoom SDK's us.zoom.sdk.ZoomSDKInitializeListener (not served by Maven).
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {

    /**
     * errorCode 0 means the SDK is ready.
     */
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}
