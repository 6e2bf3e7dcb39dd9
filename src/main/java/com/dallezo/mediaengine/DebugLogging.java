/*
 * Reads or sets the logging configuration and writes leveled log lines.
 */
package com.dallezo.mediaengine;

public interface DebugLogging extends MediaEngineObject {
    String getConfiguration();
    void setConfiguration(String config);
    void log(DVLogLevel level, String category, String message);
}
