package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.StringValidationError;

/**
 * Contains information about a validation error that pertains to a string parameter.
 */
public class StringValidationErrorImpl extends ValidationErrorImpl implements StringValidationError {

	/** @return The string that was passed as a parameter that caused the validation error. */
	public String getValue() {
		// The handle, release and finalizer are inherited from ValidationErrorImpl. This class
		// adds no native release of its own.
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetValue(nativeThis);
	}

	/** @return The offset in the string where the character occurs that violates the validation. */
	public int getOffset() {
		if (nativeThis == 0) throw new AlreadyReleased();
		// The offset indexes into the string returned by getValue.
		return nativeGetOffset(nativeThis);
	}

	/** @return Whether the string must be non-empty. */
	public boolean getMustBeNonEmpty() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetMustBeNonEmpty(nativeThis);
	}

	/** @return The maximum length of the string. */
	public int getMaxLength() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetMaxLength(nativeThis);
	}

	// Calls directly into the C++ code:
	private native String nativeGetValue(int nativeThis);
	/**
	 * These are bound through JNI to this class's name, separately from the base class natives.
	 */
	private native int nativeGetOffset(int nativeThis);
	private native boolean nativeGetMustBeNonEmpty(int nativeThis);
	private native int nativeGetMaxLength(int nativeThis);
}
