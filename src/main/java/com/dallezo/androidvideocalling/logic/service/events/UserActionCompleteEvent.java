package com.dallezo.androidvideocalling.logic.service.events;

/**
 * Event is informing about User action complete.
 */
public class UserActionCompleteEvent extends ServiceEvent {

}
