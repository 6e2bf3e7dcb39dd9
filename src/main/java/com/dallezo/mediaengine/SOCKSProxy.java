/*
 * SOCKS proxy settings: on or off, server address and port, each readable and settable.
 */
package com.dallezo.mediaengine;

public interface SOCKSProxy extends MediaEngineObject {
    boolean getEnabled();
    void setEnabled(boolean enabled);
    String getServerAddress();
    void setServerAddress(String serverAddress);
    int getServerPort();
    void setServerPort(int serverPort);
}
