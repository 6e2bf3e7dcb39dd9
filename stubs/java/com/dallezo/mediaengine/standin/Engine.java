// Stand-in for the native media engine (the MediaEngine object behind MediaEngineImpl) and its
// licensing: a pure-Java engine without media, SIP stack or licence. Its far end answers every
// call at once and is a conference focus (see CallStandin, ConferenceStandin).
package com.dallezo.mediaengine.standin;

import android.content.Context;

import com.dallezo.mediaengine.DVCallState;
import com.dallezo.mediaengine.GeneralException;
import com.dallezo.mediaengine.Licensing;
import com.dallezo.mediaengine.MELicenseStatus;
import com.dallezo.mediaengine.MediaEngine;

public final class Engine {
    static final String VERSION = "MediaEngine stand-in";

    final MediaEngine self = Standin.of(MediaEngine.class, this);
    final Licensing licensing = Standin.of(Licensing.class, new NoLicence());
    final Context context;
    EndpointStandin endpoint;

    private Engine(Context context) {
        this.context = context;
    }

    /** The context gives the device's connectivity, which the engine reports; it opens no devices. */
    public static MediaEngine create(Context context) {
        return new Engine(context).self;
    }

    /**
     * The far end (the test stands for it) calls the initialized engine's endpoint from remoteURL,
     * giving its display name as a SIP caller does: the call rings until the app answers or refuses it.
     */
    public static void callIn(MediaEngine engine, String remoteURL, String displayName) {
        EndpointStandin endpoint = ((Engine) Standin.target(engine)).endpoint;
        CallStandin call = new CallStandin(endpoint, remoteURL);
        call.remoteDisplayName = displayName;
        endpoint.calls.add(call);
        call.negotiate();
        call.state = DVCallState.DVCS_RECV_RINGING;
        Standin.fire(endpoint.listeners, l -> l.onIncomingCall(call.self, null));
    }

    void initialize(String applicationProfile) {
        if (endpoint != null) throw new GeneralException("The engine is already initialized");
        endpoint = new EndpointStandin(context);
    }

    void terminate() {
        if (endpoint == null) throw new GeneralException("The engine is not initialized");
        endpoint.terminate();
        endpoint = null;
    }

    String getVersion() {
        return VERSION;
    }

    String getBuildDate() {
        return "";
    }

    Licensing getLicensing() {
        return licensing;
    }

    /** This engine writes no files. */
    void setAppFilesPath(String path) {
    }

    com.dallezo.mediaengine.Endpoint getEndpoint() {
        if (endpoint == null) throw new GeneralException("The engine is not initialized");
        return endpoint.self;
    }

    /** The engine's licence check: this engine carries no licence, so the check always fails. */
    static final class NoLicence {
        MELicenseStatus getStatus() {
            return MELicenseStatus.MEL_MISSING_OR_INVALID_LICENSE;
        }
    }
}
