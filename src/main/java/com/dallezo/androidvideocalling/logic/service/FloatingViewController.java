/*
 * Shows a draggable overlay window during a call, with video, mic and hang-up buttons and a title,
 * and opens the call screen when tapped. showFloatingView inflates the layout, adds it to the
 * WindowManager, wires the touch and click handlers and positions it. hideFloatingView removes the
 * view and nulls floatingView, which turns updateIcons, the share-screen callbacks and the touch
 * handler into no-ops. Either a default layout or a screen-sharing layout is visible; it is chosen
 * from ShareScreenController at show time and switched by onShareScreenStarted and
 * onShareScreenStopped. The public entry points are marked for the main thread.
 */
package com.dallezo.androidvideocalling.logic.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.preference.PreferenceManager;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.ui.activity.CallActivity;
import com.dallezo.androidvideocalling.ui.activity.intent.CallActivityHelper;
import com.dallezo.androidvideocalling.ui.activity.intent.CallType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FloatingViewController {

    public static final Logger LOG = LoggerFactory.getLogger(FloatingViewController.class);
    /**
     * Shared-preferences key for the overlay title; when it is absent the
     * floating_view_default_title string is shown.
     */
    public static final String PREF_FLOATING_VIEW_NAME = "floatingViewName";


    public ShareScreenController shareScreenController;

    public ImageView videoIcon;
    public ImageView micIcon;
    public View floatingView;
    public View defaultLayout;
    public View shareScreenLayout;
    public WindowManager windowManager;
    public WindowManager.LayoutParams floatingViewParams;

    // true in case of screen sharing, false in case of video call
    public boolean isShareScreen;

    public FloatingViewController(ShareScreenController shareScreenController)
    {
        this.shareScreenController = shareScreenController;
    }

    @MainThread
    public void showFloatingView(final Context context, final boolean isShareScreen)
    {
        LOG.debug("showFloatingView()");
        // Kept for updateIcons and the hang-up handler, which both behave differently in share
        // mode.
        this.isShareScreen = isShareScreen;

        LayoutInflater inflater = LayoutInflater.from(context);
        floatingView = inflater.inflate(R.layout.floating_view, null);
        defaultLayout = floatingView.findViewById(R.id.default_layout);
        shareScreenLayout = floatingView.findViewById(R.id.share_screen_layout);

        // Before Android O the overlay uses TYPE_SYSTEM_ALERT; from O on, TYPE_APPLICATION_OVERLAY
        // is the window type for drawing over other apps. FLAG_NOT_FOCUSABLE lets key input go to
        // the app underneath.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            floatingViewParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            floatingViewParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The view is visible as soon as it is added; it is removed only in hideFloatingView.
        windowManager.addView(floatingView, floatingViewParams);

        // get a configuration object from the application's current configuration
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Tells a tap from a drag. DOWN records the window and finger start, MOVE drags the window
        // by the finger's offset and drops the click once the finger strays past touchSlop on
        // either axis, and UP acts only if it is still a click. With a touchSlop of 16 px, a 10 px
        // jitter still opens the call screen, while a 40 px move only moves the window.
        floatingView.setOnTouchListener(new View.OnTouchListener() {

            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            private boolean isClick;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener stays attached to the removed view, so events after
                // hideFloatingView are ignored here.
                if (FloatingViewController.this.floatingView == null)
                {
                    return false;
                }

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = FloatingViewController.this.floatingViewParams.x;
                        initialY = FloatingViewController.this.floatingViewParams.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        isClick = true;
                        return true;
                    case MotionEvent.ACTION_UP:
                        if(isClick)
                        {
                            LOG.debug("floatingView clicked");

                            // In share mode a tap ends screen sharing and opens the call screen in
                            // PRESENTATION_ONLY mode; it does nothing if the service instance is
                            // null.
                            if (shareScreenLayout.getVisibility() == View.VISIBLE)
                            {
                                // stop the share screen and start PRESENTATION_ONLY call activity
                                if (VideoCallingService.getInstance() != null)
                                {
                                    LOG.debug("floatingView - stopScreenSharing");
                                    VideoCallingService.getInstance().stopScreenSharing();

                                    Intent intent = new CallActivityHelper
                                            .IntentBuilder()
                                            .setCallType(CallType.PRESENTATION_ONLY)
                                            .build(context);
                                    // NEW_TASK lets the activity be started from a context that is
                                    // not an Activity, such as a service.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Request code 0 and no flags; a failure to send is only
                                    // logged.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                                    try
                                    {
                                        pendingIntent.send();
                                    }
                                    catch (PendingIntent.CanceledException e)
                                    {
                                        LOG.error("failed to start CallActivity: " + e);
                                    }
                                }
                            }
                            else
                            {
                                // start CallActivity
                                Intent intent = new Intent(context, CallActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                                try
                                {
                                    pendingIntent.send();
                                }
                                catch (PendingIntent.CanceledException e)
                                {
                                    LOG.error("failed to start CallActivity: " + e);
                                }

                                // After opening the call screen, the overlay is removed.
                                hideFloatingView();
                            }
                        }
                        // UP returns false whether or not it was a click.
                        return false;
                    case MotionEvent.ACTION_MOVE:

                        // The new position is the start position plus the finger's raw screen
                        // offset: a start x of 100 and a finger move from 300 to 360 gives x 160.
                        FloatingViewController.this.floatingViewParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                        FloatingViewController.this.floatingViewParams.y = initialY + (int) (event.getRawY() - initialTouchY);

                        windowManager.updateViewLayout(floatingView, FloatingViewController.this.floatingViewParams);

                        // Both axes are measured from the DOWN point, and isClick is never set
                        // back to true before the next DOWN, so a drag that returns near its start
                        // is still not a click.
                        if(Math.abs(initialTouchX - event.getRawX()) > touchSlop  || Math.abs(initialTouchY - event.getRawY()) > touchSlop)
                        {
                            isClick = false;
                        }
                        return true;
                }
                return false;
            }
        });

        // init video button
        View videoBtn = floatingView.findViewById(R.id.video_btn);
        // Toggles outgoing video based on the current call properties; if they can't be read, the
        // tap is ignored.
        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.debug("Video button clicked");
                CallProperties callProperties;
                try {
                    callProperties = VideoCallingService.getCallController().getCallProperties();
                } catch (IllegalControllerStateException e) {
                    LOG.error("videoBtn onClick(): getCallProperties failed, " + e);
                    return;
                }

                if (callProperties.hasOutgoingVideo()) {
                    VideoCallingService.getCallController().stopVideo();
                } else {
                    VideoCallingService.getCallController().startVideo();
                }
            }
        });

        // init microphone button
        View micBtn = floatingView.findViewById(R.id.mic_btn);
        // Flips the current mic mute state as a local-side action; the tap is ignored if the state
        // can't be read.
        micBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.debug("Mic button clicked");
                MediaControlsState mediaControlsState;
                try {
                    mediaControlsState = VideoCallingService.getEndpointController().getMediaControlsState();
                } catch (IllegalControllerStateException e) {
                    LOG.error("micBtn onClick(): getMediaControlsState failed, " + e);
                    return;
                }

                // mute/unmute microphone
                VideoCallingService.getEndpointController().muteMicrophone(!mediaControlsState.isMicMuted(), EndpointController.MuteActionSource.LOCAL_SIDE);
            }
        });

        // init hangup button
        View hangUpBtn = floatingView.findViewById(R.id.hangup_btn);
        hangUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.debug("Hangup button clicked");
                // Stays false if the call properties can't be read, in which case the call is hung
                // up without stopping sharing first.
                boolean isShareScreenActive = false;
                try {
                    isShareScreenActive = VideoCallingService.getCallController().getCallProperties().isOutgoingPresentationActive();
                } catch (IllegalControllerStateException e) {
                    LOG.error("onHangupClicked(): failed to getCallProperties: " + e);
                }
                // Sharing is stopped only when the overlay was shown in share mode and an outgoing
                // presentation is active; hangup runs in every case.
                if (isShareScreen && isShareScreenActive)
                {
                    // stop screen sharing and then hangup
                    VideoCallingService.getInstance().stopScreenSharing();
                }
                VideoCallingService.getCallController().hangup();
            }
        });

        videoIcon = floatingView.findViewById(R.id.video_icon);
        micIcon = floatingView.findViewById(R.id.mic_icon);
        // Icons show the state at show time, and later changes come through updateIcons. A failure
        // to read either state is only logged, and the icons keep whatever the layout defines.
        try {
            updateIcons(VideoCallingService.getEndpointController().getMediaControlsState(), VideoCallingService.getCallController().getCallProperties());
        } catch (IllegalControllerStateException e) {
            LOG.error("Failed to update icons: " + e);
        }

        // set defaultLayout / shareScreenLayout visibility
        if (shareScreenController.isSharingActive())
        {
            // The layout choice follows ShareScreenController, not the isShareScreen argument.
            defaultLayout.setVisibility(View.GONE);
            shareScreenLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            defaultLayout.setVisibility(View.VISIBLE);
            shareScreenLayout.setVisibility(View.GONE);
        }

        // The title text comes from preferences, and the logo view is hidden so that only the
        // title shows.
        String floatingViewName = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_FLOATING_VIEW_NAME, context.getString(R.string.floating_view_default_title));
        TextView floatingViewTitle = floatingView.findViewById(R.id.textView_floating_title);
        ImageView floatingViewLogo = floatingView.findViewById(R.id.imageView_floating_logo);
        floatingViewTitle.setText(floatingViewName);
        floatingViewTitle.setVisibility(View.VISIBLE);
        floatingViewLogo.setVisibility(View.GONE);

        // Must come after addView, since it calls updateViewLayout on the attached view.
        setToDefaultPosition();
    }

    @MainThread
    public void hideFloatingView()
    {
        LOG.debug("hideFloatingView()");

        // Nulling floatingView makes a second call do nothing and turns the touch handler and the
        // update methods into no-ops.
        if (windowManager != null && floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }

    @MainThread
    public void updateIcons(MediaControlsState mediaControlsState, CallProperties callProperties)
    {
        // Nothing to update while the overlay is hidden or not yet shown.
        if (floatingView == null)
        {
            return;
        }

        boolean isMicMuted = mediaControlsState.isMicMuted();
        boolean hasOutgoingVideo = callProperties.hasOutgoingVideo();
        LOG.debug("updateIcons: isMicMuted=" + isMicMuted + ", hasOutgoingVideo: " + hasOutgoingVideo);

        // In share mode both icons show their disabled drawable, whatever the mic and video state.
        if (isShareScreen)
        {
            micIcon.setBackgroundResource(R.drawable.mic_icon_small_disabled);
        }
        else
        {
            if (isMicMuted)
            {
                micIcon.setBackgroundResource(R.drawable.mic_icon_small_off);
            }
            else
            {
                micIcon.setBackgroundResource(R.drawable.mic_icon_small_on);
            }
        }

        if (isShareScreen)
        {
            videoIcon.setBackgroundResource(R.drawable.call_disable_video);
        }
        else
        {
            // Outside share mode the video icon is call_stop_video while video is going out and
            // call_start_video otherwise.
            videoIcon.setBackgroundResource(hasOutgoingVideo ? R.drawable.call_stop_video : R.drawable.call_start_video);
        }
    }

    @MainThread
    public void onShareScreenStarted()
    {
        // The layout switches only while the overlay exists, and each switch moves it back to the
        // default position for the newly visible layout.
        if (floatingView != null)
        {
            LOG.debug("onShareScreenStarted(): set shareScreenLayout visible");
            defaultLayout.setVisibility(View.GONE);
            shareScreenLayout.setVisibility(View.VISIBLE);
            setToDefaultPosition();
        }
    }

    @MainThread
    public void onShareScreenStopped()
    {
        if (floatingView != null)
        {
            LOG.debug("onShareScreenStopped(): set defaultLayout visible");
            defaultLayout.setVisibility(View.VISIBLE);
            shareScreenLayout.setVisibility(View.GONE);
            setToDefaultPosition();
        }
    }

    private void setToDefaultPosition()
    {
        // The position depends on the visible layout: the default layout gets offset (0, 0), and
        // the share layout gets x of half the screen width and y of minus a quarter of the screen
        // height. On a 1080x1920 screen the share layout gets x 540 and y -480.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        floatingView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        if (defaultLayout.getVisibility() == View.VISIBLE)
        {
            floatingViewParams.x = 0;
            floatingViewParams.y = 0;
        }
        else
        {
            floatingViewParams.x = screenWidth / 2;
            floatingViewParams.y = -screenHeight / 4;
        }

        windowManager.updateViewLayout(floatingView, floatingViewParams);
    }
}
