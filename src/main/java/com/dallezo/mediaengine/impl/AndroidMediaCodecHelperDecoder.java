/*
 * Runs an Android MediaCodec H.264 decoder in synchronous ByteBuffer mode: encoded bytes go in
 * through feedData2Decoder, and raw YUV 4:2:0 frames are copied out by decodeFrame. initDecoder
 * creates, configures and starts the codec, asking for semi-planar output when offered, and
 * refuses any output color format other than planar or semi-planar. feedData2Decoder holds one
 * dequeued input buffer across calls, appends each data chunk to it, and queues it when called
 * with null or empty data. decodeFrame takes one output buffer, copies it out and reacts to format
 * changes. The fields it updates (width, height, color format, stride, slice height) are what the
 * accessors report. Every dequeue is tried DEC_ATTEMPTS_COUNT times with a zero timeout, so calls
 * return at once when the codec has nothing ready. closeDecoder stops and releases the codec and
 * resets this state.
 */
package com.dallezo.mediaengine.impl;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AndroidMediaCodecHelperDecoder
{
    public static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    /**
     * Each dequeue loop below makes exactly one attempt before giving up.
     */
    public final static int DEC_ATTEMPTS_COUNT = 1;
    /**
     * With a limit of 1, the second counted failure flushes the codec.
     */
    public final static int MAX_DEC_FAILS_ALLOWED = 1;
    public final static String TAG = AndroidMediaCodecHelperDecoder.class.getName();

    /**
     * Dequeue timeout in microseconds; 0 makes each dequeue a non-blocking poll.
     */
    public int mnDecWaitBufferTimeout = 0;
    public MediaCodec mDecoder = null;
    public boolean mConfigured = false;
    public MediaFormat mDecMediaFormat;
    public MediaCodec.BufferInfo mOutputBufferInfo;
    public ByteBuffer mInputBuffer = null;
    public ByteBuffer mOutputBuffer = null;
    /**
     * Bytes already appended to the held input buffer; the next chunk is written at this offset.
     */
    public int mInputBufferFilledSize = 0;
    /**
     * -1 means no input buffer is currently held from the codec.
     */
    public int mCurrentInputBufferIdx = -1;
    public int mCurrentOutputBufferIdx = -1;
    public int mWidth = -1;
    public int mHeight = -1;
    public int mDecFailsCount = 0;
    /**
     * Boxed so it can be null before the first output format is read; decoderOutputColorFormat
     * maps null to -1.
     */
    public Integer mDecColorFormat = null;


    public boolean decoderConfigured() {
        return mConfigured;
    }


    public boolean initDecoder(int fullWidthWorking, int fullHeightWorking) {
        if ((fullWidthWorking <= 0) || (fullHeightWorking <= 0)) {
            Log.d(TAG, "initDecoder: improper value of width or height");
            return false;
        }

        try {
            // closeDecoder only acts when configured, so calling it first is a no-op on a fresh
            // object.
            closeDecoder();
            mWidth = fullWidthWorking;
            mHeight = fullHeightWorking;
            mDecMediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
            mDecoder = MediaCodec.createDecoderByType(MIME_TYPE);
            // Prefer semi-planar output when the codec lists it, otherwise request planar.
            int[] colorFormatsSupported = mDecoder.getCodecInfo().getCapabilitiesForType(MIME_TYPE).colorFormats; // check if
            // output color format
            // is supported by
            // decoder
            boolean is_output_colorformat_supported = false;
            for (int currFormat : colorFormatsSupported) {
                if (currFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    is_output_colorformat_supported = true;
                    break;
                }
            }
            if (is_output_colorformat_supported) {
                mDecMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            } else {
                mDecMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            }
            // No output surface is given, so frames come back as ByteBuffers that decodeFrame can
            // copy.
            mDecoder.configure(mDecMediaFormat, null, null, 0);
            mDecoder.start();
            mConfigured = true;
            mOutputBufferInfo = new MediaCodec.BufferInfo();
            // The real output format replaces the requested one; its width, height and color
            // format overwrite the requested values.
            mDecMediaFormat = mDecoder.getOutputFormat();

            // Check if output format is supported

            mDecColorFormat = mDecMediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
            mWidth = mDecMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            mHeight = mDecMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
            int colorFormat = mDecColorFormat != null ? mDecColorFormat : 0;
            boolean fmtUnsupported = colorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar &&
                    colorFormat !=
                            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
            Log.d(TAG,
                    "initDecoder: decoder output format: " + colorFormat + " " + (fmtUnsupported ? "(unsupported)" :
                            "(supported)"));
            // mConfigured is already true here, so closeDecoder really stops and releases the
            // codec before returning false.
            if (fmtUnsupported) {
                closeDecoder();
                return false;
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "initDecoder: IllegalArgumentException caught: " + e.getMessage());
        } catch (IllegalStateException e) {
            Log.d(TAG, "initDecoder: IllegalStateException caught: " + e.getMessage());
        } catch (Exception e) {
            Log.d(TAG, "initDecoder: Exception caught: " + e.getMessage());
        }
        // An exception before mConfigured is set leaves a created codec that closeDecoder would
        // skip, so it is released here. An exception after start leaves mConfigured true, and the
        // method still returns true.
        if (!mConfigured && mDecoder != null) {
            mDecoder.release();
            mDecoder = null;
        }
        return mConfigured;
    }

    /**
     * Returns any held output buffer to the codec unrendered. Example: the first call leaves the
     * count at 1; the second call makes it 2 > 1, so the codec is flushed, the half-filled input
     * buffer is dropped and the count restarts at 0.
     */
    public void incrementDecFailsCount() {
        ++mDecFailsCount;
        if (mCurrentOutputBufferIdx >= 0) {
            mDecoder.releaseOutputBuffer(mCurrentOutputBufferIdx, false);
            mCurrentOutputBufferIdx = -1;
        }
        if (mDecFailsCount > MAX_DEC_FAILS_ALLOWED) {
            Log.d(TAG,
                    "incrementDecFailsCount: MAX_DEC_FAILS_ALLOWED(" + MAX_DEC_FAILS_ALLOWED + ") exceeded: fails " +
                            "count:" + mDecFailsCount);
            mDecoder.flush();
            // A flush hands every buffer back to the codec, so the held input index and its fill
            // count no longer apply.
            mCurrentInputBufferIdx = -1;
            mInputBufferFilledSize = 0;
            mDecFailsCount = 0;
        }
    }

    public int decoderOutputWidth() {
        return mWidth;
    }

    public int decoderOutputHeight() {
        return mHeight;
    }

    /**
     * Uses the format's coded height, which can be larger than the cropped mHeight.
     */
    private int getFrameHeight() {
        return mDecMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
    }

    public int decoderOutputColorFormat() {
        return mDecColorFormat != null ? mDecColorFormat : -1;
    }

    /**
     * When half the stride is odd, it is rounded up to the next even value and doubled: 1802 gives
     * half 901, so the result is 1804. 1800 stays unchanged. Returns -1 when the format has no
     * stride.
     */
    public int decoderOutputStride() {
        if (mDecMediaFormat != null && mDecMediaFormat.containsKey(MediaFormat.KEY_STRIDE)) {
            int stride = mDecMediaFormat.getInteger(MediaFormat.KEY_STRIDE);
            int halfStride = stride / 2;
            if (halfStride % 2 != 0) {
                stride = 2 * (halfStride + halfStride % 2);
            }
            return stride;
        }
        return -1;
    }

    public int decoderOutputSliceHeight() {
        if (mDecMediaFormat != null && mDecMediaFormat.containsKey(MediaFormat.KEY_SLICE_HEIGHT)) {
            int sliceHeight = mDecMediaFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT);
            // A slice height above the coded height is replaced by the output height; for example,
            // 1104 against a height of 1088 becomes mHeight. Returns -1 when the format has no
            // slice height.
            if (sliceHeight > getFrameHeight()) {
                sliceHeight = decoderOutputHeight();
            }
            return sliceHeight;
        }
        return -1;
    }

    /**
     * Non-empty inBuf appends bytes to the held input buffer without queuing it. Null or empty
     * inBuf queues whatever has accumulated, and the flag arguments are used only on that queuing
     * call.
     */
    public boolean feedData2Decoder(byte[] inBuf, boolean codec_data_or_key_frame, boolean end_of_stream) {
        if (!mConfigured) {
            Log.d(TAG, "feedData2Decoder: Error: Not configured");
            return false;
        }

        try {
            int attempts = 0;
            // Feed input
            // Try to get empty InputBuffer from codec
            while (mCurrentInputBufferIdx < 0) {
                attempts++;
                if (DEC_ATTEMPTS_COUNT < attempts) {
                    // unable to get buffer - return
                    return (inBuf == null); // if returning null data is not an error
                }
                mCurrentInputBufferIdx = mDecoder.dequeueInputBuffer(mnDecWaitBufferTimeout);
                if (mCurrentInputBufferIdx >= 0) {
                    mInputBuffer = mDecoder.getInputBuffer(mCurrentInputBufferIdx);
                    ((Buffer) mInputBuffer).clear();
                    mInputBufferFilledSize = 0;
                }
            }
            // check if sanity
            if (mCurrentInputBufferIdx < 0) {
                return (inBuf == null);
            }
            // we will put data to the buffer
            if ((inBuf != null) && (inBuf.length > 0)) {
                int dataSize = inBuf.length;
                // The check compares capacity with this chunk alone. If accumulated data plus the
                // chunk overflows, put throws, and the catch below returns false.
                if (mInputBuffer.capacity() >= inBuf.length) {
                    ((Buffer) mInputBuffer).position(mInputBufferFilledSize);
                    mInputBuffer.put(inBuf, 0, dataSize);
                    mInputBufferFilledSize += dataSize;
                } else {
                    Log.d(TAG, "feedData2Decoder: input buffer capacity is too small: " + mInputBuffer.capacity() + " input " +
                            "data length: " + inBuf.length);
                    return false;
                }
            } else // data will not be put, but buffer is queued to be decoded
            {
                int codecflags = 0;
                if (codec_data_or_key_frame) {
                    codecflags |= MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
                }
                if (end_of_stream) {
                    codecflags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                }
                // The presentation time is the current monotonic clock in microseconds. Resetting
                // the index makes the next call dequeue a new input buffer.
                mDecoder.queueInputBuffer(mCurrentInputBufferIdx, 0, mInputBufferFilledSize, System.nanoTime() / 1000,
                        codecflags);
                mCurrentInputBufferIdx = -1;
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "feedData2Decoder: IllegalArgumentException caught: " + e.getMessage());
            return false;
        } catch (IllegalStateException e) {
            Log.d(TAG, "feedData2Decoder: IllegalStateException caught: " + e.getMessage());
            return false;
        } catch (Exception e) {
            Log.d(TAG, "feedData2Decoder: Failed: Exception caught: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * On return, outBuf holds the frame, outBufSize[0] holds its byte count, and channelNumber[0]
     * is 1 when the output format changed during this call, otherwise 0.
     */
    public boolean decodeFrame(byte[] outBuf, int[] outBufSize, int[] channelNumber) {
        if (outBuf == null || outBufSize == null || channelNumber == null) {
            Log.d(TAG, "decodeFrame: null argument received");
            return false;
        }

        boolean decodeSuccess = false;
        channelNumber[0] = 0;

        if (!mConfigured) {
            Log.d(TAG, "decodeFrame: Error! Decoder is not configured properly!");
            return false;
        }

        if (mWidth <= 0 || mHeight <= 0) {
            Log.d(TAG, "decodeFrame: Error! Decoder is not configured properly!");
            return false;
        }

        try {

            MediaCodec.BufferInfo info = mOutputBufferInfo;
            mCurrentOutputBufferIdx = -1;
            mOutputBuffer = null;
            int nOutputWaitAttempts = 0;
            // With one attempt, both INFO_TRY_AGAIN_LATER and INFO_OUTPUT_FORMAT_CHANGED end in a
            // false return. After a format change, channelNumber[0] is 1 and the caller should
            // call again for the frame.
            while (mCurrentOutputBufferIdx < 0) {
                nOutputWaitAttempts++;
                if (DEC_ATTEMPTS_COUNT < nOutputWaitAttempts) {
                    Log.d(TAG, "decodeFrame: Timeout expired. False returned");
                    return false;
                }
                mCurrentOutputBufferIdx = mDecoder.dequeueOutputBuffer(info, mnDecWaitBufferTimeout);
                switch (mCurrentOutputBufferIdx) {
                    case MediaCodec.INFO_TRY_AGAIN_LATER: {
                        // no output available yet
                        break;
                    }
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED: {
                        mDecMediaFormat = mDecoder.getOutputFormat();
                        mDecColorFormat = mDecMediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                        boolean hasCrop = mDecMediaFormat.containsKey(MediaFormat.KEY_CROP_LEFT) &&
                                mDecMediaFormat.containsKey(MediaFormat.KEY_CROP_RIGHT) &&
                                mDecMediaFormat.containsKey(MediaFormat.KEY_CROP_TOP) &&
                                mDecMediaFormat.containsKey(MediaFormat.KEY_CROP_BOTTOM);
                        // Crop bounds are inclusive: left 0 and right 1919 give a width of 1920.
                        // Likewise, top 0 and bottom 1079 give a height of 1080 even when the
                        // coded height is 1088.
                        int newWidth = hasCrop ? mDecMediaFormat.getInteger(MediaFormat.KEY_CROP_RIGHT) + 1 -
                                mDecMediaFormat.getInteger(MediaFormat.KEY_CROP_LEFT) :
                                mDecMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                        int newHeight = hasCrop ? mDecMediaFormat.getInteger(MediaFormat.KEY_CROP_BOTTOM) + 1 -
                                mDecMediaFormat.getInteger(MediaFormat.KEY_CROP_TOP) :
                                mDecMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                        mWidth = newWidth;
                        mHeight = newHeight;
                        channelNumber[0] = 1;// signals that the output format has changed
                        Log.d(TAG, "decodeFrame: New format " + mDecoder.getOutputFormat());
                        break;
                    }
                    default: {
                        if (mCurrentOutputBufferIdx >= 0) {
                            outBufSize[0] = info.size;
                            if (outBufSize[0] > 0) {
                                mOutputBuffer = mDecoder.getOutputBuffer(mCurrentOutputBufferIdx);
                                if (outBuf.length == 0) {
                                    Log.d(TAG, "decodeFrame: Error: outBufSizeis " + 0);
                                    return false;
                                }
                                // A too-small outBuf leaves decodeSuccess false, but the buffer is
                                // still released after the loop.
                                if (outBuf.length < info.size) {
                                    Log.d(TAG, "decodeFrame: larger output buffer is needed to write data of size: " +
                                            info.size + " bytes. Current size:" + outBuf.length);
                                } else {
                                    mOutputBuffer.get(outBuf, 0, info.size);
                                    decodeSuccess = true;
                                }
                            } else {
                                Log.d(TAG, "decodeFrame: improper info.size value received: " + info.size);
                                // the buffer is left unreleased and the call reports a timeout
                                Log.d(TAG, "decodeFrame: Timeout expired. False returned");
                                // The unreleased index stays in mCurrentOutputBufferIdx, where
                                // incrementDecFailsCount can hand it back to the codec.
                                return false;
                            }
                        } else {
                            // Other negative codes land here; the loop then ends on the attempt
                            // limit and returns false.
                            Log.e(TAG, "decodeFrame: unexpected dequeueOutputBuffer result: " + "" + "mCurrentOutputBufferIdx" +
                                    " value:" + mCurrentOutputBufferIdx);
                        }
                        break;
                    }
                }
            }
            // Reached only with a non-negative index, since the loop exits only once a buffer was
            // dequeued.
            mDecoder.releaseOutputBuffer(mCurrentOutputBufferIdx, false);
        } catch (Exception e) {
            // Exceptions are swallowed. If the release throws after a completed copy, true is
            // still returned.
            Log.d(TAG, "decodeFrame failed: Exception caught: " + e.getMessage());
        }
        return decodeSuccess;
    }

    /**
     * Does nothing unless configured. If stop or release throws, the remaining fields keep their
     * old values and mConfigured stays true.
     */
    public void closeDecoder() {
        if (!mConfigured) {
            return;
        }

        try {
            mCurrentInputBufferIdx = -1;
            mCurrentOutputBufferIdx = -1;
            mOutputBuffer = null;
            if (mDecoder != null) {
                mDecoder.stop();
                mDecoder.release();
                mDecoder = null;
            }

            mOutputBufferInfo = null;
            mInputBufferFilledSize = 0;
            mWidth = -1;
            mHeight = -1;
            mConfigured = false;
        } catch (Exception e) {
            Log.d(TAG, "closeDecoder failed: Exception caught: " + e.getMessage());
        }
    }

}
