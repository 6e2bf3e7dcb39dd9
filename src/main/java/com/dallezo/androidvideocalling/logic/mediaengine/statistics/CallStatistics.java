/*
 * Builds one snapshot of call statistics: send and receive info from the call and its media info,
 * plus per-channel RTP items for audio, video and secondary video and a total. Each snapshot is
 * built from the previous one, so its items can turn cumulative packet counts into per-interval
 * loss rates. The expected order is construct, setData, then calculate; after that the loss check
 * and log string are meaningful. Missing call, media or RTP info ends setData early and leaves the
 * remaining values at their -1 and NaN defaults.
 */
package com.dallezo.androidvideocalling.logic.mediaengine.statistics;

import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.CallInfo;
import com.dallezo.mediaengine.CallMediaInfo;
import com.dallezo.mediaengine.CallRTPInfo;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Statistics data of the call.
 */
public class CallStatistics implements Serializable {
    public static final Logger LOG = LoggerFactory.getLogger(CallStatistics.class);

    /**
     * These are the channel ids passed to getCallRTPInfoById. A channel with no matching stream
     * leaves its item at defaults, since StatisticsItem.setData accepts null.
     */
    public static final String AUDIO_RTP_CHANNEL = "audio";
    public static final String VIDEO_RTP_CHANNEL = "video";
    public static final String DATA_RTP_CHANNEL = "secondary video";

    public StatisticsInfo infoSend;
    public StatisticsInfo infoReceive;

    public StatisticsItem itemAudio;
    public StatisticsItem itemVideo;
    public StatisticsItem itemData;
    public StatisticsItem itemTotal;

    /**
     * Constructs statistics object. Copy some data from previous statistics to calculate
     * packet lostRt rate in future.
     *
     * @param previousStatistics previous statistics from which dropped packets number will be used.
     */
    public CallStatistics(CallStatistics previousStatistics) {
        LOG.trace("CallStatistics()");

        infoSend = new StatisticsSendInfo();
        infoReceive = new StatisticsReceiveInfo();

        // Without a previous snapshot, every item starts from its empty constructor.
        if (previousStatistics == null) {
            itemAudio = new StatisticsItem(null);
            itemVideo = new StatisticsItem(null);
            itemData = new StatisticsItem(null);
            itemTotal =  new StatisticsItem(null);
        } else {
            // StatisticsItem clears the older items' own previous links before copying, so history
            // reaches back only one snapshot.
            itemAudio = new StatisticsItem(previousStatistics.itemAudio);
            itemVideo = new StatisticsItem(previousStatistics.itemVideo);
            itemData = new StatisticsItem(previousStatistics.itemData);
            itemTotal =  new StatisticsItem(previousStatistics.itemTotal);
        }
    }

    /**
     * Set call statistics data.
     *
     * @param call The call for which data is set.
     */
    public void setData(Call call) {
        LOG.trace("setData()");

        // Call.
        infoSend.setData(call);
        // Call-level values are set first and stay set even if the later lookups fail.
        infoReceive.setData(call);

        CallInfo callInfo = call.getCallInfo();
        if (callInfo == null) {
            LOG.warn("call.getCallInfo() is null while statistics updating");
            return;
        }

        CallMediaInfo callMediaInfo = callInfo.getMediaInfo();
        if (callMediaInfo == null) {
            LOG.warn("callInfo.getMediaInfo() is null while statistics updating");
            return;
        }
        infoSend.setData(callMediaInfo);
        infoReceive.setData(callMediaInfo);

        // RTP
        CallRTPInfo rtpInfo = callInfo.getRTPInfo();
        if (rtpInfo == null) {
            LOG.warn("callInfo.getRTPInfo() is null while statistics updating");
            return;
        }
        itemAudio.setData(rtpInfo.getCallRTPInfoById(AUDIO_RTP_CHANNEL));
        itemVideo.setData(rtpInfo.getCallRTPInfoById(VIDEO_RTP_CHANNEL));
        itemData.setData(rtpInfo.getCallRTPInfoById(DATA_RTP_CHANNEL));

        // Total
        itemTotal.addData(itemAudio);
        itemTotal.addData(itemVideo);
        itemTotal.addData(itemData);
    }

    /**
     * Must follow setData, since rates compare this snapshot's counts with the previous
     * snapshot's.
     */
    public void calculate() {
        LOG.trace("calculate()");

        itemAudio.calculate();
        itemVideo.calculate();
        itemData.calculate();
        itemTotal.calculate();
    }

	// Getters

    public StatisticsInfo getInfoSend() {
        return infoSend;
    }

    public StatisticsInfo getInfoReceive() {
        return infoReceive;
    }

    public StatisticsItem getItemAudio() {
        return itemAudio;
    }

    public StatisticsItem getItemVideo() {
        return itemVideo;
    }

    public StatisticsItem getItemData() {
        return itemData;
    }

    public StatisticsItem getItemTotal() {
        return itemTotal;
    }

    /**
     * Only the three channels are checked, not the total. For example, previous 1000 packets with
     * 10 lost and now 1200 with 40 lost gives 30 of 200, which is 15%. That is above the 10%
     * threshold, so this returns true.
     */
    public boolean isPacketLossTooHigh() {
        return (itemAudio.isPacketLossTooHigh() || itemVideo.isPacketLossTooHigh() || itemData.isPacketLossTooHigh());
    }

    /**
     * Return info in appropriate format to send to the logs.
     *
     * @return String representation of statistics data in appropriate format.
     */
    public String getLogString() {
        // The total item is left out of the log line.
        return "sent={" + infoSend.getLogString() + "};recv={" + infoReceive.getLogString()
                + "};audio={" + itemAudio.getLogString() + "};video={" + itemVideo.getLogString()
                + "};data={" + itemData.getLogString() + "}";
    }
}
