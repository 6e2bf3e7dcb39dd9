/*
 * Declares the network settings contract: interface choice, H.323, SIP and secure SIP, proxy, RTP
 * ports with TOS bytes, dual video and encryption policy. Most groups pair read-only getters with
 * one setter that takes the whole group at once.
 */
package com.dallezo.mediaengine;

public interface Networking extends MediaEngineObject
{
	public DVNetworkingState getState();
	public String getPreferredInterface();
	public boolean getUseOtherInterfacesIfPreferredNotAvailable();
	public String getSIPUserAgent();
	public void setSIPUserAgent(String sipUserAgent);
	/**
	 * The boxed Boolean and Integer parameters in this interface's setters let a caller pass null,
	 * unlike the primitive values its getters return.
	 */
	public void setPreferredInterface(String interfaceName, Boolean useOtherInterfacesIfPreferredNotAvailable);
	public boolean getH323Enabled();
	public int getPreferredH323Port();
	public int getPreferredH323RASPort();
	public int getH323RASPort();
	public void setH323Enabled(boolean enabled);
	public void setH323Settings(Integer preferredPort, Integer rasPort);
	public DVSIPCompatibilityMode getSIPCompatibilityMode();
	public void setSIPCompatibilityMode(DVSIPCompatibilityMode compatibilityMode);
	/**
	 * The TOS values are read back as bytes, although setRTP and setRTPDefaults take them as
	 * Integer.
	 */
	public byte getAudioTOS();
	public byte getVideoTOS();
	public byte getRtcpTOS();
	public int getRTPFirstPort();
	public int getRTPLastPort();
	/**
	 * Sets the port range, the three TOS values and the maximum packet size in one call. These are
	 * read back through getRTPFirstPort, getRTPLastPort, the TOS getters and
	 * getMaximumRTPPacketSize.
	 */
	public void setRTP(Integer rtpFirstPort, Integer rtpLastPort, Integer audioTOS, Integer videoTOS, Integer rtcpTOS, Integer maximumRTPPacketSize);
	/**
	 * Takes the same six parameters as setRTP.
	 */
	public void setRTPDefaults(Integer rtpFirstPort, Integer rtpLastPort, Integer audioTOS, Integer videoTOS, Integer rtcpTOS, Integer maximumRTPPacketSize);
	public void setEnableRTCPMultiplexing(boolean enableRTCPMultiplexing);
	public boolean getEnableRTCPMultiplexing();
	public boolean getFavorPrimaryVideo();
	public boolean getEnableLifeSizeDualVideo();
	public void setDualVideo(Boolean favorPrimaryVideo, Boolean enableLifeSizeDualVideo);
	public int getMediaEncryptionPolicy();
	public void setMediaEncryptionPolicy(int mediaEncryptionPolicy);
	public DVNetworkingReasonCode getReasonCode();
	public SOCKSProxy getSOCKSProxy();
	
	
	/**
	 * getSIPProxy, getCurrentSIPProxy and getAlternativeSIPProxy are separate getters, so the
	 * configured proxies and the current one are read independently.
	 */
	public String getSIPProxy();
	public String getAlternativeSIPProxy();
	public String getCurrentSIPProxy();
	public String getSIPProxyUser();
	public String getSIPProxyPassword();
	public boolean getSIPProxyDomainCallsOnly();
	public DVSIPProxyMode getSIPProxyMode();
	
	public String getSIPDisplayName();	
	public int getPreferredSIPPort();
	public int getPreferredSecureSIPPort();
	public boolean getEnableBestEffortIncomingTLS();
	public boolean getEnableBestEffortOutgoingTLS();
	public int getMaximumSIPRequestSizeForUDP();	
	
	public DVSIPTransport getSIPTransport();
	public DVSIPSecureTransport getSecureSIPTransport();

	/**
	 * Sets the proxy mode, addresses, credentials and flags together; each is read back through
	 * its own getter in the group above.
	 */
	public void setSIPProxy(DVSIPProxyMode proxyMode, String proxy, String user, String password, String alternativeProxy, Boolean domainCallsOnly, Boolean enableBestEffortIncomingTLS);

	public void setSIPDefaults(String sipDisplayName, Integer sipPreferredPort, Integer sipPreferredSecurePort, Integer sipMaximumRequestSizeForUDP);

	/**
	 * setSIPDefaults takes the same four parameters.
	 */
	public void setSIPSettings(String sipDisplayName, Integer sipPreferredPort, Integer sipPreferredSecurePort, Integer sipMaximumRequestSizeForUDP);

	public void setSecureSIPDefaults(Integer securePort, Integer requestSize, Boolean enableBestEffortServer, Boolean enableBestEffortClient);

	/**
	 * Takes the same parameters as setSecureSIPDefaults; its flags match
	 * getEnableBestEffortIncomingTLS and getEnableBestEffortOutgoingTLS.
	 */
	public void setSecureSIPSettings(Integer securePort, Integer requestSize, Boolean enableBestEffortServer, Boolean enableBestEffortClient);

	public String[] getNetworkInterfaces();
	public String getActiveInterface();
	public int getMaximumRTPPacketSize();

	public String getH323ContactURL();
	public String getContactURL();
	public String getSecureContactURL();
}
