/*
 * Call-state screen for audio-only mode. The newInstance factory stores a poor-bandwidth flag in
 * the arguments bundle, and onCreateView reads it back to show or hide an explanatory message. A
 * tap anywhere on the root view goes to onContentViewClicked in CallRootFragment, which passes it
 * to the host's callback.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallezo.androidvideocalling.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioOnlyFragment extends CallRootFragment {

    public static final Logger LOG = LoggerFactory.getLogger(AudioOnlyFragment.class);

    /**
     * The same key is written by newInstance and read by onCreateView, so both must keep using
     * this constant.
     */
    public static final String IS_POOR_BANDWIDTH_KEY = "isPoorBandwidth";

    public AudioOnlyFragment() {

    }

    /**
     * The flag goes in the arguments bundle rather than a field so that it is still there when the
     * framework recreates the fragment through the no-argument constructor.
     */
    public static AudioOnlyFragment newInstance(boolean isPoorBandwidth) {
        AudioOnlyFragment result = new AudioOnlyFragment();

        Bundle b = new Bundle();
        b.putBoolean(IS_POOR_BANDWIDTH_KEY, isPoorBandwidth);
        result.setArguments(b);

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("onCreateView()");

        View v = inflater.inflate(R.layout.fragment_audio_only, container, false);

        TextView messageSmall = (TextView) v.findViewById(R.id.message_small);
        boolean isSwitchedBecauseOfSlowNetwork = false;
        // A fragment built with the plain constructor has no arguments, so the flag stays false
        // and the message is hidden.
        if (getArguments() != null) {
            isSwitchedBecauseOfSlowNetwork = getArguments().getBoolean(IS_POOR_BANDWIDTH_KEY, false);
        }
        if (isSwitchedBecauseOfSlowNetwork) {
            messageSmall.setVisibility(View.VISIBLE);
            messageSmall.setText(R.string.call_was_switched_to_audio_only_message);
        } else {
            // GONE rather than INVISIBLE, so the hidden message takes no layout space.
            messageSmall.setVisibility(View.GONE);
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentViewClicked();
            }
        });

        return v;
    }

}
