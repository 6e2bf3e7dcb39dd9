/*
 * Declares the top-level engine contract. Calls to initialize and terminate bracket its use, and
 * getter methods hand out the licensing, logging, hardware capability and endpoint objects.
 */
package com.dallezo.mediaengine;

public interface MediaEngine extends MediaEngineObject
{
	public void initialize(String applicationProfile);
	public void terminate();
	public String getVersion();
	public String getBuildDate();
	public String getApplicationProfile();

	public Licensing getLicensing();
	public boolean isModeAllowed(MediaEngineMode mode);
	public DVRemoteMode getRemoteMode();
	/**
	 * The constraint is a MediaEngineMode, the same type that isModeAllowed checks.
	 */
	public MediaEngineMode getRemoteModeConstraint();
	public void setRemoteModeConstraint(MediaEngineMode constraint);
	public void setAppFilesPath(String path);
	public String getAppFilesPath();
	public DebugLogging getDebugLogging();
	public HardwareCaps getHardwareCaps();
	public Endpoint getEndpoint();
}
