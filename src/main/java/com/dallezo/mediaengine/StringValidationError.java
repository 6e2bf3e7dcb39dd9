/*
 * String parameter error: the value, an offset, the non-empty rule and the maximum length.
 */
package com.dallezo.mediaengine;

public interface StringValidationError extends ValidationError {
    String getValue();
    int getOffset();
    boolean getMustBeNonEmpty();
    int getMaxLength();
}
