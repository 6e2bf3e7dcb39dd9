/*
 * Shows an incoming call over the lock screen and lets the user accept it audio-only or with
 * video, or decline it. Each tap goes to an IncomingCallManager, which reads the call data from
 * the launching intent and reports back through the Callback methods. When a call starts, the
 * activity opens the call screen and finishes; on failure or when the call ends, it just finishes.
 * A bright-screen wake lock is held while the activity is resumed, with a five-minute limit. The
 * class extends AppCompatActivity directly, so it repeats BaseActivity's locale wrapping itself.
 */
package com.dallezo.androidvideocalling.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.ui.activity.intent.CallActivityHelper;
import com.dallezo.androidvideocalling.ui.activity.intent.CallType;
import com.dallezo.androidvideocalling.ui.manager.IncomingCallManager;
import com.dallezo.androidvideocalling.utils.LocaleOverrideContextWrapper;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncomingCallActivity extends AppCompatActivity implements IncomingCallManager.Callback
{
    public static final Logger LOG = LoggerFactory.getLogger(IncomingCallActivity.class);

    /**
     * Created in the constructor, so it exists before any lifecycle callback. It is attached to
     * this activity in onCreate and detached in onDestroy.
     */
    public IncomingCallManager incomingCallManager;

    public TextView txtViewRemoteURL;
    public View flProgress;

    public View btnAcceptAudioVideoLayout;

    /**
     * Created in onCreate, acquired in onResume and released in onPause.
     */
    public PowerManager.WakeLock screenWakelock;

    public IncomingCallActivity()
    {
        incomingCallManager = new IncomingCallManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        LOG.debug("onCreate()");

        // setNavigationBarColor exists only from API 21, so older devices skip it and keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= 21)
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, android.R.color.black));

        super.onCreate(savedInstanceState);

        // These flags let the call screen appear over the keyguard, switch the screen on and keep
        // it on while the screen is visible.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on, rather than only
        // keeping an already lit screen on.
        screenWakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, IncomingCallActivity.class.getSimpleName());


        setContentView(R.layout.activity_incoming_call);

        // The manager must read the intent before the view is filled, since updateCallInfoUI reads
        // its remoteURL and isAudioOnly.
        incomingCallManager.loadIntent(getIntent());
        incomingCallManager.attachActivity(this);

        // While this screen is shown, the hardware volume keys change the ring stream.
        this.setVolumeControlStream(AudioManager.STREAM_RING);

        // setupView must run first, because updateCallInfoUI uses the view fields it assigns.
        setupView();
        updateCallInfoUI();
    }


    @Override
    public void onResume()
    {
        LOG.debug("onResume()");

        super.onResume();

        // The timeout is 300000 ms, which is 300 s or 5 minutes. After that the lock releases
        // itself even if onPause has not run.
        screenWakelock.acquire(300000);
    }

    @Override
    public void onPause()
    {
        LOG.debug("onPause()");

        super.onPause();
        // The lock may already have timed out, and releasing a reference-counted wake lock that is
        // not held throws. The isHeld check avoids that.
        if (screenWakelock.isHeld())
            screenWakelock.release();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy() 
    {
        LOG.debug("onDestroy()");

        // Counterpart of attachActivity in onCreate; it runs before super.onDestroy.
        incomingCallManager.detachActivity();

        super.onDestroy();
    }
    
    @Override 
    public void onUserLeaveHint()
    {
        LOG.debug("onUserLeaveHint()");

        super.onUserLeaveHint();

        // Runs when the user sends the screen to the background by their own choice, such as
        // pressing Home, and the manager is told about it.
        incomingCallManager.onUserLeave();
    }
    
    @Override 
    public void onNewIntent(Intent intent)
    {
        LOG.trace("onNewIntent()");
        
        super.onNewIntent(intent);
        
        setIntent(intent);

        // The new intent replaces the call data and the UI is refreshed. Then the manager is asked
        // whether an action it still holds can now be carried out.
        incomingCallManager.loadIntent(intent);
        updateCallInfoUI();

        incomingCallManager.checkPendingActionCanBePerformed();
    }
    
    @Override
    public void attachBaseContext(Context newBase) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VideoCallingApp.getContext());
        String language = prefs.getString("locale", Locale.getDefault().getLanguage());
        super.attachBaseContext(LocaleOverrideContextWrapper.wrap(newBase, language));
    }

    private void setupView()
    {
        txtViewRemoteURL = (TextView)findViewById(R.id.txt_remote_url);

        Button btnAcceptAudioCall = (Button) findViewById(R.id.btn_accept_audio_call);
        Button btnAcceptAvCall = (Button) findViewById(R.id.btn_accept_av_call);
        Button btnDeclineCall = (Button) findViewById(R.id.btn_decline_call);
        btnAcceptAudioVideoLayout = findViewById(R.id.btn_accept_av_call_layout);
        flProgress = findViewById(R.id.flProgress);

        btnAcceptAudioCall.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                onAcceptClick(true);
            }
        });

        btnAcceptAvCall.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                onAcceptClick(false);
            }
        });

        btnDeclineCall.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                onDeclineClick();
            }
        });
    }
    
    private void updateCallInfoUI()
    {
        String remoteURL = incomingCallManager.remoteURL;
        // Without a remote URL the text view is hidden rather than left empty.
        if (remoteURL == null)
            txtViewRemoteURL.setVisibility(View.GONE);
        else
        {
            txtViewRemoteURL.setVisibility(View.VISIBLE);
            txtViewRemoteURL.setText(remoteURL);
        }
        
        // For an audio-only call the video accept button is hidden, leaving only audio accept and
        // decline.
        if (incomingCallManager.isAudioOnly)
            btnAcceptAudioVideoLayout.setVisibility(View.GONE);
        else
            btnAcceptAudioVideoLayout.setVisibility(View.VISIBLE);
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    // User actions
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void onAcceptClick(boolean isAudioOnly)
    {
        LOG.debug("Accepting incoming call: isAudioOnly=" + isAudioOnly);
        // The accept may leave an action pending in the manager. Only then is the progress overlay
        // shown, until a callback ends the screen.
        incomingCallManager.acceptCall(isAudioOnly);
        
        if (incomingCallManager.hasPendingAction())
            flProgress.setVisibility(View.VISIBLE);
    }

    public void onDeclineClick()
    {
        LOG.debug("Declining incoming call");
        // Uses the same pending-action check as accept, so the overlay appears only while the
        // decline is still in progress.
        incomingCallManager.declineCall();
        
        if (incomingCallManager.hasPendingAction())
            flProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        LOG.trace("onKeyCode: " + keyCode +
                "; action" + action +
                "; " + event.toString());

        // Key events are only logged; passing them to super keeps the default handling, including
        // the ring volume keys.
        return super.dispatchKeyEvent(event);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Callbacks
    /////////////////////////////////////////////////////////////////////////////////////////////////////////

    
    private void startCallActivity(boolean isAudioOnly)
    {
        LOG.info("startCallActivity(): Starting CallActivity");
        // The call type tells the call screen whether to start audio-only or with video.
        Intent callActivityIntent = (new CallActivityHelper.IntentBuilder())
                .setCallType(isAudioOnly?CallType.NEW_CALL_AUDIO_ONLY:CallType.NEW_CALL_VIDEO)
                .build(IncomingCallActivity.this);
        startActivity(callActivityIntent);
        // Finishing removes the incoming screen from the back stack, so Back from the call screen
        // does not return to it.
        finish();
    }

    @Override
    public void onFailure()
    {
        LOG.trace("onFailure()");
        // A failure closes the screen without any message to the user.
        finish();
    }

    @Override
    public void onCallStarted(boolean isAudioOnly)
    {
        LOG.trace("onCallStarted()");
        startCallActivity(isAudioOnly);
    }

    @Override
    public void onCallFinished()
    {
        LOG.trace("onCallFinished()");
        // The manager reports the call as over, so the screen is closed without opening the call
        // screen.
        finish();
    }
}
