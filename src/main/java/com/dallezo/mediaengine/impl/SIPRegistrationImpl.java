package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.Certificate;
import com.dallezo.mediaengine.DVSIPRegistrationReasonCode;
import com.dallezo.mediaengine.DVSIPRegistrationState;
import com.dallezo.mediaengine.SIPRegistration;

/**
 * Represents a single SIP Registration.
**/
public class SIPRegistrationImpl implements SIPRegistration {
	/** C++ address used by native methods. */
	public int nativeThis;

	/**
	 * Ensures that resources tied to the object are freed.
	**/
	public void finalize() {
		// The finalizer delegates to release, so the native object is freed even when a caller
		// never releases it explicitly.
		release();
	}

	/**
	 * Releases the object and its resources.
	**/
	public void release() {
		// A zero handle means no native object is attached, and native code is never called with
		// address zero.
		if (nativeThis != 0) {
			nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}

	/** @return State of the registration. */
	public DVSIPRegistrationState getState() {
		// Every accessor checks the handle first, so use after release raises AlreadyReleased in
		// Java instead of passing zero to the C++ side.
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetState(nativeThis);
	}

	/** @return Indicates the reason that the state is as it is. */
	public DVSIPRegistrationReasonCode getReasonCode() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetReasonCode(nativeThis);
	}

	/** @return Indicates the SIP response code (such as 401) that the state is as it is. */
	public int getSIPResponseCode() {
		if (nativeThis == 0) throw new AlreadyReleased();
		// This is the raw SIP status number, for example 401, and is separate from the enum
		// returned by getReasonCode.
		return nativeGetSIPResponseCode(nativeThis);
	}

	/** Starts trying to register. */
	public void enable() {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeEnable(nativeThis);
	}

	/** Stops trying to register. */
	public void disable() {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeDisable(nativeThis);
	}

