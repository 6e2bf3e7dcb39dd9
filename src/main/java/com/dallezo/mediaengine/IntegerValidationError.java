/*
 * Integer parameter error with the rejected value and its allowed range.
 */
package com.dallezo.mediaengine;

public interface IntegerValidationError extends ValidationError {
    int getValue();
    int getMinValue();
    int getMaxValue();
}
