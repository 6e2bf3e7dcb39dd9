/*
 * Call history with counts and date range, limited by a maximum entry count and age; query returns
 * entries filtered and sorted.
 */
package com.dallezo.mediaengine;

import java.util.Date;

public interface CallLog extends MediaEngineObject {
    int getEntries();
    int getInboundCalls();
    int getOutboundCalls();
    int getMissedCalls();
    Date getOldestEntryDate();
    Date getNewestEntryDate();
    int getMaxEntries();
    int getMaxAge();
    void set(Integer pMaxEntries, Integer pMaxAge);
    void purge();
    CallInfo[] query(DVCallLogFilter filter, DVCallLogSortOrder sortOrder);
}