	/** @return Whether registration is enabled. */
	public boolean getIsEnabled() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetIsEnabled(nativeThis);
	}

	/** @return The SIP address of the end subscriber as it is advertised to the registrar. */
	public String getSIPAddressOfRecord() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetSIPAddressOfRecord(nativeThis);
	}

	/** @return The URL of the SIP registrar. */
	public String getSIPRegistrarURL() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetSIPRegistrarURL(nativeThis);
	}

	/** @return Amount of time to wait for a registration attempt to time out. */
	public int getRegistrationTimeout() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetRegistrationTimeout(nativeThis);
	}

	/** @return Amount of time to wait before trying to register again after a failure. */
	public int getFailedRegistrationRetryTimeout() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetFailedRegistrationRetryTimeout(nativeThis);
	}

	/** @return Amount of time to wait before refreshing the registration. */
	public int getRefreshPeriod() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetRefreshPeriod(nativeThis);
	}

	/** @return The user name to authenticate with the registrar. */
	public String getSIPRegistrarUser() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetSIPRegistrarUser(nativeThis);
	}

	/** @return The SIP registrar password. */
	public String getSIPRegistrarPassword() {
		if (nativeThis == 0) throw new AlreadyReleased();
		// The password is returned as a plain String exactly as the native side supplies it.
		return nativeGetSIPRegistrarPassword(nativeThis);
	}

	/**
	 * @return If non-null, indicates that the end subscriber should require TLS from 
	 * the registrar and this instance contains properties of the registrar's server
	 * certificate.
	**/
	public Certificate getServerCertificate() {
		if (nativeThis == 0) throw new AlreadyReleased();
		// A null result means no server certificate is configured. A non-null one means TLS is
		// required from the registrar.
		return nativeGetServerCertificate(nativeThis);
	}

	/**
	 * @param sipAddressOfRecord The SIP address of the end subscriber as it is advertised to the registrar.
	 * @param sipRegistrarURL The URL of the SIP registrar.
	 * @param sipRegistrarUser The user name to authenticate with the registrar.
	 * @param sipRegistrarPassword The SIP registrar password.
	 * @param registrationTimeout Amount of time to wait for a registration attempt to time out.
	 * @param failedRegistrationRetryTimeout Amount of time to wait before trying to register again after a failure.
	 * @param refreshPeriod Amount of time to wait before refreshing the registration.
	 * @param enabled Whether registration is enabled.
	 * @param bypassProxyForRegistration Whether to bypass the proxy server for registration.
	 * @param msSecurityTokenServiceURI If non-null, an instance configuring this object will advertise MS SIP compliance
	 * and use the given URI for its security service from which to obtain an OAuth token for a web ticket.
	 * @param clientCertificateSubject the subject string identifying a certificate within the 
	 * certificate store to use for client authentication.
	 * @param clientCertificateKey the private key for the certificate matching with 
	 * clientCertificateSubject that is used to sign the nonce challenge.
	**/
	public void setSIPRegistration(String sipAddressOfRecord, String sipRegistrarURL, String sipRegistrarUser, String sipRegistrarPassword, Integer registrationTimeout, Integer failedRegistrationRetryTimeout, Integer refreshPeriod, Boolean enabled, Boolean bypassProxyForRegistration, String msSecurityTokenServiceURI, String clientCertificateSubject, String clientCertificateKey) {
		// Boxed Integer and Boolean parameters let a caller pass null. They reach native code
		// unchanged, so the meaning of null is decided there and not in this class.
		if (nativeThis == 0) throw new AlreadyReleased();
		// The argument order must match the nativeSetSIPRegistration declaration exactly, because
		// JNI binds parameters by position, not by name.
		nativeSetSIPRegistration(nativeThis, sipAddressOfRecord, sipRegistrarURL, sipRegistrarUser, sipRegistrarPassword, registrationTimeout, failedRegistrationRetryTimeout, refreshPeriod, enabled, bypassProxyForRegistration, msSecurityTokenServiceURI, clientCertificateSubject, clientCertificateKey);
	}

	/** 
	 * Causes an extra registration attempt to occur immediately.
	**/
	public void registerNow() {
		if (nativeThis == 0) throw new AlreadyReleased();
		// This triggers one extra attempt. It leaves the enabled flag and refresh schedule as they
		// are.
		nativeRegisterNow(nativeThis);
	}

	/** @return Whether to bypass the proxy server for registration. */
	public boolean getBypassProxyForRegistration() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetBypassProxyForRegistration(nativeThis);
	}

	/**
	 * @return If non-null, contains properties of this Media Engine's client certificate.
	**/
	public Certificate getClientCertificate() {
		if (nativeThis == 0) throw new AlreadyReleased();
		// A null result means no client certificate is in use.
		return nativeGetClientCertificate(nativeThis);
	}

	/**
	 * @return If non-null, this instance is MS SIP Compliant and advertises its use and this is the URI for the end subscriber's security service.
	**/
	public String getMSSecurityTokenServiceURI() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetMSSecurityTokenServiceURI(nativeThis);
	}

	// Calls directly into the C++ code:
	private native void nativeRelease(int nativeThis);
	/**
	 * JNI symbol names come from the package, class and method names. Renaming a method, moving
	 * this class or changing a signature breaks the link with the C++ code. The int handle must
	 * fit in 32 bits.
	 */
	private native DVSIPRegistrationState nativeGetState(int nativeThis);
	private native DVSIPRegistrationReasonCode nativeGetReasonCode(int nativeThis);
	private native int nativeGetSIPResponseCode(int nativeThis);
	private native void nativeEnable(int nativeThis);
	private native void nativeDisable(int nativeThis);
	private native boolean nativeGetIsEnabled(int nativeThis);
	private native String nativeGetSIPAddressOfRecord(int nativeThis);
	private native String nativeGetSIPRegistrarURL(int nativeThis);
	private native int nativeGetRegistrationTimeout(int nativeThis);
	private native int nativeGetFailedRegistrationRetryTimeout(int nativeThis);
	private native int nativeGetRefreshPeriod(int nativeThis);
	private native String nativeGetSIPRegistrarUser(int nativeThis);
	private native String nativeGetSIPRegistrarPassword(int nativeThis);
	private native Certificate nativeGetServerCertificate(int nativeThis);
	private native void nativeSetSIPRegistration(int nativeThis, String sipAddressOfRecord, String sipRegistrarURL, String sipRegistrarUser, String sipRegistrarPassword, Integer registrationTimeout, Integer failedRegistrationRetryTimeout, Integer refreshPeriod, Boolean enabled, Boolean bypassProxyForRegistration, String msSecurityTokenServiceURI, String clientCertificateSubject, String clientCertificateKey);
	private native void nativeRegisterNow(int nativeThis);
	private native boolean nativeGetBypassProxyForRegistration(int nativeThis);
	private native Certificate nativeGetClientCertificate(int nativeThis);
	private native String nativeGetMSSecurityTokenServiceURI(int nativeThis);
}
