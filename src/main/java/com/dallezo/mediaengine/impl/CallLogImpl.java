/*
 * Gives access to a native call log: counts, date range, retention limits, purging and filtered
 * queries. Each method checks the nativeThis handle and passes it to a matching native method,
 * throwing AlreadyReleased when it is zero. release and finalize free the native log once and then
 * zero the handle.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CallInfo;
import com.dallezo.mediaengine.CallLog;
import com.dallezo.mediaengine.DVCallLogFilter;
import com.dallezo.mediaengine.DVCallLogSortOrder;

import java.util.Date;

public class CallLogImpl implements CallLog
{
    /**
     * Zero means unbound or released; no constructor sets it.
     */
    public int nativeThis;

    public void finalize()
    {
        release();
    }

    /**
     * Frees the log using the nonzero handle and then zeroes it, so repeat calls and a later
     * finalize do nothing.
     */
    public void release()
    {
        if (nativeThis != 0) {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

    /**
     * The counts are read from native code on each call, and nothing is cached here.
     */
    public int getEntries()
    {
        if (nativeThis != 0)
            return nativeGetEntries(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public int getInboundCalls()
    {
        if (nativeThis != 0)
            return nativeGetInboundCalls(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public int getOutboundCalls()
    {
        if (nativeThis != 0)
            return nativeGetOutboundCalls(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public int getMissedCalls()
    {
        if (nativeThis != 0)
            return nativeGetMissedCalls(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public Date getOldestEntryDate()
    {
        if (nativeThis != 0)
            return nativeGetOldestEntryDate(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public Date getNewestEntryDate()
    {
        if (nativeThis != 0)
            return nativeGetNewestEntryDate(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public int getMaxEntries()
    {
        if (nativeThis != 0)
            return nativeGetMaxEntries(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public int getMaxAge()
    {
        if (nativeThis != 0)
            return nativeGetMaxAge(nativeThis);
        else
            throw new AlreadyReleased();
    }

    /**
     * Boxed Integer parameters let callers pass null for either limit. Both values, null included,
     * go to native code unchanged.
     */
    public void set(Integer pMaxEntries, Integer pMaxAge)
    {
        if (nativeThis != 0)
            nativeSet(nativeThis, pMaxEntries, pMaxAge);
        else
            throw new AlreadyReleased();
    }

    /**
     * Runs the purge in native code. The wrapper's handle stays set afterwards, so the log remains
     * usable.
     */
    public void purge()
    {
        if (nativeThis != 0)
            nativePurge(nativeThis);
        else
            throw new AlreadyReleased();
    }

    /**
     * The filter and sort order are forwarded as given, and the resulting array is returned as
     * native code produced it.
     */
    public CallInfo[] query(DVCallLogFilter filter, DVCallLogSortOrder sortOrder)
    {
        if (nativeThis != 0)
            return nativeQuery(nativeThis, filter, sortOrder);
        else
            throw new AlreadyReleased();
    }

    private native void nativeRelease(int nativeObj);

    private native int nativeGetEntries(int nativeObj);

    private native int nativeGetInboundCalls(int nativeObj);

    private native int nativeGetOutboundCalls(int nativeObj);

    private native int nativeGetMissedCalls(int nativeObj);

    private native Date nativeGetOldestEntryDate(int nativeObj);

    private native Date nativeGetNewestEntryDate(int nativeObj);

    private native int nativeGetMaxEntries(int nativeObj);

    private native int nativeGetMaxAge(int nativeObj);

    private native void nativeSet(int nativeObj, Integer pMaxEntries, Integer pMaxAge);

    private native void nativePurge(int nativeObj);

    private native CallInfo[] nativeQuery(int nativeObj, DVCallLogFilter filter, DVCallLogSortOrder sortOrder);
}
