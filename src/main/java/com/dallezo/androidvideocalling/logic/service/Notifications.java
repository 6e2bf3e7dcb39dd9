/*
 * Posts a missed-call notification that opens MainActivity with ACTION_OPEN_RECENTS, and drops any
 * request made within 10 seconds of the last one posted. Two static fields, shared by all calls,
 * hold the time of the last post and the notification id.
 */
package com.dallezo.androidvideocalling.logic.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.ui.activity.MainActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Notifications {


    public static final String ACTION_OPEN_RECENTS = "action_open_recents";
    public static final Logger LOG = LoggerFactory.getLogger(Notifications.class);

    /**
     * Incremented before each notify, so the first id used is 10001 and each notification gets a
     * new id under the "missing_call" tag.
     */
    public static int notificationId = 10000;
    public static long lastMissingCallNotificationTime = 0;

    public static void showMissedCallNotification(Context context, String sipUsername, String sipAddr, boolean audioOnly) {
        LOG.trace("showMissedCallNotification()");
        // A value of 0 means nothing has been posted yet. After a post at time T, any call made
        // before T+10000 ms returns without posting; for example, a call 9000 ms later is dropped
        // and one 10000 ms later is posted.
        if (lastMissingCallNotificationTime != 0) {
            if (System.currentTimeMillis() - lastMissingCallNotificationTime < 10000) {
                return;
            }
        }

        lastMissingCallNotificationTime = System.currentTimeMillis();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.general_notification_channel_id));

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(ACTION_OPEN_RECENTS);
        PendingIntent.getActivity(context, 0, intent, 0);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every missed-call notification share one
        // PendingIntent, which is updated rather than duplicated.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);



        // The title is the app name followed by the audio or video missed-call text, and the body
        // reads "username(address)".
        builder.setContentTitle(context.getResources().getString((R.string.app_name)) + ": " +
                context.getString(audioOnly ? R.string.missed_audio_call_title : R.string.missed_video_call_title)
                )
                .setContentText(sipUsername + "(" + sipAddr + ")")
                .setSmallIcon(R.drawable.call_stop_video)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);



        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationId++;
        notificationManager.notify("missing_call", notificationId, builder.build());
    }




}
