/*
 * Wraps Android AudioTrack and AudioRecord for mono 16-bit PCM voice playback and capture, and can
 * attach the platform echo canceller, noise suppressor and gain control to the capture session.
 * Each direction follows the order init, start, per-buffer I/O, stop, deinit. Each init releases
 * any object left from an earlier init before creating a new one. The start, stop and buffer calls
 * return false when no object exists. Playback also keeps a running estimate in mAudioPlayBuffered
 * of data queued to the track but not yet played, updated on every playBuffer call from the
 * track's playback head. Most failures are logged and reported as a false return rather than
 * thrown.
 */
package com.dallezo.mediaengine.impl;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder.AudioSource;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

public class AndroidAudioHelper
{
	public final static String TAG = AndroidAudioHelper.class.getName();

	/* Audio playback */
	public final static int PLAYER_STREAM_TYPE = AudioManager.STREAM_VOICE_CALL;
	public final static int PLAYER_CHANNELS = AudioFormat.CHANNEL_OUT_MONO;
	public final static int PLAYER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Set by startPlayout and cleared by initPlayout and stopPlayout; nothing in this class reads
	 * it.
	 */
	public boolean mIsPlaying = false;
	public int mAudioPlayBufferSize;
	public AudioTrack mAudioTrack = null;
	
	/* Audio capture */
	public final static int RECORDER_STREAM_TYPE = AudioSource.VOICE_COMMUNICATION;
	public final static int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
	public final static int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	public boolean mIsRecording = false;
	public int mAudioCaptureBufferSize;
	public AudioRecord mAudioRecord = null;
	public AcousticEchoCanceler mAEC = null;
	public NoiseSuppressor mNS = null;
    public AutomaticGainControl mAGC = null;

	/* Audio device latency simulation */
	public int mAudioPlayBuffered = 0;
	/**
	 * Playback head position seen on the previous playBuffer call; used to work out how much has
	 * played since then.
	 */
	public int mAudioPlayCursor = 0;

	/*
	 * Init and start playout
	 */	
	public boolean initPlayout(int sampleRate)
	{
		Log.v(TAG, "initPlayout()");
		mAudioPlayBufferSize = AudioTrack.getMinBufferSize(sampleRate, PLAYER_CHANNELS, PLAYER_AUDIO_ENCODING);

		// Doubling the platform minimum gives the track more room before it underruns; for
		// example, a minimum of 3840 becomes 7680.
		mAudioPlayBufferSize *= 2;			/* make buffer twice longer */
		Log.v(TAG, "audioPlayBufferSize=" + mAudioPlayBufferSize);

		// A second init without deinit would otherwise drop the old track without releasing it.
		if (mAudioTrack != null)
			deinitPlayout();

		mIsPlaying = false;
		try
		{
			// MODE_STREAM means samples are pushed in later through write() in playBuffer rather
			// than supplied up front.
			mAudioTrack = new AudioTrack(
							PLAYER_STREAM_TYPE, 
							sampleRate, 
							PLAYER_CHANNELS, 
							PLAYER_AUDIO_ENCODING,
							mAudioPlayBufferSize, 
							AudioTrack.MODE_STREAM);

		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception while creating AudioTrack: " + e.getMessage());
			return false;
		}

		/* Check status */
		if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED)
		{
			Log.e(TAG, "initPlayout: AudioTrack not initialized");
			return false;
		}

		/* Init player buffer estimation */
		mAudioPlayBuffered = 0;
		mAudioPlayCursor = 0;
		
