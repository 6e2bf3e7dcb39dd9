// Stand-in for the native engine's endpoint (behind EndpointImpl) and its parts: the call list
// (CallsImpl), media controls and preview windows (MediaControlsImpl, WindowHandlesImpl), the
// recording notification service, codec settings and CSTA settings. It follows the device's
// connectivity (CONNECTIVITY_ACTION) and reports it to its listeners, as the engine's networking does.
package com.dallezo.mediaengine.standin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Surface;

import com.dallezo.mediaengine.CSTASessions;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.CameraType;
import com.dallezo.mediaengine.Calls;
import com.dallezo.mediaengine.CodecSettings;
import com.dallezo.mediaengine.DVCallState;
import com.dallezo.mediaengine.DVNewCallAllowedReasonCode;
import com.dallezo.mediaengine.Endpoint;
import com.dallezo.mediaengine.EndpointEventListener;
import com.dallezo.mediaengine.GeneralException;
import com.dallezo.mediaengine.MediaControls;
import com.dallezo.mediaengine.Networking;
import com.dallezo.mediaengine.RecordingNotificationService;
import com.dallezo.mediaengine.RecordingNotificationServiceEventListener;
import com.dallezo.mediaengine.SIPRegistration;
import com.dallezo.mediaengine.WindowHandles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class EndpointStandin {
    final Endpoint self = Standin.of(Endpoint.class, this);
    final List<EndpointEventListener> listeners = new CopyOnWriteArrayList<>();
    final NetworkingStandin networking = new NetworkingStandin(this);
    final List<CallStandin> calls = new CopyOnWriteArrayList<>();
    final Calls callList = Standin.of(Calls.class, new CallList());
    final MediaControls mediaControls = Standin.of(MediaControls.class, new Controls());
    final RecordingNotificationService recordingNotificationService = Standin.of(RecordingNotificationService.class, new RecordingNotifications());
    final CodecSettings codecSettings = Standin.of(CodecSettings.class, new Codecs());
    final CSTASessions cstaSessions = Standin.of(CSTASessions.class, new CSTASettings());
    final Context context;
    boolean networkUp;

    /** A change of the device's network: new calls are allowed or not, then the networking state. */
    final BroadcastReceiver connectivity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean up = isNetworkConnected();
            if (up == networkUp) return;
            networkUp = up;
            Standin.fire(listeners, l -> l.onNewCallAllowedState(up, callList.getReasonCode()));
            Standin.fire(listeners, l -> l.onNetworkingState(networking.getState(), networking.getReasonCode(), "", "", "", "", 0));
        }
    };

    EndpointStandin(Context context) {
        this.context = context.getApplicationContext();
        networkUp = isNetworkConnected();
        this.context.registerReceiver(connectivity, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    boolean isNetworkConnected() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A new listener hears at once whether new calls are allowed (the device's network is up). */
    void addEventListener(EndpointEventListener listener) {
        listeners.add(listener);
        Standin.fire(Collections.singletonList(listener), l -> l.onNewCallAllowedState(networkUp, callList.getReasonCode()));
    }

    void removeEventListener(EndpointEventListener listener) {
        listeners.remove(listener);
    }

    Calls getCalls() {
        return callList;
    }

    MediaControls getMediaControls() {
        return mediaControls;
    }

    Networking getNetworking() {
        return networking.self;
    }

    SIPRegistration getSIPRegistration() {
        return networking.registration;
    }

    RecordingNotificationService getRecordingNotificationService() {
        return recordingNotificationService;
    }

    CodecSettings getCodecSettings() {
        return codecSettings;
    }

    CSTASessions getCSTASessions() {
        return cstaSessions;
    }

    /** Terminating the engine ends the calls still going on and stops following the network. */
    void terminate() {
        context.unregisterReceiver(connectivity);
        for (CallStandin call : calls) {
            if (call.state != DVCallState.DVCS_FINISHED) call.hangup();
        }
    }

    final class CallList {
        int numCalls() {
            return calls.size();
        }

        /** New calls are allowed while the device's network is up. */
        DVNewCallAllowedReasonCode getReasonCode() {
            return networkUp ? DVNewCallAllowedReasonCode.DVNCA_Success : DVNewCallAllowedReasonCode.DVNCA_NetworkDown;
        }

        Call createNewCall(String remoteURL, String originURL) {
            final CallStandin call = new CallStandin(EndpointStandin.this, remoteURL);
            calls.add(call);
            Standin.fire(listeners, l -> l.onOutgoingCall(call.self));
            return call.self;
        }

        void removeTerminatedCalls() {
            calls.removeIf(call -> call.state == DVCallState.DVCS_FINISHED);
        }
    }

    /** No device is opened, so microphone and camera are never held. */
    final class Controls {
        final List<Surface> previewSurfaces = new ArrayList<>();
        final WindowHandles previewWindowHandles = Standin.of(WindowHandles.class, new PreviewWindows());
        boolean audioInputMute;
        boolean audioOutputMute;
        boolean videoMute;
        int orientation;
        CameraType camera = CameraType.FRONT;

        WindowHandles getPreviewWindowHandles() {
            return previewWindowHandles;
        }

        boolean getAudioInputMute() {
            return audioInputMute;
        }

        void setAudioInputMute(boolean mute) {
            audioInputMute = mute;
            Standin.fire(listeners, l -> l.onAudioInputMute(mute));
        }

        boolean getAudioOutputMute() {
            return audioOutputMute;
        }

        void setAudioOutputMute(boolean mute) {
            audioOutputMute = mute;
            Standin.fire(listeners, l -> l.onAudioOutputMute(mute));
        }

        boolean getVideoMute() {
            return videoMute;
        }

        void setVideoMute(boolean mute) {
            videoMute = mute;
        }

        boolean getMicrophoneAcquired() {
            return false;
        }

        boolean getCameraAcquired() {
            return false;
        }

        void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        CameraType getCurrentCamera() {
            return camera;
        }

        /** Looks for a camera of the device facing the asked way. */
        boolean isCameraAvailable(CameraType type) {
            int facing = type == CameraType.FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT
                    : type == CameraType.BACK ? Camera.CameraInfo.CAMERA_FACING_BACK : -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) return true;
            }
            return false;
        }

        void selectCamera(CameraType type) {
            if (!isCameraAvailable(type)) throw new GeneralException("No " + type + " camera");
            camera = type;
        }

        final class PreviewWindows {
            void add(Surface surface) {
                previewSurfaces.add(surface);
            }

            void removeAll() {
                previewSurfaces.clear();
            }
        }
    }

    /** No far end ever records, so the listeners get no event. */
    static final class RecordingNotifications {
        final List<RecordingNotificationServiceEventListener> listeners = new CopyOnWriteArrayList<>();
        boolean started;

        void start() {
            started = true;
        }

        void stop() {
            started = false;
        }

        void addEventListener(RecordingNotificationServiceEventListener listener) {
            listeners.add(listener);
        }

        void removeEventListener(RecordingNotificationServiceEventListener listener) {
            listeners.remove(listener);
        }
    }

    /** The stand-in encodes nothing, so it has no codecs to offer. */
    static final class Codecs {
        String offeredAudioCodecs = "";
        String offeredVideoCodecs = "";
        boolean enableVideoFEC;
        boolean alwaysSendVideoFEC;

        String getAvailableAudioCodecs() {
            return "";
        }

        String getAvailableVideoCodecs() {
            return "";
        }

        String getOfferedAudioCodecs() {
            return offeredAudioCodecs;
        }

        String getOfferedVideoCodecs() {
            return offeredVideoCodecs;
        }

        void setOfferedCodecs(String audioCodecs, String videoCodecs) {
            offeredAudioCodecs = audioCodecs;
            offeredVideoCodecs = videoCodecs;
        }

        boolean getEnableVideoFEC() {
            return enableVideoFEC;
        }

        void setEnableVideoFEC(boolean enable) {
            enableVideoFEC = enable;
        }

        boolean getAlwaysSendVideoFEC() {
            return alwaysSendVideoFEC;
        }

        void setAlwaysSendVideoFEC(boolean always) {
            alwaysSendVideoFEC = always;
        }
    }

    static final class CSTASettings {
        boolean cstaEnabled;

        void setCSTASettings(boolean enabled) {
            cstaEnabled = enabled;
        }
    }
}
