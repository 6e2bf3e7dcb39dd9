// Stand-in for the Zoom SDK's us.zoom.sdk.RoomSystemDevice (not served by Maven).
package us.zoom.sdk;

/**
 * A SIP or H.323 room system to call into the meeting.
 */
public class RoomSystemDevice {

    private String ip;
    private int deviceType;
    private String name;
    private int encrypt;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }
}
