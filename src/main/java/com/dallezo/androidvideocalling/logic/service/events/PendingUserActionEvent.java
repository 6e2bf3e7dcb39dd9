package com.dallezo.androidvideocalling.logic.service.events;

/**
 * A user action waits for the service to become ready.
 */
public class PendingUserActionEvent extends ServiceEvent {
}
