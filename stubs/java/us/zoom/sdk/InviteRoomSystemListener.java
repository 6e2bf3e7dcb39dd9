// Stand-in for the Zoom SDK's us.zoom.sdk.InviteRoomSystemListener (not served by Maven).
package us.zoom.sdk;

public interface InviteRoomSystemListener {

    void onParingRoomSystemResult(InviteRoomSystemHelper.PairingRoomSystemResult result, long reason);

    void onCallOutRoomSystemStatusChanged(InviteRoomSystemHelper.CallOutRoomSystemStatus status);
}
