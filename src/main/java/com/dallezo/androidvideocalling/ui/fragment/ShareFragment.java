/*
 * Shows a full-screen view with one of two icon-and-message pairs, chosen by a boolean passed
 * through newInstance. When the boolean is true, the _active icon and label are used; otherwise
 * the _inactive ones are. A tap anywhere on the view is passed to onContentViewClicked of the
 * CallRootFragment base.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallezo.androidvideocalling.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShareFragment extends CallRootFragment {

    public static final String IS_OUTGOING_PRESENTATION_KEY = "isOutgoingPresentationActive";

    public static final Logger LOG = LoggerFactory.getLogger(ShareFragment.class);

    /**
     * Stores the flag in the arguments bundle, so Android keeps it when it re-creates the
     * fragment.
     */
    public static ShareFragment newInstance(boolean isOutgoingPresentationActive) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_OUTGOING_PRESENTATION_KEY, isOutgoingPresentationActive);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("onCreateView()");

        View v = inflater.inflate(R.layout.fragment_share, container, false);

        final TextView messageText = (TextView) v.findViewById(R.id.message);
        final ImageView iconImage = (ImageView) v.findViewById(R.id.icon);
        // A missing arguments bundle and a missing key both read as false, so a fragment built
        // without newInstance shows the inactive pair.
        final boolean isOutgoingPresentationActive = (getArguments() != null) && getArguments().getBoolean(IS_OUTGOING_PRESENTATION_KEY, false);

        iconImage.setImageResource(isOutgoingPresentationActive ? R.drawable.ic_sharing_mobile_active : R.drawable.ic_sharing_mobile_inactive);
        messageText.setText(isOutgoingPresentationActive ? R.string.sharing_screen_presentation_active_label : R.string.sharing_screen_presentation_inactive_message);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContentViewClicked();
            }
        });

        return v;
    }

}
