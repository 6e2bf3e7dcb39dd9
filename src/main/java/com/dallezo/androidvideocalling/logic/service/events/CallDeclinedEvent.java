package com.dallezo.androidvideocalling.logic.service.events;

/**
 * The incoming call was declined.
 */
public class CallDeclinedEvent extends ServiceEvent {
}
