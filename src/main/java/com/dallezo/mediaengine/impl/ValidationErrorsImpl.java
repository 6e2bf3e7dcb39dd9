package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.ValidationError;
import com.dallezo.mediaengine.ValidationErrors;

/**
 * Contains parameter validation errors for all parameters that were invalid
 * in a method call.
 */
public class ValidationErrorsImpl implements ValidationErrors {
	/** C++ address used by native methods. */
	public int nativeThis;

	/**
	 * Ensures that resources tied to the object are freed.
	**/
	public void finalize() {
		release();
	}

	/**
	 * Releases the object and its resources.
	**/
	public void release() {
		if (nativeThis != 0) {
			nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}

	/** @return The # of validation errors. */
	public int numValidationErrors() {
		if (nativeThis == 0) throw new AlreadyReleased();
		// This count bounds the indices that callers pass to getValidationErrorByIndex.
		return nativeNumValidationErrors(nativeThis);
	}

	/**
	 * The index goes to native code with no bounds check in Java. Iterate from 0 up to
	 * numValidationErrors() minus 1.
	 */
	public ValidationError getValidationErrorByIndex(int index) {
		if (nativeThis == 0) throw new AlreadyReleased();
		// The declared type is ValidationError, but the object comes from native code.
		return nativeGetValidationErrorByIndex(nativeThis, index);
	}

	/** @return The ID of the interface with the validation errors. */
	public String getInterfaceID() {
		if (nativeThis == 0) throw new AlreadyReleased();
		// The interface is identified by a String ID, while the method is identified by an int ID
		// from getMethodID.
		return nativeGetInterfaceID(nativeThis);
	}

	/** @return The name of the interface with the validation errors. */
	public String getInterfaceName() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetInterfaceName(nativeThis);
	}

	/** @return The ID of the method with the validation errors. */
	public int getMethodID() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetMethodID(nativeThis);
	}

	/** @return The name of the method with the validation errors. */
	public String getMethodName() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetMethodName(nativeThis);
	}

	// Calls directly into the C++ code:
	private native void nativeRelease(int nativeThis);
	/**
	 * These are JNI-bound names that must match the C++ side on rename or signature change.
	 */
	private native int nativeNumValidationErrors(int nativeThis);
	private native ValidationError nativeGetValidationErrorByIndex(int nativeThis, int index);
	private native String nativeGetInterfaceID(int nativeThis);
	private native String nativeGetInterfaceName(int nativeThis);
	private native int nativeGetMethodID(int nativeThis);
	private native String nativeGetMethodName(int nativeThis);
}
