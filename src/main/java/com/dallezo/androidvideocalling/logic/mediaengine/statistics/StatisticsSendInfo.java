/*
 * Fills the send-side summary of a call from the media engine. It records the negotiated transmit
 * bitrate with a fixed limit reason of Bandwidth, plus the capture frame rates and resolutions of
 * the main video and the presentation streams.
 */
package com.dallezo.androidvideocalling.logic.mediaengine.statistics;

import androidx.annotation.NonNull;

import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.CallMediaInfo;

public class StatisticsSendInfo extends StatisticsInfo {
    public void setData(@NonNull Call call)
    {
        this.limitedBy = "Bandwidth";
        this.callRate = call.getNegotiatedTransmitBitrate();
    }

    public void setData(@NonNull CallMediaInfo callMediaInfo)
    {
        this.videoFrameRate = callMediaInfo.getVideoCaptureAverageRate();
        // Resolution is stored as text; for example, 1280 and 720 become "1280 x 720".
        this.videoRes  = callMediaInfo.getVideoCaptureWidth() + " x " + callMediaInfo.getVideoCaptureHeight();
        this.dataFrameRate = callMediaInfo.getPresentationVideoCaptureAverageRate();
        this.dataRes  = callMediaInfo.getPresentationVideoCaptureWidth() + " x " + callMediaInfo.getPresentationVideoCaptureHeight();
    }

}
