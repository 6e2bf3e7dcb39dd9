/*
 * Watches telephony call states to pause the app's video call around an answered cellular call. A
 * ringing-to-offhook transition calls hold() on the service's call helper, and a later
 * offhook-to-idle transition calls resume(). The previous state lives in a static field, so every
 * instance shares one transition history.
 */
package com.dallezo.androidvideocalling.logic;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dallezo.androidvideocalling.logic.service.VideoCallingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneStateChangeListener extends PhoneStateListener
{
    public static final Logger LOG = LoggerFactory.getLogger(PhoneStateChangeListener.class);

    /**
     * Starts at 0, the value of CALL_STATE_IDLE, so the first event is treated as coming from
     * idle.
     */
    public static int mPreviousState = 0;
    public static boolean isHandup = false;

    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        switch (state)
        {
            case TelephonyManager.CALL_STATE_RINGING:

                LOG.info("Phone state is RINGING");
                mPreviousState = TelephonyManager.CALL_STATE_RINGING;
                isHandup = false;
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:

                LOG.info("Phone state is OFFHOOK");

                // Only an answered incoming call gets here. An outgoing call goes from idle to
                // offhook and leaves the previous state at idle, so it neither holds nor later
                // resumes.
                if (mPreviousState == TelephonyManager.CALL_STATE_RINGING)
                {
                    LOG.info("The handset is up. Mute Camera, Microphone & Speaker");
                    isHandup = true;
                    mPreviousState = TelephonyManager.CALL_STATE_OFFHOOK;

                    // Any exception from the lookup chain or from hold() is logged and swallowed,
                    // so the state change recorded above still stands.
                    try {
                        VideoCallingService.getCallController().getCallHelper().hold();
                    } catch (Exception e)
                    {
                        LOG.error("onCallStateChanged- hold() failed: " + e);
                    }
                }

                break;

            case TelephonyManager.CALL_STATE_IDLE:

                LOG.info("Phone state is IDLE");
                if (mPreviousState == TelephonyManager.CALL_STATE_OFFHOOK)
                {
                    LOG.info("The handset is down. Unmute Microphone & Speaker, Camera muted");
                    try {
                        VideoCallingService.getCallController().getCallHelper().resume();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reset on every idle event so the next offhook is judged against a clean history.
                mPreviousState = TelephonyManager.CALL_STATE_IDLE;
                break;
        }
    }


    private void holdMe()
    {

    }

}
