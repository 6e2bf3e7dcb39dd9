package com.dallezo.androidvideocalling.logic.mediaengine.statistics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallezo.mediaengine.CallRTPCurrentInfo;
import com.dallezo.mediaengine.CallRTPStreamInfo;
import com.dallezo.mediaengine.CallRTPTotalInfo;

import java.io.Serializable;

/**
 * Statistics data of the each item, i.e. audio, video, data, total.  This is a top-level class
 * in the hierarchy of statistics data structure.
 */
public class StatisticsItem implements Serializable {
    public StatisticsSendItem sendItem;
    public StatisticsReceiveItem receiveItem;
    public int jitterBufSize;

    /**
     * Construct statistics represented by the specified previous value. The previous items
     * lose their own previous links before being copied.
     *
     * @param previous previous statistics. CAN be NULL.
     */
    public StatisticsItem(StatisticsItem previous) {
        // -1 means no jitter has been reported yet.
        jitterBufSize = -1;
        if (previous == null) {
            sendItem = new StatisticsSendItem();
            receiveItem = new StatisticsReceiveItem();
        } else {
            // Clearing the older links first keeps the chain one snapshot deep; otherwise each new
            // item would keep every earlier snapshot reachable. Note that this changes the
            // argument's items.
            previous.sendItem.setPrevious(null);
            previous.receiveItem.setPrevious(null);

            // Sending and receiving items has different copy constructor signatures.
            sendItem = new StatisticsSendItem(previous.sendItem);
            receiveItem = new StatisticsReceiveItem(previous.receiveItem);
        }
    }

    /**
     * Set audio RTP stream statistics data items from ME CallRTP structure.
     *
     * @param streamInfo ME CallRTP structure. CAN be NULL.
     */
    public void setData(@Nullable CallRTPStreamInfo streamInfo) {
        CallRTPTotalInfo totalReceive = null;
        CallRTPTotalInfo totalSend = null;
        CallRTPCurrentInfo currentReceive = null;
        CallRTPCurrentInfo currentSend = null;
        if (streamInfo != null) {
            totalReceive = streamInfo.getTotalReceiving();
            totalSend = streamInfo.getTotalSending();
            currentReceive = streamInfo.getCurrentReceiving();
            currentSend = streamInfo.getCurrentSending();
        }
        sendItem.setData(streamInfo, currentSend, totalSend);
        receiveItem.setData(streamInfo, currentReceive, totalReceive);
        // Receive and send jitter are combined into one value through StatisticsUtil.sum. When
        // both are null, the field keeps its earlier value.
        if (currentReceive != null) {
            jitterBufSize = StatisticsUtil.sum(jitterBufSize, (int) currentReceive.getJitter());
        }
        if (currentSend != null) {
            jitterBufSize = StatisticsUtil.sum(jitterBufSize, (int) currentSend.getJitter());
        }
    }

    /**
     * Add data from item to this. Used to accumulate data for calculating total item.
     *
     * @param item Item to add.
     */
    public void addData(StatisticsItem item) {
        // Jitter is summed along with the counters when building the total item.
        jitterBufSize = StatisticsUtil.sum(jitterBufSize, item.jitterBufSize);
        sendItem.addData(item.sendItem);
        receiveItem.addData(item.receiveItem);
    }

    /**
     * Calculate statistics rate items.
     */
    public void calculate() {
        // Both items need a non-null previous before this is called.
        sendItem.calculateRates();
        receiveItem.calculateRates();
    }

    // Getters

    public StatisticsSendItem getSendItem() {
        return sendItem;
    }

    public StatisticsReceiveItem getReceiveItem() {
        return receiveItem;
    }

    public int getJitterBufSize() {
        return jitterBufSize;
    }

    // Setters

    public void setJitterBufSize(int jitterBufSize) {
        this.jitterBufSize = jitterBufSize;
    }

    public boolean isPacketLossTooHigh() {
        return sendItem.isPacketLossTooHigh() || receiveItem.isPacketLossTooHigh();
    }

    @NonNull
    public String getJitterBufSizeFormatted() {
        return StatisticsUtil.formatIntegerValue(jitterBufSize);
    }

    /**
     * Return info in appropriate format to send to the logs.
     *
     * @return String representation of statistics data in appropriate format.
     */
    public String getLogString() {
        return "sent={" + sendItem.getLogString() + "};recv={" + receiveItem.getLogString() + "}";
    }
}
