/*
 * Methods to initialize and terminate the SDK, join and leave a meeting, read the contact URIs and
 * the remote party's name, and set or read the UI language.
 */
package com.dallezo.androidvideocalling.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * What a host app can ask of the ConXMe SDK.
 */
public interface ConXMeAPI {
    void initialize(Activity activity);

    void joinMeeting(Activity context, String name, String number, String pinCode, String domain, boolean isVideo, boolean isMicOn);

    void leaveMeeting();

    void terminate();

    String getContactURI();

    String getSecureContactURI();

    String getRemoteDisplayName();

    void setUILanguage(Context context, ConXMeEnum.Language language);

    ConXMeEnum.Language getUILanguage(Context context);
}
