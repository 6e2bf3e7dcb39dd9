/*
 * Wraps a native endpoint object held as an int handle in nativeThis and exposes its sub-objects,
 * identifier strings and a test hook through getters that reject a zero handle with
 * AlreadyReleased before forwarding the handle to a private native method. release frees the
 * native object once and zeroes the handle, and finalize calls it as a fallback when the object is
 * collected. Listeners are kept in a copy-on-write list; each private fire method walks that list
 * and, for every listener, wraps the matching listener call in a Runnable handed to
 * EventDispatchHelper, which picks the thread that runs it. Neither the listener methods nor the
 * fire methods check nativeThis, so they keep working after release.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CSTASession;
import com.dallezo.mediaengine.CSTASessions;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.CallLog;
import com.dallezo.mediaengine.Calls;
import com.dallezo.mediaengine.Certificate;
import com.dallezo.mediaengine.CertificateProvider;
import com.dallezo.mediaengine.CodecSettings;
import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.ConferenceService;
import com.dallezo.mediaengine.ConferenceServices;
import com.dallezo.mediaengine.Conferences;
import com.dallezo.mediaengine.DVCertificateRetrievalReasonCode;
import com.dallezo.mediaengine.DVCertificateRetrievalState;
import com.dallezo.mediaengine.DVH323RegistrationReasonCode;
import com.dallezo.mediaengine.DVH323RegistrationState;
import com.dallezo.mediaengine.DVMailboxState;
import com.dallezo.mediaengine.DVMailboxStateReason;
import com.dallezo.mediaengine.DVMessageType;
import com.dallezo.mediaengine.DVNetworkingReasonCode;
import com.dallezo.mediaengine.DVNetworkingState;
import com.dallezo.mediaengine.DVNewCallAllowedReasonCode;
import com.dallezo.mediaengine.DVNewConferenceAllowedReasonCode;
import com.dallezo.mediaengine.DVParticipantMediaMode;
import com.dallezo.mediaengine.DVSIPRegistrationReasonCode;
import com.dallezo.mediaengine.DVSIPRegistrationState;
import com.dallezo.mediaengine.DebugMediaControls;
import com.dallezo.mediaengine.Endpoint;
import com.dallezo.mediaengine.EndpointEventListener;
import com.dallezo.mediaengine.H323Registration;
import com.dallezo.mediaengine.MWIMailbox;
import com.dallezo.mediaengine.MediaControls;
import com.dallezo.mediaengine.MessagesSummary;
import com.dallezo.mediaengine.MicrosoftUCExtensions;
import com.dallezo.mediaengine.Networking;
import com.dallezo.mediaengine.RecordingNotificationService;
import com.dallezo.mediaengine.SIPRegistration;

import java.util.concurrent.CopyOnWriteArrayList;

public class EndpointImpl implements Endpoint {
  /**
   * Handle to the native instance; zero means there is no native object, either because release
   * has run or because no handle has been stored yet, and in that state every getter and test
   * throw AlreadyReleased. The field is public, so it can be assigned from outside the class; no
   * constructor here sets it.
   */
  public int nativeThis;

  /**
   * Copy-on-write list: each fire loop iterates over a snapshot, so listeners added or removed
   * while a loop runs do not affect that loop and never cause a ConcurrentModificationException.
   */
  public CopyOnWriteArrayList<EndpointEventListener> listeners = new CopyOnWriteArrayList<EndpointEventListener>();

  /**
   * Because release zeroes the handle, running this after an explicit release does nothing more.
   */
  public void finalize() {
    release();
  }

  /**
   * Frees the native object at most once per stored handle: the zero check makes repeated calls
   * no-ops, and zeroing after nativeRelease makes later getters throw AlreadyReleased instead of
   * passing a freed handle to native code.
   */
  public void release() {
    if (0 != nativeThis) {
      nativeRelease(nativeThis);
      nativeThis = 0;
    }
  }

  private native void nativeRelease(int nativeInstance);

  /**
   * The getters below share this shape: guard against a zero handle, then forward the handle to
   * the matching native method and return its result unchanged; nothing here caches the result, so
   * each call goes to native code again.
   */
  public SIPRegistration getSIPRegistration() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetSIPRegistration(nativeThis);
  }

  private native SIPRegistration nativeGetSIPRegistration(int nativeInstance);

  public H323Registration getH323Registration() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetH323Registration(nativeThis);
  }

  private native H323Registration nativeGetH323Registration(int nativeInstance);

  public Calls getCalls() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetCalls(nativeThis);
  }

  private native Calls nativeGetCalls(int nativeInstance);

  public Networking getNetworking() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetNetworking(nativeThis);
  }

  private native Networking nativeGetNetworking(int nativeInstance);

  public MediaControls getMediaControls() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetMediaControls(nativeThis);
  }

  private native MediaControls nativeGetMediaControls(int nativeInstance);

  public RecordingNotificationService getRecordingNotificationService() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetRecordingNotificationService(nativeThis);
  }

  private native RecordingNotificationService nativeGetRecordingNotificationService(int nativeInstance);
  
  public CallLog getCallLog() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetCallLog(nativeThis);
  }

  private native CallLog nativeGetCallLog(int nativeInstance);
  
  public CodecSettings getCodecSettings() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetCodecSettings(nativeThis);
  }

  private native CodecSettings nativeGetCodecSettings(int nativeInstance);  
  
  public CSTASessions getCSTASessions() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetCSTASessions(nativeThis);
  }

  private native CSTASessions nativeGetCSTASessions(int nativeInstance);
  
  public String getInstanceUUID() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetInstanceUUID(nativeThis);
  }

  private native String nativeGetInstanceUUID(int nativeInstance);
  
  public DebugMediaControls getDebugMediaControls() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetDebugMediaControls(nativeThis);
  }

  private native DebugMediaControls nativeGetDebugMediaControls(int nativeInstance);
  
  public ConferenceServices getConferenceServices() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetConferenceServices(nativeThis);
  }

  private native ConferenceServices nativeGetConferenceServices(int nativeInstance);
  
  public Conferences getConferences() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetConferences(nativeThis);
  }

  private native Conferences nativeGetConferences(int nativeInstance);
  
  public MicrosoftUCExtensions getMicrosoftUCExtensions() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetMicrosoftUCExtensions(nativeThis);
  }

  private native MicrosoftUCExtensions nativeGetMicrosoftUCExtensions(int nativeInstance);
  
  public CertificateProvider getCertificateProvider() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetCertificateProvider(nativeThis);
  }

  private native CertificateProvider nativeGetCertificateProvider(int nativeInstance);  
  
  public MWIMailbox getMWIMailbox() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetMWIMailbox(nativeThis);
  }

  private native MWIMailbox nativeGetMWIMailbox(int nativeInstance);    
  
  public String getEPID() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetEPID(nativeThis);
  }

  private native String nativeGetEPID(int nativeInstance);    
  
  /**
   * Passes op and parameter straight to native code with no validation; null strings are forwarded
   * unchanged.
   */
  public void test(String op, String parameter) {
  	if (0 == nativeThis) {
     	throw new AlreadyReleased();
  	}
  	nativeTest(nativeThis, op, parameter);
  }

  private native void nativeTest(int nativeInstance, String op, String parameter);
  
  /**
   * Duplicates are not filtered, so adding the same listener twice makes every fire method
   * dispatch each event to it twice. The list accepts null, but a null entry would make
   * dispatchCallback throw NullPointerException when the next event fires.
   */
  public void addEventListener(EndpointEventListener listener) {
  	listeners.add(listener);
  }

  /**
   * Removes only the first entry equal to the argument, so a listener added twice still gets each
   * event once after one removal; removing an absent listener does nothing.
   */
  public void removeEventListener(EndpointEventListener listener) {
  	listeners.remove(listener);
  }

  /**
   * Every fire method follows this shape. The parameters are final because the anonymous Runnable
   * captures them. Each listener gets its own Runnable, routed by its own Activity, View or
   * Handler, so the relative order of calls across listeners depends on the target each one
   * supplies. Unless runOnUiThread is called on the UI thread, which runs the Runnable at once,
   * the method returns before the listeners run.
   */
  private void fireOnNetworkingState (final DVNetworkingState newState, final DVNetworkingReasonCode newReasonCode, 
    final String contactURL, final String secureContactURL, final String currentSIPProxy, 
    final String h323ContactURL, final int h323RASPort) {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onNetworkingState(newState, newReasonCode, contactURL, secureContactURL, currentSIPProxy, 
            h323ContactURL, h323RASPort);
        }});
    }
  }

  /**
   * The Certificate and stsURI references reach listeners exactly as received; nothing is copied
   * here, so every listener sees the same objects.
   */
  private void fireOnSIPRegistrationState (final DVSIPRegistrationState newState, final DVSIPRegistrationReasonCode reasonCode, 
    final int SIPResponseCode, final Certificate pCertificate, final String stsURI) {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onSIPRegistrationState(newState, reasonCode, SIPResponseCode, pCertificate, stsURI);
        }});
    }
  }
  
  private void fireOnH323RegistrationState (final DVH323RegistrationState newState, final DVH323RegistrationReasonCode reasonCode) {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onH323RegistrationState(newState, reasonCode);
        }});
    }
  }
  
  private void fireOnCertificateRetrievalState (final DVCertificateRetrievalState state, 
    final DVCertificateRetrievalReasonCode reasonCode, final String privateKey, final String certificate) {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onCertificateRetrievalState(state, reasonCode, privateKey, certificate);
        }});
    }
  }
  
  /**
   * An event with no arguments still needs one Runnable per listener, since each listener may name
   * a different thread target.
   */
  private void fireOnDeviceAvailabilityChanged() {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onDeviceAvailabilityChanged();
        }});
    }
  }
  
  private void fireOnDeviceSelectionChanged() {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onDeviceSelectionChanged();
        }});
    }
  }

  private void fireOnDeviceEnumerationFinished() {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onDeviceEnumerationFinished();
        }});
    }
  }
    
  /**
   * bMuted is a primitive captured by value, so a listener that runs later still sees the value
   * passed to this call.
   */
  private void fireOnAudioInputMute(final boolean bMuted) {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onAudioInputMute(bMuted);
        }});
    }
  }
  
  private void fireOnAudioOutputMute(final boolean bMuted) {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onAudioOutputMute(bMuted);
        }});
    }
  }
  
  /**
   * State and reason are delivered together in one callback, so a listener always sees the pair
   * from the same fire call.
   */
  private void fireOnMailboxStateChanged(final DVMailboxState state, final DVMailboxStateReason reason) {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onMailboxStateChanged(state, reason);
        }});
    }
  }
  
  /**
   * pSummary is captured by reference; if that object is changed before a posted Runnable runs,
   * the listener sees the changed object.
   */
  private void fireOnMailboxUpdate(final DVMessageType tp, final boolean bMessageWaiting, final MessagesSummary pSummary) {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onMailboxUpdate(tp, bMessageWaiting, pSummary);
        }});
    }
  }
  
  private void fireOnMailboxServerChanged(final String mailboxURI) {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onMailboxServerChanged(mailboxURI);
        }});
    }
  }
  
  private void fireOnIncomingCall(final Call pCall, final Conference pConference) {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onIncomingCall(pCall, pConference);
        }});
    }
  }
  
  /**
   * Only the Call is delivered here; unlike fireOnIncomingCall, no Conference accompanies it.
   */
  private void fireOnOutgoingCall(final Call pCall) {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onOutgoingCall(pCall);
        }});
    }
  }
  
  /**
   * newState and reasonCode travel in one callback, so a listener never sees a state without the
   * reason code that came with it.
   */
  private void fireOnNewCallAllowedState(final boolean newState, final DVNewCallAllowedReasonCode reasonCode) {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onNewCallAllowedState(newState, reasonCode);
        }});
    }
  }
  
  private void fireOnIncomingCSTASession(final CSTASession pCSTASession) {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onIncomingCSTASession(pCSTASession);
        }});
    }
  }
  
  private void fireOnNewConferenceAllowedState(final boolean newState, final DVNewConferenceAllowedReasonCode reasonCode) {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onNewConferenceAllowedState(newState, reasonCode);
        }});
    }
  }
  
  /**
   * All five values reach the listener in one call; the correlated Call reference is passed with
   * no null check.
   */
  private void fireOnIncomingInvitationToConference
    (final Conference pConference, final String inviteFromURI, 
     final String inviteFromDisplayName, final DVParticipantMediaMode  enumInvitationFromMediaMode, 
     final Call pCorrelatedCall) {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onIncomingInvitationToConference(pConference, inviteFromURI, 
          inviteFromDisplayName, enumInvitationFromMediaMode, pCorrelatedCall);
        }});
    }
  }
  
  private void fireOnCalledIntoConference
    (final Conference pConference, final Call pCall) {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onCalledIntoConference(pConference, pCall);
        }});
    }
  }
  
  /**
   * The loop iterates over a snapshot, so a listener registered after it starts does not receive
   * this provisioning event.
   */
  private void fireOnConferenceServiceProvisioned
    (final ConferenceService pConferenceService) {
    for (final EndpointEventListener listener: listeners) {
      EventDispatchHelper.dispatchCallback(listener, new Runnable() {
        public void run() {
          listener.onConferenceServiceProvisioned(pConferenceService);
        }});
    }
  }
  
}
