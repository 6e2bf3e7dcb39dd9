/*
 * Call-state screen shown while the camera is off. It inflates its layout and passes root-view
 * taps through onContentViewClicked to the host's CallRootFragmentCallbacks listener, if one is
 * attached.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallezo.androidvideocalling.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CameraOffFragment extends CallRootFragment {

    public static final Logger LOG = LoggerFactory.getLogger(CameraOffFragment.class);

    public CameraOffFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("onCreateView()");

        View v = inflater.inflate(R.layout.fragment_camera_off, container, false);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentViewClicked();
            }
        });

        return v;
    }

}
