/*
 * Holds one sample of send-side RTP statistics. It reuses the base class's collection and rate
 * logic and records only the local RTP port, not the remote port and address that the receive item
 * keeps.
 */
package com.dallezo.androidvideocalling.logic.mediaengine.statistics;

import androidx.annotation.Nullable;

import com.dallezo.mediaengine.CallRTPCurrentInfo;
import com.dallezo.mediaengine.CallRTPStreamInfo;
import com.dallezo.mediaengine.CallRTPTotalInfo;

import java.io.Serializable;

public class StatisticsSendItem extends StatisticsAbstractItem implements Serializable {
    /**
     * Sentinel baseline that the no-argument constructor passes up as previous.
     */
    static public StatisticsSendItem NAN = new StatisticsSendItem();

    public StatisticsSendItem()
    {
        this(NAN);
    }

    public StatisticsSendItem(StatisticsSendItem previous)
    {
        super(previous);
    }

    public void setData(@Nullable CallRTPStreamInfo streamInfo, @Nullable CallRTPCurrentInfo currentInfo, @Nullable CallRTPTotalInfo totalInfo)
    {
        super.setData(streamInfo, currentInfo, totalInfo);
        // A null streamInfo leaves the port untouched.
        if(streamInfo != null)
            this.port = streamInfo.getLocalRTPPort();
    }

}
