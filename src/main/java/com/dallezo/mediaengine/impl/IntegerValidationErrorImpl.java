package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.IntegerValidationError;

/**
 * Integer validation error implementation
 */
public class IntegerValidationErrorImpl
    extends ValidationErrorImpl
    implements IntegerValidationError
{

    /** The value of the field */
    @Override
    public int getValue()
    {
        // nativeThis is inherited from ValidationErrorImpl. As in the other wrappers, 0 means
        // released and causes AlreadyReleased.
        if (nativeThis == 0)
        {
            throw new AlreadyReleased();
        }
        return nativeGetValue(nativeThis);
    }

    /** The minimal value  of the field */
    @Override
    public int getMinValue()
    {
        // The value, the minimum and the maximum are each read by a separate native call.
        if (nativeThis == 0)
        {
            throw new AlreadyReleased();
        }
        return nativeGetMinValue(nativeThis);
    }

    /** The maximum value of the field */
    @Override
    public int getMaxValue()
    {
        if (nativeThis == 0)
        {
            throw new AlreadyReleased();
        }
        return nativeGetMaxValue(nativeThis);
    }

    private native int nativeGetValue(int ptr);

    private native int nativeGetMinValue(int ptr);

    private native int nativeGetMaxValue(int ptr);
}
