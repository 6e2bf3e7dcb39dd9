/*
 * Call-state screen for a held call. It inflates its layout and sends taps on the root view to
 * onContentViewClicked, which passes them to the host's CallRootFragmentCallbacks only while the
 * fragment is attached to a host that implements it.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallezo.androidvideocalling.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallOnHoldFragment  extends CallRootFragment {

    public static final Logger LOG = LoggerFactory.getLogger(CallOnHoldFragment.class);

    public CallOnHoldFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("onCreateView()");

        View v = inflater.inflate(R.layout.fragment_call_on_hold, container, false);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentViewClicked();
            }
        });

        return v;
    }


}
