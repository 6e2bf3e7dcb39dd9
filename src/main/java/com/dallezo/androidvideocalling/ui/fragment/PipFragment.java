/*
 * Hosts the picture-in-picture video tile and acts as PipViewManager's PipView, giving it the
 * Surface to render into, the current orientation and the tile size. The manager is created in
 * onCreate, attached in onResume, detached together with its video handle in onPause and destroyed
 * in onDestroy. attachVideoWindowHandle wraps the TextureView's SurfaceTexture in a Surface and
 * hands the video handle to the manager only while resumed. movePip and ensurePanelsNotOverlapPip
 * shift the tile vertically so the top and bottom control panels do not cover it.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.ui.activity.CallActivity;
import com.dallezo.androidvideocalling.ui.manager.PipViewManager;
import com.dallezo.androidvideocalling.ui.view.PnlPiPView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PipFragment extends BaseFragment
        implements PipViewManager.PipView, TextureView.SurfaceTextureListener {

    public static final Logger LOG = LoggerFactory.getLogger(PipFragment.class);
    public PipViewManager pipViewManager;
    public Surface surface;
    public SurfaceTexture surfaceTexture;

    public PnlPiPView pnlPipView;
    public TextureView textureView;

    /**
     * Expand/collapse memory for movePip: the Y to restore on collapse, the Y the tile was sent
     * to, and whether it should return at all.
     */
    public boolean shouldMovePipOnPanelCollapse = true;
    public float pipPositionBeforePanelExpand = 0;
    public float pipPositionAfterPanelExpand = 0;

    /**
     * Portrait until onCreateView reads the real value; kept current by onConfigurationChanged.
     */
    public int currentOrientation = Configuration.ORIENTATION_PORTRAIT;

    public static PipFragment newInstance() {
        return new PipFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.trace("onCreate()");
        pipViewManager = new PipViewManager();
        pipViewManager.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("onCreateView()");

        FrameLayout view = new FrameLayout(getActivity());
        initViews(inflater, view);

        // CallActivity tracks its own orientation; other hosts fall back to the resource
        // configuration.
        if (getActivity() instanceof CallActivity) {
            currentOrientation = ((CallActivity) getActivity()).getCurrentOrientation();
        } else {
            currentOrientation = getResources().getConfiguration().orientation;
        }

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LOG.trace("onConfigurationChanged()");

        currentOrientation = newConfig.orientation;
        pipViewManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();

        LOG.trace("onPause()");

        // The video handle is detached before the manager, mirroring onResume, which attaches the
        // manager before any handle.
        pipViewManager.detachVideoHandle();
        pipViewManager.detach();
    }

    @Override
    public void onResume() {
        super.onResume();

        LOG.trace("onResume()");

        // The manager must be attached first, because attachVideoWindowHandle hands the handle to
        // it.
        pipViewManager.attach(this);

        // A texture that survived the pause is attached here directly instead of waiting for a
        // listener callback.
        if (textureView.getSurfaceTexture() != null) {
            attachVideoWindowHandle(textureView.getSurfaceTexture());
        }

        textureView.setSurfaceTextureListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LOG.debug("onDestroy()");

        pipViewManager.destroy();
    }

    @Override
    public Surface getPipSurface() {
        return surface;
    }

    private void initViews(LayoutInflater layoutInflater, ViewGroup container) {
        LOG.trace("initViews()");

        // Clears the container so repeated inflation never stacks duplicate views.
        container.removeAllViewsInLayout();

        // The two-argument inflate attaches the layout to the container and returns the container,
        // so the lookups below search inside it.
        View rootView = layoutInflater.inflate(R.layout.fragment_pip_view, container);

        textureView = rootView.findViewById(R.id.pip_texture_view);

        pnlPipView = rootView.findViewById(R.id.pnl_pip_view);
        pnlPipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pipViewManager.switchCamera();
            }
        });
    }

    public void movePip(boolean isPanelsVisible) {
        LOG.trace("movePip(), move=" + isPanelsVisible);

        if (!isAdded()) {
            LOG.trace("Fragment is not added to activity.");
            return;
        }

        // A zero height means layout has not run yet, so the position maths would be meaningless.
        if ((((View) pnlPipView.getParent()).getHeight() == 0) || (pnlPipView.getHeight() == 0))
            return;

        if (pnlPipView.getVisibility() != View.VISIBLE)
            return;

        if (isPanelsVisible) {
            shouldMovePipOnPanelCollapse = false;
            pipPositionBeforePanelExpand = pnlPipView.getY();

            // The bottom panel is checked before the top; a tile that touches both goes above the
            // bottom panel.
            if (isBottomPanelOverlapPip()) {
                // Example: parent 1000, tile 200, bottom panel 150, margin 20 gives a target Y of
                // 1000 - 200 - 150 - 20 = 630.
                pipPositionAfterPanelExpand = ((View) pnlPipView.getParent()).getHeight() - pnlPipView.getHeight()
                        - getResources().getDimension(R.dimen.pnl_bottom_height) - pnlPipView.getDefaultMargin();
            } else if (isTopPanelOverlapPip()) {
                pipPositionAfterPanelExpand = getResources().getDimension(R.dimen.pnl_top_height)
                        + pnlPipView.getDefaultMargin();
            } else {
                pipPositionAfterPanelExpand = pipPositionBeforePanelExpand;
            }

            // When the target equals the current Y, nothing animates and the flag stays false, so
            // collapse leaves the tile alone.
            if (pipPositionBeforePanelExpand != pipPositionAfterPanelExpand) {
                shouldMovePipOnPanelCollapse = true;

                pnlPipView.animate()
                        .y(pipPositionAfterPanelExpand)
                        .setInterpolator(new DecelerateInterpolator(1))
                        .setDuration(300);
                LOG.debug("Moving to dy: " + pipPositionAfterPanelExpand);
            }
        } else {
            /* Don't move back if pnlPipView was moved since the panels expanded */
            if (pnlPipView.getY() != pipPositionAfterPanelExpand) {
                shouldMovePipOnPanelCollapse = false;
            }

            // Y is compared exactly, so a collapse that arrives before the 300 ms expand animation
            // ends also leaves the tile where it is.
            if (shouldMovePipOnPanelCollapse) {
                pnlPipView.animate()
                        .y(pipPositionBeforePanelExpand)
                        .setInterpolator(new DecelerateInterpolator(1))
                        .setDuration(300);
                LOG.debug("Moving to dy: " + pipPositionBeforePanelExpand);
            }
        }
    }

    @Override
    public void updatePIPDimensions(boolean isLandscape) {
        LOG.trace("updatePIPDimensions(): isLandscape = " + isLandscape);

        // Example: a base height of 90 gives 160x90 in landscape and 90x120 in portrait; integer
        // division truncates, so 100 gives 177x100 and 100x133.
        int height = (int) (getResources().getDimension(R.dimen.view_pip_height));
        int width = height;

        if (isLandscape) {
            width = height * 16 / 9;
        } else {
            height = height * 4 / 3;
        }

        FrameLayout.LayoutParams desiredLayoutParams = new FrameLayout.LayoutParams(width, height);

        textureView.setLayoutParams(desiredLayoutParams);
    }

    @Override
    public int getCurrentOrientation() {
        return currentOrientation;
    }

    /**
     * Moves the tile at once with setY instead of animating, and only when checkPanelControls is
     * true; it uses the same targets as movePip.
     */
    public void ensurePanelsNotOverlapPip(boolean checkPanelControls) {
        LOG.trace("ensurePanelsNotOverlapPip(): isPanelControlsExpanded =" + checkPanelControls);

        if (checkPanelControls && isBottomPanelOverlapPip()) {
            float newY = ((View) pnlPipView.getParent()).getHeight() - pnlPipView.getHeight()
                    - getResources().getDimension(R.dimen.pnl_bottom_height) - pnlPipView.getDefaultMargin();

            pnlPipView.setY(newY);
        } else if (checkPanelControls && isTopPanelOverlapPip()) {
            float newY = getResources().getDimension(R.dimen.pnl_top_height)
                    + pnlPipView.getDefaultMargin();

            pnlPipView.setY(newY);
        }
    }

    /**
     * Overlap means the gap below the tile is no larger than the bottom panel plus margin. With
     * parent 1000, tile 200, panel 150 and margin 20, any Y of 630 or more overlaps, including the
     * target 630 itself.
     */
    private boolean isBottomPanelOverlapPip() {
        return (((View) pnlPipView.getParent()).getHeight() - (pnlPipView.getY() + pnlPipView.getHeight())
                <= getResources().getDimension(R.dimen.pnl_bottom_height) + pnlPipView.getDefaultMargin());
    }

    /**
     * Any Y at or above the top panel height plus margin counts as overlapping the top panel.
     */
    private boolean isTopPanelOverlapPip() {
        return (pnlPipView.getY() <= getResources().getDimension(R.dimen.pnl_top_height)
                + pnlPipView.getDefaultMargin());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LOG.debug("onSurfaceTextureAvailable");
        attachVideoWindowHandle(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LOG.debug("onSurfaceTextureSizeChanged");
        // For the same texture the existing Surface is kept, but while resumed the video handle is
        // detached and attached again.
        attachVideoWindowHandle(surface);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets TextureView release the texture. The stored surface is released and
        // both stored references are cleared here.
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        this.surfaceTexture = null;
        return true;
    }

    /**
     * A new Surface is made only when the texture changes. While resumed, any earlier handle is
     * detached before attaching. When not resumed, the texture is only stored and onResume
     * attaches it later.
     */
    private void attachVideoWindowHandle(SurfaceTexture surface) {
        Surface oldSurface = this.surface;
        if (this.surfaceTexture == null || !this.surfaceTexture.equals(surface)) {
            this.surfaceTexture = surface;
            this.surface = new Surface(surface);
        }
        if (isResumed()) {
            if (oldSurface != null) {
                pipViewManager.detachVideoHandle();
            }
            pipViewManager.attachVideoHandle();
        }
    }
}
