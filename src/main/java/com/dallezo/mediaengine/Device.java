/*
 * A media device with ID, name, type, availability and driver version; its priority can be set.
 */
package com.dallezo.mediaengine;

public interface Device extends MediaEngineObject {
    String getUniqueId();
    String getName();
    DVDeviceType getType();
    boolean getIsAvailable();
    String getDriverVersion();
    int getPriority();
    void setPriority(int priority);
    void editProperties(int properties);
}
