package com.dallezo.androidvideocalling.logic.mediaengine;

import java.io.Serializable;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class represents statistics of a call
 */
public class CallStatistics implements Serializable {
    
    /**
     * Static, so the logger is not part of the serialized form.
     */
    public static final Logger LOG = LoggerFactory.getLogger(CallStatistics.class);

    /*---------------------------------------------------------------------------------------------------------------
     * NA STRING
     *---------------------------------------------------------------------------------------------------------------*/
    public static final String NA_STRING = "N/A";

    /**
     * Connection details for one direction of a call; CallStatistics keeps one for sent and one
     * for received data. Every field is boxed and null until set. A null frame rate prints as N/A
     * in getLogString, while a null resolution prints as "null".
     */
    public static class StatInfo implements Serializable{
        public Integer callRate;
        public String videoAddr;
        public Double videoFrameRate;
        public String videoRes;
        public Integer videoPort;
        public String limitedBy;
        public String videoCodec;
        public String audioAddr;
        public Integer audioPort;
        public String audioCodec;
        public String dataCodec;
        public String dataRes;
        public Double dataFrameRate;
        public Integer dataPort;
        /**
         * @return video frames rate
         */
        public Double getVideoFrameRate() {
            return videoFrameRate;
        }
        /**
         * @param videoFrameRate sets video frames rate
         */
        public void setVideoFrameRate(Double videoFrameRate) {
            this.videoFrameRate = videoFrameRate;
        }
        /**
         * @return video resolution relative to sending/receiving
         */
        public String getVideoRes() {
            return videoRes;
        }
        /**
         * @param videoRes sets video resolution relative to sending/receiving
         */
        public void setVideoRes(String videoRes) {
            this.videoRes = videoRes;
        }
        /**
         * @return defines what is limiting the rates
         */
        public String getLimitedBy() {
            return limitedBy;
        }
        /**
         * @param limitedBy sets what is limiting the rates
         */
        public void setLimitedBy(String limitedBy) {
            this.limitedBy = limitedBy;
        }
        /**
         * @return call rate
         */
        public Integer getCallRate() {
            return callRate;
        }
        /**
         * @param callRate call rate
         */
        public void setCallRate(Integer callRate) {
            this.callRate = callRate;
        }
        /**
         * @return video ip address relative to sending/receiving
         */
        public String getVideoAddr() {
            return videoAddr;
        }
        /**
         * @param videoAddr sets video ip address relative to sending/receiving
         */
        public void setVideoAddr(String videoAddr) {
            this.videoAddr = videoAddr;
        }
        /**
         * @return video port number used for sent/received packets
         */
        public Integer getVideoPort() {
            return videoPort;
        }
        /**
         * @param videoPort sets video port number used for sent/received packets
         */
        public void setVideoPort(Integer videoPort) {
            this.videoPort = videoPort;
        }
        /**
         * @return video codec used
         */
        public String getVideoCodec() {
            return videoCodec;
        }
        /**
         * @param videoCodec sets video codec used
         */
        public void setVideoCodec(String videoCodec) {
            this.videoCodec = videoCodec;
        }
        /**
         * @return audio ip address relative to sending/receiving
         */
        public String getAudioAddr() {
            return audioAddr;
        }
        /**
         * @param audioAddr sets audio ip address relative to sending/receiving
         */
        public void setAudioAddr(String audioAddr) {
            this.audioAddr = audioAddr;
        }
        /**
         * @return audio port number used for sent/received packets
         */
        public Integer getAudioPort() {
            return audioPort;
        }
        /**
         * @param audioPort sets audio port number used for sent/received packets
         */
        public void setAudioPort(Integer audioPort) {
            this.audioPort = audioPort;
        }
        /**
         * @return audio codec used
         */
        public String getAudioCodec() {
            return audioCodec;
        }
        /**
         * @param audioCodec sets audio codec used
         */
        public void setAudioCodec(String audioCodec) {
            this.audioCodec = audioCodec;
        }
        /**
         * @return data resolution relative to sending/receiving
         */
        public String getDataRes() {
            return dataRes;
        }
        /**
         * @param dataRes sets data resolution relative to sending/receiving
         */
        public void setDataRes(String dataRes) {
            this.dataRes = dataRes;
        }
        /**
         * @return data frames rate
         */
        public Double getDataFrameRate() {
            return dataFrameRate;
        }
        /**
         * @param dataFrameRate sets data frames rate
         */
        public void setDataFrameRate(Double dataFrameRate) {
            this.dataFrameRate = dataFrameRate;
        }
        /**
         * @return data port number used for sent/received packets
         */
        public Integer getDataPort() {
            return dataPort;
        }
        /**
         * @param dataPort sets data port number used for sent/received packets
         */
        public void setDataPort(Integer dataPort) {
            this.dataPort = dataPort;
        }
        /**
         * @return data codec used
         */
        public String getDataCodec() {
            return dataCodec;
        }
        /**
         * @param dataCodec sets data codec used
         */
        public void setDataCodec(String dataCodec) {
            this.dataCodec = dataCodec;
        }
        
    }
    
