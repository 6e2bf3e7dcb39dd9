/*
 * Holds one sample of receive-side RTP statistics for a call stream and derives loss rates by
 * comparing it with the sample before it. setData fills in the remote port, the remote IP and the
 * cumulative dropped-packet, frame and skipped-frame counters from the media engine totals.
 * addData folds another item's counters in, and calculateRates then compares these counters with
 * those of previous. Unknown counters are -1 and unknown rates are NaN, so the formatted getters
 * and getLogString print N/A for them.
 */
package com.dallezo.androidvideocalling.logic.mediaengine.statistics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallezo.mediaengine.CallRTPCurrentInfo;
import com.dallezo.mediaengine.CallRTPStreamInfo;
import com.dallezo.mediaengine.CallRTPTotalInfo;

import java.io.Serializable;

public class StatisticsReceiveItem extends StatisticsAbstractItem implements Serializable {
    /**
     * Sentinel baseline: every item built with the no-argument constructor uses it as previous, so
     * its -1 counters and NaN rates stand for an absent earlier sample. While this field is being
     * initialized it is still null, so the sentinel's own previous is null.
     */
    static public StatisticsReceiveItem NAN = new StatisticsReceiveItem();

    public int droppedPackets, frames, skippedFrames;
    public double droppedPacketsRate, skippedFramesRate;
    public StatisticsReceiveItem previous;

    public StatisticsReceiveItem()
    {
        this(NAN);
    }

    public StatisticsReceiveItem(StatisticsReceiveItem previous)
    {
        super(previous);
        this.previous = previous;
        // Every counter starts as unknown (-1, the INT_NAN marker) so that StatisticsUtil.sum and
        // the formatters can tell absent data from a real zero.
        droppedPackets = -1;
        frames = -1;
        skippedFrames = -1;
        droppedPacketsRate = Double.NaN;
        skippedFramesRate = Double.NaN;
    }

    public void setData(@Nullable CallRTPStreamInfo streamInfo, @Nullable CallRTPCurrentInfo currentInfo, @Nullable CallRTPTotalInfo totalInfo)
    {
        super.setData(streamInfo, currentInfo, totalInfo);
        if(streamInfo != null) {
            this.port = streamInfo.getRemoteRTPPort();
            this.address = streamInfo.getRemoteIP();
        }

        // Counters are overwritten only when totals are supplied; with a null totalInfo they keep
        // their earlier values, which is -1 for a fresh item.
        if(totalInfo != null) {
            this.droppedPackets = (int) totalInfo.getDroppedPackets();
            this.frames = (int) totalInfo.getFrames();
            this.skippedFrames = (int) totalInfo.getSkippedFrames();
        }
    }

    public void addData(StatisticsReceiveItem item)
    {
        super.addData(item);
        // sum ignores a -1 side, so merging a stream that has no data keeps the other count: 5 and
        // -1 give 5, while -1 and -1 stay -1.
        droppedPackets = StatisticsUtil.sum(this.droppedPackets, item.droppedPackets);
        frames = StatisticsUtil.sum(this.frames, item.frames);
        skippedFrames = StatisticsUtil.sum(this.skippedFrames, item.skippedFrames);

    }

    public void calculateRates()
    {
        super.calculateRates();
        // The dropped-packet rate sets the growth in dropped packets against the growth in packets
        // since previous, and the skipped-frame rate does the same for skipped frames against
        // frames. Call this after setData or addData, with previous already set, because it reads
        // both samples.
        this.droppedPacketsRate = StatisticsAbstractItem.calculateRate(calculateDelta(this.getPackets(), previous.getPackets()),
                                                                       calculateDelta(this.droppedPackets, previous.droppedPackets));
        this.skippedFramesRate  = StatisticsAbstractItem.calculateRate(calculateDelta(this.frames, previous.frames),
                                                                       calculateDelta(this.skippedFrames, previous.skippedFrames));
    }

    public void setPrevious(StatisticsReceiveItem previous)
    {
        super.setPrevious(previous);
        // Kept here as well as passed up, because calculateRates reads the receive-only counters
        // of previous.
        this.previous = previous;
    }

    public void setDroppedPackets(int droppedPackets) {
        this.droppedPackets = droppedPackets;
    }

    public void setFrames(int frames) {
        this.frames = frames;
    }

    public void setSkippedFrames(int skippedFrames) {
        this.skippedFrames = skippedFrames;
    }

    public void setDroppedPacketsRate(double droppedPacketsRate) {
        this.droppedPacketsRate = droppedPacketsRate;
    }

    public void setSkippedFramesRate(double skippedFramesRate) {
        this.skippedFramesRate = skippedFramesRate;
    }

    @NonNull
    public String getDroppedPacketsFormatted()
    {
        return StatisticsUtil.formatIntegerValue(this.droppedPackets);
    }

    @NonNull
    public String getDroppedPacketsRateFormatted()
    {
        return StatisticsUtil.formatDoubleValue(this.droppedPacketsRate);
    }

    @NonNull
    public String getFramesFormatted()
    {
        return StatisticsUtil.formatIntegerValue(this.frames);
    }

    @NonNull
    public String getSkippedFramesFormatted()
    {
        return StatisticsUtil.formatIntegerValue(this.skippedFrames);
    }

    @NonNull
    public String getSkippedFramesRateFormatted()
    {
        return StatisticsUtil.formatDoubleValue(this.skippedFramesRate);
    }

    @Override
    @NonNull
    public String getLogString() {
        // Extends the base log line with semicolon-separated key=value pairs, for example
        // ";packDrop=3;packDropRt=N/A" before any rate has been computed.
        StringBuilder sb = new StringBuilder(super.getLogString());
        sb.append(';').append("packDrop=").append(getDroppedPacketsFormatted());
        sb.append(';').append("packDropRt=").append(getDroppedPacketsRateFormatted());
        sb.append(';').append("frames=").append(getFramesFormatted());
        sb.append(';').append("framesSkip=").append(getSkippedFramesFormatted());
        sb.append(';').append("framesSkipRt=").append(getSkippedFramesRateFormatted());
        return sb.toString();
    }
}
