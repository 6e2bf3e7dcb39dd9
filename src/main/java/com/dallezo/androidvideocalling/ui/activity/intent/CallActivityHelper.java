/*
 * Reads and writes the extras that start the call screen. IntentBuilder gathers a call type,
 * address, display name and rejection flag, and build() targets CallActivity with them. The static
 * has/get pairs then read those same keys back on the receiving side, so both halves must share
 * the constants below. Extras are read only from intents that already carry them; nothing here
 * holds state between calls.
 */
package com.dallezo.androidvideocalling.ui.activity.intent;

import android.content.Context;
import android.content.Intent;

import com.dallezo.androidvideocalling.ui.activity.CallActivity;

/**
 * Helper to simplify of {@link CallActivity} usage
 */
public class CallActivityHelper {
    public static final String EXTRA_START_NEW_CALL_ADDRESS = "EXTRA_START_NEW_CALL_ADDRESS"; // String
    public static final String EXTRA_CALL_DISPLAY_NAME = "EXTRA_CALL_DISPLAY_NAME"; // String
    /**
     * Stored as a Serializable, so getCallType casts it back and any other type under this key
     * fails the cast.
     */
    public static final String EXTRA_CALL_TYPE = "EXTRA_CALL_TYPE"; // CallType
    public static final String EXTRA_OUTGOING_PRESENTATION_REJECTED_BY_ME = "EXTRA_OUTGOING_PRESENTATION_REJECTED_BY_ME"; // boolean


    public static boolean hasCallAddressExtra(Intent intent) {
        return intent.hasExtra(EXTRA_START_NEW_CALL_ADDRESS);
    }

    /**
     * Returns null when the extra is absent, because the address is written only when the builder
     * had one.
     */
    public static String getCallAddress(Intent intent) {
        return intent.getStringExtra(EXTRA_START_NEW_CALL_ADDRESS);
    }

    public static boolean hasCallTypeExtra(Intent intent) {
        return intent.hasExtra(EXTRA_CALL_TYPE);
    }

    /**
     * build() always writes this key, even when no type was set, so the result can be null even if
     * hasCallTypeExtra is true.
     */
    public static CallType getCallType(Intent intent) {
        return (CallType) intent.getSerializableExtra(EXTRA_CALL_TYPE);
    }

    public static boolean hasCallDisplayNameExtra(Intent intent) {
        return intent.hasExtra(EXTRA_CALL_DISPLAY_NAME);
    }

    public static String getCallDisplayName(Intent intent) {
        return intent.getStringExtra(EXTRA_CALL_DISPLAY_NAME);
    }

    public static boolean hasIsPresentationRejectedExtra(Intent intent) {
        return intent.hasExtra(EXTRA_OUTGOING_PRESENTATION_REJECTED_BY_ME);
    }

    /**
     * Falls back to false when the key is missing; build() always writes it, so builder-made
     * intents carry an explicit value.
     */
    public static boolean getIsPresentationRejected(Intent intent) {
        return intent.getBooleanExtra(EXTRA_OUTGOING_PRESENTATION_REJECTED_BY_ME, false);
    }

    /**
     * Setters return this so calls can be chained before build(); fields left unset stay null or
     * false.
     */
    public static class IntentBuilder {

        public CallType callType;
        public String newCallAddress;
        public String callDisplayName;
        public boolean isOutgoingPresentationRejectedByME;


        public IntentBuilder setNewCallAddress(String newCallAddress) {
            this.newCallAddress = newCallAddress;
            return this;
        }

        public IntentBuilder setCallType(CallType callType) {
            this.callType = callType;
            return this;
        }

        public IntentBuilder setCallDisplayName(String callDisplayName) {
            this.callDisplayName = callDisplayName;
            return this;
        }

        public IntentBuilder setOutgoingPresentationRejectedByME(boolean outgoingPresentationRejectedByME) {
            isOutgoingPresentationRejectedByME = outgoingPresentationRejectedByME;
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, CallActivity.class);
            // Written unconditionally, unlike the two strings below, so the receiver always finds
            // this key.
            intent.putExtra(EXTRA_CALL_TYPE, callType);
            if (newCallAddress != null) {
                intent.putExtra(EXTRA_START_NEW_CALL_ADDRESS, newCallAddress);
            }
            if (callDisplayName != null) {
                intent.putExtra(EXTRA_CALL_DISPLAY_NAME, callDisplayName);
            }
            intent.putExtra(EXTRA_OUTGOING_PRESENTATION_REJECTED_BY_ME, isOutgoingPresentationRejectedByME);
            return intent;
        }
    }
}
