/*
 * Public entry point that keeps one lazily created instance and forwards every call to its own
 * ConXMeHelper, so all state, listeners and call handling live in that helper.
 */
package com.dallezo.androidvideocalling.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

public class ConXMeSDK implements ConXMeAPI {

    public ConXMeHelper helper;
    /**
     * Created by the first getInstance() call; the public constructor also allows separate
     * instances, each with its own helper.
     */
    public static ConXMeSDK instance;

    public ConXMeSDK() {
        helper = new ConXMeHelper();
    }

    /**
     * Returns the same instance after the first call. That first call constructs the helper, which
     * fetches the shared permission and SIP registration managers.
     */
    public static ConXMeSDK getInstance() {
        if (instance == null) {
            instance = new ConXMeSDK();
        }

        return instance;
    }

    /* ************************************ Listeners Setters  ************************************ */

    public void setInitializeListener(ConXMeSDKInitializeListener conXMeInitializeListener) {
        // The setters only store the reference in the helper. The helper clears all listeners
        // after each call ends, so they must be set again before the next meeting.
        helper.setInitializeListener(conXMeInitializeListener);
    }

    public void setMeetingStatusListener(ConXMeSDKMeetingStatusChangedListener meetingStatusChangedListener) {
        helper.setMeetingStatusListener(meetingStatusChangedListener);
    }

    public void setMeetingInvitationListener(ConXMeSDKMeetingInvitationListener meetingInvitationListener) {
        helper.setMeetingInvitationListener(meetingInvitationListener);
    }

    public void setMeetingEndedListener(ConXMeSDKMeetingEndedListener meetingEndedListener) {
        helper.setMeetingEndedListener(meetingEndedListener);
    }

    /* ************************************ ConXMeAPI  ************************************ */

    @Override
    public void initialize(Activity activity) {
        helper.initialize(activity);
    }

    public boolean isInitialized() {
        return helper.isInitialized();
    }

    @Override
    public void joinMeeting(Activity context, String name, String number, String pinCode, String domain, boolean isVideo, boolean isMicOn) {
        // Every check is done in the helper; a failure may return silently, and checked start
        // errors surface here as RuntimeException.
        helper.joinMeeting(context, name, number, pinCode, domain, isVideo, isMicOn);
    }

    @Override
    public void leaveMeeting() {
        helper.leaveMeeting();
    }

    @Override
    public void terminate() {
        // During a live call the service ends only after the call-finished event arrives.
        helper.terminate();
    }

    @Override
    public String getContactURI() {
        return helper.getContactURI();
    }

    @Override
    public String getSecureContactURI() {
        return helper.getSecureContactURI();
    }

    @Override
    public String getRemoteDisplayName() {
        return helper.getRemoteDisplayName();
    }

    @Override
    public void setUILanguage(Context context, ConXMeEnum.Language language) {
        helper.setUILanguage(context, language);
    }

    @Override
    public ConXMeEnum.Language getUILanguage(Context context) {
        return helper.getUILanguage(context);
    }
    /* ************************************ Browser invitation support   ************************************ */

    public void joinMeetingViaInvitationLink(Activity activity, Uri uri) {
        helper.joinMeetingViaInvitationLink(activity, uri);
    }

    /* ************************************ Private Helpers   ************************************ */

    private void setFloatingViewTitle(Context context, String title /*may be null*/) {
        // A null or empty title removes the stored value.
        helper.setFloatingViewTitle(context, title);
    }
}
