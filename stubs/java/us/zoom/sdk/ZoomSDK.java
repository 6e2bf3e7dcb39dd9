// Stand-in for the Zoom SDK's us.zoom.sdk.ZoomSDK (not served by Maven).
// Meeting engine: a plain stand-in. initialize() makes it ready (there is no Zoom service to
// check the app key with) and reports success; the meeting services exist once it is ready.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ZoomSDK {

    private static final ZoomSDK instance = new ZoomSDK();

    private boolean initialized;
    private MeetingService meetingService;
    private InMeetingService inMeetingService;

    public static ZoomSDK getInstance() {
        return instance;
    }

    /**
     * Key, secret and domain are ignored and 0 is always reported, whereas the real SDK verifies
     * them with Zoom and can fail.
     */
    public void initialize(Context context, String appKey, String appSecret, String domain, ZoomSDKInitializeListener listener) {
        if (!initialized) {
            meetingService = new MeetingService();
            inMeetingService = new InMeetingService(meetingService);
            initialized = true;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onZoomSDKInitializeResult(0, 0));
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setDomain(String domain) {
    }

    /**
     * Null until the SDK is initialized.
     */
    public MeetingService getMeetingService() {
        return meetingService;
    }

    public InMeetingService getInMeetingService() {
        return inMeetingService;
    }
}
