/*
 * Shows the remote party's video in a TextureView and turns taps on it into single-click or
 * double-click actions. The fragment tracks the TextureView's SurfaceTexture lifecycle and wraps
 * each new SurfaceTexture in a Surface. While the fragment is resumed, it hands that Surface to
 * the call controller from VideoCallingService, and it detaches the Surface on pause or when the
 * texture is destroyed. The touch listener counts an up event within the touch slop of its down
 * event as a tap. Two taps less than 300 ms apart go to the controller as a double click with
 * coordinates and view size; a lone tap calls onContentViewClicked after that window has passed.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for displaying signal with remote video.
 */
public class IncomingVideoFragment extends CallRootFragment implements TextureView.SurfaceTextureListener {

    public static final Logger LOG = LoggerFactory.getLogger(IncomingVideoFragment.class);
    /**
     * Window within which a second tap counts as a double click; it is also the delay before a
     * single tap is delivered.
     */
    public static final long DOUBLE_CLICK_TIME_DELTA_MS = 300L; //milliseconds

    public TextureView textureView;
    /**
     * Last SurfaceTexture that was wrapped, compared in attachVideoWindowHandle to decide whether
     * a new Surface is needed.
     */
    public SurfaceTexture surfaceTexture;
    /**
     * Surface built from surfaceTexture; this is the handle attached to and detached from the call
     * controller.
     */
    public Surface surface;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("onCreateView()");

        View contentView = inflater.inflate(R.layout.fragment_incoming_video, container, false);


        textureView = (TextureView) contentView.findViewById(R.id.incoming_video_texture_view);

        // Largest movement in pixels between down and up for the gesture to still count as a tap.
        final int touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        textureView.setOnTouchListener(new View.OnTouchListener() {
            // Holds the pending single-tap callback so that a second tap can cancel it.
            public Handler clickHandler = new Handler();
            public long lastClickTimestamp;
            public float initialTouchX, initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A move beyond the slop on either axis is treated as a drag and ignored,
                        // and no timestamp is updated.
                        if (Math.abs(initialTouchX - event.getRawX()) > touchSlop || Math.abs(initialTouchY - event.getRawY()) > touchSlop) {
                            break;
                        }
                        long curClickTimestamp = System.currentTimeMillis();
                        long timeDelta = curClickTimestamp - lastClickTimestamp;
                        // For example, taps at 1000 ms and 1200 ms give a delta of 200 < 300, so
                        // this is a double click and the pending single tap is removed; resetting
                        // the timestamp to 0 stops a third tap from pairing with the second.
                        if (timeDelta < DOUBLE_CLICK_TIME_DELTA_MS) {
                            VideoCallingService.getCallController().onLayoutDoubleClick((int) event.getRawX(), (int) event.getRawY(), textureView.getWidth(), textureView.getHeight());
                            lastClickTimestamp = 0;
                            clickHandler.removeCallbacksAndMessages(null);
                        } else {
                            // Delivers the single tap only if no second tap cancels it within the
                            // window.
                            clickHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onContentViewClicked();
                                }
                            }, DOUBLE_CLICK_TIME_DELTA_MS);
                            lastClickTimestamp = curClickTimestamp;
                        }
                }
                // Consuming every event, including the down, keeps the up events coming to this
                // listener.
                return true;
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentViewClicked();
            }
        });

        return contentView;
    }

    @Override
    public void onResume() {
        LOG.debug("onResume()");
        super.onResume();
        try {
        // If the texture is already available, for example when resuming without a new view,
        // onSurfaceTextureAvailable will not fire again, so the Surface is attached directly.
        if (VideoCallingService.getCallController().getCallProperties().hasIncomingVideo()) {
            if (textureView.getSurfaceTexture() != null) {
                attachVideoWindowHandle(textureView.getSurfaceTexture());
            }
            textureView.setSurfaceTextureListener(this);
        }
        } catch (IllegalControllerStateException e) {
            LOG.debug("onResume - Failed to getCallProperties");
        }
    }

    @Override
    public void onPause() {
        LOG.debug("onPause()");
        super.onPause();
        // The Surface is detached here, so onSurfaceTextureDestroyed detaches again only while
        // resumed.
        if(VideoCallingService.getCallController() != null) {
            VideoCallingService.getCallController().detachVideoWindowHandle(surface);
        }
    }

    @Override
    public void onDestroyView() {
        LOG.debug("onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        LOG.debug("onSurfaceTextureAvailable");
        attachVideoWindowHandle(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        LOG.debug("onSurfaceTextureSizeChanged");
        attachVideoWindowHandle(surfaceTexture);
    }

    /**
     * Makes a new Surface only for a different texture. While resumed, it detaches the previous
     * Surface and attaches the current one, so a size change with the same texture detaches and
     * reattaches the same Surface.
     */
    private void attachVideoWindowHandle(SurfaceTexture surfaceTexture) {
        Surface prevSurface = surface;
        if (this.surfaceTexture == null || !this.surfaceTexture.equals(surfaceTexture)) {
            this.surfaceTexture = surfaceTexture;
            this.surface = new Surface(surfaceTexture);
        }

        if(isResumed()) {
           if(prevSurface != null) {
             VideoCallingService.getCallController().detachVideoWindowHandle(prevSurface);
           }
           VideoCallingService.getCallController().attachVideoWindowHandle(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Releases the Surface and clears both fields, so the next available texture gets a fresh
        // Surface.
        if (surface != null) {
            if (isResumed() && VideoCallingService.getCallController() != null) {
                VideoCallingService.getCallController().detachVideoWindowHandle(surface);
            }
            surface.release();
            surface = null;
        }
        this.surfaceTexture = null;
        // Returning true means the TextureView releases the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
