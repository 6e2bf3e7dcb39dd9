package com.dallezo.androidvideocalling.logic.mediaengine.statistics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallezo.mediaengine.CallRTPCurrentInfo;
import com.dallezo.mediaengine.CallRTPStreamInfo;
import com.dallezo.mediaengine.CallRTPTotalInfo;

import java.io.Serializable;

/**
 * Statistics data of the abstract item, i.e. general entity that combine groups of statistics data.
 */
public abstract class StatisticsAbstractItem implements Serializable {
    // Threshold for lost packets rate (in percentages) to be treated as high.
    public static final double HIGH_LOSS_RATE = 10.0;

    public String address;
    public int port;
    public String codec;

    /**
     * -1 marks a counter that has not been reported, and NaN a rate that cannot be computed.
     * calculateDelta and calculateRate pass these markers through.
     */
    public int packets;
    public int lostPackets;
    public int aveData;
    public double lostPacketsRate;
    /**
     * Holds the previous snapshot's counters and must be non-null before calculateRates() runs.
     */
    public StatisticsAbstractItem previous;

    public StatisticsAbstractItem(StatisticsAbstractItem previous) {
        this.previous = previous;
        aveData = -1;
        packets = -1;
        lostPackets = -1;
        lostPacketsRate = Double.NaN;
    }

    /**
     * Set abstract statistics data items from ME CallRTP current, total and param structures.
     *
     * @param param   ME CallRTP PARAM structure. CAN be NULL.
     * @param current ME CallRTP CURRENT structure. CAN be NULL.
     * @param total   ME CallRTP TOTAL structure. CAN be NULL.
     */
    public void setData(@Nullable CallRTPStreamInfo param,
                        @Nullable CallRTPCurrentInfo current,
                        @Nullable CallRTPTotalInfo total) {
        // A null structure leaves its fields untouched, so they keep -1 or their earlier values.
        if (current != null) {
            aveData = (int) current.getPayloadDataRate();
            codec = current.getCodec();
        }
        if (total != null) {
            packets = (int) total.getPackets();
            lostPackets = (int) total.getLostPackets();
        }
    }

    /**
     * Add data from item to this.
     *
     * @param item Item to add.
     */
    public void addData(StatisticsAbstractItem item) {
        aveData = StatisticsUtil.sum(aveData, item.aveData);
        lostPackets = StatisticsUtil.sum(lostPackets, item.lostPackets);
        packets = StatisticsUtil.sum(packets, item.packets);
    }

    /**
     * Calculate statistics rate items.
     */
    public void calculateRates() {
        // Example: packets 150 vs 100 and lost 8 vs 3 give deltas 50 and 5, a rate of 10.0
        // percent.
        int packetsDelta = calculateDelta(packets, previous.packets);
        int lostPacketsDelta = calculateDelta(lostPackets, previous.lostPackets);
        lostPacketsRate = calculateRate(packetsDelta, lostPacketsDelta);
    }

    public int getPackets() {
        return packets;
    }

    // Setters

    public void setAveData(int aveData) {
        this.aveData = aveData;
    }

    public void setLostPackets(int lostPackets) {
        this.lostPackets = lostPackets;
    }

    public void setPackets(int packets) {
        this.packets = packets;
    }

    public void setLostPacketsRate(double lostPacketsRt) {
        this.lostPacketsRate = lostPacketsRt;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isPacketLossTooHigh() {
        // NaN never counts as too high, and the threshold is exclusive: exactly 10.0 is not too
        // high.
        return (!Double.isNaN(lostPacketsRate) && lostPacketsRate > HIGH_LOSS_RATE);
    }

    public void setPrevious(StatisticsAbstractItem previous) {
        this.previous = previous;
    }

    // Getters

    @NonNull
    public String getAveDataFormatted() {
        return StatisticsUtil.formatIntegerValue(aveData);
    }

    @NonNull
    public String getLostPacketsFormatted() {
        return StatisticsUtil.formatIntegerValue(lostPackets);
    }

    @NonNull
    public String getPacketsFormatted() {
        return StatisticsUtil.formatIntegerValue(packets);
    }

    @NonNull
    public String getLostPacketsRateFormatted() {
        return StatisticsUtil.formatDoubleValue(lostPacketsRate);
    }

    @NonNull
    public String getCodecFormatted() {
        return StatisticsUtil.formatStringValue(codec);
    }

    @NonNull
    public String getPortFormatted() {
        return StatisticsUtil.formatIntegerValue(port);
    }

    @NonNull
    public String getAddressFormatted() {
        return StatisticsUtil.formatStringValue(address);
    }

    /**
     * Return info in appropriate format to send to the logs.
     *
     * @return String representation of statistics data in appropriate format.
     */
    @NonNull
    public String getLogString() {
        return "pack=" + getPacketsFormatted()
                + ";packLost=" + getLostPacketsFormatted()
                + ";packLostRt=" + getLostPacketsRateFormatted();
    }

    /**
     * Calculate difference between two statistics values.
     *
     * @param value  statistics value to calculate difference for.
     * @param oldVal older statistics value.
     * @return difference between two statistics values.
     */
    public static int calculateDelta(int value, int oldVal) {
        // Example: value 150 and oldVal 100 give 50. With no older value, the whole count is the
        // delta; an unknown current value stays -1.
        if (value == -1) {
            return -1;
        }
        if (oldVal == -1) {
            return value;
        } else {
            return value - oldVal;
        }
    }

    /**
     * Calculate lost packet rate based on the packet and lost packets difference.
     *
     * @param packetsDelta     The difference of packets.
     * @param lostPacketsDelta The difference of lost packets.
     * @return rate of lost packets for the last statistics update.
     */
    public static double calculateRate(int packetsDelta, int lostPacketsDelta) {
        // Both deltas zero give 0.0. A packets delta of zero or less with any loss gives NaN
        // rather than dividing by it.
        if ((packetsDelta == -1) || (lostPacketsDelta == -1)) {
            return Double.NaN;
        }
        if (packetsDelta == 0 && lostPacketsDelta == 0) {
            return 0.0;
        }
        return (packetsDelta > 0) ? (lostPacketsDelta * 100.0 / packetsDelta) : Double.NaN;
    }
}
