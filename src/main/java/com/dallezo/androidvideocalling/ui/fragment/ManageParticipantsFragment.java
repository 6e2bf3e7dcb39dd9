/*
 * Shows the connected participants of the current call in a list that refreshes once a second, and
 * passes invite clicks and row clicks to the host activity. updateData starts a background thread
 * that posts ParticipantAdapter.updateAdapter to the UI thread each second. That method reads the
 * conference's participants, builds ParticipantItem snapshots, and redraws only when the new
 * snapshot list differs from the one shown. Polling starts in onViewCreated, stops in onPause and
 * starts again in onResume; the conference events listener is registered in onResume and removed
 * in onPause. The invite button stays disabled until a refresh finds the local participant
 * connected.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.logic.mediaengine.ConferenceHelper;
import com.dallezo.androidvideocalling.logic.service.CallController;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.DVParticipantMediaState;
import com.dallezo.mediaengine.DVParticipantState;
import com.dallezo.mediaengine.DVRSSReasonCode;
import com.dallezo.mediaengine.DVRecordingSessionState;
import com.dallezo.mediaengine.Participant;
import com.dallezo.mediaengine.Participants;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManageParticipantsFragment extends BaseFragment {
    public static final Logger LOG = LoggerFactory.getLogger(ManageParticipantsFragment.class);

    public RecyclerView rvParticipants;
    public ParticipantAdapter adapter;
    public RelativeLayout inviteButton;

    /**
     * Bound to the main looper, so runnables posted by the conference events listener run on the
     * UI thread.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onResume only when a call controller and helper exist, and cleared in onPause right
     * after the listener is unregistered, so register and unregister always go to the same helper.
     */
    public ConferenceHelper confHelper;

    public OnManageParticipantsListener listener;

    /**
     * The running poll thread, or null when none runs; onResume reads it to decide whether polling
     * must start again.
     */
    private Thread pollThread;


    /**
     * Must be implemented by the host activity; onAttach rejects any other context.
     */
    public interface OnManageParticipantsListener {
        void onSendInvite() throws UnsupportedEncodingException;
        void onMute(Participant participant);
    }

    public static ManageParticipantsFragment newInstance() {
        ManageParticipantsFragment managePaticipantsFragment = new ManageParticipantsFragment();
        Bundle args = new Bundle();
        managePaticipantsFragment.setArguments(args);
        return managePaticipantsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here, before onViewCreated attaches it and starts polling, because the poll
        // refreshes call adapter.updateAdapter.
        adapter = new ParticipantAdapter();
        return inflater.inflate(R.layout.fragment_manage_participants, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvParticipants = view.findViewById(R.id.rvParticipants);
        rvParticipants.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvParticipants.setLayoutManager(layoutManager);

        inviteButton = view.findViewById(R.id.invite_btn);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        listener.onSendInvite();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Starts disabled; the first refresh enables it once the local participant is found
        // connected.
        setControlsEnabled(inviteButton, false);

        // onViewCreated runs before onResume, so this sets pollThread and the onResume check does
        // not start a second poller.
        updateData();
    }


    /**
     * Walks the whole view tree depth-first and sets the same enabled flag on the group and every
     * descendant, so nested children of the button also appear disabled.
     */
    private void setControlsEnabled(ViewGroup preferencesDialog, boolean enabled) {
        preferencesDialog.setEnabled(enabled);
        for(int i = 0; i < preferencesDialog.getChildCount(); i ++){

            View view = preferencesDialog.getChildAt(i);
            view.setEnabled(enabled);
            if(view instanceof ViewGroup){
                setControlsEnabled((ViewGroup) view, enabled);
            }
        }
    }

    private class ParticipantAdapter extends RecyclerView.Adapter<ParticipantAdapter.ParticipantHolder> {

        /**
         * Rows currently displayed; replaced only inside updateAdapter, which runs on the UI
         * thread, the same thread that binds rows.
         */
        public ArrayList<ParticipantItem> list = new ArrayList<>();

        public ParticipantAdapter() {
        }

        @Override
        public ParticipantHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.manage_participant, parent, false);
            ParticipantHolder holder = new ParticipantHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ParticipantHolder holder, final int position) {
            holder.bind(list.get(position));
        }


        @Override
        public int getItemCount() {
            return list.size();
        }

        class ParticipantHolder extends RecyclerView.ViewHolder {

            public RelativeLayout rlLine;
            public TextView tvName;
            public ImageView ivMute;
            public ImageView ivRecording;

            public ParticipantHolder(View itemView) {
                super(itemView);
                rlLine = itemView.findViewById(R.id.rlLine);
                tvName = itemView.findViewById(R.id.tvName);
                ivMute = itemView.findViewById(R.id.ivMute);
                ivRecording = itemView.findViewById(R.id.ivRecording);
            }

            /**
             * A row click only reports the participant to the listener; nothing changes locally,
             * and a new mute state appears on a later poll.
             */
            public void bind(final ParticipantItem participantItem) {
                tvName.setText(participantItem.getParticipant().getDisplayName());
                ivMute.setImageResource(!participantItem.isMuted() ? R.drawable.call_audio_on_gray : R.drawable.call_audio_off_gray);
                ivRecording.setVisibility(participantItem.isRecording() ? View.VISIBLE : View.GONE);
                rlLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMute(participantItem.getParticipant());
                        }
                    }
                });
            }
        }

        /**
         * A participant in maintenance also counts as muted, whatever its media state.
         */
        private boolean muted(Participant participant) {
            return participant.getMediaState() == DVParticipantMediaState.DVPMS_Muted || participant.getIsMaintenance();
        }

        /**
         * Rebuilds the rows from the conference helper that the call controller returns now, not
         * from the fragment's confHelper field.
         */
        public void updateAdapter() {
            try {
                ConferenceHelper confHelper = VideoCallingService.getCallController().getConferenceHelper();
                Participants participants = confHelper.getParticipants();
                int count = participants.numParticipants();
                ArrayList<ParticipantItem> newParticipantList = new ArrayList<>();
                boolean foundSelf = false;
                for (int i = 0; i < count; i++) {
                    Participant p = participants.getParticipantByIndex(i);
                    // Only connected participants get a row; the local participant is found from
                    // these rows too.
                    if (p.getState() == DVParticipantState.DVPS_Connected) {
                        newParticipantList.add(
                                new ParticipantItem(p, muted(p), p.getRecordingState() == DVRecordingSessionState.DVRSS_Recording));
                        if (p.getIsSelf()) {
                            foundSelf = true;
                        }
                    }
                }
                // The invite button is enabled only while the local participant is among the
                // connected ones.
                setControlsEnabled(inviteButton, foundSelf);

                // check if data has been changed
                if (!newParticipantList.equals(list)) {
                    list.clear();
                    list.addAll(newParticipantList);
                    adapter.notifyDataSetChanged();
                }
            } catch (NullPointerException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Snapshot of one row, holding the participant and the mute and recording flags as they were
     * when the snapshot was built.
     */
    private class ParticipantItem {
        public Participant participant;
        public boolean isMuted;
        public boolean isRecording;

        public ParticipantItem(Participant participant, boolean isMuted, boolean isRecording) {
            this.participant = participant;
            this.isMuted = isMuted;
            this.isRecording = isRecording;
        }

        public Participant getParticipant() {
            return participant;
        }

        public boolean isMuted() {
            return isMuted;
        }

        public boolean isRecording() {
            return isRecording;
        }

        /**
         * Two items match when they have the same participant ID and the same two flags; the
         * display name is not compared, so a change to the name alone does not trigger a redraw.
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            final ParticipantItem other = (ParticipantItem) obj;

            return (isMuted == other.isMuted) && (isRecording == other.isRecording)
                    && Objects.equals(participant.getID(), other.participant.getID());
        }

        /**
         * Hashes the same three values that equals compares, so the two stay consistent.
         */
        @Override
        public int hashCode() {
            return Objects.hash(participant.getID(), isMuted, isRecording);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnManageParticipantsListener) {
            listener = (OnManageParticipantsListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnManageParticipantsListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes clicks that arrive after detach do nothing, because of the
        // null checks in the click handlers.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        CallController callController = VideoCallingService.getCallController();
        if (callController != null) {
            confHelper = callController.getConferenceHelper();
            if (confHelper != null) {
                confHelper.registerListener(conferenceEventsListener);
            }
        }
        // After onPause has stopped and cleared the poll thread, this starts polling again.
        if (pollThread == null) {
            updateData();
        }
    }

    @Override
    public void onPause() {
        // Stopping the poll here means no refresh is posted while the fragment is paused.
        if (pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }
        if (confHelper != null) {
            confHelper.unregisterListener(conferenceEventsListener);
            confHelper = null;
        }
        super.onPause();
    }

    /**
     * Callback for ConferenceHelper utility to notify about events at the conference level
     */
    public ConferenceHelper.ConferenceEventsListener conferenceEventsListener = new ConferenceHelper.ConferenceEventsListenerAdapter() {

        @Override
        public void onRecordingStateChanged(final Conference conf, final Participant participant, final DVRecordingSessionState newState, final DVRSSReasonCode reasonCode) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };

    @Override
    public String getActionBarTitle() {
        return getString(R.string.call_more_manage_participants_text);
    }

    /**
     * Polls once per second on a background thread and posts each refresh to the UI thread. The
     * loop ends when the thread is interrupted on pause or by a later call, or when a
     * NullPointerException reaches the outer catch, for example when getActivity() returns null
     * after detach.
     */
    public void updateData() {
        if (pollThread != null) {
            pollThread.interrupt();
        }
        // Each pass posts one refresh to the UI thread and then sleeps a second; for example,
        // about 10 refreshes are posted if the screen stays resumed for 10 seconds.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean doRun = true;
                while (doRun) {
                    try {
                        // RecyclerView data must change on the UI thread, so the refresh is posted
                        // there instead of running on this thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.updateAdapter();
                            }
                        });
                        try {
                            // An interrupt ends the loop.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            doRun = false;
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        doRun = false;
                    }
                }
            }
        });
        // Recorded before start, so a later updateData or onPause can interrupt this thread.
        pollThread = t;
        t.start();
    }
}
