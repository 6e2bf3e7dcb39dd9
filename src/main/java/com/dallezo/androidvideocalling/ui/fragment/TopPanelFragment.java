/*
 * Builds and drives the top bar of a call screen: a name label, an optional call-duration label,
 * camera-switch and audio buttons, and a room-lock indicator. Views are inflated into a fresh
 * FrameLayout in onCreateView. Taps on the camera and audio areas go to the hosting activity
 * through Callbacks, which is captured in onAttach. While the fragment is resumed, a listener on
 * the current call's ConferenceHelper reposts lock changes to the main-thread handler, which shows
 * or hides the lock indicator, and onPause removes that listener. The host pushes state in through
 * setDisplayName, updateCallDuration, muted, setBluetoothState and setShareScreen, and the flags
 * isBluetooth, isMuted and isShareScreen together pick the audio button's drawable.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.data.ConnectionString;
import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;
import com.dallezo.androidvideocalling.logic.mediaengine.ConferenceHelper;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.prefs.MeetingPrefs;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment that implements UI interface for the top panel.
 */
@SuppressWarnings("unused")
public class TopPanelFragment extends BaseFragment {

  public static final Logger LOG = LoggerFactory.getLogger(TopPanelFragment.class);

  //UI fields
  public TextView lblName;
  public TextView lblCallDuration;
  public View panelTop;
  public FrameLayout flToggleCamera;
  public Button bToggleCamera;
  public FrameLayout flAudio;
  public Button bAudio;
  public FrameLayout flLockRoom;

  /**
   * Set in onAttach only when the host context implements Callbacks and stays null otherwise,
   * which is why both click listeners check it before forwarding.
   */
  public Callbacks callbacks;
  /**
   * Non-null only between registerLockRoomListener and onPause; its presence is what stops a
   * repeated onResume from registering a second listener.
   */
  public ConferenceHelper.ConferenceEventsListener conferenceEventsListener;
  /**
   * Bound to the main looper so that lock-change callbacks touch views only on the UI thread.
   */
  public Handler handler;

  public boolean isBluetooth;
  public boolean isMuted;
  public boolean isShareScreen;

  public interface Callbacks {
    void onToggleCamera();

    void onToggleSpeaker(View view);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LOG.trace("onCreateView()");
    // The inflated layout hangs under this new FrameLayout, and the container argument is not
    // used.
    FrameLayout view = new FrameLayout(getActivity());
    initViews(inflater, view);
    return view;
  }

