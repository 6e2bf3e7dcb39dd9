/*
 * Counts of new and old messages, each split into regular and urgent.
 */
package com.dallezo.mediaengine;

public interface MessagesSummary extends MediaEngineObject {
    int getNewRegular();
    int getNewUrgent();
    int getOldRegular();
    int getOldUrgent();
}
