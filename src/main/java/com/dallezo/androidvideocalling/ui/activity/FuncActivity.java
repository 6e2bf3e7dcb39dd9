/*
 * Starts outgoing calls from functional activities. Each start method maps to one call media type
 * and goes through startCall. startCall checks the service and SIP registration, then passes the
 * call URI and name from MainActivityState to the shared CallStartManager. The three managers are
 * static fields, so every instance of every subclass in the process uses the same service, call
 * start and registration objects.
 */
package com.dallezo.androidvideocalling.ui.activity;

import android.os.Bundle;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.ui.activity.state.MainActivityState;
import com.dallezo.androidvideocalling.ui.manager.CallStartManager;
import com.dallezo.androidvideocalling.ui.manager.ServiceManager;
import com.dallezo.androidvideocalling.ui.manager.SipRegistrationManager;
import com.dallezo.mediaengine.DVSIPCompatibilityMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common call-related functions shared by functional activities.
 */

abstract public class FuncActivity extends BaseActivity implements
		ServiceManager.Callback, CallStartManager.Callback, SipRegistrationManager.Callback
{
	public static final Logger LOG = LoggerFactory.getLogger(FuncActivity.class);
	public static ServiceManager serviceManager = new ServiceManager();
	public static CallStartManager callStartManager = new CallStartManager();
	
	public static SipRegistrationManager sipRegistrationManager = SipRegistrationManager.getInstance();

	public String callNumberFromVoice;

	public boolean fromShareScreen = false;

	@Override public void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
	}

	@Override
	public void onPause()
	{
		super.onPause();

	}

	public boolean isReadyToCall()
	{
        // Both checks must pass. startCall checks them in the same order, but it also needs a name
        // and call URI.
        return serviceManager.isOperational() && sipRegistrationManager.isCallAllowed();
    }

    public void startCallFromVoiceControl()
	{
		LOG.debug("startCallFromVoiceControl");
		// A voice command always starts a full audio, video and presentation call.
		startVideoCall();
	}

	public void startVideoCall()
	{
		startCall(CallProperties.CallMediaType.CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION);
	}

	public void startAudioCall()
	{
		startCall(CallProperties.CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY);
	}


	public void startShareScreenCall()
	{
		startCall(CallProperties.CallMediaType.CALL_MEDIA_TYPE_PRESENTATION_ONLY);
	}



	public void startCall(CallProperties.CallMediaType callMediaType)
	{
		LOG.trace("startCall(): callMediaType=" + callMediaType.name());
		LOG.info("Trying to start call");

		MainActivityState activityState = MainActivityState.getInstance();

		// Runs before the name and URI are read, so an empty call name can be filled in first.
		activityState.repairEmptyCallName();

		String name = activityState.name.get();
		String callUri = activityState.composeCallUri();
		// If either value is null, the method returns without a toast or any log.
		if (name != null && callUri != null)
		{
			if (!serviceManager.isOperational())
			{
				LOG.warn("Failed to start call. Service is not Operational");
				// The user sees a toast only when the network is down. Any other non-operational
				// state fails with just the warning log.
				if (serviceManager.isNetworkDown())
				{
					LOG.warn("Failed to start call. Network is Down");
					VideoCallingApp.showToast(R.string.network_down_message);
				}
				return;
			}
			// This runs before the SIP registration check, so the mode is already set on the
			// endpoint controller even if the call is then refused.
			if (callMediaType == CallProperties.CallMediaType.CALL_MEDIA_TYPE_PRESENTATION_ONLY)
			{
				// the SIPCompatibilityMode is set just before a presentation call:
				VideoCallingService.getEndpointController().setSIPCompatibilityMode(DVSIPCompatibilityMode.DVCM_PresentationOnly);
			}

			LOG.info("Service is Operational");
			if (!(sipRegistrationManager.isCallAllowed()))
			{
				LOG.info("Failed to start call. Sip registration state does not allow");
				VideoCallingApp.showToast(R.string.main_sip_not_registered_message);
				return;
			}
			LOG.info("Sip registration state allow");
			try
			{
				LOG.info("FuncActivity StartCall");
				// The host URI is read from the registration manager at the moment the call
				// starts.
				callStartManager.startCall(callMediaType, callUri, name, sipRegistrationManager.getHostUri());
			}
			catch (IllegalControllerStateException | IllegalHelperStateException e)
			{
				LOG.error("MA.onSIPSettingsLeave",e);
				// Controller or helper state errors are rethrown unchecked, so they propagate out
				// of startCall to whatever invoked it.
				throw new RuntimeException(e);
			}
		}
	}
}