    /**
     * Counters and rates for one medium. CallStatistics keeps one each for audio, video and data,
     * plus a total. Fields are null until filled. Per the getters' docs, the rate fields use -1
     * for not available, and formatDoubleValue prints both cases as N/A.
     */
    public static class StatItem implements Serializable{
        public Integer aveDataRecv;
        public Integer aveDataSent;
        public Double recvLossRate;
        public Integer recvPacketsLost;
        public Double sentLossRate;
        public Integer sentPacketsLost;
        public Double droppedPacketsRate;
        public Double skippedFrameRate;
        public Integer jitterBufSize;
        public Integer sentPackets;
        public Integer recvPackets;
        public Integer recvPacketsDropped;
        public Integer recvFrames;
        public Integer recvFramesSkipped;
        /**
         * @return average amount of received data
         */
        public Integer getAveDataRecv() {
            return aveDataRecv;
        }
        /**
         * @param aveDataRecv Sets average amount of received data
         */
        public void setAveDataRecv(Integer aveDataRecv) {
            this.aveDataRecv = aveDataRecv;
        }
        /**
         * @return average amount of sent data
         */
        public Integer getAveDataSent() {
            return aveDataSent;
        }
        /**
         * @param aveDataSent Sets average amount of sent data
         */
        public void setAveDataSent(Integer aveDataSent) {
            this.aveDataSent = aveDataSent;
        }
        
        /**
         * @return Percentage of received packets that have been lost,
         * -1 if not available
         */
        public Double getRecvLossRate() {
            return recvLossRate;
        }
        /**
         * @param recvLossRate sets
         * @see #getRecvLossRate()
         */
        public void setRecvLossRate(Double recvLossRate) {
            this.recvLossRate = recvLossRate;
        }
        /**
         * @return Number of lost receive packets
         */
        public Integer getRecvPacketsLost() {
            return recvPacketsLost;
        }
        /**
         * @param recvPacketsLost sets
         * @see #getRecvPacketsLost()
         */
        public void setRecvPacketsLost(Integer recvPacketsLost) {
            this.recvPacketsLost = recvPacketsLost;
        }
        
