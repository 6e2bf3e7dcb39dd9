package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.SOCKSProxy;

/**
 * Represents a SOCKS proxy configuration.
**/
public class SOCKSProxyImpl implements SOCKSProxy {
	/** C++ address used by native methods. */
	public int nativeThis;

	/**
	 * Ensures that resources tied to the object are freed.
	**/
	public void finalize() {
		// The finalizer relies on release to skip the native call when the handle is zero.
		release();
	}

	/**
	 * Releases the object and its resources.
	**/
	public void release() {
		// Only a non-zero handle is passed to native code.
		if (nativeThis != 0) {
			nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}

	/** @return Whether a SOCKS proxy is currently being used. */
	public boolean getEnabled() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetEnabled(nativeThis);
	}

	/** @param enabled Whether a SOCKS proxy is currently being used. */
	public void setEnabled(boolean enabled) {
		if (nativeThis == 0) throw new AlreadyReleased();
		// Enabling a proxy is independent of setting its address and port. This setter does not
		// check whether those are set.
		nativeSetEnabled(nativeThis, enabled);
	}

	/** @return The address of the SOCKS proxy server. */
	public String getServerAddress() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetServerAddress(nativeThis);
	}

	/** @param serverAddress The address of the SOCKS proxy server. */
	public void setServerAddress(String serverAddress) {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeSetServerAddress(nativeThis, serverAddress);
	}

	/** @return The port number of the SOCKS proxy server. */
	public int getServerPort() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetServerPort(nativeThis);
	}

	/** @param serverPort The port number of the SOCKS proxy server. */
	public void setServerPort(int serverPort) {
		if (nativeThis == 0) throw new AlreadyReleased();
		// There is no range check here. The port reaches native code exactly as given.
		nativeSetServerPort(nativeThis, serverPort);
	}

	// Calls directly into the C++ code:
	private native void nativeRelease(int nativeThis);
	/**
	 * These names bind to C++ functions through JNI, so renames or signature changes must be
	 * matched natively.
	 */
	private native boolean nativeGetEnabled(int nativeThis);
	private native void nativeSetEnabled(int nativeThis, boolean enabled);
	private native String nativeGetServerAddress(int nativeThis);
	private native void nativeSetServerAddress(int nativeThis, String serverAddress);
	private native int nativeGetServerPort(int nativeThis);
	private native void nativeSetServerPort(int nativeThis, int serverPort);
}
