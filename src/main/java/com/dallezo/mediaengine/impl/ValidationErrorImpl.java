package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.DVValidationErrorCode;
import com.dallezo.mediaengine.ValidationError;

/**
 * Contains information about a validation error that can occur when invoking a method
 * or setting a property.
 */
public class ValidationErrorImpl implements ValidationError {
	/** C++ address used by native methods. */
	public int nativeThis;

	/**
	 * Ensures that resources tied to the object are freed.
	**/
	public void finalize() {
		// The finalizer relies on release to skip native code when the handle is zero. Subclasses
		// inherit this behavior.
		release();
	}

	/**
	 * Releases the object and its resources.
	**/
	public void release() {
		// A zero handle means nothing is attached, so no native call is made.
		if (nativeThis != 0) {
			nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}


	/** @return The index of the invalid parameter in the method invoked. */
	public int getParameterIndex() {
		if (nativeThis == 0) throw new AlreadyReleased();
		// The index is the parameter's position in the invoked method, matching the name from
		// getParameterName.
		return nativeGetParameterIndex(nativeThis);
	}

	/** @return The name of parameter that had the invalid value. */
	public String getParameterName() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetParameterName(nativeThis);
	}

	/**
	 * @return The type of validation error that occurred. Additional information 
	 * may be available in derived instances of this interface.
	**/
	public DVValidationErrorCode getErrorCode() {
		if (nativeThis == 0) throw new AlreadyReleased();
		// Subclasses such as StringValidationErrorImpl add detail beyond this code while sharing
		// the same native handle.
		return nativeGetErrorCode(nativeThis);
	}

	// Calls directly into the C++ code:
	private native void nativeRelease(int nativeThis);
	/**
	 * These are JNI-bound names. A subclass declares its own natives and does not reuse these.
	 */
	private native int nativeGetParameterIndex(int nativeThis);
	private native String nativeGetParameterName(int nativeThis);
	private native DVValidationErrorCode nativeGetErrorCode(int nativeThis);
}
