/*
 * Shows a still image of the presentation being shared, read from the call controller once when
 * the view is created, and passes taps anywhere on the view to the inherited onContentViewClicked.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OutgoingPresentationFragment extends CallRootFragment {

    public static final Logger LOG = LoggerFactory.getLogger(OutgoingPresentationFragment.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("onCreateView()");

        View view = inflater.inflate(R.layout.fragment_outgoing_presentation, container, false);
        ImageView presenterImageView = view.findViewById(R.id.presentation_image);

        // A null result leaves the ImageView with whatever the layout gives it.
        Bitmap image = getPresentationImage();
        if (image != null) {
            presenterImageView.setImageBitmap(image);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentViewClicked();
            }
        });

        return view;
    }

    private Bitmap getPresentationImage() {
        Bitmap bitmap = null;

        // Catching Exception also covers getCallController returning null, so a missing controller
        // yields a null image instead of a crash.
        try {
            bitmap = VideoCallingService.getCallController().getPresentationImage();
        } catch (Exception e) {
            LOG.error("Failed to call getPresentationImage(): " + e.getMessage());
        }

        return bitmap;
    }
}
