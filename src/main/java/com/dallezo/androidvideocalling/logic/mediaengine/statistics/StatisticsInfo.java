package com.dallezo.androidvideocalling.logic.mediaengine.statistics;

import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.CallMediaInfo;

/**
 * Statistics data of the protocol, either send or receive.
 */
public abstract class StatisticsInfo {
	/**
	 * NaN, -1 and null mean not reported; the formatted getters pass them to StatisticsUtil.
	 */
	public double videoFrameRate;
	public String videoRes;
	public double dataFrameRate;
	public String dataRes;
	public String limitedBy;
	public int callRate;

	/**
	 * CallStatistics calls the Call overload first and the CallMediaInfo overload only when media
	 * info exists, so media fields may keep these defaults.
	 */
	public StatisticsInfo() {
		videoFrameRate = Double.NaN;
		videoRes = null;
		limitedBy = null;
		callRate = -1;
		dataRes = null;
		dataFrameRate = Double.NaN;
	}

	/**
	 * Set statistics data.
	 *
	 * @param call The call for which data is set.
	 */
	public abstract void setData(Call call);

    /**
     * @param callMediaInfo The call media info for which data is set.
     */
	public abstract void setData(CallMediaInfo callMediaInfo);

	// Setters

    public void setVideoFrameRate(double videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
    }

    public void setDataFrameRate(double dataFrameRate) {
        this.dataFrameRate = dataFrameRate;
    }

	public void setVideoRes(String videoRes) {
		this.videoRes = videoRes;
	}

	public void setDataRes(String dataRes) {
		this.dataRes = dataRes;
	}

	public void setLimitedBy(String limitedBy) {
		this.limitedBy = limitedBy;
	}

	public void setCallRate(int callRate) {
		this.callRate = callRate;
	}

	// Getters

	public String getVideoFrameRateFormatted() {
		return StatisticsUtil.formatDoubleValue(videoFrameRate);
	}

	public String getDataFrameRateFormatted() {
		return StatisticsUtil.formatDoubleValue(dataFrameRate);
	}

	public String getVideoResFormatted() {
		return StatisticsUtil.formatStringValue(videoRes);
	}

	public String getDataResFormatted() {
		return StatisticsUtil.formatStringValue(dataRes);
	}

	public String getLimitedByFormatted() {
		return StatisticsUtil.formatStringValue(limitedBy);
	}

	public String getCallRateFormatted() {
		return StatisticsUtil.formatIntegerValue(callRate);
	}

    /**
     * Return info in appropriate format to send to the logs.
     *
     * @return String representation of statistics data in appropriate format.
     */
    public String getLogString() {
        // limitedBy and callRate are not part of the log line.
        return "vidFrmRt=" + getVideoFrameRateFormatted()
                + ";vidRes=" + getVideoResFormatted()
                + ";dataFrmRt=" + getDataFrameRateFormatted()
                + ";dataRes=" + getDataResFormatted();
    }
}