		return true;
   	}


	public boolean startPlayout()
	{
		Log.v(TAG, "startPlayout()");
		/* Start playback */
		if (mAudioTrack == null)
		{
			Log.e(TAG, "startPlayout: AudioTrack not initialized");
			return false;
		}
	
		try
		{
			mAudioTrack.play();
		}
		catch (IllegalStateException e)
		{
			Log.e(TAG, "Exception while AudioTrack.play: " + e.getMessage());
			return false;
		}
		mIsPlaying = true;
		return true;
	}
	

	public boolean stopPlayout()
	{
		Log.v(TAG, "stopPlayout()");

		if (mAudioTrack == null)
		{
			Log.e(TAG, "stopPlayout: AudioTrack not initialized");
			return false;
		}

		// Stop and flush only a playing track; the flush discards queued data so a later start
		// does not replay stale audio.
		if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
		{
			try
			{
				mAudioTrack.stop();
			}
			catch (IllegalStateException e)
			{
				Log.e(TAG, "Exception while AudioTrack.stop: " + e.getMessage());
				return false;
			}
			mAudioTrack.flush();
		}
		
		mIsPlaying = false;
		return true;
   	}

	public boolean deinitPlayout()
	{
		Log.v(TAG, "deinitPlayout()");
		if (mAudioTrack != null)
		{
			mAudioTrack.release();
			mAudioTrack = null;
		}

		return true;
	}

	
	/**
	 * Returns false only when there is no track or the track throws IllegalStateException; a short
	 * write still returns true.
	 */
	public boolean playBuffer(byte[] buffer, int size)
	{
		if (mAudioTrack == null)
		{
			Log.e(TAG, "playBuffer: AudioTrack not initialized");
			return false;
		}
	
		try
		{
        	/*  ** algorithm of sound card latency emulation ***
        	 * Calculate number of buffered data:
        	 * buffered += (number of data, sent to driver, by previous call) - 
        	 *             (number of data, played off since previous call)
        	 * 
        	 * */
            int cursor = mAudioTrack.getPlaybackHeadPosition();

            /* A case when driver is paused between two calls of the playBuffer method.
             * Need to reset cursor */        
            if (cursor < mAudioPlayCursor)
            {
                // When the head goes backward (for example after a stop and flush), the old cursor
                // is treated as 0, so the whole current position counts as played.
                mAudioPlayCursor = 0;
            }

            // Example: the previous cursor was 1000 and buffered was 640; the head is now at 1320,
            // so buffered becomes 640 - 320 = 320, and writing 640 more brings it to 960.
            mAudioPlayBuffered -= (cursor - mAudioPlayCursor);
            mAudioPlayCursor = cursor;
            
            /* Place data to driver queue */
            int writtenSize = mAudioTrack.write(buffer, 0, size);
            mAudioPlayBuffered += writtenSize;
            
            return true;
        }
        catch (IllegalStateException e)
        {
        	Log.e(TAG, "Exception: " + e.getMessage());
			return false;
		}	
	}

	
	/* Audio capture */
	public boolean initCapture(int sampleRate, boolean enMic_AEC, boolean enMic_NS, boolean enMic_AGC)
	{
		Log.v(TAG, "initCapture() sampleRate=" + sampleRate + ",AEC=" + enMic_AEC + ", NS=" + enMic_NS + ", AGC=" + enMic_AGC);

		if (null != mAudioRecord) deinitCapture();

		mIsRecording = false;
	
		// Same sizing as playback: the platform minimum for this rate and format, doubled.
		mAudioCaptureBufferSize = AudioRecord.getMinBufferSize(sampleRate, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
		mAudioCaptureBufferSize *= 2;		/* make buffer twice longer */

		try
		{
			mAudioRecord = new AudioRecord(
											RECORDER_STREAM_TYPE,
											sampleRate, 
											RECORDER_CHANNELS,
											RECORDER_AUDIO_ENCODING, 
											mAudioCaptureBufferSize);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception while creating AudioRecord: " + e.getMessage());
			return false;
		}
		
		if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED)
		{
			Log.e(TAG, "initCapture: AudioRecord not initialized");
			return false;
		}

		/* Enable AEC if exists and needs */
		if (enMic_AEC && AcousticEchoCanceler.isAvailable())
		{
		    try {
                // create can return null; setEnabled on that throws the NullPointerException
                // caught below, leaving AEC off.
                mAEC = AcousticEchoCanceler.create(mAudioRecord.getAudioSessionId());
                mAEC.setEnabled(true);
            } catch (NullPointerException e) {
		        e.printStackTrace();
            }
		}
	
		/* Enable NS if exists and needs */
		if (enMic_NS && NoiseSuppressor.isAvailable())
		{
			// The noise suppressor and gain control guard against a null create result with an
			// explicit check instead.
			mNS = NoiseSuppressor.create(mAudioRecord.getAudioSessionId());
			if (mNS != null) mNS.setEnabled(true);
		}

        /* Enable AGC if exists and needs */
        if (enMic_AGC && AutomaticGainControl.isAvailable())
        {
            mAGC = AutomaticGainControl.create(mAudioRecord.getAudioSessionId());
            if (mAGC != null) mAGC.setEnabled(true);
        }

		// Returns true even when a requested effect was unavailable or could not be created.
		return true;
	}

	
	public boolean startCapture()
	{
		Log.v(TAG, "startCapture()");

		if (mAudioRecord == null)
		{
			Log.e(TAG, "startCapture: AudioRecord not initialized");
			return false;
		}

		try
		{
			mAudioRecord.startRecording();
		}
		catch (IllegalStateException e)
		{
			Log.e(TAG, "Exception on AudioRecord.startRecording: " + e.getMessage());
			return false;
		}
		mIsRecording = true;
		return true;
	}

	
	public boolean stopCapture()
	{
		Log.v(TAG, "stopCapture()");
		if (mAudioRecord == null)
		{
			Log.e(TAG, "stopCapture: AudioRecord not initialized");
			return false;
		}

		// stop is only called while recording, so stopping an idle recorder still succeeds.
		if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
		{
			try
			{
				mAudioRecord.stop();
			}
			catch (IllegalStateException e)
			{
				Log.e(TAG, "Exception on AudioRecord.stop: " + e.getMessage());
				return false;
			}
	    }

		mIsRecording = false;
		return true;
	}

	
	public boolean deinitCapture()
	{
		Log.v(TAG, "deinitCapture()");
	
		if (mAudioRecord != null)
		{
			mAudioRecord.release();
			mAudioRecord = null;
		}

		if (mAEC != null)
		{
			mAEC.release();
			mAEC = null;
		}

		if (mNS != null)
		{
			mNS.release();
			mNS = null;
		}

        if (mAGC != null)
        {
            mAGC.release();
            mAGC = null;
        }

		return true;
	}

	
	/**
	 * Reads into buffer from offset 0 and succeeds only when exactly size bytes arrived; a short
	 * read or a negative error code from read returns false.
	 */
	public boolean captureBuffer(byte[] buffer, int size)
   	{
		if (mAudioRecord == null)
		{
			Log.e(TAG, "AudioRecord not initialized");
			return false;
		}

		int readBytes;

		try
		{
			readBytes = mAudioRecord.read(buffer, 0, size);
		}
		catch (IllegalStateException e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
			return false;
		}			

		return (readBytes == size);
	}


	public boolean isRecording()
	{
		// Queries the recorder itself rather than mIsRecording.
		return ((mAudioRecord != null) && (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING));
	}
}
