package com.dallezo.androidvideocalling.logic.service.events;

/**
 * VideoCallingService is being destroyed.
 */
public class ServiceStopsEvent extends ServiceEvent {
}
