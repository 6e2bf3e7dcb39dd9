/*
 * The parameter errors of one method call, naming its interface and method.
 */
package com.dallezo.mediaengine;

public interface ValidationErrors extends MediaEngineObject {
    int numValidationErrors();
    ValidationError getValidationErrorByIndex(int index);
    String getInterfaceID();
    String getInterfaceName();
    int getMethodID();
    String getMethodName();
}
