/*
 * Shows the in-call "more" panel: rows that pass taps to the host's Callback, plus mute-all,
 * lock-room and manage-participants controls that act on the call's ConferenceHelper. onAttach
 * requires the host to implement Callback, and onDetach drops it. onResume fetches the
 * ConferenceHelper from VideoCallingService's CallController and registers for lock and mute-all
 * events; onPause unregisters and clears it, so the conference toggles only act while the fragment
 * is resumed. Conference events are posted to a main-looper Handler and end in updateButtonStates,
 * which redraws both buttons from the helper's current state.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.logic.mediaengine.ConferenceHelper;
import com.dallezo.androidvideocalling.logic.service.CallController;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.utils.DebouncedClickListener;
import com.dallezo.mediaengine.DVConferenceControlReasonCode;

public class MoreFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; every row handler null-checks it, so a tap after
     * onDetach does nothing.
     */
    public Callback listener;

    public View panelView;
    public LinearLayout llCancel;
    public RelativeLayout llFeedback;
    public RelativeLayout llCheckNetwork;
    public RelativeLayout llKeypad;
    public RelativeLayout llStatistic;

    public Button btnMuteAll;
    public Button btnLockRoom;

    public View manageParticipantsView;

    /**
     * Created on the main looper in onCreate; the event listener posts through it so view updates
     * run on the main thread.
     */
    public Handler handler;
    /**
     * Non-null only between onResume and onPause, and only if the service supplied one; while
     * null, updateButtonStates disables both buttons and the toggles do nothing.
     */
    public ConferenceHelper confHelper;
    /**
     * Kept so that a view created after setManageParticipantsEnabled was called still gets the
     * last requested state.
     */
    public boolean isManageParticipantsEnabled;

    /**
     * One lock shared by the navigation rows and manage-participants, so their debouncing is
     * shared; mute-all and lock-room build listeners without it. onResume resets lockedState so
     * the rows are clickable again on return.
     */
    public DebouncedClickListener.ClickLock simultaneousClickingLock = new DebouncedClickListener.ClickLock(750, false);

    /**
     * Both events only trigger a full redraw: the event arguments are ignored and state is read
     * back from confHelper. Posting keeps the view work on the main thread whichever thread
     * delivers the event.
     */
    public ConferenceHelper.ConferenceEventsListener conferenceEventsListener = new ConferenceHelper.ConferenceEventsListenerAdapter() {
        @Override
        public void onConferenceLockChanged() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateButtonStates();
                }
            });
        }

        @Override
        public void onMuteAllChanged(boolean isMuteAll, DVConferenceControlReasonCode reason) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateButtonStates();
                }
            });
        }
    };

    public static MoreFragment newInstance() {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        panelView = view.findViewById(R.id.rlMainLayout);
        llCancel = view.findViewById(R.id.llCancel);
        llCancel.setOnClickListener(new DebouncedClickListener(simultaneousClickingLock) {
            @Override
            public void onClickDebounced(View view) {
                if (listener != null) {
                    listener.dismissMoreFragment();
                }
            }
        });
        llStatistic = view.findViewById(R.id.llStatistic);
        llStatistic.setOnClickListener(new DebouncedClickListener(simultaneousClickingLock) {
            @Override
            public void onClickDebounced(View view) {
                if (listener != null) {
                    listener.onStatisticsClicked();
                }
            }
        });
        llFeedback = view.findViewById(R.id.llFeedback);
        llFeedback.setOnClickListener(new DebouncedClickListener(simultaneousClickingLock) {
            @Override
            public void onClickDebounced(View view) {
                if (listener != null) {
                    listener.onFeedbackClicked();
                }
            }
        });
        llCheckNetwork = view.findViewById(R.id.llCheckNetwork);
        llCheckNetwork.setOnClickListener(new DebouncedClickListener(simultaneousClickingLock) {
            @Override
            public void onClickDebounced(View view) {
                if (listener != null) {
                    listener.onCheckNetworkClicked();
                }
            }
        });
        // The check-network row is hidden right after being wired, together with the vCheckNetwork
        // view.
        llCheckNetwork.setVisibility(View.GONE);
        view.findViewById(R.id.vCheckNetwork).setVisibility(View.GONE);
        llKeypad = view.findViewById(R.id.llKeypad);
        llKeypad.setOnClickListener(new DebouncedClickListener(simultaneousClickingLock) {
            @Override
            public void onClickDebounced(View view) {
                if (listener != null) {
                    listener.onKeypadClicked();
                }
            }
        });

        btnMuteAll = view.findViewById(R.id.btnMuteAll);
        // Toggles by the helper's current state, not by the button's look. The click does not
        // redraw anything; the icon changes once the helper reports onMuteAllChanged.
        btnMuteAll.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClickDebounced(View view) {
                if (confHelper != null) {
                    if (confHelper.isMuteAll()) {
                        confHelper.unMuteAll();
                    } else {
                        confHelper.muteAll();
                    }
                }
            }
        });

        btnLockRoom = view.findViewById(R.id.btnLockRoom);
        // Same pattern as mute-all; the redraw waits for onConferenceLockChanged.
        btnLockRoom.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClickDebounced(View view) {
                if (confHelper != null) {
                    if (confHelper.isLocked()) {
                        confHelper.unLockRoom();
                    } else {
                        confHelper.lockRoom();
                    }
                }
            }
        });

        manageParticipantsView = view.findViewById(R.id.btnManageParticipants);
        manageParticipantsView.setOnClickListener(new DebouncedClickListener(simultaneousClickingLock) {
            @Override
            public void onClickDebounced(View view) {
                if (listener != null) {
                    listener.onManageParticipantsClicked();
                }
            }
        });
        // Applies the state stored by setManageParticipantsEnabled, since that call may come
        // before the view exists.
        manageParticipantsView.setEnabled(isManageParticipantsEnabled);
        // Before onResume confHelper is still null, so this first pass draws both buttons disabled
        // until onResume redraws them.
        updateButtonStates();
    }

    @Override
    public void onResume() {
        super.onResume();

        // UnLock throttling to allow clicking of button inside fragment.
        simultaneousClickingLock.lockedState = false;

        // Either the controller or its helper may be null; then confHelper stays null and the
        // buttons stay disabled.
        CallController callController = VideoCallingService.getCallController();
        if (callController != null) {
            confHelper = callController.getConferenceHelper();
            if (confHelper != null) {
                confHelper.registerListener(conferenceEventsListener);
            }
        }
        updateButtonStates();
    }

    @Override
    public void onPause() {
        // Unregistering stops new events, but runnables already posted may still run; they then
        // see a null confHelper and draw the buttons disabled.
        if (confHelper != null) {
            confHelper.unregisterListener(conferenceEventsListener);
            confHelper = null;
        }
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement Callback, or attaching fails with a RuntimeException.
        if (context instanceof Callback) {
            listener = (Callback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMoreListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * With no helper, all four flags stay false: both buttons are disabled, with the unmuted and
     * unlocked icons and the lock-room label. Mute-all is enabled only when the bit of value 8 is
     * set in allowedActions, e.g. 12 enables it and 4 does not. Lock-room enablement comes from
     * canModifyConferenceLock.
     */
    public void updateButtonStates() {
        boolean isMuteAllButtonEnabled = false;
        boolean isRoomLockButtonEnabled = false;
        boolean isRoomLocked = false;
        boolean isRoomMuted = false;

        if (confHelper != null) {
            int allowedActions = confHelper.allowedActions;
            isMuteAllButtonEnabled = ((allowedActions & 8) != 0);
            isRoomLocked = confHelper.isLocked();
            isRoomLockButtonEnabled = confHelper.canModifyConferenceLock();
            isRoomMuted = confHelper.isMuteAll();
        }
        btnMuteAll.setEnabled(isMuteAllButtonEnabled);
        int iconResID = isRoomMuted ? R.drawable.more_mute_all_disable : R.drawable.more_mute_all_enable;
        btnMuteAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResID, 0);

        btnLockRoom.setEnabled(isRoomLockButtonEnabled);
        iconResID = isRoomLocked ? R.drawable.more_lock_room : R.drawable.more_unlock_room;
        btnLockRoom.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResID, 0);

        // The label names the action a click will take: a locked room shows the unlock text.
        int textResId = isRoomLocked ? R.string.call_more_title_unlock_room_text : R.string.call_more_title_lock_room_text;
        btnLockRoom.setText(textResId);
    }

    /**
     * Safe to call before or after the view exists: the view is updated if present, and the flag
     * is applied in onViewCreated otherwise.
     */
    public void setManageParticipantsEnabled(boolean enabled) {
        if (manageParticipantsView != null) {
            manageParticipantsView.setEnabled(enabled);
        }
        isManageParticipantsEnabled = enabled;
    }

    /**
     * Host contract; each method matches one row of the panel.
     */
    public interface Callback {
        void dismissMoreFragment();

        void onFeedbackClicked();

        void onCheckNetworkClicked();

        void onKeypadClicked();

        void onStatisticsClicked();

        void onManageParticipantsClicked();
    }
}
