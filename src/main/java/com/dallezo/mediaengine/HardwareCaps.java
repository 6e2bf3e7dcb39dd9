/*
 * Text descriptions of the system, devices and program, both locally and for the terminal.
 */
package com.dallezo.mediaengine;

public interface HardwareCaps extends MediaEngineObject {
    String getSystemEnvironment();
    String getDevicesInformation();
    String getProgramInformation();
    String getTerminalSystemEnvironment();
    String getTerminalProgramInformation();
}
