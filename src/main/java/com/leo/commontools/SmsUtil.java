/*
 * Builds a SENDTO intent on an smsto: URI, puts the text in the sms_body extra and starts it.
 */
package com.leo.commontools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the system SMS app.
 */
public class SmsUtil {

    /**
     * A new message with the text; number may be null to let the user choose whom to send to.
     */
    public static void startSms(Context context, String number, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number)));
        intent.putExtra("sms_body", content);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
