/*
 * Shows three on/off switches for meeting preferences: a time counter, tagging users and
 * highlighting the active speaker. onCreate loads each flag from MeetingPrefs, onViewCreated
 * paints each switch from its flag, and each click flips the flag, repaints that switch and stores
 * the new value right away, with no separate save step. All three switches use the same drawing
 * rule: when a switch is on it gets the on_on background, its "on" label is white and its "off"
 * label is colorPrimary; when it is off it gets the on_off background and the two label colors
 * swap.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.prefs.MeetingPrefs;

public class MeetingSettingsFragment extends BaseSettingsFragment {
    public static MeetingSettingsFragment newInstance() {
        MeetingSettingsFragment walkieTalkieFragment = new MeetingSettingsFragment();
        return walkieTalkieFragment;
    }

    /**
     * These defaults are replaced in onCreate by the stored values before any view is drawn.
     */
    public boolean isTimeCounterOn = true;
    public boolean isTaggingUsersOn = true;
    public boolean isHighLightOn = true;

    public AppCompatTextView tvTCOn;
    public AppCompatTextView tvTCOff;
    public RelativeLayout tgTimeCounter;
    public AppCompatTextView tvTUOn;
    public AppCompatTextView tvTUOff;
    public RelativeLayout tgTaggingUsers;
    public AppCompatTextView tvHLOn;
    public AppCompatTextView tvHLOff;
    public RelativeLayout tgHighLight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flags are read here, before the view exists, so onViewCreated can paint each switch
        // from its stored value.
        isTimeCounterOn = MeetingPrefs.isTimeCounterOn(getActivity());
        isTaggingUsersOn = MeetingPrefs.isTaggingUsersOn(getActivity());
        isHighLightOn = MeetingPrefs.isHighlightActiveSpeakerOn(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_settings, container, false);
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.meeting_settings_text);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paints the time counter switch from the stored flag; this must match what the click
        // handler draws for the same state.
        tvTCOn = view.findViewById(R.id.tvTCOn);
        tvTCOff = view.findViewById(R.id.tvTCOff);
        tgTimeCounter = view.findViewById(R.id.tgTimeCounter);
        if (isTimeCounterOn) {
            tgTimeCounter.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.on_on));
            tvTCOn.setTextColor(getActivity().getResources().getColor(R.color.white));
            tvTCOff.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        } else {
            tgTimeCounter.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.on_off));
            tvTCOn.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
            tvTCOff.setTextColor(getActivity().getResources().getColor(R.color.white));
        }
        // Flips, repaints, then stores; for example, a stored true becomes false on click, the
        // switch gets the on_off background, the "off" label turns white, and false is written.
        tgTimeCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTimeCounterOn = !isTimeCounterOn;
                if (isTimeCounterOn) {
                    tgTimeCounter.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.on_on));
                    tvTCOn.setTextColor(getActivity().getResources().getColor(R.color.white));
                    tvTCOff.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                } else {
                    tgTimeCounter.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.on_off));
                    tvTCOn.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                    tvTCOff.setTextColor(getActivity().getResources().getColor(R.color.white));
                }

                // The value is stored on every click, so leaving the screen keeps the last state
                // without any further step.
                MeetingPrefs.setTimeCounterOnOff(getActivity(), isTimeCounterOn);
            }
        });

        // The tagging users switch follows the same paint, flip and store pattern as the time
        // counter.
        tvTUOn = view.findViewById(R.id.tvTUOn);
        tvTUOff = view.findViewById(R.id.tvTUOff);
        tgTaggingUsers = view.findViewById(R.id.tgTaggingUsers);
        if (isTaggingUsersOn) {
            tgTaggingUsers.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.on_on));
            tvTUOn.setTextColor(getActivity().getResources().getColor(R.color.white));
            tvTUOff.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        } else {
            tgTaggingUsers.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.on_off));
            tvTUOn.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
            tvTUOff.setTextColor(getActivity().getResources().getColor(R.color.white));
        }
        // Flips the tagging flag, repaints with the same colors as the initial paint, and then
        // stores the new value.
        tgTaggingUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTaggingUsersOn = !isTaggingUsersOn;
                if (isTaggingUsersOn) {
                    tgTaggingUsers.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.on_on));
                    tvTUOn.setTextColor(getActivity().getResources().getColor(R.color.white));
                    tvTUOff.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                } else {
                    tgTaggingUsers.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.on_off));
                    tvTUOn.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                    tvTUOff.setTextColor(getActivity().getResources().getColor(R.color.white));
                }

                // Stored right after each flip, so the stored value always matches what the switch
                // shows.
                MeetingPrefs.setTaggingUsersOnOff(getActivity(), isTaggingUsersOn);
            }
        });

        // The highlight switch is loaded from the active speaker highlight preference and painted
        // with the same rule.
        tvHLOn = view.findViewById(R.id.tvHLOn);
        tvHLOff = view.findViewById(R.id.tvHLOff);
        tgHighLight = view.findViewById(R.id.tgHighLight);
        if (isHighLightOn) {
            tgHighLight.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.on_on));
            tvHLOn.setTextColor(getActivity().getResources().getColor(R.color.white));
            tvHLOff.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        } else {
            tgHighLight.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.on_off));
            tvHLOn.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
            tvHLOff.setTextColor(getActivity().getResources().getColor(R.color.white));
        }
        // Flips the highlight flag; for example, a stored false becomes true, giving the on_on
        // background and a white "on" label.
        tgHighLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHighLightOn = !isHighLightOn;
                if (isHighLightOn) {
                    tgHighLight.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.on_on));
                    tvHLOn.setTextColor(getActivity().getResources().getColor(R.color.white));
                    tvHLOff.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                } else {
                    tgHighLight.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.on_off));
                    tvHLOn.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                    tvHLOff.setTextColor(getActivity().getResources().getColor(R.color.white));
                }

                // Stores the flipped value on every click, the same way as the other two switches.
                MeetingPrefs.setHighlightActiveSpeakerOnOff(getActivity(), isHighLightOn);
            }
        });
    }
}
