/*
 * Wraps an Android MediaCodec H.264 (video/avc) encoder for synchronous, polling use. initEncoder
 * builds a constant-bitrate format and starts the codec, feedFrame2Encoder queues one raw frame,
 * and encodeFrame pulls one encoded frame into a caller array with start codes removed and SPS/PPS
 * prepended on sync frames. The SPS and PPS come from the codec's output format through
 * updateEncMediaFormat. That method also sets the start-code length nEncStartPrefixCounter, which
 * encodeFrame reuses to strip every frame. An output buffer that could not be copied stays held in
 * mCurrentOutputBufferIdx until the next encodeFrame retries it or incrementEncFailsCount releases
 * it.
 */
package com.dallezo.mediaengine.impl;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class AndroidMediaCodecHelperEncoder{
    public static final String TAG = AndroidMediaCodecHelperEncoder.class.getName();

    public static final String MIME_TYPE = "video/avc";

    public int mnEncFrameRate = 30;
    public int mBitRate = 0;
    /**
     * Timeout in microseconds for every dequeue call; 0 makes MediaCodec return at once instead of
     * waiting for a free buffer.
     */
    public int mnEncWaitBufferTimeout = 0;

    public MediaFormat mEncMediaFormat;

    public byte[] mSPS;
    public byte[] mPPS;
    public ByteBuffer mbufSPS;
    public ByteBuffer mbufPPS;
    public static final int DEFAULT_SPS_PPS_BUF_SIZE = 17;

    public int mnIFrameInterval = 10;
    public MediaCodec mEncoder = null;
    public boolean mEncoderConfigured = false;

    public ByteBuffer mInputBuffer = null;
    public ByteBuffer mOutputBuffer = null;

    public int mCurrentInputBufferIdx = -1;
    /**
     * Kept between encodeFrame calls: while it is 0 or more, encodeFrame skips dequeueing and
     * works on this same buffer again.
     */
    public int mCurrentOutputBufferIdx = -1;

    public MediaCodec.BufferInfo mEncOutBufInfo;
    /**
     * Length of the start code stripped from SPS, PPS and frames. It is set from the SPS in
     * updateEncMediaFormat, and encodeFrame counts it from frame data only while it is still 0.
     */
    public int nEncStartPrefixCounter = 0;
    public int mEncInBufFilledSize = 0;
    public int mEncWidth = -1;
    public int mEncHeight = -1;

    /**
     * With one attempt, each dequeue loop below runs at most once, so a call never retries after a
     * miss.
     */
    public static final int ENC_ATTEMPTS_COUNT = 1;
    public static final int MAX_ENC_FAILS_ALLOWED = 1;
    public int mEncFailsCount = 0;

    public int nCounter = 0;
    public int nPrevOutSize = 0;

    public boolean mDone = false;

    public AndroidMediaCodecHelperEncoder(){
    }

    /**
     * Returns the configured flag, which becomes true once configure and start succeed. Any
     * exception is logged and swallowed, leaving the flag at its earlier value. nIFrameInterval is
     * not range-checked, and nVideoPayload is only logged.
     */
    public boolean initEncoder(int nWidth, int nHeight, int nIFrameInterval, int nFrameRate, int nBitRate, int nVideoPayload){
        if ((nWidth <= 0) || (nHeight <= 0) || (nFrameRate <= 0) || (nBitRate <= 0)){
            Log.d(TAG, "initEncoder: some of incoming arguments are wrong. List: width:"+nWidth+ " height:"+nHeight+
                    " FrameRate:" + nFrameRate + " i-frame interval:" + nIFrameInterval + " payloadSize:"+nVideoPayload + " BitRate:" + nBitRate);
            return false;
        }

        Log.d(TAG, "initEncoder: enter");
        try{
            mEncWidth = nWidth;
            mEncHeight = nHeight;
            mnIFrameInterval = nIFrameInterval;
            mnEncFrameRate = nFrameRate;
            mBitRate = nBitRate;

            mEncMediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, mEncWidth, mEncHeight);
            mEncMediaFormat.setString(MediaFormat.KEY_MIME, MIME_TYPE);
            mEncMediaFormat.setInteger(MediaFormat.KEY_WIDTH, mEncWidth);
            mEncMediaFormat.setInteger(MediaFormat.KEY_HEIGHT, mEncHeight);
            mEncMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mnEncFrameRate);
            mEncMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
            mEncMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mnIFrameInterval);
            mEncMediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);

            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            MediaCodecInfo.CodecCapabilities cap = mEncoder.getCodecInfo().getCapabilitiesForType(MIME_TYPE);
            int[] supportedColorFormats = cap.colorFormats;

            boolean bIsFound = false;
            // Prefers semi-planar YUV 4:2:0. When the codec does not list it, planar is set
            // without checking that it is listed, so callers must supply frames in whichever
            // layout was chosen (readable from mEncMediaFormat).
            for (int nColorFormat : supportedColorFormats){
                if (nColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    bIsFound = true;
                    break;
                }
            }
            if (bIsFound)
                mEncMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            else{
                mEncMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            }

            // No surface or crypto is passed: input arrives as byte arrays through
            // feedFrame2Encoder.
            mEncoder.configure(mEncMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoder.start();

            mEncOutBufInfo = new MediaCodec.BufferInfo();

            mEncoderConfigured = true;

            Log.d(TAG, "initEncoder:done. mEncoderConfigured:"+mEncoderConfigured +" mEncWidth:"+mEncWidth+" mEncHeight:"+
                    mEncHeight + " FrameRate:" + mnEncFrameRate + " i-frame interval:" + mnIFrameInterval+
                    " BitRate:" + mBitRate + " mnEncWaitBufferTimeout:"+mnEncWaitBufferTimeout);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "initEncoder: IllegalArgumentException caught: "+ e.getMessage());
        } catch (IllegalStateException e) {
            Log.d(TAG, "initEncoder: IllegalStateException caught: "+ e.getMessage());
        } catch (Exception e) {
            Log.d(TAG, "initEncoder: Exception caught: "+ e.getMessage());
        }

        return mEncoderConfigured;
    }

    /**
     * Changes the target bitrate of a running codec without reconfiguring it. It does nothing
     * before initEncoder or after stopEncoder, when mEncoder is null, and mBitRate is not updated.
     */
    public void setBitRate(int nNewBitRate){
        if (mEncoder != null){
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, nNewBitRate);
            mEncoder.setParameters(params);
        }
    }

    /**
     * Copies csd-0 (SPS) and csd-1 (PPS) from the output format into direct buffers, then into
     * mSPS and mPPS without their start code. Returns true once the PPS array is filled;
     * exceptions inside the try are logged and give false.
     */
    private boolean updateEncMediaFormat(){
        boolean bRetVal = false;

        mEncMediaFormat = mEncoder.getOutputFormat();
        if (mEncMediaFormat != null){
            ByteBuffer bufSps = mEncMediaFormat.getByteBuffer("csd-0");
            ByteBuffer bufPps = mEncMediaFormat.getByteBuffer("csd-1");

            mbufSPS = ByteBuffer.allocateDirect(bufSps.capacity());
            mbufSPS.rewind();
            bufSps.rewind();
            mbufSPS.put(bufSps);
            mbufSPS.rewind();

            mbufPPS = ByteBuffer.allocateDirect(bufPps.capacity());
            mbufPPS.rewind();
            bufPps.rewind();
            mbufPPS.put(bufPps);
            mbufPPS.rewind();

            try{
                byte b;
                nEncStartPrefixCounter = 0;
                if (mbufSPS != null){
                    // count the start code prefix bytes (0x00/0x01) before the SPS payload
                    b = mbufSPS.get();
                    // Example: for 00 00 00 01 67 the first read gets 0, then three more prefix
                    // bytes are read before 0x67, leaving the counter at 4. A 00 00 01 prefix
                    // gives 3.
                    while ((b == 0) || (1 == b)){
                        b = mbufSPS.get();
                        nEncStartPrefixCounter++;
                    }
                    mbufSPS.rewind();

                    mSPS = new byte[mbufSPS.capacity() - nEncStartPrefixCounter];
                    mbufSPS.position(nEncStartPrefixCounter);
                    mbufSPS.get(mSPS, 0, mbufSPS.capacity()-nEncStartPrefixCounter);
                    mbufSPS.rewind();
                }

                if (mbufPPS != null){
                    mbufPPS.position(0);

                    // The PPS is cut by the count measured on the SPS, so both are taken to share
                    // one start-code length.
                    mPPS = new byte[mbufPPS.capacity() - nEncStartPrefixCounter];
                    mbufPPS.position(nEncStartPrefixCounter);
                    mbufPPS.get(mPPS, 0, mbufPPS.capacity()-nEncStartPrefixCounter);
                    mbufPPS.rewind();

                    bRetVal = true;
                }
            } catch (Exception e) {
                Log.d(TAG, "updateEncMediaFormat: exception caught:"+ e.getMessage());
            }
        }

        return bRetVal;
    }

    /**
     * Returns 0 when the frame was queued and 14 when no input buffer was free within the single
     * attempt. In that case the frame is dropped, not kept for later.
     */
    public int feedFrame2Encoder(byte[] data2Feed, boolean isKeyFrame){
        int nResult = 0;

        mCurrentInputBufferIdx = -1;

        int nCount = 0;
        while ((mCurrentInputBufferIdx < 0) && (ENC_ATTEMPTS_COUNT >= ++nCount)){
            mCurrentInputBufferIdx = mEncoder.dequeueInputBuffer(mnEncWaitBufferTimeout);
            if (mCurrentInputBufferIdx >= 0) {
                mInputBuffer = mEncoder.getInputBuffer(mCurrentInputBufferIdx);
                mInputBuffer.clear();
                mEncInBufFilledSize = 0;
            }
        }

        if (mCurrentInputBufferIdx >= 0) {
            // The buffer was cleared, so data is written from position 0. Input longer than the
            // buffer's capacity makes put throw BufferOverflowException, which is not caught here.
            mInputBuffer.put(data2Feed, 0, data2Feed.length);
            mEncInBufFilledSize += data2Feed.length;

            int flags = isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            // The presentation time is the monotonic clock in microseconds at queue time, not a
            // value supplied by the caller.
            long lPresentationTimeUs = System.nanoTime() / 1000;

            mEncoder.queueInputBuffer(mCurrentInputBufferIdx, 0, mEncInBufFilledSize, lPresentationTimeUs, flags);
            mCurrentInputBufferIdx = -1;
        }else
            nResult = 14; // failure code

        return nResult;
    }

    /**
     * On a sync frame, fills outData as [SPS][PPS][frame]; otherwise it holds just [frame], always
     * without start codes. idxPrefix[1] and idxPrefix[2] get the PPS and frame offsets,
     * idxPrefix[0] stays 0 for the SPS, lAvail[0] gets the total length and pts[0] the
     * presentation time. Returns true only when a frame was copied.
     */
    public boolean encodeFrame(byte[] outData, int[] lAvail, int[] idxPrefix, long[] pts){
        lAvail[0] = 0;
        pts[0] = 0;
        mDone = false;

        Arrays.fill(idxPrefix, 0);
        nCounter = 0;
        nPrevOutSize = 0;
        while ((mCurrentOutputBufferIdx < 0) && (ENC_ATTEMPTS_COUNT >= ++nCounter)){
            try{
                mCurrentOutputBufferIdx = mEncoder.dequeueOutputBuffer(mEncOutBufInfo, mnEncWaitBufferTimeout);
            } catch (Exception e) {
                Log.e(TAG, "encodeFrame: dequeueOutputBuffer failed. " + e.getMessage());
                return false;
            }

            // A codec-config buffer carries only SPS/PPS: they are read and copied to outData,
            // then the buffer is released. With one attempt the loop then ends and the call
            // returns false. The parameter sets are written again in front of the next sync frame.
            if ((mEncOutBufInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0){
                updateEncMediaFormat();
                if (mSPS != null){
                    System.arraycopy(mSPS, 0, outData, 0, mSPS.length);
                    nPrevOutSize += mSPS.length;
                }
                if (mPPS != null){
                    System.arraycopy(mPPS, 0, outData, nPrevOutSize, mPPS.length);
                    idxPrefix[1] = nPrevOutSize;
                    nPrevOutSize += mPPS.length;
                }
                try{
                    mEncoder.releaseOutputBuffer(mCurrentOutputBufferIdx, false);
                } catch (Exception e) {
                    Log.e(TAG, "encodeFrame: releaseOutputBuffer failed. " + e.getMessage());
                }
                mCurrentOutputBufferIdx = -1;
            }
        }

        if (mCurrentOutputBufferIdx >= 0){
            // Sync frames get fresh SPS and PPS in front of them, so a decoder can start from any
            // key frame.
            if (((mEncOutBufInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0) && ((mEncOutBufInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0)){
                updateEncMediaFormat();
                if (mSPS != null){
                    System.arraycopy(mSPS, 0, outData, 0, mSPS.length);
                    nPrevOutSize += mSPS.length;
                }
                if (mPPS != null){
                    System.arraycopy(mPPS, 0, outData, nPrevOutSize, mPPS.length);
                    idxPrefix[1] = nPrevOutSize;
                    nPrevOutSize += mPPS.length;
                }
            }
            mOutputBuffer = mEncoder.getOutputBuffer(mCurrentOutputBufferIdx);
            mOutputBuffer.position((int)mEncOutBufInfo.offset);

            // The prefix is measured on this frame only when no SPS has set the count yet; after
            // that, the SPS count is used for every frame.
            if (nEncStartPrefixCounter == 0){
                byte b;
                b = mOutputBuffer.get();
                while ((b == 0) || (1 == b)){
                    b = mOutputBuffer.get();
                    nEncStartPrefixCounter++;
                }
            }
            // Example: with offset 0, prefix 4 and size 1000, reading starts at byte 4 and 996
            // bytes are copied after any SPS/PPS.
            mOutputBuffer.position((int)mEncOutBufInfo.offset+nEncStartPrefixCounter);

            mOutputBuffer.limit(mEncOutBufInfo.offset+nEncStartPrefixCounter+mEncOutBufInfo.size);
            // Set before the size check, so on failure it tells the caller how large outData must
            // be.
            lAvail[0] = nPrevOutSize + mEncOutBufInfo.size-nEncStartPrefixCounter;

            // Only the total is compared here; the SPS/PPS copies above already required outData
            // to have room for them.
            if (outData.length >= lAvail[0]) {
                mOutputBuffer.get(outData, nPrevOutSize, mEncOutBufInfo.size-nEncStartPrefixCounter);
                idxPrefix[2] = nPrevOutSize;
                pts[0] = mEncOutBufInfo.presentationTimeUs;

                mDone = true;

                nPrevOutSize += mEncOutBufInfo.size-nEncStartPrefixCounter;
                mEncoder.releaseOutputBuffer(mCurrentOutputBufferIdx, false);
                mCurrentOutputBufferIdx = -1;
                return mDone;
            }else{
                // The output buffer stays dequeued: the next encodeFrame retries it, or
                // incrementEncFailsCount releases it.
                Log.d(TAG, "encodeFrame: output data WERE NOT retrieved: outData.length is too small:"+outData.length);
                return false;
            }
        }else{
            Log.d(TAG, "encodeFrame: Outbut buffer Index is not ready: mCurrentOutputBufferIdx:"+mCurrentOutputBufferIdx);
            return false;
        }
    }

    /**
     * Releases a held output buffer, discarding that frame, so the next encodeFrame dequeues a new
     * one. With MAX_ENC_FAILS_ALLOWED at 1, the second call logs and resets the count to 0.
     */
    public void incrementEncFailsCount(){
        ++mEncFailsCount;

        if (mCurrentOutputBufferIdx >= 0){
            mEncoder.releaseOutputBuffer(mCurrentOutputBufferIdx, false);
            mCurrentOutputBufferIdx = -1;
        }
        if (mEncFailsCount > MAX_ENC_FAILS_ALLOWED){
            Log.d(TAG, "incrementEncFailsCount: Error: MAX_ENC_FAILS_ALLOWED("+MAX_ENC_FAILS_ALLOWED+") exceeded: fails count:" + mEncFailsCount);
            mEncFailsCount = 0;
        }
    }

    /**
     * Does nothing unless initEncoder reached the configured state. An exception from stop or
     * release is logged and leaves mEncoderConfigured true.
     */
    public void stopEncoder(){
        Log.d(TAG, "stopEncoder entered.");
        if (mEncoderConfigured){
            try{
                mCurrentInputBufferIdx = -1;
                mCurrentOutputBufferIdx = -1;

                if (mEncoder != null){
                    mEncoder.stop();
                    mEncoder.release();
                    mEncoder = null;
                }
                mEncOutBufInfo = null;
                mEncInBufFilledSize = 0;

                mEncoderConfigured = false;
            } catch (Exception e) {
                Log.d(TAG, "stopEncoder failed: Exception caught: "+ e.getMessage());
            }
        }
    }

    /**
     * Also frees an encoder that initEncoder created but failed to configure: stopEncoder skips it
     * because the flag is false, and the release here handles it.
     */
    public void releaseEncoder(){
        Log.d(TAG, "releaseEncoder entered.");
        stopEncoder();

        try{
            if (mEncoder != null){
                mEncoder.release();
                mEncoder = null;
            }
        } catch (Exception e) {
            Log.d(TAG, "releaseEncoder failed: Exception caught: "+ e.getMessage());
        }
    }

}
