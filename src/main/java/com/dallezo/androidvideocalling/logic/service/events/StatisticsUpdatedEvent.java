/*
 * Wraps a CallStatistics object in an event; the reference passed to the constructor is the one
 * getStatistics returns, without copying.
 */
package com.dallezo.androidvideocalling.logic.service.events;

import com.dallezo.androidvideocalling.logic.mediaengine.statistics.CallStatistics;

public class StatisticsUpdatedEvent extends ServiceEvent {

    public CallStatistics statistics;

    public StatisticsUpdatedEvent(CallStatistics statistics) {
        this.statistics = statistics;
    }

    public CallStatistics getStatistics() {
        return this.statistics;
    }

}
