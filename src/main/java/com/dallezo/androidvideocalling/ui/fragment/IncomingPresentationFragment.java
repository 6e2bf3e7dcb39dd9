/*
 * Fragment whose only view is a TextureView. While the fragment is resumed and the texture exists,
 * a Surface made from that texture is given to the call controller as the presentation window. The
 * handle is set from onResume or onSurfaceTextureAvailable, whichever happens second, and cleared
 * on pause and when the texture is destroyed.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.dallezo.androidvideocalling.logic.service.VideoCallingService;

/**
 * Shows the presentation the remote side shares: its texture is handed to the call as the
 * presentation window handle while the fragment is resumed.
 */
public class IncomingPresentationFragment extends CallRootFragment implements TextureView.SurfaceTextureListener {

    public TextureView textureView;
    public Surface surface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textureView = new TextureView(getActivity());
        textureView.setSurfaceTextureListener(this);
        textureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentViewClicked();
            }
        });
        return textureView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the texture may not exist yet; in that case
        // onSurfaceTextureAvailable sets the handle instead.
        if (surface != null && VideoCallingService.getCallController() != null) {
            VideoCallingService.getCallController().setPresentationWindowHandle(surface);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (VideoCallingService.getCallController() != null) {
            // Clearing the handle on pause stops the call from using this window, but surface is
            // kept so the next onResume can hand it over again.
            VideoCallingService.getCallController().setPresentationWindowHandle(null);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        // The handle is passed only while resumed; otherwise onResume passes this surface later.
        if (isResumed() && VideoCallingService.getCallController() != null) {
            VideoCallingService.getCallController().setPresentationWindowHandle(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (VideoCallingService.getCallController() != null) {
            VideoCallingService.getCallController().setPresentationWindowHandle(null);
        }
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
