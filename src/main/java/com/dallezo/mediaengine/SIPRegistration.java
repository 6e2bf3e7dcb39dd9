/*
 * Declares the SIP registration contract. Getters read the registrar settings and the outcome, a
 * single setter replaces all settings, and enable, disable and registerNow control registration.
 */
package com.dallezo.mediaengine;

public interface SIPRegistration extends MediaEngineObject
{
	public DVSIPRegistrationState getState();
	public DVSIPRegistrationReasonCode getReasonCode();
	/**
	 * Holds the numeric SIP response, next to the enum reason code above.
	 */
	public int getSIPResponseCode();
	
	public String getSIPRegistrarURL();
	public String getSIPAddressOfRecord();	
	public String getSIPRegistrarUser();
	public String getSIPRegistrarPassword();	
	public int getRefreshPeriod();	
	public int getRegistrationTimeout();	
	public int getFailedRegistrationRetryTimeout();
	public boolean getBypassProxyForRegistration();	
	public boolean getIsEnabled();
	public String getMSSecurityTokenServiceURI();
	public Certificate getClientCertificate();
	public Certificate getServerCertificate();
	/**
	 * Parameters follow the order of the getters above. The two certificates are passed as String
	 * but read back as Certificate objects.
	 */
	public void setSIPRegistration(String sipRegistrarURL, 
									String sipAddressOfRecord, 
									String sipRegistrarUser, 
									String sipRegistrarPassword, 
									Integer refreshPeriod, 
									Integer registrationTimeout, 
									Integer failedRegistrationRetryTimeout, 
									Boolean bypassProxyForRegistration, 
									Boolean isEnabled, 
									String msSecurityTokenServiceURI, 
									String clientCertificate, 
									String serverCertificate);

	public void enable();
	public void disable();
	public void registerNow();
}