        /**
         * @return Percentage of sent packets that have been lost,
         * -1 if not available
         */
        public Double getSentLossRate() {
            return sentLossRate;
        }
        /**
         * @param sentDataLossRate Sets
         * @see #getSentLossRate()
         */
        public void setSentLossRate(Double sentDataLossRate) {
            this.sentLossRate = sentDataLossRate;
        }
        /**
         * @return Number of lost sent packets
         */
        public Integer getSentPacketsLost() {
            return sentPacketsLost;
        }
        /**
         * @param sentPacketsLost sets
         * @see #getSentPacketsLost()
         */
        public void setSentPacketsLost(Integer sentPacketsLost) {
            this.sentPacketsLost = sentPacketsLost;
        }
        /**
         * @return Percentage of dropped packets,
         * -1 if not available
         */
        public Double getDroppedPacketsRate() {
            return droppedPacketsRate;
        }
        /**
         * @param droppedPacketsRate Sets
         * @see #getDroppedPacketsRate()
         */
        public void setDroppedPacketsRate(Double droppedPacketsRate) {
            this.droppedPacketsRate = droppedPacketsRate;
        }
        /**
         * @return Percentage of skipped frames,
         * -1 if not available
         */
        public Double getSkippedFrameRate() {
            return skippedFrameRate;
        }
        /**
         * @param skippedFrameRate Sets
         * @see #getSkippedFrameRate()
         */
        public void setSkippedFrameRate(Double skippedFrameRate) {
            this.skippedFrameRate = skippedFrameRate;
        }
        /**
         * @return Size of jitter buffer
         */
        public Integer getJitterBufSize() {
            return jitterBufSize;
        }
        /**
         * @param jitterBufSize Sets
         * @see #getJitterBufSize()
         */
        public void setJitterBufSize(Integer jitterBufSize) {
            this.jitterBufSize = jitterBufSize;
        }
        /**
         * @return Number of sent data packets. 
         */
        public Integer getSentPackets() {
            return sentPackets;
        }
        /**
         * @param sentPackets sets
         * @see #getSentPackets()
         */
        public void setSentPackets(Integer sentPackets) {
            this.sentPackets = sentPackets;
        }
        /**
         * @return Number of received data packets.
         */
        public Integer getRecvPackets() {
            return recvPackets;
        }
        /**
         * @param recvPackets sets
         * @see #getRecvPackets()
         */
        public void setRecvPackets(Integer recvPackets) {
            this.recvPackets = recvPackets;
        }
        /**
         * @return Number of dropped received data packets.
         */
        public Integer getRecvPacketsDropped() {
            return recvPacketsDropped;
        }
        /**
         * @param recvPacketsDropped sets
         * @see #getRecvPacketsDropped()
         */
        public void setRecvPacketsDropped(Integer recvPacketsDropped) {
            this.recvPacketsDropped = recvPacketsDropped;
        }
        /**
         * @return Number of received frames
         */
        public Integer getRecvFrames() {
            return recvFrames;
        }
        /**
         * @param recvFrames sets
         * @see #getRecvFrames()
         */
        public void setRecvFrames(Integer recvFrames) {
            this.recvFrames = recvFrames;
        }
        /**
         * @return Number of skipped received frames
         */
        public Integer getRecvFramesSkipped() {
            return recvFramesSkipped;
        }
        /**
         * @param recvFramesSkipped sets
         * @see #getRecvFramesSkipped()
         */
        public void setRecvFramesSkipped(Integer recvFramesSkipped) {
            this.recvFramesSkipped = recvFramesSkipped;
        }
        
    }
    
    /**
     * infoSent and infoRecv split details by direction, while the StatItem fields split counters
     * by medium.
     */
    public StatInfo infoSent;
    public StatInfo infoRecv;
    
    public StatItem itemAudio;
    public StatItem itemVideo;
    public StatItem itemData;
    public StatItem itemTotal;
    
    /**
     * All six holders are created up front, so the getters and getLogString never meet a null
     * holder unless a public field is later reassigned.
     */
    public CallStatistics(){
        LOG.trace("CallStatistics()");
        this.infoSent= new StatInfo();
        this.infoRecv= new StatInfo();
        
        this.itemAudio= new StatItem();
        this.itemVideo= new StatItem();
        this.itemData = new StatItem();
        this.itemTotal= new StatItem();
        
        // Starting values for what limits each direction. They stay until something calls
        // setLimitedBy.
        infoSent.setLimitedBy("Bandwidth");
        infoRecv.setLimitedBy("None");
    }

    public StatInfo getInfoSent() {
        // Returns the live holder, not a copy, so changes made through it show up in this object.
        return infoSent;
    }

    public StatInfo getInfoRecv() {
        return infoRecv;
    }

    public StatItem getItemAudio() {
        return itemAudio;
    }

    public StatItem getItemVideo() {
        return itemVideo;
    }

