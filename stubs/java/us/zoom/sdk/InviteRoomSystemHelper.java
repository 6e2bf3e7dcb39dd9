// Stand-in for the Zoom SDK's us.zoom.sdk.InviteRoomSystemHelper (not served by Maven).
// Meeting engine: a plain stand-in. A call-out to a room system succeeds while a meeting runs (the
// device is then one of the meeting's room devices) and fails otherwise.
package us.zoom.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class InviteRoomSystemHelper {

    public enum CallOutRoomSystemStatus {
        CallOutRoomSystem_Unknown,
        CallOutRoomSystem_Success,
        CallOutRoomSystem_Failed,
        CallOutRoomSystem_Timeout
    }

    public enum PairingRoomSystemResult {
        PairingRoomSystem_Success,
        PairingRoomSystem_Failed
    }

    private final MeetingService meetingService;
    private final List<InviteRoomSystemListener> listeners = new ArrayList<>();
    private final List<RoomSystemDevice> roomDevices = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    InviteRoomSystemHelper(MeetingService meetingService) {
        this.meetingService = meetingService;
    }

    public void addEventListener(InviteRoomSystemListener listener) {
        listeners.add(listener);
    }

    public void removeEventListener(InviteRoomSystemListener listener) {
        listeners.remove(listener);
    }

    public List<RoomSystemDevice> getRoomDevices() {
        return roomDevices;
    }

    void clear() {
        roomDevices.clear();
    }

    /**
     * Calls the device into the running meeting; the listeners hear how it went. False when no
     * meeting runs.
     */
    public boolean callOutRoomSystem(RoomSystemDevice device) {
        // No device is dialed here; the result rests only on the meeting status, and Timeout is
        // never reported, unlike the real SDK, which calls the room system out over the network.
        boolean inMeeting = meetingService.getMeetingStatus() == MeetingStatus.MEETING_STATUS_INMEETING;
        if (inMeeting) {
            roomDevices.add(device);
        }
        CallOutRoomSystemStatus status = inMeeting ? CallOutRoomSystemStatus.CallOutRoomSystem_Success
                : CallOutRoomSystemStatus.CallOutRoomSystem_Failed;
        handler.post(() -> {
            for (InviteRoomSystemListener listener : new ArrayList<>(listeners)) {
                listener.onCallOutRoomSystemStatusChanged(status);
            }
        });
        return inMeeting;
    }
}