  private void initViews(LayoutInflater inflater, ViewGroup view) {

    LOG.trace("initViews()");
    isBluetooth = false;

    // Clears earlier children so that running initViews again on the same root does not stack
    // duplicate panels.
    view.removeAllViewsInLayout();
    // Inflating with a root attaches the layout to it and returns the root itself, so the lookups
    // below search the whole inflated subtree.
    View v = inflater.inflate(R.layout.fragment_top_panel, view);

    // find views
    lblName = v.findViewById(R.id.lbl_name);
    lblCallDuration = v.findViewById(R.id.lbl_call_duration);

    // The preference is read only when the view is created, so a later change takes effect only
    // after the view is rebuilt.
    if (MeetingPrefs.isTimeCounterOn(getActivity())) {
      lblCallDuration.setVisibility(View.VISIBLE);
    } else {
      lblCallDuration.setVisibility(View.GONE);
    }

    panelTop = v.findViewById(R.id.relativeLayout);
    flToggleCamera = v.findViewById(R.id.flToggleCamera);
    flToggleCamera.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (callbacks != null) {
          callbacks.onToggleCamera();
        }
      }
    });
    bToggleCamera = v.findViewById(R.id.bToggleCamera);

    flAudio = v.findViewById(R.id.flAudio);
    flAudio.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (callbacks != null) {
          // The flAudio container is the view that was tapped; it is handed to the host.
          callbacks.onToggleSpeaker(flAudio);
        }
      }
    });
    bAudio = v.findViewById(R.id.bAudio);
    flLockRoom = v.findViewById(R.id.flLockRoom);
  }

  @Override
  public void onAttach(Context context) {
    LOG.trace("onAttach()");
    super.onAttach(context);
    try {
      // If the host does not implement Callbacks, the cast fails and callbacks stays null. The
      // error is only logged, and taps are then ignored.
      callbacks = (Callbacks) context;
    } catch (ClassCastException e) {
      LOG.error("Activity must implement BottomPanelFragment.Callbacks");
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registers first and then reads the current lock state, so the indicator is correct even if
    // no change event ever arrives.
    registerLockRoomListener();
    updatedLockRoomStatus();
  }

  @Override
  public void onPause() {
    // With no active call controller or conference there is nothing to unregister, but the
    // listener is still dropped below so the next onResume builds a fresh one.
    if (VideoCallingService.getCallController() != null) {
      ConferenceHelper room = VideoCallingService.getCallController().getConferenceHelper();
      if (room != null && conferenceEventsListener != null) {
        room.unregisterListener(conferenceEventsListener);
      }
    }
    conferenceEventsListener = null;
    super.onPause();
  }

  public void setDisplayName(CallProperties.RemotePeerType remotePeerType,
                             String displayName, String remoteUri) {
    LOG.trace("setDisplayName(), remotePeerType=" + remotePeerType + ", displayName=" + displayName
        + ", remoteURI=" + remoteUri);
    // A URI that fails to parse leaves connectionString null and is only logged.
    ConnectionString connectionString;
    try {
      connectionString = ConnectionString.parse(remoteUri);
    } catch (ConnectionString.ParsingException e) {
      connectionString = null;
      LOG.warn("Can not parse remoteUri", e);
    }
    // A non-blank displayName is shown as given. Otherwise a fallback is chosen: the default
    // recipient text when the URI could not be parsed, the room number for PEER_C3CONFERENCE
    // peers, and the parsed URI's string form for any other peer type.
    if (StringUtils.isBlank(displayName)) {
      if (connectionString == null) {
        displayName = getResources().getString(R.string.call_recipient_name_default_value_text);
      } else if (remotePeerType != CallProperties.RemotePeerType.PEER_C3CONFERENCE) {
        displayName = connectionString.toString(false);
      } else {
        displayName = getString(R.string.call_room_number_text_format, connectionString.room);
      }
    }
    lblName.setText(displayName);
  }

  public View getTopPanelView() {
    return panelTop;
  }

  public void updateCallDuration(String formattedElapsedTime) {
    lblCallDuration.setText(formattedElapsedTime);
  }

  public void registerLockRoomListener() {
    // Returns quietly when there is no call or conference yet, so calling this before a call
    // starts registers nothing.
    if (VideoCallingService.getCallController() == null) {
      return;
    }
    ConferenceHelper room = VideoCallingService.getCallController().getConferenceHelper();
    if (room == null) {
      return;
    }

    if (conferenceEventsListener == null) {
      conferenceEventsListener = new ConferenceHelper.ConferenceEventsListenerAdapter() {
        @Override
        public void onConferenceLockChanged() {
          // The change may be reported off the UI thread, so the refresh is posted to the
          // main-looper handler.
          handler.post(new Runnable() {
            @Override
            public void run() {
              updatedLockRoomStatus();
            }
          });
        }
      };
      room.registerListener(conferenceEventsListener);
    }
  }

  public void updatedLockRoomStatus() {
    if (VideoCallingService.getCallController() == null) {
      return;
    }
    ConferenceHelper room = VideoCallingService.getCallController().getConferenceHelper();
    if (room == null) {
      return;
    }

    // update Room lock status
    if (room.isLocked()) {
      flLockRoom.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the indicator's space reserved in the layout.
      flLockRoom.setVisibility(View.INVISIBLE);
    }
  }

  public void restoreCollapsiblePanelsPosition(boolean isTopPanelShown) {
    LOG.trace("restoreCollapsiblePanelsPosition(), isExpanded=" + isTopPanelShown);
    // When shown, the panel sits at offset 0. When hidden, it is moved up by the pnl_bottom_height
    // dimension; for example, a 48-pixel dimension gives a translationY of -48.
    getTopPanelView().setTranslationY(
        isTopPanelShown ? 0 : -getResources().getDimension(R.dimen.pnl_bottom_height)
    );

  }

  public void setTextAppearance(boolean isConnected) {
    if (!isAdded()) {
      return;
    }
  }

  public boolean getBluetoothState() {
    return isBluetooth;
  }

  public void setBluetoothState(boolean onoff) {
    isBluetooth = onoff;
    updateSpeakerButtonState();
  }

  /**
   * Screen sharing overrides mute in both branches. For example, Bluetooth on, muted and not
   * sharing gives call_bluetooth_mute, while Bluetooth on and sharing gives
   * call_disable_bluetooth_mute whatever the mute state is.
   */
  private void updateSpeakerButtonState() {
    if (isBluetooth) {
      bAudio.setBackgroundResource(
          isShareScreen
              ? R.drawable.call_disable_bluetooth_mute
              : (isMuted ? R.drawable.call_bluetooth_mute : R.drawable.call_bluetooth)
      );
    } else {
      bAudio.setBackgroundResource(isShareScreen
          ? R.drawable.call_disable_audio_mute
          : (isMuted ? R.drawable.call_audio_mute : R.drawable.call_audio)
      );
    }
  }

  private void updateToggleCameraIcon() {
    bToggleCamera.setBackgroundResource(
        isShareScreen ? R.drawable.call_rotate_camera_disabled : R.drawable.call_rotate_camera
    );
  }

  public void muted(boolean on) {
    isMuted = on;
    updateSpeakerButtonState();
  }

  /**
   * Sharing disables the camera toggle and both audio views and swaps their icons to the disabled
   * variants. Clearing the flag re-enables them.
   */
  public void setShareScreen(boolean isShareScreen) {
    this.isShareScreen = isShareScreen;
    updateToggleCameraIcon();
    flToggleCamera.setEnabled(!this.isShareScreen);
    updateSpeakerButtonState();
    bAudio.setEnabled(!isShareScreen);
    flAudio.setEnabled(!isShareScreen);
  }
}