    public StatItem getItemData() {
        return itemData;
    }

    public StatItem getItemTotal() {
        return itemTotal;
    }
    
    /*---------------------------------------------------------------------------------------------------------------
    [Utils]
    ---------------------------------------------------------------------------------------------------------------*/
    public String getLogString(){
        // Builds one semicolon-separated line from frame rates, resolutions, and the loss, drop
        // and skip rates for audio, video and data. itemTotal, ports, addresses, codecs and packet
        // counts are left out. Example: "sentVidFrmRt=29.97;sentVidRes=null;...;datSkipFrmRt=N/A".
        StringBuilder sb= new StringBuilder();

        sb.append("sentVidFrmRt="); sb.append(formatDoubleValue(infoSent.getVideoFrameRate())); sb.append(";");
        sb.append("sentVidRes=");   sb.append(infoSent.getVideoRes()); sb.append(";");
        
        sb.append("recvVidFrmRt="); sb.append(formatDoubleValue(infoRecv.getVideoFrameRate())); sb.append(";");
        sb.append("recvVidRes=");   sb.append(infoRecv.getVideoRes()); sb.append(";");
        
        sb.append("sentDatFrmRt="); sb.append(formatDoubleValue(infoSent.getDataFrameRate())); sb.append(";");
        sb.append("sentDatRes=");   sb.append(infoSent.getDataRes()); sb.append(";");
        
        sb.append("recvDatFrmRt="); sb.append(formatDoubleValue(infoRecv.getDataFrameRate())); sb.append(";");
        sb.append("recvDatRes=");   sb.append(infoRecv.getDataRes()); sb.append(";");
        
        sb.append("audRecvLosRt="); sb.append(formatDoubleValue(itemAudio.getRecvLossRate())); sb.append(";");
        sb.append("audSentLosRt="); sb.append(formatDoubleValue(itemAudio.getSentLossRate())); sb.append(";");
        sb.append("audPackDrpRt="); sb.append(formatDoubleValue(itemAudio.getDroppedPacketsRate())); sb.append(";");
        sb.append("audSkipFrmRt="); sb.append(formatDoubleValue(itemAudio.getSkippedFrameRate())); sb.append(";");
        
        sb.append("vidRecvLosRt="); sb.append(formatDoubleValue(itemVideo.getRecvLossRate())); sb.append(";");
        sb.append("vidSentLosRt="); sb.append(formatDoubleValue(itemVideo.getSentLossRate())); sb.append(";");
        sb.append("vidPackDrpRt="); sb.append(formatDoubleValue(itemVideo.getDroppedPacketsRate())); sb.append(";");
        sb.append("vidSkipFrmRt="); sb.append(formatDoubleValue(itemVideo.getSkippedFrameRate())); sb.append(";");
        
        sb.append("datRecvLosRt="); sb.append(formatDoubleValue(itemData.getRecvLossRate())); sb.append(";");
        sb.append("datSentLosRt="); sb.append(formatDoubleValue(itemData.getSentLossRate())); sb.append(";");
        sb.append("datPackDrpRt="); sb.append(formatDoubleValue(itemData.getDroppedPacketsRate())); sb.append(";");
        sb.append("datSkipFrmRt="); sb.append(formatDoubleValue(itemData.getSkippedFrameRate()));

        return sb.toString();
    }
    
    public static String formatDoubleValue(Double value) {
        // The null test must stay first, because comparing with -1.0 unboxes the Double and would
        // throw on null. -1.0 is the not-available value documented on the rate getters. Other
        // negative values are formatted normally, for example -1.5 gives "-1.50".
        if (value == null || value == -1.0) {
            return NA_STRING;
        }

        // Two decimals in the device's default locale, so the separator can differ. 29.971 gives
        // "29.97" in an English locale and "29,97" in a German one, which matters if the log is
        // parsed.
        return String.format(Locale.getDefault(), "%.2f", value);
    }
    /*---------------------------------------------------------------------------------------------------------------
     * ---------------------------------------------------------------------------------------------------------------*/
}
