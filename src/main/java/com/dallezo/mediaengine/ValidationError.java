/*
 * One rejected parameter, by index and name, with its error code.
 */
package com.dallezo.mediaengine;

public interface ValidationError extends MediaEngineObject {
    int getParameterIndex();
    String getParameterName();
    DVValidationErrorCode getErrorCode();
}
